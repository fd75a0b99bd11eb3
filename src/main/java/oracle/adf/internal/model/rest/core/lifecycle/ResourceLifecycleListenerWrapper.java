package oracle.adf.internal.model.rest.core.lifecycle;

import java.util.Arrays;

import oracle.adf.internal.model.rest.core.common.listener.ResourceLifecycleEvent;
import oracle.adf.internal.model.rest.core.common.listener.ResourceLifecycleListener;
import oracle.adf.internal.model.rest.core.common.listener.annotation.ResourceLifecycleListenerConfig;

/**
 * Equality and hashing depend only on the wrapped listener's class name, so wrappers around two
 * different instances of the same listener class are equal, and a set keeps one per class.
 */
class ResourceLifecycleListenerWrapper implements ResourceLifecycleListener {

    private final ResourceLifecycleListener   listener;
    private final ResourceLifecyclePhase[]    listenTo;

    /**
     * Constructs a ResourceLifecycleListenerWrapper instance and parses listener configuration to obtain list of lifecycle phases
     * to which this listener listens.
     */
    private ResourceLifecycleListenerWrapper(ResourceLifecycleListener listener) {
        this.listener = listener;
        // The annotation is read from the listener's runtime class, so the listener must not be
        // null.
        ResourceLifecycleListenerConfig listenerConfig = this.listener.getClass().getAnnotation(ResourceLifecycleListenerConfig.class);
        ResourceLifecyclePhase[] phases = null;
        if (listenerConfig != null) {
            phases = listenerConfig.listenTo();
        }
        /* 
         * If asked to listen to empty list of phases, 
         * just convert that to listening for all phases.
         */
        listenTo = (phases == null || phases.length == 0)? ResourceLifecyclePhase.values(): phases;
    }

    static ResourceLifecycleListenerWrapper wrap(ResourceLifecycleListener listener) {
        return new ResourceLifecycleListenerWrapper(listener);
    }

    static ResourceLifecycleListener unWrap(ResourceLifecycleListenerWrapper wrappedListener) {
        return wrappedListener.listener;
    }

    
    @Override
    public void notify(ResourceLifecycleEvent event) {
        listener.notify(event);
    }

    ResourceLifecyclePhase[] getListenTo() {
        // Returns a copy, so callers cannot change the phases this wrapper listens to.
        return Arrays.copyOf(listenTo, listenTo.length);
    }

    @Override
    public boolean equals(Object object) {
        if (this == object)
            return true;
        if (!(object instanceof ResourceLifecycleListenerWrapper))
            return false;
        ResourceLifecycleListenerWrapper other = (ResourceLifecycleListenerWrapper) object;
        /*
         * It is important to compare the classes of wrapped
         * listeners rather than wrappers. Otherwise
         * we will never get two equal wrapper instances.
         */
        String className = listener.getClass().getName();
        String otherClassName = other.listener.getClass().getName();
        // Instances are never compared; only the class names count.
        if (className == null ? otherClassName != null : !className.equals(otherClassName))
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        int PRIME = 37;
        int result = 1;
        String className = listener.getClass().getName();

        // Uses only the class name, which keeps it consistent with equals. Equal wrappers always
        // hash the same.
        result = PRIME * result + ((className == null) ? 0 : className.hashCode());
        return result;
    }
}
