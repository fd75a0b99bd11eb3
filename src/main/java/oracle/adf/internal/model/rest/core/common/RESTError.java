package oracle.adf.internal.model.rest.core.common;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;

import oracle.adf.internal.model.rest.core.binding.RESTErrorHandler;
import oracle.adf.internal.model.rest.core.common.logger.ResourceLoggerManager;
import oracle.adf.internal.model.rest.core.exception.PreconditionFailedException;
import oracle.adf.internal.model.rest.core.payload.PayloadGenerator;
import oracle.adf.model.BindingContext;
import oracle.adf.model.binding.DCUtil;
import oracle.adfinternal.model.logging.contextual.logger.functional.FunctionalLogger;
import oracle.jbo.DMLConstraintException;
import oracle.jbo.JboException;
import oracle.jbo.JboSecurityException;
import oracle.jbo.JboWarning;
import oracle.jbo.ListBindingMismatchException;
import oracle.jbo.RowInconsistentException;
import oracle.jbo.RowNotFoundException;
import oracle.jbo.ValidationException;
import oracle.jbo.common.StringManager;

/**
 * One REST-reported error: its context, the error as a JboException, the message shown to the
 * client and an optional error path. Natural order is by context id only.
 */
public class RESTError implements Comparable<RESTError> {
    public static final String NO_ID = "";

    public static final String TITLE_ATTR          = "title";
    public static final String STATUS_ATTR         = "status";
    public static final String DETAIL_ATTR         = "detail";
    public static final String ERROR_CODE_ATTR     = "o:errorCode";
    public static final String ERROR_PATH_ATTR     = "o:errorPath";
    public static final String ERROR_DETAILS_ATTR  = "o:errorDetails";
    public static final String WARNINGS_ATTR       = "warnings";

    private final Context context;
    private final JboException exception;
    private final String consolidatedMessage;

    private final String errorPath;

    /**
       Error consolidation failure consolidation error infix.
    */
    private static final String FAILED =
        StringManager.getString("oracle.jbo.CSMessageBundle", "01192", null, null);
    
    /**
        A set of Jbo client exceptions which should be threated as client exception
    */
    private static final Set<Class> JBO_CLIENT_EXCEPTIONS_IN_REST = Collections.unmodifiableSet(
        new HashSet<Class>(Arrays.asList(
                new Class[] {DMLConstraintException.class, ListBindingMismatchException.class,
                             JboSecurityException.class}
        ))
    );
    
    /**
     * An exception already marked processed keeps its own message; anything else gets its message
     * built by processErrors, which may also set the hide-details hint first.
     */
    public RESTError(Context context, Exception exception) {
        this(context, exception,
             (exception instanceof JboException && RESTErrorHandler.isProcessed((JboException)exception) ?
                 exception.getMessage() : processErrors(exception)));
    }
    
    private RESTError(Context context, Exception exception, String consolidatedMessage) {
        this.context = context;
        this.exception = convertToJboException(exception);
        this.consolidatedMessage = consolidatedMessage;
        String tempErrorPath = null;
        if (exception instanceof JboWarning) {
            Object errorPathFromProperty = ((JboWarning)exception).getProperty("__ErrorPathForRESTExceptionPayload__");
            if (errorPathFromProperty != null) {
                tempErrorPath = (String)errorPathFromProperty;
            }
        }
        this.errorPath = tempErrorPath;
        // Marking the stored exception lets a later RESTError over the same JboException reuse its
        // message instead of rebuilding it. A non-Jbo input is marked through its new wrapper, not
        // itself.
        RESTErrorHandler.markAsProcessed(this.exception);
    }

    public Context getContext() {
        return context;
    }

    public JboException getException() {
        return exception;
    }

    /**
       Creates error context for given execution item identifier.
       @param id execution item identifier
       @return error context
    */
    public static Context createExecutionErrorContext(String id) {
        // Errors of the same item share an equal context, which is what groups them under one
        // prefix in createConsolidatedError.
        return new Context(id, Context.Type.EXECUTION_ITEM);
    }
    
    /**
       Creates error context for system errors which are not related to the execution items.
       @return system error context
    */
    public static Context createSystemErrorContext() {
        // The empty id makes system errors sort first and carry no prefix.
        return new Context(NO_ID, Context.Type.SYSTEM);
    }

