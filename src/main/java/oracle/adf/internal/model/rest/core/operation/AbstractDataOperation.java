/*
 * Operations that read, create, change or delete resource data. Initialization first checks that
 * any operation other than deletion or representation has a payload parser. The input phases are
 * no-ops, because the payload is consumed when the operation executes. Every data operation asks
 * for a commit. After the transaction, the response writes the current resource only when init
 * recorded a response entity type and the configuration allows an entity.
 */
package oracle.adf.internal.model.rest.core.operation;

import java.io.IOException;
import java.io.OutputStream;

import oracle.adf.internal.model.rest.core.common.OperationType;
import oracle.adf.internal.model.rest.core.common.logger.ResourceLoggerManager;
import oracle.adf.internal.model.rest.core.exception.CannotParseContentException;
import oracle.adf.internal.model.rest.core.helper.ResourceHelper;
import oracle.adf.internal.model.rest.core.lifecycle.ResourceProcessingContext;
import oracle.adf.internal.model.rest.core.payload.PayloadGenerator;

/**
 * Base type of the operations on the data of resources: they take no input values besides their
 * payload, change data unless they only read it, and respond with the current resource when the
 * response carries an entity.
 */
abstract class AbstractDataOperation extends AbstractResourceOperation {

    /**
     * Rejects a request of an operation that reads a payload (all but deletion and
     * representation) when it has no payload parser.
     */
    @Override
    protected void beforeInit(ResourceProcessingContext context, OperationConfigBuilder operationConfigBuilder) {
        OperationType operationType = getOperationType();
        // For example, an UPDATE request without a parser fails here, before any model change.
        // DELETION and REPRESENTATION pass without one.
        if (operationType != OperationType.DELETION && operationType != OperationType.REPRESENTATION &&
            context.getParserFactory() == null) {
            ResourceLoggerManager.getDiagnosticLogger().fine("The request has no payload parser.");
            // Thrown before super.beforeInit, so the base class setup never runs for such a
            // request.
            throw new CannotParseContentException();
        }
        super.beforeInit(context, operationConfigBuilder);
    }

    /**
     * No-op, the input is the payload, read when the operation runs.
     */
    @Override
    public void applyInputValues(ResourceProcessingContext context) {
    }

    /**
     * No-op, the payload is validated when the operation runs.
     */
    @Override
    public void validateInputValues(ResourceProcessingContext context) {
    }

    @Override
    public boolean isCommitNeeded() {
        // Subclasses inherit this, so deletion, creation and action execution all ask for a
        // commit.
        return true;
    }

    /**
     * Writes the current resource when the operation has a response entity and the response may
     * carry it.
     */
    @Override
    public void generateResponse(ResourceProcessingContext context, PayloadGenerator payloadGenerator,
                                 OutputStream outputStream) throws IOException {
        // The entity type is null for operations without an entity, such as deletion, and for any
        // operation under minimal return; in those cases nothing is written.
        if (getOperationInfo().getResourceEntityType() != null && isEntityGenerationAllowed()) {
            ResourceHelper.generateResourceRepresentation(context, payloadGenerator);
        }
    }
}
