/*
 * Deletes the item that the context names by delegating to ResourceHelper. The commit is
 * inherited.
 */
package oracle.adf.internal.model.rest.core.operation;

import oracle.adf.internal.model.rest.core.common.OperationType;
import oracle.adf.internal.model.rest.core.domain.ActionType;
import oracle.adf.internal.model.rest.core.helper.ResourceHelper;
import oracle.adf.internal.model.rest.core.lifecycle.ResourceProcessingContext;

/**
 * Operation that deletes an item, or with effective-date range properties its periods in the
 * range. It has no response entity.
 */
class ResourceDeletion extends AbstractDataOperation {

    @Override
    public void execute(ResourceProcessingContext context) throws Exception {
        ResourceHelper.deleteResource(context);
    }

    @Override
    public OperationType getOperationType() {
        // Being DELETION, it needs no payload parser in beforeInit, gets a null response entity
        // type, and records no change indicator in prepareResponse.
        return OperationType.DELETION;
    }

    @Override
    public ActionType getActionType() {
        return ActionType.DELETE;
    }
}
