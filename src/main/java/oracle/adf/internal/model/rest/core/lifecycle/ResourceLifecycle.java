/*
 * Runs one request through the resource lifecycle and writes its response. execute installs a
 * RESTErrorHandler on the current BindingContext and builds the context info and the lifecycle
 * context. Unless a fatal error is already recorded, it runs each operation's phases, commits or
 * rolls back, and lets the operations that succeeded prepare their responses. Failures do not
 * leave execute: they are stored on the execution context or the lifecycle context.
 * generateResponse then writes either one consolidated error payload, a batch body, or the single
 * operation's response. Listeners are loaded once into a map keyed by phase and are called after
 * each phase that completes. The finally block releases data controls and clears the
 * request-scoped context info and logger, whatever the outcome.
 */
package oracle.adf.internal.model.rest.core.lifecycle;

import java.io.IOException;
import java.util.Collections;
import java.util.EnumMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.Set;

import oracle.adf.internal.model.rest.core.binding.RESTErrorHandler;
import oracle.adf.internal.model.rest.core.binding.util.BatchProcessingUtil;
import oracle.adf.internal.model.rest.core.common.Operation;
import oracle.adf.internal.model.rest.core.common.OperationFactory;
import oracle.adf.internal.model.rest.core.common.OperationType;
import oracle.adf.internal.model.rest.core.common.RESTError;
import oracle.adf.internal.model.rest.core.common.ResourceContextProvider;
import oracle.adf.internal.model.rest.core.common.ResourceEntityType;
import oracle.adf.internal.model.rest.core.common.ResourceType;
import oracle.adf.internal.model.rest.core.common.ResponseHandler;
import oracle.adf.internal.model.rest.core.common.listener.ResourceLifecycleEvent;
import oracle.adf.internal.model.rest.core.common.listener.ResourceLifecycleListener;
import oracle.adf.internal.model.rest.core.common.logger.ResourceLoggerManager;
import oracle.adf.internal.model.rest.core.common.parameter.ResourceParameter;
import oracle.adf.internal.model.rest.core.domain.Path;
import oracle.adf.internal.model.rest.core.exception.NotAuthorizedException;
import oracle.adf.internal.model.rest.core.exception.OperationNotFoundException;
import oracle.adf.internal.model.rest.core.payload.PayloadGenerator;
import oracle.adf.internal.model.rest.core.payload.PayloadType;
import oracle.adf.model.BindingContext;
import oracle.adf.model.binding.DCBindingContainer;

import static oracle.adf.internal.model.rest.core.lifecycle.ResourceLifecyclePhase.*;

/**
 * Runs a request through the resource lifecycle: it creates the lifecycle context, runs the phases
 * of each operation, commits or rolls back the transaction, and generates the response. The
 * ResourceLifecycleListeners found through ServiceLoader are notified after each phase they
 * listen to.
 */
public final class ResourceLifecycle {

    private static final String PARTS_ATTR = "parts";
    private static final String ID_ATTR = "id";
    private static final String PATH_ATTR = "path";
    private static final String OPERATION_ATTR = "operation";
    private static final String PAYLOAD_ATTR = "payload";
    private static final String PRECONDITION_SUCCEEDED_ATTR = "preconditionSucceeded";

    /**
     * Built once when the class initializes, so listeners made available later are never seen.
     * After that the map is only read, by notifyListeners.
     */
    private static final Map<ResourceLifecyclePhase, Set<ResourceLifecycleListenerWrapper>> LISTENERS =
        loadListeners();

    private ResourceLifecycle() {
    }

    /**
     * A listener's wrapper is added to the set of every phase it listens to. Each LinkedHashSet
     * keeps the ServiceLoader discovery order, which is the order notifyListeners calls them in. A
     * phase without listeners gets no entry at all.
     */
    private static Map<ResourceLifecyclePhase, Set<ResourceLifecycleListenerWrapper>> loadListeners() {
        Map<ResourceLifecyclePhase, Set<ResourceLifecycleListenerWrapper>> listeners =
            new EnumMap<ResourceLifecyclePhase, Set<ResourceLifecycleListenerWrapper>>(ResourceLifecyclePhase.class);
        for (ResourceLifecycleListener listener : ServiceLoader.load(ResourceLifecycleListener.class)) {
            ResourceLifecycleListenerWrapper wrapper = ResourceLifecycleListenerWrapper.wrap(listener);
            for (ResourceLifecyclePhase phase : wrapper.getListenTo()) {
                Set<ResourceLifecycleListenerWrapper> phaseListeners = listeners.get(phase);
                if (phaseListeners == null) {
                    phaseListeners = new LinkedHashSet<ResourceLifecycleListenerWrapper>();
                    listeners.put(phase, phaseListeners);
                }
                phaseListeners.add(wrapper);
            }
        }
        return listeners;
    }