    /**
       Creates error from given list of errors.
       @param errors errors to consolidate
       @param processingOnlyFatalErrors flag indicating to consolidate only fatal errors
       (see <code>isFatalError</code> method)
       @return consolidated REST error or null if there is no errors to consolidate
    */
    public static RESTError createConsolidatedError(List<RESTError> errors,
                                                    boolean processingOnlyFatalErrors) {
        RESTError consolidatedError = null;
        if (errors != null && !errors.isEmpty()) {
            // This copy keeps the caller's list in its order. Sorting by context id puts errors of
            // one context next to each other, so each run gets a single id prefix.
            List<RESTError> sortedErrors = new LinkedList<RESTError>(errors);
            Collections.sort(sortedErrors);

            StringBuilder errorMessageBuilder = new StringBuilder();
            Context previousErrorContext = null;
            boolean clientCausedError = true;
            for (RESTError error : sortedErrors) {
                // Skipped errors add no text and do not affect the client/server decision, but the
                // loop below still attaches every sorted error.
                if (processingOnlyFatalErrors && !isFatalError(error.getException())) {
                    continue;
                }
                if (errorMessageBuilder.length() > 0) {
                    errorMessageBuilder.append(RESTUtil.LINE_SEPARATOR);
                }
                Context currentContext = error.getContext();
                if (!currentContext.equals(previousErrorContext)) {
                    String currentContextId = currentContext.getId();
                    // Empty ids (the system context) and "Single Execution" get no prefix. An item
                    // with id "7" yields "7 " + FAILED + ": " + its message.
                    if (currentContextId != null && currentContextId.length() > 0 && !ResourceContextItem.SINGLE_EXECUTION_ID.equals(currentContextId)) {
                        errorMessageBuilder.append(currentContextId).append(" ").append(FAILED).append(": ");
                    }
                }
                errorMessageBuilder.append(error.getConsolidatedMessage());

                // One error that is not client-caused makes the whole result a server
                // JboException; it can never switch back to true.
                if (clientCausedError && !isClientException(error.getException())) {
                    clientCausedError = false;
                }
                previousErrorContext = currentContext;
            }
            String consolidatedErrorMessage = (errorMessageBuilder.length() > 0 ?
                                               errorMessageBuilder.toString(): null);
            // When every error was skipped as non-fatal, nothing is built and null is returned.
            if (consolidatedErrorMessage != null) {
                JboException e = (clientCausedError ?
                                           new ValidationException(consolidatedErrorMessage) :
                                           new JboException(consolidatedErrorMessage));
                for (RESTError error : sortedErrors) {
                    e.addToExceptions(error.getException());
                }
                // This lets isClientException recognise the consolidated error later, so it is
                // logged at FINE.
                if (clientCausedError) {
                    markAsJboClientException(e);
                }
                // The private constructor takes the built text as is, so the consolidated message
                // is not run through processErrors again.
                consolidatedError = new RESTError(createSystemErrorContext(), e,
                                                  consolidatedErrorMessage);
            }
        }
        return consolidatedError;
    }

    private static String processErrors(Throwable error) {
        if (error instanceof JboException) {
            JboException jboEx = (JboException)error;
            if (isJboClientExceptionInREST(jboEx)) {
                // The hint is set before the handler below is created, so it is already on the
                // exception when the message is built.
                jboEx.setProperty("_%HIDEDETAILEXCEPTIONSHINT%_",
                                  Boolean.TRUE);
            }
        }
        return new ErrorMessageHandler(error).getConsolidatedMessage();
    }

    /**
       Error compare function. Defines error order in REST processing in which they are reported to
       the client.
       @param o error to compare with this one
       @return returns a negative integer, zero, or a positive integer as this error is less than,
       equal to, or greater than the specified error
    */
    public int compareTo(RESTError o) {
        // Ids compare as strings and type is ignored, so "10" sorts before "9", and the empty
        // system id sorts before all others. A null id fails here.
        return context.getId().compareTo(o.context.getId());
    }

    /**
       Returns consolidated error message which includes all multiple errors
       @return consolidated error message
    */
    public String getConsolidatedMessage() {
        return consolidatedMessage;
    }

    /**
       Checks if the error is fatal which means that the processing must be interrupted.
       @param error error to check
       @return if the error is fatal return <code>true</code>, otherwise return
       <code>false</code>
    */
    public static boolean isFatalError(Exception error) {
        // Every exception is fatal except a PreconditionFailedException whose isNotModified is
        // true.
        return !(error instanceof PreconditionFailedException) ||
                ((PreconditionFailedException)error).isNotModified() == false;
    }
    
