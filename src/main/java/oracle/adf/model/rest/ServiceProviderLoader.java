/*
 * Finds a service provider through java.util.ServiceLoader with a chosen class loader. Both a
 * broken configuration and a missing required one become ClassNotFoundException.
 */
package oracle.adf.model.rest;

import java.util.Iterator;
import java.util.ServiceConfigurationError;
import java.util.ServiceLoader;

/**
 * Loads the provider of a service that an application configures in a
 * {@code META-INF/services/<service class name>} file.
 */
public final class ServiceProviderLoader {

    private ServiceProviderLoader() {
    }

    /**
     * Returns a new instance of the first configured provider of the service.
     *
     * @param service the service type
     * @param required whether a missing configuration is an error
     * @param useContextClassLoader whether the provider is looked up with the thread's context
     *        class loader rather than the service's own class loader
     * @return the provider, or null when none is configured and none is required
     * @throws ClassNotFoundException when the configured provider cannot be loaded, or when a
     *         required provider is not configured
     */
    public static Object load(Class<?> service, boolean required, boolean useContextClassLoader)
        throws ClassNotFoundException {
        // When the context loader is unset, the lookup falls back to the service's own loader.
        ClassLoader loader = useContextClassLoader && Thread.currentThread().getContextClassLoader() != null ?
                             Thread.currentThread().getContextClassLoader() : service.getClassLoader();
        try {
            // ServiceLoader is lazy: only the first configured provider is loaded and
            // instantiated, and later entries are never checked.
            Iterator<?> providers = ServiceLoader.load(service, loader).iterator();
            if (providers.hasNext()) {
                return providers.next();
            }
        } catch (ServiceConfigurationError e) {
            // hasNext and next throw this error when a configured class cannot be found or
            // instantiated, or is not a subtype of service.
            throw new ClassNotFoundException(service.getName(), e);
        }
        if (required) {
            throw new ClassNotFoundException(service.getName());
        }
        return null;
    }
}
