/* Stand-in for the host framework: a logger on java.util.logging with level checks and activity messages. */
package oracle.adf.share.logging;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Logger over a java.util.logging logger of the same name. begin and end log the bounds of an
 * activity.
 */
public class ADFLogger {
    private final Logger logger;

    private ADFLogger(Logger logger) {
        this.logger = logger;
    }

    /**
     * @param clazz the class whose name names the logger
     * @return the logger
     */
    public static ADFLogger createADFLogger(Class clazz) {
        return createADFLogger(clazz.getName());
    }

    /**
     * @param name the logger name
     * @return the logger
     */
    public static ADFLogger createADFLogger(String name) {
        return new ADFLogger(Logger.getLogger(name));
    }

    /**
     * @param level the new level of the underlying logger
     */
    public void setLevel(Level level) {
        logger.setLevel(level);
    }

    /**
     * @return true if FINEST messages are logged
     */
    public boolean isFinest() {
        return logger.isLoggable(Level.FINEST);
    }

    /**
     * @return true if WARNING messages are logged
     */
    public boolean isWarning() {
        return logger.isLoggable(Level.WARNING);
    }

    /**
     * @return true if SEVERE messages are logged
     */
    public boolean isSevere() {
        return logger.isLoggable(Level.SEVERE);
    }

    /**
     * @param msg the message
     */
    public void finest(String msg) {
        logger.finest(msg);
    }

    /**
     * @param t the throwable to log
     */
    public void finest(Throwable t) {
        logger.log(Level.FINEST, String.valueOf(t), t);
    }

    /**
     * @param msg the message
     */
    public void fine(String msg) {
        logger.fine(msg);
    }

    /**
     * @param msg the message
     * @param t the throwable to log with it
     */
    public void severe(String msg, Throwable t) {
        logger.log(Level.SEVERE, msg, t);
    }

    /**
     * @param t the throwable to log
     */
    public void severe(Throwable t) {
        logger.log(Level.SEVERE, String.valueOf(t), t);
    }

    /**
     * Logs the beginning of an activity.
     * @param level the level of the message
     * @param actionName the name of the activity
     */
    public void begin(Level level, String actionName) {
        logger.log(level, "begin " + actionName);
    }

    /**
     * Logs the end of an activity.
     * @param actionName the name of the activity
     */
    public void end(String actionName) {
        logger.fine("end " + actionName);
    }
}
