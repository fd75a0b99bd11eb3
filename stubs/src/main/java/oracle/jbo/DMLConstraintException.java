/* Stand-in for the host framework: A database constraint was violated while changes were posted. */
package oracle.jbo;

/**
 * Raised when posting a change breaks a data constraint (a duplicate key, a missing parent).
 */
public class DMLConstraintException extends JboException {
    private static final long serialVersionUID = 1L;

    /**
     * @param msg the message
     */
    public DMLConstraintException(String msg) {
        super(msg);
    }

    /**
     * @param bundleClass the resource bundle class
     * @param errCode the id of the message in the bundle
     * @param params the message parameters, may be null
     */
    public DMLConstraintException(Class bundleClass, String errCode, Object[] params) {
        super(bundleClass, errCode, params);
    }
}
