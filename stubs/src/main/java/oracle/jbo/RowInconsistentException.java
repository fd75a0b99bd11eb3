/* Stand-in for the host framework: A row was changed by someone else since it was read. */
package oracle.jbo;

/**
 * Raised when a row to be changed no longer matches the version that was read.
 */
public class RowInconsistentException extends JboException {
    private static final long serialVersionUID = 1L;

    /**
     * @param msg the message
     */
    public RowInconsistentException(String msg) {
        super(msg);
    }

    /**
     * @param bundleClass the resource bundle class
     * @param errCode the id of the message in the bundle
     * @param params the message parameters, may be null
     */
    public RowInconsistentException(Class bundleClass, String errCode, Object[] params) {
        super(bundleClass, errCode, params);
    }
}
