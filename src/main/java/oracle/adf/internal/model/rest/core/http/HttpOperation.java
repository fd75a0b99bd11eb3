/*
 * Pairs an HTTP operation type with a model operation type as an immutable value; both are set
 * once in the constructor, with no null checks, and read back through the getters.
 */
package oracle.adf.internal.model.rest.core.http;

import oracle.adf.internal.model.rest.core.common.OperationType;
import oracle.adf.internal.model.rest.core.http.method.HttpOperationType;

/**
 * Helper class.
 */
public class HttpOperation {
  private final HttpOperationType httpOperationType;
  private final OperationType operationType;

  public HttpOperation(HttpOperationType httpOperationType, OperationType operationType) {
    this.httpOperationType = httpOperationType;
    this.operationType = operationType;
  }

  public HttpOperationType getHttpOperationType() {
    return httpOperationType;
  }

  public OperationType getOperationType() {
    return operationType;
  }

}
