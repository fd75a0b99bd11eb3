/* Stand-in for the host framework: tracks the latest value of a metric and logs it on java.util.logging. */
package oracle.adf.share.perf;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Holds the latest value of one topic and noun; each update is logged at FINEST.
 */
public class StateTracker {
    /** Type code: any object value. */
    public static final int OBJECT = 0;
    /** Type code: long values. */
    public static final int LONG = 1;
    /** Type code: int values. */
    public static final int INTEGER = 2;

    private static final Logger LOGGER = Logger.getLogger(StateTracker.class.getName());

    private final String topic;
    private final String noun;
    private final int type;
    private Object value;

    private StateTracker(String topic, String noun, int type, Object initial) {
        this.topic = topic;
        this.noun = noun;
        this.type = type;
        this.value = initial;
    }

    /**
     * @param level the level the metric is collected at
     * @param topic the topic, e.g. a resource path
     * @param noun the tracked quantity
     * @param type one of OBJECT, LONG, INTEGER
     * @param initial the initial value
     * @param description what the quantity means
     * @return a new tracker
     */
    public static StateTracker createStateTracker(Level level, String topic, String noun, int type,
                                                  String initial, String description) {
        return new StateTracker(topic, noun, type, initial);
    }

    /**
     * Records a new value.
     * @param newValue the value
     * @throws IllegalArgumentException if a LONG or INTEGER tracker gets a value that is not a
     *         whole number
     */
    public synchronized void update(Object newValue) {
        if ((type == LONG || type == INTEGER) && newValue != null &&
            !(newValue instanceof Long || newValue instanceof Integer || newValue instanceof Short)) {
            throw new IllegalArgumentException(noun + " takes whole numbers, not " + newValue);
        }
        value = newValue;
        if (LOGGER.isLoggable(Level.FINEST)) {
            LOGGER.finest(topic + " " + noun + " = " + value);
        }
    }
}
