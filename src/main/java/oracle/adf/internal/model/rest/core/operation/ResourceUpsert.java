package oracle.adf.internal.model.rest.core.operation;

import java.io.IOException;
import java.io.OutputStream;

import oracle.adf.internal.model.rest.core.common.OperationType;
import oracle.adf.internal.model.rest.core.common.logger.ResourceLoggerManager;
import oracle.adf.internal.model.rest.core.domain.ActionType;
import oracle.adf.internal.model.rest.core.exception.CannotParseContentException;
import oracle.adf.internal.model.rest.core.exception.InvalidResourceTypeException;
import oracle.adf.internal.model.rest.core.helper.ResourceHelper;
import oracle.adf.internal.model.rest.core.lifecycle.ResourceProcessingContext;
import oracle.adf.internal.model.rest.core.payload.PayloadGenerator;

/**
 * A {@code ResourceOperation} type to perform upsert action on the target resource.
 */
public class ResourceUpsert extends AbstractResourceOperation {

  @Override
  protected void beforeInit(ResourceProcessingContext context, OperationConfigBuilder builder) {
    // Upsert only works on a collection resource. A single-item target fails with the operation
    // type in the exception.
    if (!context.getResourceTree().getCurrentResource().isCollection()) {
      throw new InvalidResourceTypeException(OperationType.UPSERT.toString());
    }
    // Both checks run before super.beforeInit, so a request that cannot be processed is rejected
    // before base initialization.
    if(context.getParserFactory() == null) {
      // Cannot save the resource when the payload parser could not be found in the context.
      ResourceLoggerManager.getDiagnosticLogger()
                           .fine("The PayloadParser could not be found in the ResourceProcessingContext.");
      throw new CannotParseContentException();
    }
    super.beforeInit(context, builder);
  }

  @Override
  public void applyInputValues(ResourceProcessingContext context) {
  }

  @Override
  public void execute(ResourceProcessingContext context) throws IOException {
    // A true result means a new resource was created. Storing it here lets isCreatingResource
    // report the outcome after execution.
    boolean isCreatingResource = ResourceHelper.upsertResource(context);
    getOperationInfo().setCreatingResource(isCreatingResource);
  }

  @Override
  public void generateResponse(ResourceProcessingContext context,
                               PayloadGenerator payloadGenerator,
                               OutputStream output) throws IOException {
    super.generateResponse(context, payloadGenerator, output);
    // The entity body is written only after the base response content, and only when the
    // configuration allows entity generation.
    if (isEntityGenerationAllowed()) {
        ResourceHelper.generateResourceRepresentation(context, payloadGenerator);
    }
  }

  /**
   * Prepares the current resource operation for generation of the response content.
   * Any implementation-specific actions that must take place before response generation and that should not more 
   * depend on the state of the resource object should be performed from within this method.
   * 
   */
  @Override
  public void prepareResponse(ResourceProcessingContext context) {
    // Set before the base preparation runs, so the flag is already in place there.
    this.getOperationInfo().setGeneratingResourcePath(true);
    super.prepareResponse(context);
  }

  @Override
  public void validateInputValues(ResourceProcessingContext context) {
    //nothing to validate so far
  }

  @Override
  public boolean isCommitNeeded() {
    // Upsert always changes data, so a commit is always requested.
    return true;
  }

  @Override
  public OperationType getOperationType() {
    return OperationType.UPSERT;
  }

  @Override
  public ActionType getActionType() {
    return ActionType.UPSERT;
  }

  /**
   * Returns {@code true} if this operation has created a new resource for example as the result of the 'Create' or 
   * 'Upsert' operation.
   * 
   * @return true if new resource was created.
   */
  @Override
  public boolean isCreatingResource() {
    // Reads false until execute has recorded the result.
    return this.getOperationInfo().isCreatingResource();
  }
}
