/*
 * Declares the replace operation: execution is handed whole to ResourceHelper.replaceResource with
 * the shared processing context, and it reports itself as a REPLACEMENT operation with the REPLACE
 * action.
 */
package oracle.adf.internal.model.rest.core.operation;

import oracle.adf.internal.model.rest.core.common.OperationType;
import oracle.adf.internal.model.rest.core.domain.ActionType;
import oracle.adf.internal.model.rest.core.helper.ResourceHelper;
import oracle.adf.internal.model.rest.core.lifecycle.ResourceProcessingContext;

/**
 * Operation that replaces an item with the payload.
 */
class ResourceReplacement extends AbstractDataOperation {

    @Override
    public void execute(ResourceProcessingContext context) throws Exception {
        // Any exception from the helper propagates to the caller unchanged.
        ResourceHelper.replaceResource(context);
    }

    @Override
    public OperationType getOperationType() {
        return OperationType.REPLACEMENT;
    }

    @Override
    public ActionType getActionType() {
        return ActionType.REPLACE;
    }
}
