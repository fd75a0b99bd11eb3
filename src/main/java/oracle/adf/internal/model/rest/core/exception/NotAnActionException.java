/*
 * Client error with message 27503 and no parameters; the varargs constructor also attaches the
 * given exceptions.
 */
package oracle.adf.internal.model.rest.core.exception;

import oracle.jbo.CSMessageBundle;

public class NotAnActionException extends BadRequestException {
    public NotAnActionException() {
        super(CSMessageBundle.class, "27503", null);
    }
    public NotAnActionException(Exception... exceptions) {
        super(CSMessageBundle.class, "27503", null, exceptions);
    }
}
