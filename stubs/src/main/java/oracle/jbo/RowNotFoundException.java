/* Stand-in for the host framework: A row could not be found. */
package oracle.jbo;

/**
 * Raised when a row is looked up by key and is absent. Error code 25057 marks a row that changed or went away since it was read.
 */
public class RowNotFoundException extends JboException {
    private static final long serialVersionUID = 1L;

    /**
     * @param msg the message
     */
    public RowNotFoundException(String msg) {
        super(msg);
    }

    /**
     * @param bundleClass the resource bundle class
     * @param errCode the id of the message in the bundle
     * @param params the message parameters, may be null
     */
    public RowNotFoundException(Class bundleClass, String errCode, Object[] params) {
        super(bundleClass, errCode, params);
    }
}
