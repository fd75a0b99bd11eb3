/* Stand-in for the host framework: the key that identifies a row. */
package oracle.jbo;

import java.util.Arrays;

/**
 * The key values of a row. Two keys are equal when their values are equal.
 */
public class Key {
    private final Object[] values;

    /**
     * @param values the key values, in key attribute order; null means no values
     */
    public Key(Object[] values) {
        this.values = (values != null) ? values.clone() : new Object[0];
    }

    /**
     * @return a copy of the key values
     */
    public Object[] getKeyValues() {
        return values.clone();
    }

    /**
     * @return true if the key has no values or only null values
     */
    public boolean isNull() {
        for (Object value : values) {
            if (value != null) {
                return false;
            }
        }
        return true;
    }

    /**
     * @return the string form of the key in URLs: the values' string forms joined by commas
     */
    public String toStringFormat() {
        // The real Key encodes its values into an opaque string; this stub only joins them with
        // commas, so the formats differ.
        StringBuilder format = new StringBuilder();
        for (Object value : values) {
            format.append(format.length() > 0 ? "," : "").append(value);
        }
        return format.toString();
    }

    @Override
    public boolean equals(Object o) {
        return (o instanceof Key) && Arrays.equals(values, ((Key) o).values);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(values);
    }

    @Override
    public String toString() {
        return Arrays.toString(values);
    }
}
