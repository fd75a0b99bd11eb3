/*
 * A BAD_REQUEST HTTPResourceException with no arguments, so its message is the status text of 400,
 * or the code when that text is absent.
 */
package oracle.adf.internal.model.rest.core.http.exception;

import oracle.adf.internal.model.rest.core.http.StatusCode;

/**
 * The HTTP method does not support the verb of the request. Answered with 400 and reported as an
 * error of the client.
 */
public class OperationNotSupportedException extends HTTPResourceException {
  private static final long serialVersionUID = 1L;

  public OperationNotSupportedException() {
    super(StatusCode.BAD_REQUEST);
    // Read by the client error check of the binding layer, as for other client exceptions.
    setProperty("SYSTEM_ERROR", Boolean.FALSE);
  }
}
