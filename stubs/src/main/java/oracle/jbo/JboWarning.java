/* Stand-in for the host framework: a message reported as a warning rather than an error. */
package oracle.jbo;

/**
 * An exception that is reported to the client as a warning, when {@link #isWarning()} is true.
 * Created with that flag false, it counts as an error.
 */
public class JboWarning extends JboException {
    private static final long serialVersionUID = 1L;

    private final boolean warning;

    /**
     * Creates a warning.
     * @param msg the message
     */
    public JboWarning(String msg) {
        this(msg, true);
    }

    /**
     * @param msg the message
     * @param warning false to report it as an error
     */
    public JboWarning(String msg, boolean warning) {
        super(msg);
        this.warning = warning;
    }

    /**
     * Creates a warning from a bundle message.
     * @param bundleClass the resource bundle class
     * @param errCode the id of the message in the bundle
     * @param params the message parameters, may be null
     */
    public JboWarning(Class bundleClass, String errCode, Object[] params) {
        super(bundleClass, errCode, params);
        this.warning = true;
    }

    /**
     * @return true if this is reported as a warning
     */
    public boolean isWarning() {
        return warning;
    }
}
