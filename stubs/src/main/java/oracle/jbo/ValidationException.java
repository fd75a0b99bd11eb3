/* Stand-in for the host framework: a failed validation of data the client supplied. */
package oracle.jbo;

/**
 * Raised when data fails validation. It is a client error.
 */
public class ValidationException extends JboException {
    private static final long serialVersionUID = 1L;

    /**
     * @param msg the message
     */
    public ValidationException(String msg) {
        super(msg);
    }

    /**
     * @param bundleClass the resource bundle class
     * @param errCode the id of the message in the bundle
     * @param params the message parameters, may be null
     */
    public ValidationException(Class bundleClass, String errCode, Object[] params) {
        super(bundleClass, errCode, params);
    }

    /**
     * @param bundleClass the resource bundle class
     * @param errCode the id of the message in the bundle
     * @param params the message parameters, may be null
     * @param details the detail exceptions, may be null
     */
    public ValidationException(Class bundleClass, String errCode, Object[] params, Exception[] details) {
        super(bundleClass, errCode, params, details);
    }
}