    /**
     * Processes the request given by the provider and writes its response to the handler.
     *
     * @param resourceContextProvider supplies the request data and its operations
     * @param responseHandler receives the response
     */
    public static void execute(ResourceContextProvider resourceContextProvider, ResponseHandler responseHandler) {
        BindingContext bindingContext = BindingContext.getCurrent();
        // The check is instanceof, so an existing RESTErrorHandler, or a subclass of it, is kept
        // rather than replaced on each request.
        if (!(bindingContext.getErrorHandler() instanceof RESTErrorHandler)) {
            bindingContext.setErrorHandler(new RESTErrorHandler());
        }
        ResourceLifecycleContext lifecycleContext = null;
        try {
            try {
                ResourceLifecycleContextInfo contextInfo = new ResourceLifecycleContextInfo(resourceContextProvider);
                // The context info is set in the request before the lifecycle context is built, so
                // everything that runs afterwards can find it. The finally block resets it.
                ResourceLifecycleContextInfo.setContextInfoInRequest(contextInfo);
                lifecycleContext = new ResourceLifecycleContext(resourceContextProvider, contextInfo, responseHandler);
                notifyListeners(INIT_CONTEXT, new Path(contextInfo.getBasePath(), Collections.<String>emptyList()),
                                responseHandler);
            } catch (Exception e) {
                // Any setup failure, including one thrown by an INIT_CONTEXT listener, is written
                // by generateErrorResponse, which finishes the handler itself. The return skips
                // generateResponse, but the finally block still runs. If a listener failed,
                // lifecycleContext is already set and its data controls are released.
                generateErrorResponse(responseHandler, resourceContextProvider.getMode(), e);
                return;
            }
            // After a fatal error during construction no operation runs, but generateResponse
            // still reports the recorded errors.
            if (!lifecycleContext.hasFatalError()) {
                runOperations(lifecycleContext, resourceContextProvider.getPayloadType() == PayloadType.JSON);
                // endTransaction runs before prepareResponse, so responses are prepared after the
                // commit or rollback. A commit failure is recorded as a lifecycle error for
                // generateResponse to report.
                endTransaction(lifecycleContext);
                prepareResponse(lifecycleContext);
            }
            generateResponse(lifecycleContext);
        } finally {
            if (lifecycleContext != null) {
                releaseDataControls(lifecycleContext);
            }
            ResourceLifecycleContextInfo.resetContextInfoInRequest();
            ResourceLoggerManager.removeCurrentLogger();
        }
    }

    /**
     * Runs the phases of each operation, in the order PhaseMapping gives for its operation type. A
     * failing phase ends its operation; in a batch a fatal error ends the batch.
     */
    private static void runOperations(ResourceLifecycleContext lifecycleContext, boolean inputPayloadJSON) {
        // hasNext and next are inside the try because moving to the next operation can fail. Such
        // a failure becomes the lifecycle error and stops every remaining operation, unlike a
        // phase failure, which ends only its own operation.
        while (true) {
            ExecutionContext executionContext;
            try {
                if (!lifecycleContext.hasNext()) {
                    break;
                }
                executionContext = lifecycleContext.next();
            } catch (Exception e) {
                lifecycleContext.setLifecycleError(e);
                break;
            }
            ResourceProcessingContext context = executionContext.getResourceProcessingContext();
            Set<ResourceLifecyclePhase> phases =
                PhaseMapping.getExecutionPhasesMap().get(executionContext.getOperationType());
            // Phases run in the iteration order of the set that PhaseMapping returns for the
            // operation type.
            for (ResourceLifecyclePhase phase : phases) {
                try {
                    runPhase(phase, executionContext, lifecycleContext, inputPayloadJSON);
                    // Listeners are called only when the phase returned normally. An exception
                    // from a listener is recorded as an error of this operation.
                    notifyListeners(phase, context.getResourcePath(), lifecycleContext.getResponseHandler());
                } catch (Exception e) {
                    executionContext.setError(e);
                }
                // This check runs after every phase, not only after an exception, because a phase
                // can record an error on the execution context without throwing.
                if (executionContext.hasError()) {
                    lifecycleContext.registerExecutionContextError(executionContext);
                    break;
                }
            }
            // Outside batch mode the loop goes on with the next execution context after an error.
            // In batch mode a fatal error stops all remaining parts.
            if (lifecycleContext.getMode() == ResourceContextProvider.Mode.BATCH && lifecycleContext.hasFatalError()) {
                break;
            }
        }
    }

