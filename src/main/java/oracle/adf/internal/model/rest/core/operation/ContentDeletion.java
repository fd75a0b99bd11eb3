package oracle.adf.internal.model.rest.core.operation;

import oracle.adf.internal.model.rest.core.common.OperationType;
import oracle.adf.internal.model.rest.core.domain.ActionType;
import oracle.adf.internal.model.rest.core.lifecycle.ResourceProcessingContext;

/**
 * Operation that deletes the content from a binary attachment.
 * 
 * @see AbstractContentOperation
 */
class ContentDeletion extends AbstractContentOperation {
    
    /**
     * Deletes the content from the attribute retrieved during initialization.
     * 
     * @param context processing context
     * @throws Exception if an unexpected error occurs 
     */
    @Override
    public void execute(ResourceProcessingContext context) throws Exception {
        // Only the attribute value is cleared and the resource item remains, so the action type
        // below is UPDATE while the operation type is DELETION.
        attribute.setValue(null);
    }
    
    @Override
    public boolean isCommitNeeded() {
        return true;
    }

    @Override
    public OperationType getOperationType() {
        return OperationType.DELETION;
    }

    @Override
    public ActionType getActionType() {
        return ActionType.UPDATE;
    }
}
