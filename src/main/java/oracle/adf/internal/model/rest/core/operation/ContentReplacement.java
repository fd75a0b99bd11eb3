package oracle.adf.internal.model.rest.core.operation;

import java.util.Map;

import oracle.adf.internal.model.rest.core.common.OperationType;
import oracle.adf.internal.model.rest.core.domain.ActionType;
import oracle.adf.internal.model.rest.core.lifecycle.ResourceProcessingContext;
import oracle.adf.model.rest.core.serializer.StreamSerializerInfo;

/**
 * Operation that updates/replaces the content from a binary attachment.
 * 
 * @see AbstractContentOperation
 */
class ContentReplacement extends AbstractContentOperation {
    
    /**
     * Updates the content of the attribute retrieved during initialization.
     * @param context processing context
     */
    @Override
    public void execute(ResourceProcessingContext context) {
        StreamSerializerInfo updateInfo = new StreamSerializerInfo();
        // Request properties are optional. When they are null, the serializer info is passed on
        // empty.
        Map<String, String> properties = context.getProperties();
        if (properties != null) {
            updateInfo.putAll(properties);
        }
        // The factory also routes attachment UPDATE requests here, yet getOperationType always
        // reports REPLACEMENT.
        attribute.updateContent(updateInfo, context.getInputStream());
    }

    @Override
    public boolean isCommitNeeded() {
        return true;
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
