/* Stand-in for the host framework: one row of a row set. */
package oracle.jbo;

/**
 * A row, identified by its key.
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
}
