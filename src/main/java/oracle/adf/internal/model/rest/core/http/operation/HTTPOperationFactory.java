package oracle.adf.internal.model.rest.core.http.operation;

import oracle.adf.internal.model.rest.core.common.Operation;
import oracle.adf.internal.model.rest.core.common.OperationType;
import oracle.adf.internal.model.rest.core.common.ResourceType;
import oracle.adf.internal.model.rest.core.common.SwaggerConstants;

/**
 * This is a factory class to create operation.
 */
public class HTTPOperationFactory
{
    /**
     * Returns null for any operation type other than DESCRIPTION, SWAGGER and OPENAPI3, so callers
     * must handle null. A null operationType makes the switch throw NullPointerException.
     */
    public static Operation createOperation(ResourceType resourceType, OperationType operationType)
    {
        Operation operation = null;
        switch (operationType)
        {
        case DESCRIPTION:
            operation = new HTTPResourceDescription();
            break;
        case SWAGGER:
            // The Swagger mode is mapped back to SWAGGER, and any other mode to OPENAPI3, by the
            // created object.
            operation = new HTTPResourceSwaggerAPIDescription(SwaggerConstants.SWAGGER_DESCRIPTION_MODE);
            break;
        case OPENAPI3:
            operation = new HTTPResourceSwaggerAPIDescription(SwaggerConstants.OPENAPI3_DESCRIPTION_MODE);
            break;
        default:
            break;
        }
        return operation;
    }
}
