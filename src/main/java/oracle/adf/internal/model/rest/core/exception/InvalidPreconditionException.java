/*
 * Client error built from the REST service bundle's invalid-precondition message key, with no
 * parameters or attached exceptions.
 */
package oracle.adf.internal.model.rest.core.exception;

import oracle.adf.model.rest.RestServiceBundle;

public final class InvalidPreconditionException extends BadRequestException {

    public InvalidPreconditionException() {
        super (RestServiceBundle.class, "EXC_RES_INVALID_PRECONDITION", null, null);
    }
}
