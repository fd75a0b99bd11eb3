/*
 * Client error that reports message 27515 from the CS message bundle, with no parameters.
 */
package oracle.adf.internal.model.rest.core.exception;

import oracle.jbo.CSMessageBundle;

public class NoInputPayloadException extends BadRequestException {
    public NoInputPayloadException() {
        super(CSMessageBundle.class, "27515", null);
    }
}
