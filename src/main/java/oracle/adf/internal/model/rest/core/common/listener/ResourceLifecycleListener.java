package oracle.adf.internal.model.rest.core.common.listener;

/**
 *
 * This is the generic interface that should be implemented when an individual plugin wants to get notified when ever a specific phase
 * of a resource's lifecycle is complete.  The exact contract is defined in the documentations associated with the ResourceLifecyclePhase.
 *
 */
public interface ResourceLifecycleListener {

    /**
     * This method  is used to notify a listener that some phase of the lifecycle has been reached.
     * @param event This is the event that occurred in the life cycle.
     */
    public void notify(ResourceLifecycleEvent event);

}
