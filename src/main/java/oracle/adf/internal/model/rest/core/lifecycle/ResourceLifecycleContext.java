/*
 * Drives one REST request through its lifecycle by acting as both the Iterable and the Iterator
 * over ExecutionContexts. Each next() turns one ResourceContextItem from the provider into an
 * ExecutionContext with its own ResourceProcessingContext, parser factory and binding container.
 * In batch mode each part's resource path loses its base path and version segment, and the first
 * part that names a version sets the request version while later parts must match it. The first
 * next() call sets up the root binding container and begins the data control frame transaction
 * that commit or rollback later ends. Errors registered by execution contexts and lifecycle-level
 * errors are combined by hasFatalError and getAllErrors.
 */
package oracle.adf.internal.model.rest.core.lifecycle;

import java.io.InputStream;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.adf.internal.model.rest.core.binding.RESTErrorHandler;
import oracle.adf.internal.model.rest.core.binding.util.BatchProcessingUtil;
import oracle.adf.internal.model.rest.core.common.ContentGenerationInfo;
import oracle.adf.internal.model.rest.core.common.EntityContentMapping;
import oracle.adf.internal.model.rest.core.common.FrameworkVersion;
import oracle.adf.internal.model.rest.core.common.OperationType;
import oracle.adf.internal.model.rest.core.common.RESTError;
import oracle.adf.internal.model.rest.core.common.ResourceContextItem;
import oracle.adf.internal.model.rest.core.common.ResourceContextProvider;
import oracle.adf.internal.model.rest.core.common.ResourceEntityType;
import oracle.adf.internal.model.rest.core.common.ResponseHandler;
import oracle.adf.internal.model.rest.core.common.logger.ResourceLoggerManager;
import oracle.adf.internal.model.rest.core.common.parameter.ResourceParameter;
import oracle.adf.internal.model.rest.core.domain.ResourceTransactionStateListener;
import oracle.adf.internal.model.rest.core.payload.ParserFactory;
import oracle.adf.internal.model.rest.core.payload.PayloadFactory;
import oracle.adf.internal.model.rest.core.payload.PayloadType;
import oracle.adf.internal.model.rest.core.payload.UnableParsePayloadException;
import oracle.adf.model.BindingContext;
import oracle.adf.model.DataControlFrame;
import oracle.adf.model.MetadataContext;
import oracle.adf.model.RegionBinding;
import oracle.adf.model.binding.DCBindingContainer;
import oracle.adf.model.binding.DCDataControl;
import oracle.adf.model.config.AdfmConfig;
import oracle.adf.model.dcframe.TransactionProperties;
import oracle.adf.share.ADFContext;
import oracle.adf.share.mds.MDSLockedSessionOperations;
import oracle.adf.share.platform.AdfServerPlatformUtil;
import oracle.adfinternal.model.logging.contextual.logger.ContextualLogger;
import oracle.jbo.JboException;
import oracle.jbo.common.UUID;
import oracle.jbo.uicli.mom.JUMetaObjectManager;
import oracle.jbo.version.VersionDef;
import oracle.jbo.version.VersionException;
import oracle.jbo.version.VersionResolver;

/**
 * An object wrapping the key lifecycle context data for the current request.
 */
