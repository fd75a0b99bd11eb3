/*
 * Implements the describe operation. When the processing context has a resource tree, it validates
 * and describes that single resource; otherwise it validates and describes all resources through
 * static helper calls that take this operation's security name. beforeInit rejects a multi-element
 * path that has no tree. prepareResponse and generateResponse branch the same way, so validation
 * and output cover the same scope.
 */
package oracle.adf.internal.model.rest.core.http.operation;

import java.io.IOException;
import java.io.OutputStream;

import oracle.adf.internal.model.rest.core.common.OperationType;
import oracle.adf.internal.model.rest.core.common.logger.ResourceLoggerManager;
import oracle.adf.internal.model.rest.core.domain.ActionType;
import oracle.adf.internal.model.rest.core.exception.ResourceNotFoundException;
import oracle.adf.internal.model.rest.core.helper.ResourceDescribeHelper;
import oracle.adf.internal.model.rest.core.http.DescribeHelperConfig;
import oracle.adf.internal.model.rest.core.lifecycle.ResourceProcessingContext;
import oracle.adf.internal.model.rest.core.operation.AbstractResourceDescription;
import oracle.adf.internal.model.rest.core.operation.OperationConfigBuilder;
import oracle.adf.internal.model.rest.core.payload.PayloadGenerator;

/**
 * Describes a single resource, or all resources when no resource tree is available.<br/>
 */
class HTTPResourceDescription extends AbstractResourceDescription
{
    @Override
    protected void beforeInit(final ResourceProcessingContext context, final OperationConfigBuilder operationConfigBuilder)
    {
        // Without a resource tree, only a path list of size 0 or 1 is accepted. For example, a
        // list of size 2 throws ResourceNotFoundException before superclass initialisation runs.
        if (!context.isResourceTreeAvailable() && context.getResourcePathList().size() > 1)
        {
            ResourceLoggerManager.getDiagnosticLogger().fine("Describe was requested to an non-existent resource.");
            throw new ResourceNotFoundException();
        }
        super.beforeInit(context, operationConfigBuilder);
    }
    
    @Override
    public void generateResponse(final ResourceProcessingContext context, final PayloadGenerator generator,
                                 final OutputStream outputStream) throws IOException
    {
        // The superclass writes its part first. Each branch builds a new DescribeHelperConfig.
        super.generateResponse(context, generator, outputStream);
        if (context.isResourceTreeAvailable()) 
        {
            ResourceDescribeHelper describeHelper = new ResourceDescribeHelper(context, new DescribeHelperConfig());
            describeHelper.describeResource(generator);
        }
        else 
        {
            // No single resource is available, so the all-resources helper receives the context,
            // the generator and this operation's security name.
            ResourceDescribeHelper.describeAllResources(context, generator, new DescribeHelperConfig(), getSecurityName());
        }
    }
    
    @Override
    public void prepareResponse(final ResourceProcessingContext context) 
    {
        super.prepareResponse(context);
        if (context.isResourceTreeAvailable()) 
        {
            ResourceDescribeHelper describeHelper = new ResourceDescribeHelper(context, new DescribeHelperConfig());
            describeHelper.validateResource();
        }
        else 
        {
            // This mirrors the branches of generateResponse, so the resources validated are the
            // ones later described.
            ResourceDescribeHelper.validateAllResources(context, new DescribeHelperConfig(), getSecurityName());
        }
    }

    @Override
    public OperationType getOperationType()
    {
        return OperationType.DESCRIPTION;
    }

    @Override
    public ActionType getActionType()
    {
        return ActionType.DESCRIBE;
    }
    
    @Override
    public boolean isAuthorized(ResourceProcessingContext context) 
    {
        // With a tree, the superclass decides. Without one, this level always returns true.
        if (context.isResourceTreeAvailable()) 
        {
            return super.isAuthorized(context);
        }
        else 
        {
            return true;
        }
    }

}
