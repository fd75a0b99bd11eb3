/* Stand-in for the host framework: An operation was refused for lack of privilege. */
package oracle.jbo;

/**
 * Raised when the current user may not perform an operation.
 */
public class JboSecurityException extends JboException {
    private static final long serialVersionUID = 1L;

    /**
     * @param msg the message
     */
    public JboSecurityException(String msg) {
        super(msg);
    }

    /**
     * @param bundleClass the resource bundle class
     * @param errCode the id of the message in the bundle
     * @param params the message parameters, may be null
     */
    public JboSecurityException(Class bundleClass, String errCode, Object[] params) {
        super(bundleClass, errCode, params);
    }
}
