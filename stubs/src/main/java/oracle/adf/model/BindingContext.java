/* Stand-in for the host framework: the per-request registry of data controls and binding containers. */
package oracle.adf.model;

import java.util.HashMap;
import java.util.Map;

import oracle.adf.model.binding.DCBindingContainer;
import oracle.adf.model.binding.DCErrorHandler;
import oracle.adf.model.binding.DCErrorHandlerImpl;
import oracle.adf.model.dcframe.TransactionProperties;
import oracle.adf.share.ADFContext;

/**
 * Data controls and binding containers of one request, by name, with the data control frames that
 * run their transactions and the error handler that collects their exceptions. The current binding
 * context lives in the request scope of the current context; without a context, one per thread is
 * used.
 */
public class BindingContext extends HashMap<String, Object> {
    private static final long serialVersionUID = 1L;

    /**
     * Request scope key of the current binding context.
     */
    private static final String REQUEST_SCOPE_KEY = "data";

    private static final ThreadLocal<BindingContext> THREAD_CONTEXT = new ThreadLocal<BindingContext>();

    private transient DCErrorHandler errorHandler = new DCErrorHandlerImpl();
    private transient DataControlFrame currentFrame;

    /**
     * Returns the binding context of the current request, creating it on first use.
     * @return the current binding context
     */
    public static BindingContext getCurrent() {
        ADFContext adfContext = ADFContext.findCurrent();
        if (adfContext != null) {
            Map<String, Object> requestScope = adfContext.getRequestScope();
            synchronized (requestScope) {
                Object existing = requestScope.get(REQUEST_SCOPE_KEY);
                if (existing instanceof BindingContext) {
                    return (BindingContext) existing;
                }
                BindingContext created = new BindingContext();
                requestScope.put(REQUEST_SCOPE_KEY, created);
                return created;
            }
        }
        BindingContext context = THREAD_CONTEXT.get();
        if (context == null) {
            context = new BindingContext();
            THREAD_CONTEXT.set(context);
        }
        return context;
    }

    /**
     * Builds the key under which a data control is registered.
     * @param appDefName the name of the application definition, may be null
     * @param dcName the data control name
     * @return "appDefName.dcName", or dcName alone without an application definition
     */
    public static String transformDCKey(String appDefName, String dcName) {
        return (appDefName == null || appDefName.length() == 0) ? dcName : appDefName + "." + dcName;
    }

    /**
     * @return the current data control frame; a frame named "default" is created on first use
     */
    public synchronized DataControlFrame dataControlFrame() {
        if (currentFrame == null) {
            currentFrame = new DataControlFrame("default", this, null);
        }
        return currentFrame;
    }

    /**
     * Creates a data control frame over the data controls of this binding context. It does not
     * become current.
     * @param name the frame name
     * @param parentFrame the frame it is nested in, or null
     * @param properties the properties to begin its transaction with, may be null
     * @param beginTransaction TRUE to begin its transaction at once; null means false
     * @return the new frame
     */
    public DataControlFrame createDataControlFrame(String name, DataControlFrame parentFrame,
                                                   TransactionProperties properties, Boolean beginTransaction) {
        DataControlFrame frame = new DataControlFrame(name, this, parentFrame);
        if (Boolean.TRUE.equals(beginTransaction)) {
            frame.beginTransaction(properties);
        }
        return frame;
    }

    /**
     * @param frame the frame to make current
     */
    public synchronized void setCurrentFrameInternal(DataControlFrame frame) {
        this.currentFrame = frame;
    }

    /**
     * Brings a binding container up to date after metadata changed. There is no metadata store,
     * so metadata never changes and the container is left as it is.
     * @param bc the binding container
     */
    public void refreshAfterMetadataChanges(DCBindingContainer bc) {
        // no metadata store, no metadata changes
    }

    /**
     * @return the error handler; a {@link DCErrorHandlerImpl} unless another was set
     */
    public synchronized DCErrorHandler getErrorHandler() {
        return errorHandler;
    }

    /**
     * @param errorHandler the error handler; null restores the default one
     */
    public synchronized void setErrorHandler(DCErrorHandler errorHandler) {
        this.errorHandler = (errorHandler != null) ? errorHandler : new DCErrorHandlerImpl();
    }
}
