/* Stand-in for the host framework: one row of a row set. */
package oracle.jbo;

/**
 * A row, identified by its key, with attribute values.
 */
public interface Row {

    /**
     * @return the key of the row
     */
    Key getKey();

    /**
     * @param attrName the attribute name
     * @return the row-level hints of the attribute, or null if the row has no such attribute
     */
    AttributeHints getAttributeHints(String attrName);

    /**
     * @param name the attribute name
     * @return the value of the attribute, or null
     */
    Object getAttribute(String name);

    /**
     * @param name the attribute name
     * @param value the new value
     */
    void setAttribute(String name, Object value);
}
