/*
 * Signals a bad request caused by an unacceptable header value, passing the header name and value
 * into the bundle message.
 */
package oracle.adf.internal.model.rest.core.http.header;

import oracle.adf.internal.model.rest.core.exception.BadRequestException;
import oracle.jbo.CSMessageBundle;

public class InvalidHeaderValueException extends BadRequestException {
  public InvalidHeaderValueException(String header, String value, Exception... exceptions) {
    super(CSMessageBundle.class, "27513", new Object[] { header, value }, exceptions);
  }
}
