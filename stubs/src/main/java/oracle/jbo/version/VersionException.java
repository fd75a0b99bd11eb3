/* Stand-in for the host framework: an unknown or unusable API version. */
package oracle.jbo.version;

import oracle.jbo.JboException;

/**
 * Raised when a version is asked for by a display name that is not configured.
 */
public class VersionException extends JboException {
    private static final long serialVersionUID = 1L;

    /**
     * @param msg the message
     */
    public VersionException(String msg) {
        super(msg);
    }

    /**
     * @param bundleClass the resource bundle class
     * @param errCode the id of the message in the bundle
     * @param params the message parameters, may be null
     */
    public VersionException(Class bundleClass, String errCode, Object[] params) {
        super(bundleClass, errCode, params);
    }
}
