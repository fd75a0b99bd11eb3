/*
 * Ties a StatusCode to a JboException; the status is fixed at construction and can be read back
 * later.
 */
package oracle.adf.internal.model.rest.core.http.exception;

import oracle.adf.internal.model.rest.core.http.StatusCode;
import oracle.jbo.JboException;

/**
 * An error that answers the request with a given HTTP status. The message is the status text, or
 * the status code for a status without a text.
 */
public class HTTPResourceException extends JboException {
  private static final long serialVersionUID = 1L;

  private final StatusCode statusCode;

  public HTTPResourceException(StatusCode statusCode) {
    // The numeric code is the fallback text, so the message is never null when getErrorString
    // returns null.
    super(statusCode.getErrorString() != null ? statusCode.getErrorString() : Integer.toString(statusCode.getCode()));
    this.statusCode = statusCode;
  }

  public StatusCode getStatusCode() {
    return statusCode;
  }
}
