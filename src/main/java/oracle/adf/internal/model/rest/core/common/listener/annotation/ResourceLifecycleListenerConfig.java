package oracle.adf.internal.model.rest.core.common.listener.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import oracle.adf.internal.model.rest.core.lifecycle.ResourceLifecyclePhase;

/**
 * This annotation will let the framework know that the class annotated is to be registered as a component that is responsible
 * for getting notifications on resource lifecycles and their corresponding phases.  Please refer to the documentations associated
 * with the ResourceLifecyclePhase enum to get an understanding of well defined lifecycle phases and how they work.
 *
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface ResourceLifecycleListenerConfig {


    /**
     * The phases the annotated class is notified for. The default is an empty array, so a class
     * that omits listenTo names no phases.
     */
    ResourceLifecyclePhase[] listenTo() default {};
}