final class ResourceLifecycleContext implements Iterator<ExecutionContext>,
    Iterable<ExecutionContext> {

    /**
     * Captures the first path segment that follows a slash and ends at the next slash or at the
     * end of the string; for example "/1.0/emps/1" gives group(1) "1.0", and "/emps" gives "emps".
     */
    private static Pattern versionPattern = Pattern.compile("\\/([^\\/]+)(\\/|$)");
    private final ResourceLifecycleContextInfo contextInfo;
    private final PayloadType payloadType;
    private final ParserFactory parserFactory;
    private final EntityContentMapping entityContentMapping;
    private ExecutionContext currentExecutionContext;
    private MDSLockedSessionOperations mdsOperations;
    private final ResponseHandler responseHandler;
    private final ResourceContextProvider.Mode mode;
    /**
     * Every ExecutionContext returned by next() is appended here in order;
     * getIteratedExecutionContexts exposes it read-only.
     */
    private final List<ExecutionContext> iteratedExecutionContexts = new LinkedList<ExecutionContext>();
    /**
     * Makes beginTransaction run at most once; commit does nothing while this is false.
     */
    private boolean transactionStarted;
    /**
     * True when the request carried a version at construction; in batch next() it stops parts from
     * setting the version, and it is also set when a relative part's first segment is not a known
     * version, so later parts skip version parsing.
     */
    private boolean versionSuppliedinURL;
    private final Iterator<ResourceContextItem> resourceContextItemIterator;
    private final List<ExecutionContext> executionContextsWithError =
        new LinkedList<ExecutionContext>();
    private DCBindingContainer rootBindingContainer;


    /**
     * The one error that hasFatalError checks first and getAllErrors appends; it is kept apart
     * from the lifecycleErrors list, and setLifecycleError(RESTError) replaces it without touching
     * that list.
     */
    private RESTError lifecycleError;

    private List<RESTError> lifecycleErrors = new LinkedList<RESTError>();
    private List<RESTError> lifecycleWarnings = new LinkedList<RESTError>();

    /**
     * Post-incremented in next(), so the first item gets index 0, the second 1, and so on.
     */
    private int batchPartIndexCounter = 0;
    private boolean inScriptDebugMode = false;
    private String scriptDebugToken = null;

    @Override
    public Iterator<ExecutionContext> iterator() {
        // Returns this object, so every for-each over it shares one cursor and a second loop sees
        // only the items not yet consumed.
        return this;
    }

    @Override
    public void remove() {

        throw new UnsupportedOperationException("remove");

    }

    private void setupNext(ExecutionContext executionContext) {
        iteratedExecutionContexts.add(executionContext);
    }

    ContentGenerationInfo getContentGenerationInfo(String contentType) {
        return responseHandler.getContentGenerationInfo(contentType);
    }

    /**
     * Opens an MDS locked session only when MDS is available and a sandbox is in use, then begins
     * a transaction on the current data control frame; the flag makes repeated calls no-ops.
     */
    private void beginTransaction()
        throws Exception {
        if (transactionStarted)
            return;
        if (AdfServerPlatformUtil.isMDSAvailable() && MetadataContext.isUsingSandbox())
            mdsOperations = MetadataContext.lockPrepareSession();
        BindingContext.getCurrent().dataControlFrame().beginTransaction(new TransactionProperties());
        transactionStarted = true;
    }

    /**
     * Precondition: in single mode next() must already have run, because currentExecutionContext
     * is read here. A ResourceTransactionStateListener is registered before committing when the
     * context is an effective-date range operation other than deletion, or its tree path needs a
     * refresh.
     */
    void commit() {
        if (!transactionStarted)
            return;
        if (mode == ResourceContextProvider.Mode.SINGLE) {
            ResourceProcessingContext context = currentExecutionContext.getResourceProcessingContext();
            if ((context.isEffectiveDateRangeOperation() &&
                    !OperationType.DELETION.equals(currentExecutionContext.getOperationType()))
                    || (context.getTreePath() != null && context.getTreePath().isRefreshRequired())) {
                context.getBindingContainer().getDataControl().getApplicationModule().getTransaction().addTransactionStateListener(
                        new ResourceTransactionStateListener(context));
            }
        }
        try {
            // Commit failures are reported through the current error handler instead of being
            // thrown, and the finally block releases the MDS session even when the commit failed.
            BindingContext.getCurrent().dataControlFrame().commit();


        } catch (Exception e) {
            RESTErrorHandler.reportExceptionUsingCurrentErrorHandler(rootBindingContainer, e);
        } finally {
            try {
                if (mdsOperations != null)
                    MetadataContext.releaseFlushSession(mdsOperations);
            } catch (Exception e) {
                RESTErrorHandler.reportExceptionUsingCurrentErrorHandler(rootBindingContainer, e);
            }
        }
    }

    /**
     * Runs regardless of transactionStarted, unlike commit.
     */
    void rollback() {
        BindingContext.getCurrent().dataControlFrame().rollback();
    }

    String getMetadataProperties() {
        return contextInfo.getMetadataContext();
    }

    /**
     * The framework version error is recorded before parsing is set up, so it is present even if
     * later steps fail; the item iterator is created with the request-level parser factory, which
     * is null when there is no payload type or no input stream.
     */
    ResourceLifecycleContext(ResourceContextProvider resourceContextProvider,
                             ResourceLifecycleContextInfo contextInfo,
                             ResponseHandler responseHandler) {
        this.contextInfo = contextInfo;
        this.responseHandler = responseHandler;
        this.entityContentMapping = resourceContextProvider.getEntityContentMapping();
        this.mode = resourceContextProvider.getMode();
        VersionDef versionDef = contextInfo.getVersionDef();
        this.versionSuppliedinURL = versionDef != null;
        this.payloadType = resourceContextProvider.getPayloadType();
        if (contextInfo.hasIncorrectFrameworkVersion()) {
            RESTError lifecycleError =
                new RESTError(RESTError.createSystemErrorContext(),
                              new FrameworkVersionException(resourceContextProvider.getFrameworkVersion()));
            lifecycleErrors.add(lifecycleError);
            this.lifecycleError = lifecycleError;
        }
        PayloadFactory.ParserFactoryConfig parserConfig =
            createParserFactoryConfig(payloadType, resourceContextProvider.getInputStream(),
                                      contextInfo.getFrameworkVersion());
        this.parserFactory =
                parserConfig == null ? null : PayloadFactory.createParserFactory(parserConfig);
        this.resourceContextItemIterator =
                resourceContextProvider.createResourceContextItemIterator(parserFactory);
        this.responseHandler.setMode(mode);
    }

    /**
     * Gives null unless both a payload type and a stream exist; a null config leads callers to a
     * null parser factory.
     */
    private static PayloadFactory.ParserFactoryConfig createParserFactoryConfig(PayloadType payloadType,
                                                                                InputStream in,
                                                                                FrameworkVersion frameworkVersion) {
        return payloadType != null && in != null ?
            PayloadFactory.createParserFactoryConfig(payloadType, in, frameworkVersion) : null;
    }

    /**
     * Used for batch parts: the part's own stream with the request-level payload type and
     * framework version.
     */
    private PayloadFactory.ParserFactoryConfig createParserFactoryConfig(InputStream in) {
        return createParserFactoryConfig(payloadType, in, contextInfo.getFrameworkVersion());
    }

    ResourceContextProvider.Mode getMode() {
        return mode;
    }

    Locale getLocale() {
        return contextInfo.getLocale();
    }

    String getPath() {
        return contextInfo.getBasePath();
    }

    ResponseHandler getResponseHandler() {
        return responseHandler;
    }

    ExecutionContext getCurrentExecutionContext() {
        return currentExecutionContext;
    }

    /**
     * In batch mode the result depends only on whether a response entity exists; in single mode
     * the response handler decides.
     */
    ContentGenerationInfo getContentGenerationInfo(ResourceEntityType responseEntityType) {
        if (mode == ResourceContextProvider.Mode.BATCH)
            // no response entity, so neither separator nor headers are needed
            if (responseEntityType == null)
                return new ContentGenerationInfo(false, false);
            // response should contain content - we need both separator and headers for it
            else
                return new ContentGenerationInfo(true, true);
        else

            return responseHandler.getContentGenerationInfo(responseEntityType);
    }

    /**
     * Stops at the first error, in any registered context, whose exception RESTError.isFatalError
     * reports as fatal.
     */
    private boolean hasFatalExecutionContextErrors() {
        for (ExecutionContext executionContext : executionContextsWithError) {
            for (RESTError error : executionContext.getAllErrors()) {
                if (RESTError.isFatalError(error.getException()))
                    return true;
            }
        }
        return false;
    }

    void registerExecutionContextError(ExecutionContext executionContext) {
        executionContextsWithError.add(executionContext);
    }

    /**
     * Gives a fresh mutable list when errors exist but an immutable empty list otherwise;
     * getAllErrors relies on this and never adds to the empty one.
     */
    List<RESTError> getExecutionContextErrors() {
        if (executionContextsWithError.isEmpty())
            return Collections.emptyList();
        else {
            List<RESTError> errors = new LinkedList<RESTError>();
            for (ExecutionContext executionContext : executionContextsWithError)
                errors.addAll(executionContext.getAllErrors());
            return errors;
        }
    }

    /**
     * Returns the live list, so callers see later registrations.
     */
    List<ExecutionContext> getExecutionContextsWithError() {
        return executionContextsWithError;
    }

    @Override
    public boolean hasNext() {
        return resourceContextItemIterator.hasNext();
    }

    @Override
    public ExecutionContext next() {
        if (this.hasNext()) {
            // Starts from the request version; batch parts may fill it in and store it back into
            // contextInfo for later parts.
            VersionDef versionDef = contextInfo.getVersionDef();
            ResourceContextItem resourceContextItem;
            ParserFactory itemParserFactory;
            if (mode == ResourceContextProvider.Mode.BATCH) {
                ResourceContextItem currentResourceCtxItem = resourceContextItemIterator.next();
                // Built from the original part's stream before the part is rewrapped below.
                PayloadFactory.ParserFactoryConfig parserConfig =
                    createParserFactoryConfig(currentResourceCtxItem.getInputStream());
                String currentResourcePath = null;
                String resourcePath = currentResourceCtxItem.getResourcePath();
                if (resourcePath != null) {
                    // Tested with contains but cut from the front by the base path length; for
                    // base "/rest" and "/rest/1.0/emps" the remainder is "/1.0/emps".
                    if (resourcePath.contains(contextInfo.getBasePath())) {
                        String currentPath = resourcePath.substring(contextInfo.getBasePath().length());
                        // With no version known yet, "latest" adopts the configured latest version
                        // and stores it; otherwise the known version must be the latest one or
                        // error 27522 is thrown. "/latest/emps" becomes "/emps".
                        if(currentPath.startsWith("/latest")){ 
                            if(!versionSuppliedinURL && versionDef == null){
                                versionDef = AdfmConfig.getVersionConfig().getLatestVersion();
                                contextInfo.setVersionDef(versionDef);
                            }else if(!AdfmConfig.getVersionConfig().getLatestVersion().getDisplayName().equals(versionDef.getDisplayName())){
                                // version in the part does not match the request version
                                throw new UnableParsePayloadException("27522");
                            }
                            currentResourcePath = currentPath.substring("/latest".length());
                        }else{
                            // The first segment is taken as the version: looked up by display name
                            // when none is known yet, otherwise compared with the known display
                            // name.
                            Matcher versionStringMatcher = versionPattern.matcher(currentPath);
                            if (versionStringMatcher.find()) {
                                String version = versionStringMatcher.group(1);
                                if(!versionSuppliedinURL && versionDef == null){
                                    versionDef =
                                        AdfmConfig.getVersionConfig().findVersionByDisplayName(version);
                                    contextInfo.setVersionDef(versionDef);
                                }else if(!version.equals(versionDef.getDisplayName())){
                                    // version in the part does not match the request version
                                    throw new UnableParsePayloadException("27522");
                                }
                            }
                            // Strips "/" plus the display name, so "/1.0/emps" with version 1.0
                            // becomes "/emps".
                            currentResourcePath = currentPath.substring(("/" + versionDef.getDisplayName()).length());
                        }
                    } else {
                        // anything without the base path needs to be relative (/), optionally with a version (/1.0/)
                        if (!resourcePath.startsWith("/")) {
                            ResourceLoggerManager.getDiagnosticLogger().fine("Error, a relative path in batch must start with '/'. Part id: " +
                                currentResourceCtxItem.getId());
                            throw new UnableParsePayloadException();
                        }
                        String version = null;
                        // Only when the request itself carried no version is the part's first
                        // segment examined.
                        if (!versionSuppliedinURL) { 
                            Matcher versionStringMatcher = versionPattern.matcher(resourcePath);
                            if (versionStringMatcher.find()) {
                                version = versionStringMatcher.group(1);
                                if(versionDef == null){
                                    VersionDef tempVersion = null;
                                    try{
                                        tempVersion = AdfmConfig.getVersionConfig().findVersionByDisplayName(version);
                                    }catch (VersionException vex){
                                        tempVersion = AdfmConfig.getVersionConfig().getLatestVersion();
                                        // the first path segment is not a version: fall back to the latest
                                        // version and keep the path untruncated
                                        versionSuppliedinURL = true;
                                        version = null;
                                    }
                                    versionDef = tempVersion;
                                    contextInfo.setVersionDef(versionDef);
                                }
                                else if(!version.equals(versionDef.getDisplayName())){
                                    if(!("latest".equals(version) && 
                                         AdfmConfig.getVersionConfig().getLatestVersion().getDisplayName().
                                         equals(versionDef.getDisplayName()))){
                                        // version in the part does not match the request version
                                        throw new UnableParsePayloadException("27522");
                                    }
                                }
                            }
                        }
                        String currentPath = resourcePath;
                        currentResourcePath = currentPath;
                        // The segment is stripped only when it was taken as a version here; after
                        // the fallback, version is null and "/emps/1" stays whole, while
                        // "/1.0/emps" with a found version becomes "/emps".
                        if(!versionSuppliedinURL && version != null)
                            currentResourcePath = currentPath.substring(("/" + version).length());
                    }
                }
                // wrap in a new item carrying the version-stripped resource path
                resourceContextItem = new ResourceContextItem(currentResourceCtxItem.getId(),
                                                              currentResourceCtxItem.getOperationType(),
                                                              currentResourceCtxItem.getEffectiveDateRangeProperties(),
                                                              currentResourcePath,
                                                              currentResourceCtxItem.getParameterMap(),
                                                              currentResourceCtxItem.getInputStream(),
                                                              currentResourceCtxItem.getProperties(),
                                                              currentResourceCtxItem.getPrecondition(),
                                                              null);

                // Each batch part gets its own parser factory over its own stream, or null when it
                // has no stream.
                itemParserFactory =
                        parserConfig == null ? null : PayloadFactory.createParserFactory(parserConfig);
            } else {
                // Single mode reuses the request-level factory created in the constructor.
                itemParserFactory = parserFactory;
                resourceContextItem = resourceContextItemIterator.next();
            }
            OperationType operationType = resourceContextItem.getOperationType();
            // Parameters are parsed per item, for the item's operation type and the request's
            // framework version.
            Map<ResourceParameter.Type, ResourceParameter> resourceParameterMap =
                ResourceParameter.createResourceParameterMap(contextInfo.getFrameworkVersion(),
                                                             resourceContextItem.getParameterMap(),
                                                             operationType);
            ResourceProcessingContext processingContext =
                new ResourceProcessingContext(resourceContextItem, versionDef,
                                              contextInfo.getBasePath(),
                                              contextInfo.getFrameworkVersion(), itemParserFactory,
                                              this.entityContentMapping, resourceParameterMap,
                                              batchPartIndexCounter++, mode);
            // Acts only while no root binding container exists, so the transaction begins with the
            // first item.
            setupBindingContainer(processingContext);
            // Batch parts share the root container created for the first part.
            if (mode == ResourceContextProvider.Mode.BATCH)
                processingContext.setRootBindingContainer(rootBindingContainer);
            currentExecutionContext = new ExecutionContext(processingContext, operationType);
            setupNext(currentExecutionContext);
            return currentExecutionContext;
        } else
            return null;
    }

    List<ExecutionContext> getIteratedExecutionContexts() {
        // Read-only view that still shows contexts added after it was obtained.
        return Collections.unmodifiableList(iteratedExecutionContexts);
    }

    FrameworkVersion getFrameworkVersion() {
        return contextInfo.getFrameworkVersion();
    }

    /**
     * Refreshes the bindings of the current request when MDS is available.
     * @param resourceContext an object wrapping the key data for the current request
     */
    void refreshBindingsIfNeeded(ResourceProcessingContext resourceContext) {
        if (AdfServerPlatformUtil.isMDSAvailable()) {
            // the bindings are refreshed every time
            BindingContext bctx = BindingContext.getCurrent();
            if (bctx != null) {
                DCBindingContainer bindings = resourceContext.getBindingContainer();
                if (bindings != null) {
                    boolean commentout = true;
                    if (!commentout) {
                        bctx.refreshAfterMetadataChanges(bindings);
                    }

                    // The binding container is read again and published as the request-scope
                    // "bindings" variable before refresh(1) runs.
                    bindings = resourceContext.getBindingContainer();
                    setBindingELVariable(bindings);
                    bindings.refresh(1);

                }
            }
        }
    }


    /**
     * Puts the given bindings into the request scope as the "bindings" EL variable.
     * @param bindings The RegionBinding (normally DCBindingContainer) to set.
     * @return the previous value, or null if the request scope is unavailable
     */
    private static RegionBinding setBindingELVariable(RegionBinding bindings) {
        Map requestMap = null;
        try {
            // If the request scope is not supported, a severe message is logged and null returned
            // without setting anything.
            requestMap = ADFContext.findCurrent().getRequestScope();
        } catch (UnsupportedOperationException ue) {
            ContextualLogger logger = ResourceLoggerManager.getCurrentLogger();
            logger.severe("Cannot set bindings");
            return null ;
        }
        
        return setBindingELVariable(requestMap, bindings);
    }


    /**
     * Puts the given bindings into the map under the "bindings" key.
     * @param requestMap the request scope map
     * @param bindings   the bindings to put in the map
     * @return the previous value mapped to "bindings"
     */
    private static RegionBinding setBindingELVariable(Map requestMap, RegionBinding bindings) {
        // The cast applies to whatever was stored under "bindings" before, so a non-RegionBinding
        // value there throws ClassCastException.
        return (RegionBinding)requestMap.put("bindings", bindings);
    }


    /**
     * Wraps the exception in a system error context, leaves it as the only entry in
     * lifecycleErrors, and makes it the lifecycle error.
     */
    void setLifecycleError(Exception lifecycleException) {
        RESTError lifecycleError =
            new RESTError(RESTError.createSystemErrorContext(), lifecycleException);
        if (!lifecycleErrors.isEmpty())
            lifecycleErrors.clear();
        lifecycleErrors.add(lifecycleError);
        this.lifecycleError = lifecycleError;
    }

    /**
     * Sets only the field; lifecycleErrors is left unchanged.
     */
    void setLifecycleError(RESTError restError) {
        lifecycleError = restError;
    }

    void addLifecycleError(RESTError restError) {
        lifecycleErrors.add(restError);
    }
    
    void addLifecycleWarning(RESTError restError) {
        lifecycleWarnings.add(restError);
    }

    RESTError getLifecycleError() {
        return lifecycleError;
    }

    /**
     * When a lifecycle error is set, its fatality alone decides, and execution context errors are
     * checked only when it is absent.
     */
    boolean hasFatalError() {
        return lifecycleError != null? RESTError.isFatalError(lifecycleError.getException()) :
            hasFatalExecutionContextErrors();
    }

    /**
     * Execution context errors come first, with the lifecycle error appended last; lifecycleErrors
     * and warnings are not included.
     */
    List<RESTError> getAllErrors() {
        List<RESTError> errors = getExecutionContextErrors();
        if (lifecycleError != null) {
            // A singleton list is needed because the empty list from getExecutionContextErrors
            // cannot be added to.
            if (errors.isEmpty()) return Collections.singletonList(lifecycleError);
            errors.add(lifecycleError);
        }
        return errors;
    }

    List<RESTError> getLifecycleErrors() {
        return lifecycleErrors;
    }

    List<RESTError> getLifecycleWarnings() {
        return lifecycleWarnings;
    }

    VersionDef getVersionDef() {
        return contextInfo.getVersionDef();
    }

    /**
     * Ends the request on the container, then ends the request on its data control and releases
     * it; does nothing without a container.
     */
    static void releaseDataControl(ResourceProcessingContext processingContext) {
        DCBindingContainer container = processingContext.getBindingContainer();
        if (container != null) {
            DCDataControl dc = container.getDataControl();
            container.endRequest();
            if (dc != null) {
                dc.endRequest(null);
                dc.release();
            }
        }
    }

    /**
     * Runs its body only while the root container is null; any exception is rethrown wrapped in a
     * JboException.
     */
    private void setupBindingContainer(ResourceProcessingContext processingContext) {
        if (rootBindingContainer == null) {
            try {
                String clientCpxName = JUMetaObjectManager.getClientCpxName();
                boolean isRpxProject = clientCpxName != null && clientCpxName.endsWith(".rpx");
                  // For an ".rpx" client project a new data control frame with a generated UUID
                  // name becomes current and the transaction begins in it before any container is
                  // resolved.
                  if (isRpxProject) {
                      DataControlFrame frame = 
                          BindingContext.getCurrent().createDataControlFrame(UUID.generateUUID().toString(), 
                                                                             null, null, null);
                      BindingContext.getCurrent().setCurrentFrameInternal(frame);                      
                      beginTransaction();
                  }
                  // Single mode resolves the root from the second element of the resource path
                  // list against the request version; with fewer than two elements the root stays
                  // null and this runs again on the next call.
                  if (mode == ResourceContextProvider.Mode.SINGLE) {
                     List<String> resourcePathList = processingContext.getResourcePathList();
                     if (resourcePathList.size() > 1) {
                         String resName = resourcePathList.get(1);
                         rootBindingContainer =
                                 VersionResolver.resolveVersionedResource(contextInfo.getVersionDef(), 
                                                                          resName);
                     }
                  }
                  // Outside ".rpx" projects the transaction begins after resolution;
                  // beginTransaction tolerates the repeat calls.
                  if (!isRpxProject)
                      beginTransaction();
                // Batch mode builds its root container from the first part's processing context.
                if (mode == ResourceContextProvider.Mode.BATCH)
                    rootBindingContainer =
                            BatchProcessingUtil.createRootDCForBatch(processingContext,
                                                                     contextInfo.getVersionDef());

            } catch (Exception e) {
                throw new JboException(e);
            }
        }
    }

    public DCBindingContainer getRootBindingContainer() {
        return rootBindingContainer;
    }

    public void setInScriptDebugMode(boolean inScriptDebugMode) {
        this.inScriptDebugMode = inScriptDebugMode;
    }

    public boolean isInScriptDebugMode() {
        return inScriptDebugMode;
    }

    public void setScriptDebugToken(String scriptDebugToken) {
        this.scriptDebugToken = scriptDebugToken;
    }

    public String getScriptDebugToken() {
        return scriptDebugToken;
    }

    /**
     * Counts only execution context errors, not lifecycle errors.
     */
    boolean hasErrors() {
        return !executionContextsWithError.isEmpty();
    }

}
