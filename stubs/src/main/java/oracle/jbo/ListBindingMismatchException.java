/* Stand-in for the host framework: A value does not match any entry of its list of values. */
package oracle.jbo;

/**
 * Raised when a value set through a list binding is not one of the list's values.
 */
public class ListBindingMismatchException extends JboException {
    private static final long serialVersionUID = 1L;

    /**
     * @param msg the message
     */
    public ListBindingMismatchException(String msg) {
        super(msg);
    }

    /**
     * @param bundleClass the resource bundle class
     * @param errCode the id of the message in the bundle
     * @param params the message parameters, may be null
     */
    public ListBindingMismatchException(Class bundleClass, String errCode, Object[] params) {
        super(bundleClass, errCode, params);
    }
}
