/*
 * Client error with message 27502, whose single parameter is the operation passed in.
 */
package oracle.adf.internal.model.rest.core.exception;

import oracle.jbo.CSMessageBundle;

public class InvalidResourceTypeException extends BadRequestException {
    public InvalidResourceTypeException(String operation) {
        super(CSMessageBundle.class, "27502", new Object[]{operation});
    }
}