    private static void runPhase(ResourceLifecyclePhase phase, ExecutionContext executionContext,
                                 ResourceLifecycleContext lifecycleContext, boolean inputPayloadJSON) throws Exception {
        ResourceProcessingContext context = executionContext.getResourceProcessingContext();
        Operation operation = executionContext.getOperation();
        switch (phase) {
        case PREPARE_MODEL:
            prepareModel(executionContext, lifecycleContext);
            break;
        case APPLY_INPUT_VALUES:
            operation.applyInputValues(context);
            break;
        case VALIDATE_INPUT_VALUES:
            operation.validateInputValues(context);
            break;
        case CHECK_SECURITY:
            // Authorization is checked before processPrecondition, so an unauthorized caller gets
            // NotAuthorizedException and its precondition is never evaluated.
            if (!operation.isAuthorized(context)) {
                throw new NotAuthorizedException(operation.getActionType().toString());
            }
            operation.processPrecondition(context);
            break;
        case PROCESS_UPDATE_MODEL:
            operation.execute(context);
            break;
        case CHECK_METADATA_CONTEXT:
            lifecycleContext.refreshBindingsIfNeeded(context);
            break;
        case FINISH_OPERATION:
            finishOperation(executionContext, lifecycleContext, inputPayloadJSON);
            break;
        // Phases run outside this loop, such as INIT_CONTEXT, PREPARE_RESPONSE and
        // GENERATE_RESPONSE, do nothing here if listed.
        default:
            break;
        }
    }

    /**
     * Creates and initializes the operation for the resource type and operation type, after the
     * parameters were checked against the resource.
     */
    private static void prepareModel(ExecutionContext executionContext, ResourceLifecycleContext lifecycleContext) {
        ResourceProcessingContext context = executionContext.getResourceProcessingContext();
        OperationType operationType = executionContext.getOperationType();
        ResourceType resourceType = context.getResourceType();
        Map<ResourceParameter.Type, ResourceParameter> parameters = context.getResourceParameterMap();
        // Every parameter must support the resource type before the factory is asked, so an
        // unsupported parameter fails first.
        for (ResourceParameter parameter : parameters.values()) {
            parameter.checkResourceTypeSupport(resourceType);
        }
        Operation operation = OperationFactory.createOperation(resourceType, operationType);
        if (operation == null) {
            throw new OperationNotFoundException(resourceType.toString(), operationType.toString());
        }
        // The operation is stored before the structure checks and init. When the checks before
        // this point fail, the operation stays null, which is why endTransaction and
        // prepareResponse test for null.
        executionContext.setOperation(operation);
        // Structure checks need the resource tree; without it only the resource-type check above
        // applies.
        if (context.isResourceTreeAvailable()) {
            for (ResourceParameter parameter : parameters.values()) {
                parameter.checkResourceStructure(context.getResourceTree().getCurrentResource());
            }
        }
        operation.init(context, new LifecycleOperationConfigBuilder(lifecycleContext));
    }

    /**
     * Collects the errors and warnings that the model reported on the binding container.
     */
    private static void finishOperation(ExecutionContext executionContext, ResourceLifecycleContext lifecycleContext,
                                        boolean inputPayloadJSON) {
        ResourceProcessingContext context = executionContext.getResourceProcessingContext();
        DCBindingContainer bindingContainer = context.getBindingContainer();
        // With no binding container nothing is collected, and the execution context keeps the
        // error state it already had.
        if (bindingContainer != null) {
            RESTErrorHandler.RESTExceptionTuple exceptions =
                RESTErrorHandler.getExceptionsAndWarnings(bindingContainer, lifecycleContext.getRootBindingContainer(),
                                                          inputPayloadJSON);
            executionContext.setValidationErrors(exceptions.getErrors());
            for (RESTError warning :
                 exceptions.getRESTWarnings(RESTError.createExecutionErrorContext(context.getId()))) {
                executionContext.addWarning(warning);
                // Each warning is kept twice: on its execution context, and on the lifecycle
                // context, which supplies the batch response's warnings.
                lifecycleContext.addLifecycleWarning(warning);
            }
        }
    }

