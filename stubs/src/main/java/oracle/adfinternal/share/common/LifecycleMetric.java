/* Stand-in for the host framework: the base of metrics taken over one request's lifecycle. */
package oracle.adfinternal.share.common;

/**
 * A metric that is begun when a request's processing starts and ended when it finishes.
 */
public abstract class LifecycleMetric {

    /**
     * Creates a metric.
     */
    public LifecycleMetric() {
    }

    /**
     * Called when the measured processing begins.
     */
    public abstract void begin();

    /**
     * Called when the measured processing ends.
     */
    public abstract void end();
}
