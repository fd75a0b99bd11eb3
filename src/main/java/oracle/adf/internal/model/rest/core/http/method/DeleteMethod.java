/*
 * Maps a DELETE request to a resource deletion operation. A custom verb is refused in the
 * constructor, so a DeleteMethod exists only with its operation already set.
 */
package oracle.adf.internal.model.rest.core.http.method;

import oracle.adf.internal.model.rest.core.common.OperationType;
import oracle.adf.internal.model.rest.core.common.Verb;
import oracle.adf.internal.model.rest.core.http.HttpOperation;
import oracle.adf.internal.model.rest.core.http.exception.OperationNotSupportedException;

class DeleteMethod implements HttpMethod {

  private final HttpOperation operation;
  
  DeleteMethod(HttpMethodInfo info ) {
    final Verb verb = info.getVerb();
    // Validates verb.
    if (verb != null) {
      // DELETE has no verb variants, so any verb at all fails before the operation is built.
      throw new OperationNotSupportedException();
    }
    operation =   new HttpOperation(HttpOperationType.RESOURCE, OperationType.DELETION);
  }
  
  @Override
  public String toString() {
    return HttpMethod.Type.DELETE.toString();
  }

  @Override
  public HttpOperation getHttpOperation() {
    return operation;
  }


}
