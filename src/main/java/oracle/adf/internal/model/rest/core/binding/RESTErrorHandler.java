package oracle.adf.internal.model.rest.core.binding;

import java.util.LinkedList;
import java.util.List;

import oracle.adf.internal.model.rest.core.common.RESTError;
import oracle.adf.internal.model.rest.core.common.logger.ResourceLoggerManager;
import oracle.adf.model.BindingContext;
import oracle.adf.model.binding.DCBindingContainer;
import oracle.adf.model.binding.DCErrorHandlerImpl;
import oracle.adf.model.binding.DCUtil;
import oracle.adfinternal.model.logging.contextual.logger.ContextualLogger;
import oracle.jbo.JboException;
import oracle.jbo.JboWarning;
import oracle.jbo.common.StringManager;

/**
 * Error handler used by the REST framework.
 * <ol>
 *   <li>Its inner class {@code RESTExceptionTuple} is a helper that sorts the
 *       exceptions collected on a binding container into errors and
 *       warnings.</li>
 *   <li>Exceptions reported to this handler are logged; any exception thrown
 *       by the default handling is swallowed.</li>
 *   <li>Display messages of non-client exceptions are replaced by a generic
 *       internal server error message.</li>
 * </ol>
 */
public class RESTErrorHandler extends DCErrorHandlerImpl {
  
  /** JboException property key for checking whether an exception has been marked to indicate 
   * it has been processed. */
  private static final String REST_FRAMEWORK_PROCESSED_EXCEPTION = "RestFrameworkProcessedException";
  
  /** Generic message reported instead of the details of a server-side exception. */
  private static final String INTERNAL_SERVER_ERROR_MSG =
    StringManager.getString("oracle.jbo.CSMessageBundle", "11500", null, null);
  
  @Override
  public void reportException(DCBindingContainer bc, Exception ex) {
    // Log the exception, then let the default handling run and swallow anything it throws.
    RESTError.logError(ex);
    // Logging runs before the default handling, so the exception is recorded even if the
    // superclass fails. Only Exception is caught here; an Error from the superclass still
    // propagates.
    try {
      super.reportException(bc, ex);
    } catch (Exception e) {
      // Ignored, the exception has already been logged.
    }  
  }
  
  /**
   * Collects the exceptions of the given binding container into a
   * RESTExceptionTuple, split into errors and warnings, and clears the cached
   * exceptions of the binding container.
   *
   * @param bc current binding container to extract exceptions from
   * @param rootBc optional root binding container whose cached exceptions are
   *        also cleared when warnings may be generated
   * @param isInputPayloadJSON whether warnings may be included in the payload
   * 
   * @return the keeper helper of exceptions
   */
  public static RESTExceptionTuple getExceptionsAndWarnings(DCBindingContainer bc,
                                                                      DCBindingContainer rootBc,
                                                                      boolean isInputPayloadJSON) {
    List exceptions = bc.getExceptionsList();
    RESTExceptionTuple result = new RESTExceptionTuple();
    // With no exception list, the empty tuple is returned and neither container's cache is reset.
    if (exceptions == null) {
      return result;
    }
    // Clear the cached exceptions now that they have been collected.
    DCUtil.resetCachedExceptions(bc);
    // The root container's cache is cleared only when warnings may be reported (JSON input) and a
    // root container is given; otherwise it keeps its exceptions.
    if (isInputPayloadJSON && (rootBc != null)) {
      DCUtil.resetCachedExceptions(rootBc);
    }  
    // The list is classified after the reset, using the reference read before it.
    result.initializeFromExceptionsList(exceptions, isInputPayloadJSON);
    return result;
  }

  /**
   * Marks the specified JboException as processed by setting a property the
   * REST framework can check later.
   * @param jboException JboException to mark
   */
  public static void markAsProcessed(JboException jboException) {
    jboException.setProperty(REST_FRAMEWORK_PROCESSED_EXCEPTION, Boolean.TRUE);
  }
  
