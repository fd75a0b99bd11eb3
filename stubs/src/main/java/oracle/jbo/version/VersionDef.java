/* Stand-in for the host framework: one API version of the served resources. */
package oracle.jbo.version;

/**
 * An API version: the name it has in URLs and the REST framework version its requests default to.
 */
public class VersionDef {
    private final String displayName;
    private final String defaultRESTFrameworkVersion;

    /**
     * @param displayName the name of the version in URLs, e.g. "1.0"
     * @param defaultRESTFrameworkVersion the default REST framework version ("1".."7"), or null
     */
    public VersionDef(String displayName, String defaultRESTFrameworkVersion) {
        this.displayName = displayName;
        this.defaultRESTFrameworkVersion = defaultRESTFrameworkVersion;
    }

    /**
     * @return the name of the version in URLs
     */
    public String getDisplayName() {
        return displayName;
    }

    /**
     * @return the default REST framework version, or null for none
     */
    public String getDefaultRESTFrameworkVersion() {
        return defaultRESTFrameworkVersion;
    }

    @Override
    public String toString() {
        return displayName;
    }
}
