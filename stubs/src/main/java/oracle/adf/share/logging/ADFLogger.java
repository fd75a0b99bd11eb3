/* Stand-in for the host framework: a logger on java.util.logging with level checks and activity bracketing. */
package oracle.adf.share.logging;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Logger over a java.util.logging logger of the same name. begin and end bracket an activity and
 * log its duration.
 */
public class ADFLogger {
    private final Logger logger;

    /**
     * Activities begun on the current thread and not yet ended, innermost first.
     */
    private final ThreadLocal<Deque<Activity>> activities = new ThreadLocal<Deque<Activity>>();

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
     * Begins an activity: logs its start at the given level.
     * @param level the level of the activity's messages
     * @param actionName the name of the activity
     */
    public void begin(Level level, String actionName) {
        Deque<Activity> stack = activities.get();
        if (stack == null) {
            stack = new ArrayDeque<Activity>();
            activities.set(stack);
        }
        stack.push(new Activity(actionName, level, System.nanoTime()));
        logger.log(level, "begin " + actionName);
    }

    /**
     * Ends the innermost activity of that name begun on this thread (and any begun inside it) and
     * logs its duration at the activity's level. Nothing is logged for an activity never begun.
     * @param actionName the name of the activity
     */
    public void end(String actionName) {
        Deque<Activity> stack = activities.get();
        if (stack == null) {
            return;
        }
        boolean found = false;
        for (Activity activity : stack) {
            if (activity.name.equals(actionName)) {
                found = true;
                break;
            }
        }
        while (found && !stack.isEmpty()) {
            Activity activity = stack.pop();
            long millis = (System.nanoTime() - activity.start) / 1000000L;
            logger.log(activity.level, "end " + activity.name + " (" + millis + " ms)");
            if (activity.name.equals(actionName)) {
                break;
            }
        }
        if (stack.isEmpty()) {
            activities.remove();
        }
    }

    /**
     * One begun activity.
     */
    private static final class Activity {
        private final String name;
        private final Level level;
        private final long start;

        private Activity(String name, Level level, long start) {
            this.name = name;
            this.level = level;
            this.start = start;
        }
    }
}