    /**
     * Commits when an operation needs it and no fatal error occurred, else rolls back. Errors of
     * the commit become the lifecycle error.
     */
    private static void endTransaction(ResourceLifecycleContext lifecycleContext) {
        boolean commitNeeded = false;
        // Every iterated context counts, failed ones included, so one operation that needs a
        // commit is enough.
        for (ExecutionContext executionContext : lifecycleContext.getIteratedExecutionContexts()) {
            Operation operation = executionContext.getOperation();
            if (operation != null && operation.isCommitNeeded()) {
                commitNeeded = true;
            }
        }
        // A fatal error anywhere rolls back the work of every operation, including those that
        // succeeded.
        if (commitNeeded && !lifecycleContext.hasFatalError()) {
            lifecycleContext.commit();
            DCBindingContainer rootBindingContainer = lifecycleContext.getRootBindingContainer();
            if (rootBindingContainer != null) {
                // Errors the commit left on the root container are read with no child container
                // and with the JSON flag false. Each one becomes a system-context error recorded
                // on the lifecycle.
                List<Exception> commitErrors =
                    RESTErrorHandler.getExceptionsAndWarnings(rootBindingContainer, null, false).getErrors();
                for (Exception commitError : commitErrors) {
                    RESTError error = new RESTError(RESTError.createSystemErrorContext(), commitError);
                    lifecycleContext.addLifecycleError(error);
                    lifecycleContext.setLifecycleError(error);
                }
                // The rollback runs only after the commit reported errors; a clean commit is left
                // as it is.
                if (!commitErrors.isEmpty()) {
                    lifecycleContext.rollback();
                }
            }
        } else {
            lifecycleContext.rollback();
        }
    }

    /**
     * Lets each operation that ran without error prepare its response.
     */
    private static void prepareResponse(ResourceLifecycleContext lifecycleContext) {
        for (ExecutionContext executionContext : lifecycleContext.getIteratedExecutionContexts()) {
            Operation operation = executionContext.getOperation();
            // Operations that failed or were never created are skipped. A failure here is
            // registered like a phase failure, so generateResponse sees it.
            if (operation != null && !executionContext.hasError()) {
                ResourceProcessingContext context = executionContext.getResourceProcessingContext();
                try {
                    operation.prepareResponse(context);
                    notifyListeners(PREPARE_RESPONSE, context.getResourcePath(),
                                    lifecycleContext.getResponseHandler());
                } catch (Exception e) {
                    executionContext.setError(e);
                    lifecycleContext.registerExecutionContextError(executionContext);
                }
            }
        }
    }

    private static void generateResponse(ResourceLifecycleContext lifecycleContext) {
        ResponseHandler responseHandler = lifecycleContext.getResponseHandler();
        boolean batch = lifecycleContext.getMode() == ResourceContextProvider.Mode.BATCH;
        try {
            // The batch flag is passed through to createConsolidatedError. A null result means no
            // error response is written.
            RESTError error = RESTError.createConsolidatedError(lifecycleContext.getAllErrors(), batch);
            if (error != null) {
                responseHandler.setError(error);
                generateErrorPayload(responseHandler, lifecycleContext.getExecutionContextsWithError(),
                                     lifecycleContext.getLifecycleErrors(), lifecycleContext.getMode());
            } else if (batch) {
                generateBatchResponse(lifecycleContext);
            } else {
                // Outside batch mode only the current execution context's operation writes the
                // body.
                ExecutionContext executionContext = lifecycleContext.getCurrentExecutionContext();
                Operation operation = executionContext.getOperation();
                responseHandler.setOperationInfo(operation.getOperationInfo());
                operation.generateResponse(executionContext.getResourceProcessingContext(),
                                           responseHandler.getPayloadGenerator(), responseHandler.getOutputStream());
            }
            // GENERATE_RESPONSE listeners get the request path with no extra segments, and run
            // only when writing did not throw.
            notifyListeners(GENERATE_RESPONSE, new Path(lifecycleContext.getPath(), Collections.<String>emptyList()),
                            responseHandler);
        } catch (Exception e) {
            // An exception while writing is only logged, so execute never sees it, and finish
            // still runs in the finally block.
            RESTError.logError(e);
        } finally {
            responseHandler.finish();
        }
    }

