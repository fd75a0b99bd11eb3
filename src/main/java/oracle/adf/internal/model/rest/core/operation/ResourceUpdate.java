/*
 * Declares the update operation: execution is handed to ResourceHelper.updateResource with the
 * shared processing context, and it reports itself as an UPDATE operation with the UPDATE action.
 * Unlike the read operation, it keeps the inherited commit behavior.
 */
package oracle.adf.internal.model.rest.core.operation;

import oracle.adf.internal.model.rest.core.common.OperationType;
import oracle.adf.internal.model.rest.core.domain.ActionType;
import oracle.adf.internal.model.rest.core.helper.ResourceHelper;
import oracle.adf.internal.model.rest.core.lifecycle.ResourceProcessingContext;

/**
 * Operation that updates the attributes of an item that the payload names.
 */
class ResourceUpdate extends AbstractDataOperation {

    @Override
    public void execute(ResourceProcessingContext context) throws Exception {
        ResourceHelper.updateResource(context);
    }

    @Override
    public OperationType getOperationType() {
        return OperationType.UPDATE;
    }

    @Override
    public ActionType getActionType() {
        return ActionType.UPDATE;
    }
}
