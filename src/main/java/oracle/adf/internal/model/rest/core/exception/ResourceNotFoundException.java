/*
 * Client error with message 11404 and no parameters; the varargs constructor also attaches the
 * given exceptions.
 */
package oracle.adf.internal.model.rest.core.exception;

import oracle.jbo.CSMessageBundle;

public class ResourceNotFoundException extends BadRequestException {
    public ResourceNotFoundException() {
        super(CSMessageBundle.class, "11404", null);
    }
    public ResourceNotFoundException(Exception... ex) {
        super(CSMessageBundle.class, "11404", null, ex);
    }
}
