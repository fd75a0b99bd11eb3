/* Stand-in for the host framework: a value could not be converted to the type of its attribute or parameter. */
package oracle.jbo.domain;

import oracle.jbo.JboException;

/**
 * Raised when text or another value cannot be turned into an instance of the target type.
 */
public class DataCreationException extends JboException {
    private static final long serialVersionUID = 1L;

    /**
     * @param msg the message
     */
    public DataCreationException(String msg) {
        super(msg);
    }

    /**
     * @param cause the conversion failure, kept as getCause()
     */
    public DataCreationException(Throwable cause) {
        super(cause);
    }

    /**
     * @param bundleClass the resource bundle class
     * @param errCode the id of the message in the bundle
     * @param params the message parameters, may be null
     */
    public DataCreationException(Class bundleClass, String errCode, Object[] params) {
        super(bundleClass, errCode, params);
    }
}
