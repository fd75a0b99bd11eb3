/* Stand-in for the host framework: the registry of configured API versions. */
package oracle.jbo.version;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The configured API versions, oldest first. The version added last is the latest.
 */
public class VersionConfig {
    private final List<VersionDef> versions = new ArrayList<VersionDef>();

    /**
     * Adds a version as the new latest one. A version with the same display name is replaced.
     * @param versionDef the version
     */
    public synchronized void addVersion(VersionDef versionDef) {
        for (int i = versions.size() - 1; i >= 0; i--) {
            if (versions.get(i).getDisplayName().equals(versionDef.getDisplayName())) {
                versions.remove(i);
            }
        }
        versions.add(versionDef);
    }

    /**
     * @return the configured versions, oldest first
     */
    public synchronized List<VersionDef> getVersions() {
        return Collections.unmodifiableList(new ArrayList<VersionDef>(versions));
    }

    /**
     * @param displayName the name of the version in URLs
     * @return the version
     * @throws VersionException if no version has that name
     */
    public synchronized VersionDef findVersionByDisplayName(String displayName) {
        for (VersionDef versionDef : versions) {
            if (versionDef.getDisplayName().equals(displayName)) {
                return versionDef;
            }
        }
        throw new VersionException("The version " + displayName + " is not defined.");
    }

    /**
     * @return the latest version, or null if none is configured
     */
    public synchronized VersionDef getLatestVersion() {
        return versions.isEmpty() ? null : versions.get(versions.size() - 1);
    }

    /**
     * @return true if at least one version is configured
     */
    public synchronized boolean isVersioningEnabled() {
        return !versions.isEmpty();
    }
}