    public static boolean isResourceRepresentationRequired(Exception error) {
        return isMatchPreconditionFailed(error) || isInconsistencyException(error);
    }

    public boolean isResourceRepresentationRequired() {
        return isMatchPreconditionFailed(this.exception) || isInconsistencyException(this.exception);
    }

    /**
       Checks if exception is match precondition failed exception
       @param error exception to check
       @return if exception is match precondition failed return <code>true</code>
    */
    private static boolean isMatchPreconditionFailed(Exception error) {
        // The counterpart of isFatalError's exception: a precondition failure that is not the
        // not-modified case.
        return error instanceof PreconditionFailedException &&
                !((PreconditionFailedException)error).isNotModified();
    }

    /**
       Checks if exception is of type <code>RowInconsistent</code> or <code>RowNotFound</code>
       with specific message key
       @param e exception to check
       @return if exception is one of mentioned type and has specific key set <code>true</code>
    */
    public static boolean isInconsistencyException(Exception e) {
        // A RowNotFoundException counts only with error code "25057"; a RowInconsistentException
        // always counts.
        return e instanceof RowInconsistentException ||
               (e instanceof RowNotFoundException &&
                "25057".equals(((RowNotFoundException)e).getErrorCode()));
    }

    /**
       Checks if exception is of type <code>RowInconsistent</code> or <code>RowNotFound</code>
       with specific message key
       @return if exception is one of mentioned type and has specific key set <code>true</code>
    */
    public boolean isInconsistencyException() {
        return isInconsistencyException(this.exception);
    }

    /**
       Checks if thrown exception is client caused.
       @param ex exception
       @return <code>true</code> if exception is client caused, otherwise return
       <code>false</code>
    */
    public static boolean isClientException(Throwable ex) {
        return ex instanceof JboException && isJboClientException((JboException)ex);
    }

    /**
        Checks if JboException can be treated as client exception
        @param jboEx JboException to check
        @return boolean returning true when the exception is client exception
    */
    static boolean isJboClientException(JboException jboEx) {
        BindingContext currentBC = BindingContext.getCurrent();
        // Client-caused if the current error handler says so, if it is one of the REST client
        // types, or if SYSTEM_ERROR was set to FALSE. With no current BindingContext, a null
        // handler is passed.
        boolean jboClientException = DCUtil.isClientError((currentBC != null ? currentBC.getErrorHandler() : null), jboEx) || isJboClientExceptionInREST(jboEx) ||
            Boolean.FALSE.equals(jboEx.getProperty("SYSTEM_ERROR"));
        // Peers are consulted only when the exception itself is not client-caused.
        if (!jboClientException && jboEx.hasPeerExceptions()) {
            return checkPeersClientException(jboEx);
        } else {
            return jboClientException;
        }
    }

    /**
     * Sets the same two properties as a consolidated client error.
     */
    public static void markAsClientException(ResourceException ex) {
        markAsJboClientException(ex);
    }

    private static void markAsJboClientException(JboException ex) {
        /*
            Client side error: hide the detail exceptions and mark it as not a system error.
        */
        ex.setProperty("_%HIDEDETAILEXCEPTIONSHINT%_",
                       Boolean.TRUE);
        // FALSE here is what the SYSTEM_ERROR check in isJboClientException looks for.
        ex.setProperty("SYSTEM_ERROR",
                       Boolean.FALSE);
    }

    /**
       Error context.
    */
    public static final class Context {
        public enum Type {
            EXECUTION_ITEM,
            SYSTEM
        }

        private final String id;
        private final Type type;

        private Context(String id, Type type) {
            this.id = id;
            this.type = type;
        }

        public String getId() {
            return id;
        }

        public Type getType() {
            return type;
        }

