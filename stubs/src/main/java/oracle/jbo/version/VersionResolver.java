/* Stand-in for the host framework: finds the root binding container of a resource in a version. */
package oracle.jbo.version;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.ServiceLoader;

import oracle.adf.model.BindingContext;
import oracle.adf.model.binding.DCDataControl;
import oracle.adf.model.config.AdfmConfig;
import oracle.jbo.server.ApplicationModuleImpl;
import oracle.jbo.server.ViewDefImpl;
import oracle.jbo.uicli.binding.JUFormBinding;

/**
 * Registry of the top-level resources of each version: per version display name and resource
 * name, the view object the resource serves. The served applications (found with ServiceLoader as
 * {@link ServedApplication}s) register their resources when the registry is first used.
 */
public final class VersionResolver {
    private static final String DATA_CONTROL_NAME = "AppModuleDataControl";
    private static final String APPLICATION_NAME = "app";
    private static final Map<String, Map<String, ViewDefImpl>> RESOURCES =
        new LinkedHashMap<String, Map<String, ViewDefImpl>>();

    static {
        for (ServedApplication application : ServiceLoader.load(ServedApplication.class)) {
            application.register();
        }
    }

    private VersionResolver() {
    }

    /**
     * Registers a top-level resource.
     * @param versionDisplayName the display name of the version, e.g. "1.0"
     * @param resourceName the resource name as it appears in URLs
     * @param viewDef the view object the resource serves
     */
    public static void register(String versionDisplayName, String resourceName, ViewDefImpl viewDef) {
        synchronized (RESOURCES) {
            Map<String, ViewDefImpl> resources = RESOURCES.get(versionDisplayName);
            if (resources == null) {
                resources = new LinkedHashMap<String, ViewDefImpl>();
                RESOURCES.put(versionDisplayName, resources);
            }
            resources.put(resourceName, viewDef);
        }
    }

    /**
     * Returns the root binding container of a top-level resource: the one registered under the
     * resource name in the current binding context, else a new one, registered there. A new
     * container uses the data control registered in the binding context, else a new one over a new
     * application module, registered under {@link BindingContext#transformDCKey(String, String)}.
     * @param versionDef the version; null means the latest configured version
     * @param resourceName the resource name
     * @return the container, or null if the resource is not registered for the version
     */
    public static JUFormBinding resolveVersionedResource(VersionDef versionDef, String resourceName) {
        ViewDefImpl viewDef = getResources(versionDef).get(resourceName);
        if (viewDef == null) {
            return null;
        }
        BindingContext bindingContext = BindingContext.getCurrent();
        synchronized (bindingContext) {
            Object registered = bindingContext.get(resourceName);
            if (registered instanceof JUFormBinding) {
                return (JUFormBinding) registered;
            }
            String dcKey = BindingContext.transformDCKey(APPLICATION_NAME, DATA_CONTROL_NAME);
            Object dc = bindingContext.get(dcKey);
            if (!(dc instanceof DCDataControl)) {
                dc = new DCDataControl(DATA_CONTROL_NAME, APPLICATION_NAME, new ApplicationModuleImpl());
                bindingContext.put(dcKey, dc);
            }
            JUFormBinding bindings = new JUFormBinding(resourceName, (DCDataControl) dc, viewDef);
            bindingContext.put(resourceName, bindings);
            return bindings;
        }
    }

    /**
     * @return the name of the top-level resource of the version that serves the view object, or
     *         null when none does
     */
    public static String findResourceName(VersionDef versionDef, String viewDefName) {
        for (Map.Entry<String, ViewDefImpl> resource : getResources(versionDef).entrySet()) {
            if (resource.getValue().getName().equals(viewDefName)) {
                return resource.getKey();
            }
        }
        return null;
    }

    private static Map<String, ViewDefImpl> getResources(VersionDef versionDef) {
        if (versionDef == null) {
            versionDef = AdfmConfig.getVersionConfig().getLatestVersion();
        }
        synchronized (RESOURCES) {
            Map<String, ViewDefImpl> resources = versionDef == null ? null : RESOURCES.get(versionDef.getDisplayName());
            return resources == null ? new LinkedHashMap<String, ViewDefImpl>() : new LinkedHashMap<String, ViewDefImpl>(resources);
        }
    }
}
