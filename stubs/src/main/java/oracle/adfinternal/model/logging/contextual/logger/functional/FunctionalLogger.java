/* Stand-in for the host framework: the diagnostic logger of a functional area, on java.util.logging, with nested activities. */
package oracle.adfinternal.model.logging.contextual.logger.functional;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Diagnostic logger over a java.util.logging logger of the same name. Activities nest per thread:
 * beginActivity logs the start, endCurrentActivity logs the end and the duration of the innermost
 * one.
 */
public class FunctionalLogger {
    private final Logger logger;
    private final ThreadLocal<Deque<Activity>> activities = new ThreadLocal<Deque<Activity>>();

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
     * Begins a nested activity and logs its start.
     * @param level the level of the activity's messages
     * @param name the activity
     */
    public void beginActivity(Level level, String name) {
        Deque<Activity> stack = activities.get();
        if (stack == null) {
            stack = new ArrayDeque<Activity>();
            activities.set(stack);
        }
        stack.push(new Activity(name, level, System.nanoTime()));
        logger.log(level, "begin " + name);
    }

    /**
     * Ends the innermost activity of this thread and logs its duration. Does nothing when no
     * activity is open.
     */
    public void endCurrentActivity() {
        Deque<Activity> stack = activities.get();
        if (stack == null || stack.isEmpty()) {
            return;
        }
        Activity activity = stack.pop();
        long millis = (System.nanoTime() - activity.start) / 1000000L;
        logger.log(activity.level, "end " + activity.name + " (" + millis + " ms)");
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
