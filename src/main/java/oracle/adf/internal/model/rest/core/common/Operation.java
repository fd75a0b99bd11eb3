/*
 * Declares what every resource operation supplies so the lifecycle can drive it through one
 * request without knowing its kind. getOperationType, getActionType and isCreatingResource
 * describe the operation. isCommitNeeded and getOperationInfo report what execute did.
 */
package oracle.adf.internal.model.rest.core.common;

import java.io.IOException;
import java.io.OutputStream;

import oracle.adf.internal.model.rest.core.domain.ActionType;
import oracle.adf.internal.model.rest.core.lifecycle.ResourceProcessingContext;
import oracle.adf.internal.model.rest.core.operation.OperationConfigBuilder;
import oracle.adf.internal.model.rest.core.operation.OperationInfo;
import oracle.adf.internal.model.rest.core.payload.PayloadGenerator;

/**
 * An operation on a resource. The lifecycle calls its methods in the order of the phases: init in
 * PREPARE_MODEL, applyInputValues and validateInputValues for actions, isAuthorized and
 * processPrecondition in CHECK_SECURITY, execute in PROCESS_UPDATE_MODEL, then prepareResponse and
 * generateResponse.
 */
public interface Operation {

    /**
     * Initializes the operation for the current request.
     * @param context processing context
     * @param operationConfigBuilder builder of the operation configuration
     */
    void init(ResourceProcessingContext context, OperationConfigBuilder operationConfigBuilder);

    /**
     * Decides whether the current request may perform this operation on the resource.
     */
    boolean isAuthorized(ResourceProcessingContext context);

    void processPrecondition(ResourceProcessingContext context);

    void applyInputValues(ResourceProcessingContext context);

    void validateInputValues(ResourceProcessingContext context);

    /**
     * The only phase method declared to throw any checked exception. It runs after both security
     * checks, so it can rely on their outcome.
     */
    void execute(ResourceProcessingContext context) throws Exception;

    /**
     * Returns true if the transaction must be committed after this operation ran.
     */
    boolean isCommitNeeded();

    /**
     * Runs before generateResponse and prepares what that method writes.
     */
    void prepareResponse(ResourceProcessingContext context);

    /**
     * Writes the response body through the given generator to the given stream. Write failures
     * surface as IOException.
     */
    void generateResponse(ResourceProcessingContext context, PayloadGenerator payloadGenerator,
                          OutputStream outputStream) throws IOException;

    OperationType getOperationType();

    ActionType getActionType();

    boolean isCreatingResource();

    /**
     * Information about the performed operation that the invoker needs for the response.
     */
    OperationInfo getOperationInfo();
}
