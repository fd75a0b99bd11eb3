/*
 * Client error with message 27506, whose parameters are the resource type followed by the
 * operation type.
 */
package oracle.adf.internal.model.rest.core.exception;

import oracle.jbo.CSMessageBundle;

public class OperationNotFoundException extends BadRequestException {
    public OperationNotFoundException(String resouceType, String operationType) {
        super(CSMessageBundle.class, "27506", new Object[] {resouceType, operationType});
    }


}
