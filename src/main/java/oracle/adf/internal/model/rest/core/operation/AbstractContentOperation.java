/*
 * Operations on the binary content of an attachment attribute. During initialization they fetch
 * the attribute from the resource tree and put its content type on the operation configuration.
 * They return no resource entity and skip the input phases, so subclasses only execute and write.
 */
package oracle.adf.internal.model.rest.core.operation;

import oracle.adf.internal.model.rest.core.common.ResourceEntityType;
import oracle.adf.internal.model.rest.core.domain.Attribute;
import oracle.adf.internal.model.rest.core.lifecycle.ResourceProcessingContext;

/**
 * Base type of the operations on the content of a binary attachment attribute.
 */
abstract class AbstractContentOperation extends AbstractResourceOperation {

    /**
     * The attachment attribute, retrieved during initialization.
     */
    protected Attribute attribute;

    /**
     * Retrieves the attachment attribute named by the path and configures its content type.
     */
    @Override
    protected void beforeInit(ResourceProcessingContext context, OperationConfigBuilder operationConfigBuilder) {
        // The path must name an attachment attribute. getResourceTree may throw
        // ResourceNotFoundException or process the condition first.
        attribute = context.getResourceTree().getCurrentAttribute();
        operationConfigBuilder.setContentType(attribute.getContentType());
        // The content type is put on the builder before the base class's beforeInit runs and
        // before init builds the configuration.
        super.beforeInit(context, operationConfigBuilder);
    }

    /**
     * The content of an attachment is not a resource entity.
     */
    @Override
    protected ResourceEntityType getResponseEntityType(ResourceProcessingContext context) {
        // With null, init sets no entity type on the builder and records null in the operation
        // info.
        return null;
    }

    /**
     * No-op, the content is read from the request stream by the operation.
     */
    @Override
    public void applyInputValues(ResourceProcessingContext context) {
    }

    /**
     * No-op, the content is not validated.
     */
    @Override
    public void validateInputValues(ResourceProcessingContext context) {
    }
}
