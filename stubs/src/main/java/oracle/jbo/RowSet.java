/* Stand-in for the host framework: an ordered set of rows, which is also its own default iterator. */
package oracle.jbo;

/**
 * An ordered set of rows, the result of a query that can be filtered, ordered and read by range.
 * A row set is its own default iterator.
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
     * Runs the query again with the current filters and order.
     */
    void executeQuery();

    /**
     * Adds a filter to the next queries; the rows must pass all filters added.
     * @param viewCriteria the filter
     */
    void applyViewCriteria(ViewCriteria viewCriteria);

    /**
     * @param name a bind variable of the view criteria
     * @param value its value for the next query
     */
    void setNamedWhereClauseParam(String name, Object value);

    /**
     * @param sortCriteria the order of the next query, most significant first
     */
    void setSortCriteria(SortCriteria[] sortCriteria);

    /**
     * @param rangeStart the index of the first row of the range
     */
    void setRangeStart(int rangeStart);

    /**
     * @param rangeSize the number of rows of the range; a negative number means all
     */
    void setRangeSize(int rangeSize);

    /**
     * @return the rows of the range
     */
    Row[] getAllRowsInRange();

    /**
     * @return the number of rows of the query
     */
    int getEstimatedRowCount();

    /**
     * @return a new row of the row set's shape, not yet in the row set
     */
    Row createRow();

    /**
     * Adds a row at the end of the row set and makes it current.
     * @param row the row
     */
    void insertRow(Row row);

    /**
     * Removes a row from the row set and from its transaction.
     * @param row the row
     */
    void removeRow(Row row);

    /**
     * @param key the key to look for
     * @param maxNumOfRows the largest number of rows returned; a negative number means all
     * @return the rows with that key, in row set order; empty if there is none
     */
    Row[] findByKey(Key key, int maxNumOfRows);

    /**
     * @return a new iterator over the row set with a current row of its own
     */
    RowSetIterator createRowSetIterator();
}
