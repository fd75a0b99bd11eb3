package oracle.adf.internal.model.rest.core.operation;

import java.io.IOException;
import java.io.OutputStream;

import oracle.adf.internal.model.rest.core.domain.Resource;
import oracle.adf.internal.model.rest.core.domain.ResourceTree;
import oracle.adf.internal.model.rest.core.lifecycle.ResourceProcessingContext;
import oracle.adf.internal.model.rest.core.payload.PayloadGenerator;
import oracle.adf.internal.model.rest.core.topology.DefaultTreePath;

/**
 * This is a convenience base class that combines the common operations applicable for both 
 * resource operations and content operations.
 * <p>
 * The resource operations must extend this class when not implementing description 
 * operations such as describe collection or item (HTTP OPTIONS).
 * </p>
 * 
 * @see AbstractResourceDescription
 */
public abstract class AbstractResourceOperation extends AbstractOperation {

    /**
     * No-op, the resource operations do not require any initialization.
     */
    @Override
    protected void beforeInit(ResourceProcessingContext context, OperationConfigBuilder operationConfigBuilder) {
    }

    /**
     * No-op, the resource operations do not require any initialization.
     */
    @Override
    protected void afterInit(ResourceProcessingContext context) {
    }

    /**
     * Processes the condition context contained in the processing ResourceProcessingContext.
     * If the resource tree is available, the change indicator of the current resource is used 
     * to verify that the precondition is satisfied.
     * @param context processing context
     * @see ResourceProcessingContext#processCondition(String)
     */
    @Override
    public void processPrecondition(ResourceProcessingContext context) {
        // Without a resource tree there is no change indicator, and the condition is not processed
        // here at all, so it neither passes nor fails.
        if (context.isResourceTreeAvailable()) {
            Resource currentResource = context.getResourceTree().getCurrentResource();
            context.processCondition(currentResource.getChangeIndicator());
        }
    }

    /**
     * No-op, the resource operations do not generate any response.
     */
    @Override
    public void generateResponse(ResourceProcessingContext context, PayloadGenerator payloadGenerator,
                                OutputStream outputStream) throws IOException {
    }

    /**
     * Sets the tree path in the processing context when it is missing, before preparing the response.
     * @param context processing context
     */
    @Override
    public void prepareResponse(ResourceProcessingContext context) {
        // An existing tree path is kept. One is built only when it is missing.
        if (context.getTreePath() == null) {
            ResourceTree resourceTree = context.getResourceTree();

            // Generate the treePath when is not set in
            // the processing context and resourceTree current resource is available
            if (resourceTree != null && resourceTree.getCurrentResource() != null) {
                DefaultTreePath treePath =
                    new DefaultTreePath(resourceTree, context.getResourceParameterMap());
                context.setTreePath(treePath);
            }
        }

        // Called last so the superclass sees the tree path built above. Without a current resource
        // the path stays null.
        super.prepareResponse(context);
    }
}
