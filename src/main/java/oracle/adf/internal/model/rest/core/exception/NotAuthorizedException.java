/*
 * Client error that reports message 11403 from the CS message bundle, with no message parameters.
 */
package oracle.adf.internal.model.rest.core.exception;

import oracle.jbo.CSMessageBundle;

public class NotAuthorizedException extends BadRequestException {
    public NotAuthorizedException(String errorCode) {
        super(CSMessageBundle.class, "11403", null);
    }
}
