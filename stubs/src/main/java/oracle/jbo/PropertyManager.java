/* Stand-in for the host framework: a source of named settings. */
package oracle.jbo;

/**
 * A modifiable set of named properties, consulted when settings are read.
 */
public interface PropertyManager {

    /**
     * @param property the property name
     * @return the value, or null if unset
     */
    Object getProperty(String property);

    /**
     * @param hintName the property name
     * @param hintValue the value
     */
    void setProperty(String hintName, Object hintValue);

    /**
     * @param hintName the property name
     */
    void removeProperty(String hintName);
}
