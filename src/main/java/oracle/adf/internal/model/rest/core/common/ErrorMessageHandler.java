/*
 * Turns an error and its nested detail exceptions into a list of unique messages, kept in the
 * order they are found, and writes them either as one multi-line text or as the entries of an
 * error details array. The one-argument constructor walks the error tree depth first, so the
 * messages map is complete before anything reads it. If a message is equal to one already
 * collected, it is dropped and the first source exception is kept. The payload constructor runs
 * that walk, then writes one object per message with its detail text, error code and path. The
 * display text comes from the current binding context's error handler when one is present.
 */
package oracle.adf.internal.model.rest.core.common;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import oracle.adf.internal.model.rest.core.payload.PayloadGenerator;
import oracle.adf.model.BindingContext;
import oracle.jbo.JboException;
import oracle.jbo.JboWarning;

/**
 * Collects the messages of an error and of its detail exceptions, each once, and writes them as a
 * consolidated message or as the items of an error payload.
 */
class ErrorMessageHandler {

    /**
     * A JboException property. When it is Boolean.TRUE, the walk in collectMessages does not
     * descend into that exception's detail exceptions.
     */
    private static final String HIDE_DETAIL_EXCEPTIONS_HINT = "_%HIDEDETAILEXCEPTIONSHINT%_";
    /**
     * A JboException property that holds the attribute part of an error path. It is appended to
     * the request path unless the caller's path already names the attribute.
     */
    private static final String ERROR_PATH_PROPERTY = "__ErrorPathForRESTExceptionPayload__";
    /**
     * Severity given to every collected message that is not a JboWarning.
     */
    private static final Integer SEVERITY_ERROR = Integer.valueOf(0);
    private static final Integer SEVERITY_WARNING = Integer.valueOf(1);

    /**
     * The messages in the order found, each with the exception it came from.
     */
    private final Map<ErrorMessage, Throwable> messages = new LinkedHashMap<ErrorMessage, Throwable>();

    /**
     * Collecting happens here, so every later read or write sees the full, de-duplicated set.
     */
    ErrorMessageHandler(Throwable error) {
        collectMessages(error);
    }

    /**
     * Writes one item of the open "o:errorDetails" array for each message of the error.
     *
     * @param error the error to write
     * @param gen the generator, positioned inside the array
     * @param errorPath the path of the error in the request payload, or null
     * @param canAppendAttrNameToPath true if the path already names the attribute of the error
     */
    ErrorMessageHandler(JboException error, PayloadGenerator gen, String errorPath, boolean canAppendAttrNameToPath) {
        this(error);
        try {
            for (Map.Entry<ErrorMessage, Throwable> entry : messages.entrySet()) {
                // Each message becomes its own unnamed object, because the generator is inside the
                // array.
                gen.writeStartObject(null);
                gen.writeStringField(RESTError.DETAIL_ATTR, entry.getKey().toString());
                Throwable source = entry.getValue();
                // Only a JboException with a non-null code gets an error code field; other
                // throwables get only the detail text.
                if (source instanceof JboException && ((JboException)source).getErrorCode() != null) {
                    gen.writeStringField(RESTError.ERROR_CODE_ATTR, ((JboException)source).getErrorCode());
                }
                String path = errorPath;
                Object attributePath =
                    source instanceof JboException ? ((JboException)source).getProperty(ERROR_PATH_PROPERTY) : null;
                // Example: errorPath "Departments/10" with the property "DepartmentName" gives
                // "Departments/10/DepartmentName". A null errorPath gives just "DepartmentName".
                // When canAppendAttrNameToPath is true, errorPath is written unchanged.
                if (!canAppendAttrNameToPath && attributePath != null) {
                    path = (errorPath == null ? "" : errorPath + "/") + attributePath;
                }
                // With neither a path nor an attribute path, no path field is written.
                if (path != null) {
                    gen.writeStringField(RESTError.ERROR_PATH_ATTR, path);
                }
                gen.writeEndObject();
            }
        } catch (IOException e) {
            // Writing failures are rethrown unchecked, wrapped in a JboException.
            throw new JboException(e);
        }
    }

    /**
     * Returns the messages of the error and its details, one per line.
     */
    String getConsolidatedMessage() {
        StringBuilder consolidatedMessage = new StringBuilder();
        for (ErrorMessage message : messages.keySet()) {
            // The separator goes only between messages, so there is never a leading or trailing
            // one.
            if (consolidatedMessage.length() > 0) {
                consolidatedMessage.append(RESTUtil.LINE_SEPARATOR);
            }
            consolidatedMessage.append(message.toString());
        }
        return consolidatedMessage.toString();
    }

    /**
     * Adds the message of the error, then those of its detail exceptions unless the error hides
     * them.
     */
    private void collectMessages(Throwable error) {
        ErrorMessage message =
            new ErrorMessage(error instanceof JboWarning ? SEVERITY_WARNING : SEVERITY_ERROR, getDisplayMessage(error),
                             null, null);
        // The first occurrence wins, so a duplicate found later does not replace the source
        // exception whose code and path are written.
        if (!messages.containsKey(message)) {
            messages.put(message, error);
        }
        if (error instanceof JboException) {
            JboException jboException = (JboException)error;
            // Boolean.TRUE.equals also treats an absent (null) property as not hiding.
            if (!Boolean.TRUE.equals(jboException.getProperty(HIDE_DETAIL_EXCEPTIONS_HINT)) &&
                jboException.hasPeerExceptions()) {
                // Recursion keeps depth-first order: all of a detail's own details come before its
                // next sibling.
                for (Throwable detail : jboException.getExceptions()) {
                    collectMessages(detail);
                }
            }
        }
    }

    /**
     * The message the client may see: the current error handler hides the text of server errors.
     */
    private static String getDisplayMessage(Throwable error) {
        BindingContext bindingContext = BindingContext.getCurrent();
        // The handler takes an Exception, so a Throwable that is not one, and any request without
        // a context or handler, falls back to getMessage.
        if (bindingContext != null && bindingContext.getErrorHandler() != null && error instanceof Exception) {
            return bindingContext.getErrorHandler().getDisplayMessage(bindingContext, (Exception)error);
        }
        return error.getMessage();
    }
}
