/* Stand-in for the host framework: finds the root binding container of a resource in a version. */
package oracle.jbo.version;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import oracle.adf.model.BindingContext;
import oracle.adf.model.binding.DCDataControl;
import oracle.adf.model.config.AdfmConfig;
import oracle.jbo.uicli.binding.JUFormBinding;

/**
 * Registry of the top-level resources of each version. The served application registers, per
 * version display name and resource name, a factory that builds a new root binding container with
 * its data control. Each resolution builds a new container and registers it, and its data control,
 * in the current binding context.
 */
public final class VersionResolver {
    private static final Map<String, Supplier<JUFormBinding>> RESOURCES =
        new HashMap<String, Supplier<JUFormBinding>>();

    private VersionResolver() {
    }

    /**
     * Registers a top-level resource.
     * @param versionDisplayName the display name of the version, e.g. "1.0"
     * @param resourceName the resource name as it appears in URLs
     * @param factory builds a new root binding container for the resource
     */
    public static void register(String versionDisplayName, String resourceName, Supplier<JUFormBinding> factory) {
        synchronized (RESOURCES) {
            RESOURCES.put(key(versionDisplayName, resourceName), factory);
        }
    }

    /**
     * Builds the root binding container of a top-level resource in a version and registers it
     * (under its name) and its data control (under
     * {@link BindingContext#transformDCKey(String, String)}) in the current binding context.
     * @param versionDef the version; null means the latest configured version
     * @param resourceName the resource name
     * @return the new container, or null if the resource is not registered for the version
     */
    public static JUFormBinding resolveVersionedResource(VersionDef versionDef, String resourceName) {
        if (versionDef == null) {
            versionDef = AdfmConfig.getVersionConfig().getLatestVersion();
        }
        Supplier<JUFormBinding> factory;
        synchronized (RESOURCES) {
            factory = RESOURCES.get(key(versionDef == null ? null : versionDef.getDisplayName(), resourceName));
        }
        if (factory == null) {
            return null;
        }
        JUFormBinding bindings = factory.get();
        if (bindings == null) {
            return null;
        }
        BindingContext bindingContext = BindingContext.getCurrent();
        if (bindingContext != null) {
            bindingContext.put(bindings.getName(), bindings);
            DCDataControl dc = bindings.getDataControl();
            if (dc != null) {
                bindingContext.put(BindingContext.transformDCKey(dc.getAppDefName(), dc.getName()), dc);
            }
        }
        return bindings;
    }

    private static String key(String versionDisplayName, String resourceName) {
        return versionDisplayName + "/" + resourceName;
    }
}