    /**
     * Writes the parts of a batch that succeeded, each with the payload of its operation, and the
     * warnings of the batch.
     */
    private static void generateBatchResponse(ResourceLifecycleContext lifecycleContext) throws IOException {
        ResponseHandler responseHandler = lifecycleContext.getResponseHandler();
        PayloadGenerator generator = responseHandler.getPayloadGenerator();
        // The body is written as {"parts":[{"id":…, "path":…, "operation":…,
        // "preconditionSucceeded":…, "payload":…}, …]}, then the batch warnings, then the closing
        // brace.
        generator.setup();
        generator.writeStartObject(null);
        generator.writeStartArray(PARTS_ATTR);
        for (ExecutionContext executionContext : lifecycleContext.getIteratedExecutionContexts()) {
            ResourceProcessingContext context = executionContext.getResourceProcessingContext();
            Operation operation = executionContext.getOperation();
            generator.writeStartObject(null);
            generator.writeStringField(ID_ATTR, context.getId());
            generator.writeStringField(PATH_ATTR, context.getResourcePath().createHref());
            generator.writeStringField(OPERATION_ATTR, executionContext.getOperationType().toString());
            // preconditionSucceeded is written only for parts that have a condition, and is true
            // exactly when the part has no error.
            if (context.getCondition() != null) {
                generator.writeBooleanField(PRECONDITION_SUCCEEDED_ATTR, !executionContext.hasError());
            }
            // A payload is written only for a part without error whose operation info names an
            // entity type. Otherwise the part holds only its identifying fields.
            if (!executionContext.hasError() &&
                operation.getOperationInfo().getResourceEntityType() != null) {
                generator.writeFieldName(PAYLOAD_ATTR);
                operation.generateResponse(context, generator, responseHandler.getOutputStream());
            }
            generator.writeEndObject();
        }
        generator.writeEndArray();
        ResourceLifecycleUtil.generateLifecycleWarningsInBatchResponse(lifecycleContext.getLifecycleWarnings(),
                                                                      generator);
        generator.writeEndObject();
    }

    /**
     * Writes the error body: a JSON error payload when the client accepts one, else the
     * consolidated message as text.
     */
    private static void generateErrorPayload(ResponseHandler responseHandler, List<ExecutionContext> contextsWithError,
                                             List<RESTError> lifecycleErrors,
                                             ResourceContextProvider.Mode mode) throws IOException {
        // Whether an ERROR entity can be generated for the response decides between the detailed
        // payload and the plain consolidated error.
        if (responseHandler.getContentGenerationInfo(ResourceEntityType.ERROR).isGeneratingEntity()) {
            ResourceLifecycleUtil.generateExceptionDetailPayload(responseHandler, contextsWithError, lifecycleErrors,
                                                                 mode);
        } else {
            RESTError.generateError(responseHandler);
        }
    }

    /**
     * Writes the error response of a request that failed before its lifecycle context existed.
     *
     * @param responseHandler the handler that writes the response
     * @param mode the mode of the request
     * @param e the failure
     */
    public static void generateErrorResponse(ResponseHandler responseHandler, ResourceContextProvider.Mode mode,
                                             Exception e) {
        try {
            // The mode is set on the handler here because no lifecycle context exists to supply
            // it. Consolidation always uses batch false, whatever the mode.
            responseHandler.setMode(mode);
            RESTError error = new RESTError(RESTError.createSystemErrorContext(), e);
            responseHandler.setError(RESTError.createConsolidatedError(Collections.singletonList(error), false));
            generateErrorPayload(responseHandler, Collections.<ExecutionContext>emptyList(),
                                 Collections.singletonList(error), mode);
        } catch (Exception f) {
            RESTError.logError(f);
        } finally {
            responseHandler.finish();
        }
    }

    private static void releaseDataControls(ResourceLifecycleContext lifecycleContext) {
        // In batch mode the shared root data control is released once. Otherwise each iterated
        // context releases its own.
        if (lifecycleContext.getMode() == ResourceContextProvider.Mode.BATCH) {
            BatchProcessingUtil.releaseRootDCForBatch();
        } else {
            for (ExecutionContext executionContext : lifecycleContext.getIteratedExecutionContexts()) {
                ResourceLifecycleContext.releaseDataControl(executionContext.getResourceProcessingContext());
            }
        }
    }

    private static void notifyListeners(ResourceLifecyclePhase phase, Path resourcePath,
                                        ResponseHandler responseHandler) {
        // A missing entry means no listener for the phase. A listener's exception goes to the
        // caller, where runOperations and prepareResponse record it as an operation error,
        // generateResponse logs it, and execute's setup writes an error response.
        Set<ResourceLifecycleListenerWrapper> listeners = LISTENERS.get(phase);
        if (listeners != null) {
            ResourceLifecycleEvent event = new ResourceLifecycleEvent(resourcePath, phase, responseHandler);
            for (ResourceLifecycleListenerWrapper listener : listeners) {
                listener.notify(event);
            }
        }
    }
}
