/* Stand-in for the host framework: the shared configuration of the binding layer and its API versions. */
package oracle.adf.model.config;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import oracle.jbo.version.VersionConfig;
import oracle.jbo.version.VersionDef;

/**
 * Shared configuration: the configured API versions ("1.0" and the latest, "2.0", unless the served
 * application adds more) and a mutable map of settings.
 */
public final class AdfmConfig {
    private static final VersionConfig VERSION_CONFIG = new VersionConfig();
    private static final Map<String, Object> CONFIG_MAP = Collections.synchronizedMap(new HashMap<String, Object>());

    static {
        VERSION_CONFIG.addVersion(new VersionDef("1.0", null));
        VERSION_CONFIG.addVersion(new VersionDef("2.0", null));
    }

    private AdfmConfig() {
    }

    /**
     * @return the version configuration, never null
     */
    public static VersionConfig getVersionConfig() {
        return VERSION_CONFIG;
    }

    /**
     * @return the shared, mutable map of settings
     */
    public static Map getAdfmConfigMap() {
        return CONFIG_MAP;
    }

    /**
     * @param name the setting
     * @return its value from the settings map, else the system property of that name, else null
     */
    public static Object getCustomProperty(String name) {
        Object value = CONFIG_MAP.get(name);
        return (value != null) ? value : System.getProperty(name);
    }
}
