/*
 * Creates an item from the payload during execute and marks the operation info as creating. Before
 * the shared response preparation, it asks for the path of the new item, so the response can name
 * where it was created. Commit and response writing come from AbstractDataOperation.
 */
package oracle.adf.internal.model.rest.core.operation;

import oracle.adf.internal.model.rest.core.common.OperationType;
import oracle.adf.internal.model.rest.core.domain.ActionType;
import oracle.adf.internal.model.rest.core.helper.ResourceHelper;
import oracle.adf.internal.model.rest.core.lifecycle.ResourceProcessingContext;

/**
 * Operation that creates an item, with its nested child items, in a collection from the payload.
 */
class ResourceCreation extends AbstractDataOperation {

    @Override
    public void execute(ResourceProcessingContext context) throws Exception {
        ResourceHelper.createResource(context);
        // The flag is set only after createResource returns, so a failed creation leaves it unset.
        getOperationInfo().setCreatingResource(true);
    }

    /**
     * The response names the path of the created item.
     */
    @Override
    public void prepareResponse(ResourceProcessingContext context) {
        // Must be set before super.prepareResponse, which records the href only when this flag is
        // set.
        getOperationInfo().setGeneratingResourcePath(true);
        super.prepareResponse(context);
    }

    @Override
    public boolean isCreatingResource() {
        return true;
    }

    @Override
    public OperationType getOperationType() {
        return OperationType.CREATION;
    }

    @Override
    public ActionType getActionType() {
        return ActionType.CREATE;
    }
}
