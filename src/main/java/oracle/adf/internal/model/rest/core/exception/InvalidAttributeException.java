/*
 * Client error with message 27511 naming one attribute; the second constructor also attaches the
 * exceptions passed to it.
 */
package oracle.adf.internal.model.rest.core.exception;

import oracle.jbo.CSMessageBundle;

public class InvalidAttributeException extends BadRequestException {
    public InvalidAttributeException(String attributeName) {
        super(CSMessageBundle.class, "27511", new Object[] {attributeName});
    }
    public InvalidAttributeException(String attributeName,Exception... exceptions) {
        super(CSMessageBundle.class, "27511", new Object[] {attributeName}, exceptions);
    }
}
