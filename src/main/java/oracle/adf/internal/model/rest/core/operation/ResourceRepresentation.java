/*
 * Declares the read operation for an item or collection. Its work happens in afterInit through
 * ResourceHelper.prepareRepresentation, so execute has nothing left to do and no commit is
 * requested. The resource type given at construction only decides which action type is reported.
 */
package oracle.adf.internal.model.rest.core.operation;

import oracle.adf.internal.model.rest.core.common.OperationType;
import oracle.adf.internal.model.rest.core.common.ResourceType;
import oracle.adf.internal.model.rest.core.domain.ActionType;
import oracle.adf.internal.model.rest.core.helper.ResourceHelper;
import oracle.adf.internal.model.rest.core.lifecycle.ResourceProcessingContext;

/**
 * Operation that reads an item or a collection. The parameters that shape the response are
 * checked, and the query of a collection is run, when the operation is initialized.
 */
class ResourceRepresentation extends AbstractDataOperation {
    /**
     * Compared with RESOURCE_ITEM in getActionType; any other type, including the VERSION type
     * passed by VersionRepresentation, reports GET_COLLECTION.
     */
    private final ResourceType resourceType;

    ResourceRepresentation(ResourceType resourceType) {
        this.resourceType = resourceType;
    }

    @Override
    protected void afterInit(ResourceProcessingContext context) {
        ResourceHelper.prepareRepresentation(context);
    }

    /**
     * No-op, reading changes nothing.
     */
    @Override
    public void execute(ResourceProcessingContext context) {
    }

    @Override
    public boolean isCommitNeeded() {
        return false;
    }

    @Override
    public OperationType getOperationType() {
        return OperationType.REPRESENTATION;
    }

    @Override
    public ActionType getActionType() {
        return resourceType == ResourceType.RESOURCE_ITEM ? ActionType.GET_ITEM : ActionType.GET_COLLECTION;
    }
}
