package oracle.adf.internal.model.rest.core.common.listener;

import oracle.adf.internal.model.rest.core.common.ResponseHandler;
import oracle.adf.internal.model.rest.core.domain.Path;
import oracle.adf.internal.model.rest.core.lifecycle.ResourceLifecyclePhase;

/**
 * This is the event object that is retrieved by the listener during notification about various lifecycle phases.  Please carefully read
 * the ResourceLifecyclePhase documentations about the behavior of the handler during various phases.
 *
 */
public class ResourceLifecycleEvent {

    private final Path resourcePath;
    private final ResourceLifecyclePhase phase;
    private final ResponseHandler responseHandler;


    /**
     * The arguments are stored without null checks, so a null resourcePath fails only when
     * getResourcePath is called.
     */
    public ResourceLifecycleEvent(final Path resourcePath, final ResourceLifecyclePhase phase, final ResponseHandler responseHandler) {
        this.resourcePath = resourcePath;
        this.phase = phase;
        this.responseHandler = responseHandler;
    }


    /**
     * This retrieves the resource path associated with this lifecycle event.
     * @return This returns a string containing the resource path.
     */
    public String getResourcePath() {
        // The href is rebuilt from the path on every call, not cached.
        return resourcePath.createHref();
    }


    /**
     * This returns the phase of the lifecycle this event is associated with.
     * @return This returns the phase the listener is being triggered for.
     */
    public ResourceLifecyclePhase getPhase() {
        return phase;
    }

    /**
     * This retrieves the response handler associated with the current request being processed.
     * @return This returns the response handler instance.
     */
    public ResponseHandler getResponseHandler() {
        return responseHandler;
    }
}
