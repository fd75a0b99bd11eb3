/*
 * Writes the raw content of an attachment attribute as the response body. It changes nothing and
 * needs no commit.
 */
package oracle.adf.internal.model.rest.core.operation;

import java.io.IOException;
import java.io.OutputStream;

import oracle.adf.internal.model.rest.core.common.OperationType;
import oracle.adf.internal.model.rest.core.domain.ActionType;
import oracle.adf.internal.model.rest.core.lifecycle.ResourceProcessingContext;
import oracle.adf.internal.model.rest.core.payload.PayloadGenerator;

/**
 * Operation that writes the content of a binary attachment, with the attribute's content type.
 *
 * @see AbstractContentOperation
 */
class ContentGeneration extends AbstractContentOperation {

    /**
     * No-op, reading changes nothing.
     */
    @Override
    public void execute(ResourceProcessingContext context) {
    }

    @Override
    public void generateResponse(ResourceProcessingContext context, PayloadGenerator payloadGenerator,
                                 OutputStream outputStream) throws IOException {
        if (isEntityGenerationAllowed()) {
            // The bytes go straight to the output stream and bypass the payload generator.
            attribute.writeContent(outputStream);
        }
    }

    @Override
    public boolean isCommitNeeded() {
        // Reading changes nothing, so the transaction is not committed.
        return false;
    }

    @Override
    public OperationType getOperationType() {
        // As a REPRESENTATION it is never subject to minimal return, and init rejects the request
        // when the configuration allows no entity.
        return OperationType.REPRESENTATION;
    }

    @Override
    public ActionType getActionType() {
        return ActionType.GET_ITEM;
    }
}
