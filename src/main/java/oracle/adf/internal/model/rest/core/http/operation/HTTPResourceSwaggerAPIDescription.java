/*
 * Produces a whole-API description in Swagger or OpenAPI 3 form, chosen by the mode byte given to
 * the constructor. beforeInit allows the operation only at the root resource, or when no resource
 * tree exists. prepareResponse validates and generateResponse writes, each through a new
 * ResourceSwaggerHelper built with the DESCRIBE security name and the mode. The reported operation
 * and action types follow the mode, and authorization is decided by the DESCRIBE action on the
 * current tree.
 */
package oracle.adf.internal.model.rest.core.http.operation;

import java.io.IOException;
import java.io.OutputStream;

import oracle.adf.internal.model.rest.core.common.OperationType;
import oracle.adf.internal.model.rest.core.common.SwaggerConstants;
import oracle.adf.internal.model.rest.core.domain.Action;
import oracle.adf.internal.model.rest.core.domain.ActionType;
import oracle.adf.internal.model.rest.core.exception.InvalidResourceTypeException;
import oracle.adf.internal.model.rest.core.helper.ResourceSwaggerHelper;
import oracle.adf.internal.model.rest.core.http.DescribeHelperConfig;
import oracle.adf.internal.model.rest.core.lifecycle.ResourceProcessingContext;
import oracle.adf.internal.model.rest.core.operation.AbstractResourceDescription;
import oracle.adf.internal.model.rest.core.operation.OperationConfigBuilder;
import oracle.adf.internal.model.rest.core.payload.PayloadGenerator;

/**
 * The SwaggerAPI is used to describe the overall API.<br/>
 */
class HTTPResourceSwaggerAPIDescription extends AbstractResourceDescription
{
    /**
     * The constructor always overwrites this default. Any value other than the Swagger mode is
     * handled as OpenAPI 3.
     */
    private byte descriptionMode = SwaggerConstants.OPENAPI3_DESCRIPTION_MODE;
    /**
     * SWAGGER_DESCRIPTION_MODE selects Swagger. Any other byte, including
     * OPENAPI3_DESCRIPTION_MODE, is reported as OpenAPI 3 by the type getters.
     */
    public HTTPResourceSwaggerAPIDescription(byte descriptionMode) {
        this.descriptionMode = descriptionMode;
    }
    
    @Override
    protected void beforeInit(final ResourceProcessingContext context, final OperationConfigBuilder operationConfigBuilder)
    {
        // A request on a non-root resource throws, with the operation type name (SWAGGER or
        // OPENAPI3) in the exception. Without a tree the check is skipped.
        if (context.isResourceTreeAvailable() && !context.getResourceTree().getCurrentResource().isRoot())
            throw new InvalidResourceTypeException(getOperationType().toString());
        super.beforeInit(context, operationConfigBuilder);
    }
    
    @Override
    public void generateResponse(final ResourceProcessingContext context, final PayloadGenerator generator,
                                 final OutputStream outputStream) throws IOException
    {
        super.generateResponse(context, generator, outputStream);
        // The security name passed is always the DESCRIBE one, whatever the mode; only the mode
        // byte varies.
        ResourceSwaggerHelper swaggerHelper = new ResourceSwaggerHelper(context, new DescribeHelperConfig(), ActionType.DESCRIBE.getSecurityName(), descriptionMode);
        swaggerHelper.describeSwaggerAPI(generator);
    }
    
    @Override
    public void prepareResponse(final ResourceProcessingContext context) 
    {
        super.prepareResponse(context);
        ResourceSwaggerHelper swaggerHelper = new ResourceSwaggerHelper(context, new DescribeHelperConfig(),ActionType.DESCRIBE.getSecurityName(), descriptionMode);
        swaggerHelper.validateSwaggerAPI();
    }
    
    

    @Override
    public OperationType getOperationType() 
    {
        // Example: mode SWAGGER gives SWAGGER, while OPENAPI3 or any other value gives OPENAPI3.
        // getActionType applies the same rule.
        OperationType opType = OperationType.OPENAPI3;
        if (this.descriptionMode == SwaggerConstants.SWAGGER_DESCRIPTION_MODE) opType = OperationType.SWAGGER;
        return opType;
    }
 
    @Override
    public ActionType getActionType() 
    {
        ActionType actionType = ActionType.OPENAPI3;
        if (this.descriptionMode == SwaggerConstants.SWAGGER_DESCRIPTION_MODE) actionType = ActionType.SWAGGER;
        return actionType;
    }
    @Override
    public boolean isAuthorized(ResourceProcessingContext context) 
    {
        // The value returned is Action.isAuthorized for DESCRIBE on the resource tree, not the
        // superclass result. Without a tree, this level always returns true.
        if (context.isResourceTreeAvailable()) 
        {
            /* Caller authentication */
            super.isAuthorized(context);
            /* Authorization : per  resource */
            return Action.isAuthorized(context.getResourceTree(), ActionType.DESCRIBE, null);
        }
        else 
        {
            return true;
        }
    }

}
