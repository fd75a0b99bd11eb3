/* Stand-in for the host framework: one attribute of the order of a query. */
package oracle.jbo;

/**
 * Orders rows by one attribute, ascending or descending.
 */
public class SortCriteria {
    private final String attributeName;
    private final boolean descending;

    /**
     * @param attributeName the attribute to order by
     * @param descending true for descending order
     */
    public SortCriteria(String attributeName, boolean descending) {
        this.attributeName = attributeName;
        this.descending = descending;
    }

    /**
     * @return the attribute to order by
     */
    public String getAttributeName() {
        return attributeName;
    }

    /**
     * @return true for descending order
     */
    public boolean isDescending() {
        return descending;
    }
}
