/*
 * Client error that reports message 11406 from the CS message bundle, with no parameters.
 */
package oracle.adf.internal.model.rest.core.exception;

import oracle.jbo.CSMessageBundle;

public class CannotGenerateContentException extends BadRequestException {
    public CannotGenerateContentException() {
        super(CSMessageBundle.class, "11406", null);
    }
}
