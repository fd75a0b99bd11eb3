/* Stand-in for the host framework: a named set of bindings over one data control, collecting the exceptions reported on it. */
package oracle.adf.model.binding;

import java.util.ArrayList;
import java.util.List;

import oracle.adf.model.BindingContext;
import oracle.adf.model.RegionBinding;
import oracle.jbo.JboExceptionHandler;

/**
 * Binding container: a name, the data control it is bound to, and the exceptions reported on it
 * since they were last reset.
 */
public class DCBindingContainer implements RegionBinding, JboExceptionHandler {
    private final String name;
    private final DCDataControl dataControl;
    private List<Exception> exceptions;

    /**
     * @param name the container name; it is the key of the container in the binding context
     * @param dataControl the data control the container is bound to
     */
    public DCBindingContainer(String name, DCDataControl dataControl) {
        this.name = name;
        this.dataControl = dataControl;
    }

    /**
     * @return the container name
     */
    public String getName() {
        return name;
    }

    /**
     * @return the data control the container is bound to
     */
    public DCDataControl getDataControl() {
        return dataControl;
    }

    /**
     * Ends the container's part in the current request. The in-memory bindings keep no
     * per-request state, so there is nothing to release.
     */
    public void endRequest() {
        // nothing is held per request
    }

    /**
     * Refreshes the bindings. The in-memory bindings read their rows live, so there is nothing to
     * recompute.
     * @param refreshFlag what to refresh
     */
    public void refresh(int refreshFlag) {
        // bindings read their values live
    }

    /**
     * Hands an exception that the application module reports (the container is its exception
     * handler) to the error handler of the binding context, which records it on this container.
     * @param ex the exception
     */
    @Override
    public void handleException(Exception ex) {
        BindingContext.getCurrent().getErrorHandler().reportException(this, ex);
    }

    /**
     * Records an exception on this container.
     * @param ex the exception
     */
    synchronized void addException(Exception ex) {
        if (exceptions == null) {
            exceptions = new ArrayList<Exception>();
        }
        exceptions.add(ex);
    }

    /**
     * @return the exceptions recorded since the last reset, in the order reported; null if none
     *         was recorded
     */
    public synchronized List getExceptionsList() {
        return exceptions;
    }

    /**
     * Forgets the recorded exceptions. A list returned earlier keeps its content.
     */
    synchronized void resetExceptions() {
        exceptions = null;
    }
}
