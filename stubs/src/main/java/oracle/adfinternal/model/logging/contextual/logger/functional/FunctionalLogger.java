/* Stand-in for the host framework: the diagnostic logger of a functional area, on java.util.logging, with activity messages. */
package oracle.adfinternal.model.logging.contextual.logger.functional;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Diagnostic logger over a java.util.logging logger of the same name. beginActivity and
 * endCurrentActivity log the bounds of an activity.
 */
public class FunctionalLogger {
    private final Logger logger;

    /**
     * @param name the logger name
     */
    public FunctionalLogger(String name) {
        this.logger = Logger.getLogger(name);
    }

    /**
     * @return true if FINE messages are logged
     */
    public boolean isFine() {
        return logger.isLoggable(Level.FINE);
    }

    /**
     * @param msg the message
     */
    public void fine(String msg) {
        logger.fine(msg);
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
     * @param level the level
     * @param msg the message
     * @param t the throwable to log with it, may be null
     */
    public void log(Level level, String msg, Throwable t) {
        logger.log(level, msg, t);
    }

    /**
     * @param msg the message
     * @param t the throwable to log with it
     */
    public void severe(String msg, Throwable t) {
        logger.log(Level.SEVERE, msg, t);
    }

    /**
     * Logs the beginning of an activity.
     * @param level the level of the message
     * @param name the activity
     */
    public void beginActivity(Level level, String name) {
        logger.log(level, "begin " + name);
    }

    /**
     * Logs the end of the current activity.
     */
    public void endCurrentActivity() {
        logger.finer("end of activity");
    }
}