        /**
         * Equal only when both id and type match. Two contexts with the same id but different
         * types sort together yet each get their own prefix.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            Context context = (Context)o;

            if (id != null ? !id.equals(context.id) : context.id != null) return false;
            if (type != context.type) return false;

            return true;
        }

        @Override
        public int hashCode() {
            int result = (id != null ? id.hashCode() : 0);
            result = 31 * result + (type != null ? type.hashCode() : 0);
            return result;
        }
    }
    
    private static JboException convertToJboException(Exception ex){
        JboException jboEx;
        if(ex instanceof JboException){
            jboEx = (JboException)ex;
        } else {
            // Non-Jbo exceptions are wrapped so that getException always returns a JboException.
            jboEx = new JboException(ex);
            if (isClientException(ex)) {
                markAsJboClientException(jboEx);
            }
        }
        return jboEx;
    }
    
    /**
     * True only when every peer is client-caused. Nested wrappers are checked recursively. A
     * non-client peer without peers of its own makes the result false, and the loop stops at the
     * first such peer.
     */
    private static boolean checkPeersClientException(JboException wrapperException) {
        boolean peersAreClientException = true;
        for (Throwable peerException : wrapperException.getExceptions()) {
            if(!isClientException(peerException)){
                if(peerException instanceof JboException){
                    JboException peerJboException = (JboException)peerException;
                    if(peerJboException.hasPeerExceptions()){
                        peersAreClientException = checkPeersClientException(peerJboException);
                    } else {
                        peersAreClientException = false;
                    }
                } else {
                    peersAreClientException = false;
                }
            }
            if(!peersAreClientException){
                break;
            }
        }
        return peersAreClientException;
    }
    
    /**
       Checks if JboException is one of the Jbo exceptions treated as client exceptions in REST
       @param jboEx JboException to check
       @return true if exception is in set with Jbo client exceptions for REST
    */
    private static boolean isJboClientExceptionInREST(JboException jboEx) {
        // isInstance means subclasses of the listed types also count.
        for (Class cl : JBO_CLIENT_EXCEPTIONS_IN_REST) {
            if (cl.isInstance(jboEx)) {
                return true;
            }        
        }
        return false;
    }

    /**
       Transforms REST error to error stream.
       @param responseHandler response handler
    */
    public static void generateError(ResponseHandler responseHandler) {
        FunctionalLogger logger = ResourceLoggerManager.getDiagnosticLogger();
        try {
            RESTError error = responseHandler.getError();
            String consolidatedMessage = (error != null ? error.getConsolidatedMessage() : null);
            if (responseHandler.isErrorBodyAllowed() && consolidatedMessage != null) {
                // getBytes encodes with the platform default charset.
                responseHandler.getOutputStream().write(consolidatedMessage.getBytes());
            }
        } catch (Exception f) {
            // Write failures are logged and not rethrown.
            logger.severe("Unexpected error while writing the error message", f);
        } finally {
            // finish runs whether or not a body was written and even if writing failed.
            responseHandler.finish();
        }
    }

    /**
       Logs error.
       @param ex error exception
    */
    public static void logError(Exception ex) {
        boolean clientException = isClientException(ex);
        // Client-caused errors log at FINE and server errors at SEVERE.
        ResourceLoggerManager.getDiagnosticLogger().log((clientException ? Level.FINE :
                                                         Level.SEVERE),
                                                        "Error caused by the " +
                                                        (clientException ? "client" : "server"),
                                                        ex);
    }
    
    /**
     * Generate payload with error
     * @param gen
     * @param errorPath
     */
    public void generateErrorPayload(PayloadGenerator gen, String errorPath) {
        generateErrorPayload(gen, errorPath, false);
    }
    
    
    /**
     * Generate payload with error
     * @param gen
     * @param errorPath
     * @param isWarning if set to <code>true</code> error is appended to warning array
     */
    public void generateErrorPayload(PayloadGenerator gen, String errorPath, boolean isWarning) {
        // Only an error built from a JboWarning carrying the path property has its own path to
        // append.
        boolean canAppendAttrNameToPath = (this.errorPath != null);
        String finalErrorPath;
        // With errorPath "/items/0" and own path "/Name", the result is "/items/0/payload/Name"
        // whether or not this is a warning. With no own path, a warning gives "/items/0/payload"
        // and an error gives "/items/0". A null errorPath gives the own path unchanged, possibly
        // null.
        if (errorPath == null) {
            finalErrorPath = this.errorPath;
        } else {
            StringBuilder errorPathBuilder = new StringBuilder(errorPath);
            if (isWarning) {
                errorPathBuilder.append('/').append("payload");          
            }
            if (canAppendAttrNameToPath) {
                if (!isWarning) {
                    errorPathBuilder.append('/').append("payload");
                }
                errorPathBuilder.append(this.errorPath);
            }
            finalErrorPath = errorPathBuilder.toString(); 
        }    
        // The handler instance is not kept.
        new ErrorMessageHandler(this.exception, gen, finalErrorPath, canAppendAttrNameToPath);
    }
}
