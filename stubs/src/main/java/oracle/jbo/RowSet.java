/* Stand-in for the host framework: an ordered set of rows, which is also its own default iterator. */
package oracle.jbo;

/**
 * An ordered set of rows. A row set is its own default iterator.
 */
public interface RowSet extends RowSetIterator {

    /**
     * @return true once the row set was executed (filled or emptied)
     */
    boolean isExecuted();

    /**
     * Marks the row set executed with no rows, so rows can be added without a query.
     */
    void executeEmptyRowSet();

    /**
     * Adds a row at the end of the row set and makes it current.
     * @param row the row
     */
    void insertRow(Row row);

    /**
     * @param key the key to look for
     * @param maxNumOfRows the largest number of rows returned; a negative number means all
     * @return the rows with that key, in row set order; empty if there is none
     */
    Row[] findByKey(Key key, int maxNumOfRows);
}
