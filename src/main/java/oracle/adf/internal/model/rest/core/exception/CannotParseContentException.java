/*
 * Client error that reports message 11415 from the CS message bundle, with no parameters.
 */
package oracle.adf.internal.model.rest.core.exception;

import oracle.jbo.CSMessageBundle;

public class CannotParseContentException extends BadRequestException {
    public CannotParseContentException() {
        super(CSMessageBundle.class, "11415", null);
    }
}
