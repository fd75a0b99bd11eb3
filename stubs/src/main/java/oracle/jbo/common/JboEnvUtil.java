/* Stand-in for the host framework: reads settings from a property manager, system properties or defaults. */
package oracle.jbo.common;

import oracle.adf.share.logging.ADFLogger;
import oracle.jbo.PropertyManager;

/**
 * Reads framework settings. A setting is looked up in the given property manager first, then in
 * the system properties, and falls back to its default.
 */
public final class JboEnvUtil {

    private JboEnvUtil() {
    }

    /**
     * Reads a setting.
     * @param desc a description of the setting, used in the log
     * @param propName the property name
     * @param defaultValue the value used when the property is set nowhere
     * @param logger the logger told about the value, may be null
     * @param pm the property manager consulted first, may be null
     * @param logIfSet whether to log (at FINE) a value found in the property manager or the
     *        system properties
     * @param logIfDefault whether to log (at FINE) when the default is used
     * @return the value of the setting
     */
    public static String getValue(String desc, String propName, String defaultValue, ADFLogger logger,
                                  PropertyManager pm, boolean logIfSet, boolean logIfDefault) {
        String value = lookup(propName, pm);
        boolean isDefault = (value == null);
        if (isDefault) {
            value = defaultValue;
        }
        if (logger != null && (isDefault ? logIfDefault : logIfSet)) {
            logger.fine(desc + ": " + propName + "=" + value + (isDefault ? " (default)" : ""));
        }
        return value;
    }

    /**
     * @return the value from the property manager or the system properties, or null
     */
    private static String lookup(String propName, PropertyManager pm) {
        if (propName == null) {
            return null;
        }
        if (pm != null) {
            Object value = pm.getProperty(propName);
            if (value != null) {
                return value.toString();
            }
        }
        return System.getProperty(propName);
    }

    /**
     * Compatibility switches. Each is read from the property
     * {@code oracle.jbo.compatibility.<constant name>}, and otherwise has its own default.
     */
    public enum Compatibility {
        /** Whether OpenAPI 3 descriptions are offered. On by default. */
        Rest_OpenAPI(true),
        /** Whether parameter conversion errors reach the client unwrapped. Off by default. */
        REST_DescriptiveParamFormatError(false);

        private final boolean defaultOn;

        Compatibility(boolean defaultOn) {
            this.defaultOn = defaultOn;
        }

        /**
         * @return the name of the property that sets this switch
         */
        private String getPropertyName() {
            return "oracle.jbo.compatibility." + name();
        }

        /**
         * @param pm the property manager consulted before the system properties, may be null
         * @return true if the switch is on
         */
        public boolean isOn(PropertyManager pm) {
            String value = lookup(getPropertyName(), pm);
            return (value != null) ? Boolean.parseBoolean(value.trim()) : defaultOn;
        }
    }
}
