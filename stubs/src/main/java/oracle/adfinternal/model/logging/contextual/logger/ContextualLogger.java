/* Stand-in for the host framework: the logger of the current request's processing, on java.util.logging. */
package oracle.adfinternal.model.logging.contextual.logger;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Logger over a java.util.logging logger of the same name.
 */
public class ContextualLogger {
    private final Logger logger;

    /**
     * @param name the logger name
     */
    public ContextualLogger(String name) {
        this.logger = Logger.getLogger(name);
    }

    /**
     * Logs a throwable (typically a warning raised to the client) at WARNING.
     * @param t the throwable
     */
    public void warning(Throwable t) {
        logger.log(Level.WARNING, String.valueOf(t.getMessage()), t);
    }

    /**
     * @param msg the message
     */
    public void finest(String msg) {
        logger.finest(msg);
    }

    /**
     * @param msg the message
     */
    public void severe(String msg) {
        logger.severe(msg);
    }
}
