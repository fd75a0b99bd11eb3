/*
 * Runs a custom action of a resource over four ordered phases that share the action and its result
 * as fields. applyInputValues parses the action and its arguments from the payload.
 * validateInputValues rejects a disabled action. execute runs it and keeps the result, and
 * generateResponse writes that result as a single-field object. Each step relies on the field set
 * by the step before it, so the phases must run in this order.
 */
package oracle.adf.internal.model.rest.core.operation;

import java.io.IOException;
import java.io.OutputStream;

import oracle.adf.internal.model.rest.core.common.OperationType;
import oracle.adf.internal.model.rest.core.domain.Action;
import oracle.adf.internal.model.rest.core.domain.ActionResult;
import oracle.adf.internal.model.rest.core.domain.ActionType;
import oracle.adf.internal.model.rest.core.domain.ResourceTree;
import oracle.adf.internal.model.rest.core.exception.ActionNotEnabledException;
import oracle.adf.internal.model.rest.core.lifecycle.ResourceProcessingContext;
import oracle.adf.internal.model.rest.core.payload.PayloadGenerator;
import oracle.adf.model.rest.RestTypeConverter;
import oracle.jbo.JboException;

/**
 * Operation that runs a custom action of a resource, named with its arguments in the payload or
 * named by the path with its arguments in the payload, and responds with its result:
 * {"result": value}.
 */
class ActionExecution extends AbstractDataOperation {
    /**
     * Null until applyInputValues has parsed it.
     */
    private Action action;
    /**
     * Null until execute has run.
     */
    private ActionResult actionResult;

    /**
     * Reads the action and its arguments from the payload.
     */
    @Override
    public void applyInputValues(ResourceProcessingContext context) {
        try {
            ResourceTree resourceTree = context.getResourceTree();
            // The parser receives the tree's current resource and its action name. A missing
            // parser was already rejected in beforeInit, because EXECUTION is neither deletion nor
            // representation.
            action = context.getParserFactory().getActionParser().parse(resourceTree.getCurrentResource(),
                                                                        resourceTree.getActionName());
        } catch (IOException e) {
            // applyInputValues declares no checked exceptions, so a read failure is wrapped in the
            // unchecked JboException.
            throw new JboException(e);
        }
    }

    /**
     * @throws ActionNotEnabledException when the action is not enabled on the resource
     */
    @Override
    public void validateInputValues(ResourceProcessingContext context) {
        // Checked before execute, so a disabled action never runs.
        if (!action.isEnabled()) {
            throw new ActionNotEnabledException(action.getName());
        }
    }

    @Override
    public void execute(ResourceProcessingContext context) {
        // The result is kept for generateResponse; the commit comes from the inherited
        // isCommitNeeded.
        actionResult = action.execute();
    }

    @Override
    public void generateResponse(ResourceProcessingContext context, PayloadGenerator payloadGenerator,
                                 OutputStream outputStream) throws IOException {
        // When no entity may be written, the body stays empty even though the action ran.
        if (isEntityGenerationAllowed()) {
            payloadGenerator.setup();
            payloadGenerator.writeStartObject(null);
            // RestTypeConverter turns the raw result into its payload form before it is written
            // under ActionResult.RESULT_ATTR.
            payloadGenerator.writeObjectField(ActionResult.RESULT_ATTR,
                                              RestTypeConverter.toPayloadValue(actionResult.getResult()));
            payloadGenerator.writeEndObject();
        }
    }

    @Override
    public OperationType getOperationType() {
        return OperationType.EXECUTION;
    }

    @Override
    public ActionType getActionType() {
        return ActionType.INVOKE;
    }
}
