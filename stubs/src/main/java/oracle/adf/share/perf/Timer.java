/* Stand-in for the host framework: measures the duration of a piece of work and logs it on java.util.logging. */
package oracle.adf.share.perf;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A timer for one topic and noun. stop logs the time since start at FINEST.
 */
public class Timer {
    private static final Logger LOGGER = Logger.getLogger(Timer.class.getName());

    private final String topic;
    private final String noun;
    private final Object info;
    private long start = -1;

    private Timer(String topic, String noun, Object info) {
        this.topic = topic;
        this.noun = noun;
        this.info = info;
    }

    /**
     * @param level the level the metric is collected at
     * @param topic the topic, e.g. a resource path
     * @param noun the measured quantity
     * @param info extra description of the measurement, may be null
     * @return a new timer, not started
     */
    public static Timer createTimer(Level level, String topic, String noun, Object info) {
        return new Timer(topic, noun, info);
    }

    /**
     * Starts (or restarts) the timer.
     */
    public synchronized void start() {
        start = System.nanoTime();
    }

    /**
     * Stops the timer and logs the elapsed time. Does nothing if it was not started.
     */
    public synchronized void stop() {
        if (start < 0) {
            return;
        }
        long micros = (System.nanoTime() - start) / 1000L;
        start = -1;
        if (LOGGER.isLoggable(Level.FINEST)) {
            LOGGER.finest(topic + " " + noun + ": " + micros + " us" + (info != null ? " (" + info + ")" : ""));
        }
    }
}
