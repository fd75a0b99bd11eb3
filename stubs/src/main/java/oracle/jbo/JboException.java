/* Stand-in for the host framework: the unchecked base exception with bundle messages, properties and peers. */
package oracle.jbo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.jbo.common.StringManager;

/**
 * Unchecked exception of the data framework. It carries a message (plain or formatted from a
 * message bundle entry), the error code of that entry, a property bag and a list of peer (detail)
 * exceptions.
 */
public class JboException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    /**
     * Bundle id of the message, null for a plain message.
     */
    private final String errorCode;

    /**
     * Parameters the message was formatted with, null if none.
     */
    private final Object[] errorParameters;

    /**
     * Arbitrary per-exception properties.
     */
    private final Map<String, Object> properties = new HashMap<String, Object>();

    /**
     * Peer (detail) exceptions in the order they were added.
     */
    private final List<Throwable> exceptions = new ArrayList<Throwable>();

    /**
     * Creates an exception with a plain message.
     * @param msg the message
     */
    public JboException(String msg) {
        super(msg);
        this.errorCode = null;
        this.errorParameters = null;
    }

    /**
     * Wraps the given cause. The message is the cause's message, or its string form when the
     * cause has no message.
     * @param cause the wrapped exception, kept as getCause()
     */
    public JboException(Throwable cause) {
        super(cause == null ? null : (cause.getMessage() != null ? cause.getMessage() : cause.toString()),
              cause);
        this.errorCode = null;
        this.errorParameters = null;
    }

    /**
     * Creates an exception whose message is the entry errCode of the given bundle, formatted with
     * params.
     * @param bundleClass the resource bundle class
     * @param errCode the id of the message in the bundle, kept as the error code
     * @param params the message parameters, may be null
     */
    public JboException(Class bundleClass, String errCode, Object[] params) {
        // The message here is only the formatted bundle text; the real JboException puts the
        // product prefix and error code in front of it, as in JBO-25057 followed by the text.
        super(formatMessage(bundleClass, errCode, params));
        this.errorCode = errCode;
        this.errorParameters = params;
    }

    /**
     * Like {@link #JboException(Class, String, Object[])}, and adds the details as peer
     * exceptions.
     * @param bundleClass the resource bundle class
     * @param errCode the id of the message in the bundle
     * @param params the message parameters, may be null
     * @param details the detail exceptions, may be null; null entries are skipped
     */
    public JboException(Class bundleClass, String errCode, Object[] params, Exception[] details) {
        this(bundleClass, errCode, params);
        if (details != null) {
            for (Exception detail : details) {
                if (detail != null) {
                    addToExceptions(detail);
                }
            }
        }
    }

    /**
     * Formats the bundle entry; the error code itself stands in for an unknown bundle or entry.
     */
    private static String formatMessage(Class bundleClass, String errCode, Object[] params) {
        if (bundleClass == null) {
            return errCode;
        }
        return StringManager.getString(bundleClass.getName(), errCode, errCode, params);
    }

    /**
     * @return the bundle id of the message, or null for a plain message
     */
    public String getErrorCode() {
        return errorCode;
    }

    /**
     * @return the parameters of the message, or null
     */
    public Object[] getErrorParameters() {
        return errorParameters;
    }

    /**
     * @param name property name
     * @return the property value, or null if unset
     */
    public Object getProperty(String name) {
        synchronized (properties) {
            return properties.get(name);
        }
    }

    /**
     * Sets a property; a null value removes it.
     * @param name property name
     * @param value property value
     */
    public void setProperty(String name, Object value) {
        synchronized (properties) {
            if (value == null) {
                properties.remove(name);
            } else {
                properties.put(name, value);
            }
        }
    }

    /**
     * Adds a peer (detail) exception. Null is ignored.
     * @param ex the peer exception
     */
    public void addToExceptions(Throwable ex) {
        if (ex != null) {
            synchronized (exceptions) {
                exceptions.add(ex);
            }
        }
    }

    /**
     * @return a copy of the peer exceptions, empty if there are none
     */
    public Throwable[] getExceptions() {
        synchronized (exceptions) {
            return exceptions.toArray(new Throwable[exceptions.size()]);
        }
    }

    /**
     * @return true if at least one peer exception was added
     */
    public boolean hasPeerExceptions() {
        synchronized (exceptions) {
            return !exceptions.isEmpty();
        }
    }

    /**
     * @return a helper over this exception and its peers
     */
    public JboExceptionHelper getJboExceptionHelper() {
        return new JboExceptionHelper(this);
    }
}