  /**
   * Convenience method to check if an exception has been marked as processed.
   * @param e Exception to check
   * @return {@code true} if the exception has been marked as processed
   */
  public static boolean isProcessed(JboException e) {
    Object exceptionMarked = e.getProperty(REST_FRAMEWORK_PROCESSED_EXCEPTION);
    // An unset property means not processed. A set property must be a Boolean, or the cast fails;
    // markAsProcessed only stores TRUE.
    return (exceptionMarked != null) ? (Boolean) exceptionMarked : false;
  }
  
  /**
   * Convenience logic to report the specified exception to the error handler bound to the
   * current binding context. Any exception thrown while reporting is logged.
   * @param bindContainer binding container to report to.
   * @param exception exception to report
   */
  public static void reportExceptionUsingCurrentErrorHandler(DCBindingContainer bindContainer,
                                                            Exception exception) {
    try {
      // The call goes to the current context's error handler, which need not be this class. A
      // failure while reporting is logged and never thrown to the caller.
      BindingContext.getCurrent().getErrorHandler().reportException(bindContainer, exception);
    } catch (Exception e) {
      RESTError.logError(e);
    }
  }
  
  /**
   * Returns the message for the given exception. Internal server errors will
   * not return any real failure information, other than the message that there is an internal
   * server error. Client-level errors will get the message text.
   *
   * @param ctx binding context to check against
   * @param th exception to get the message for
   * @return a suitable response error message based on what type of exception it is
   */
  @Override
  public String getDisplayMessage(BindingContext ctx, Exception th) {
    // Only client exceptions expose their own text. Every other exception gets the fixed message,
    // so server-side details stay out of the response.
    return (RESTError.isClientException(th)) ?
           super.getDisplayMessage(ctx, th) : INTERNAL_SERVER_ERROR_MSG;  
  }
  
  /**
   * Helper tuple holding the errors and warnings taken from a list of
   * exceptions. Use getRESTErrors() and getRESTWarnings() to get them as
   * RESTError objects.
   *
   * <p>If any error is present, the warnings list is left empty.</p>
   */
  public static class RESTExceptionTuple {
    
    /**
     * Creates an empty RESTExceptionTuple.
     */
    private RESTExceptionTuple() {
      // Both lists start empty, so the getters never return null, even for a container with no
      // exceptions.
      errors = new LinkedList();
      warnings = new LinkedList();
    }
    
    private void initializeFromExceptionsList(List exceptionsList, boolean isInputPayloadJSON) {
      
      final ContextualLogger logger = ResourceLoggerManager.getCurrentLogger();
      
      for (Object ex : exceptionsList) {
        
        // A JboWarning whose isWarning() is false, and anything that is not a JboWarning, counts
        // as an error. Every element must be an Exception, or the cast fails.
        if ((ex instanceof JboWarning) && ((JboWarning)ex).isWarning()) {
          // Warnings are logged even when they are left out (non-JSON input) or cleared later
          // because an error is present.
          logger.warning((JboWarning)ex);
          if (isInputPayloadJSON) {
            warnings.add((Exception)ex);
          }
        } else {
          errors.add((Exception)ex);
        }
      }
      if (!errors.isEmpty()) {
        // If we reported an error, we won't want to report a warning instead, suppress all the warnings
        warnings.clear();
      }
    }
    
    /**
     * The live list is returned, so changes made by the caller alter this tuple.
     */
    public List<Exception> getErrors() {
      return errors;
    }
    
    public List<Exception> getWarnings() {
      return warnings;
    }
    
    /**
     * A new list is built on each call, in the same order as the source exceptions.
     */
    private List<RESTError> getAsRESTErrors(RESTError.Context context, List<Exception> exceptions) {
      List<RESTError> result = new LinkedList<RESTError>();
      for (Exception exc: exceptions) {
        result.add(new RESTError(context, exc));
      }
      return result;
    }
    
    public List<RESTError> getRESTErrors(RESTError.Context context) {
      return getAsRESTErrors(context, errors);
    }
    
    public List<RESTError> getRESTWarnings(RESTError.Context context) {
      return getAsRESTErrors(context, warnings);
    }

    /**
     * The list of errors.
     */
    private List<Exception> errors;


    /**
     * The list of warnings. Empty whenever {@code errors} is not empty.
     */
    private List<Exception> warnings;

  }
}
