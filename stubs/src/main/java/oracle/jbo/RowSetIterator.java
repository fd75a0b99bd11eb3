/* Stand-in for the host framework: a cursor over the rows of a row set. */
package oracle.jbo;

/**
 * A cursor with a current row over a row set.
 */
public interface RowSetIterator {

    /**
     * @return the row set this iterator walks
     */
    RowSet getRowSet();

    /**
     * @return the current row, or null if there is none
     */
    Row getCurrentRow();

    /**
     * Makes the given row current.
     * @param row a row of the row set, or null for no current row
     * @return true if the row became current
     */
    boolean setCurrentRow(Row row);

    /**
     * Moves to the first row.
     * @return the first row, now current, or null if the row set is empty
     */
    Row first();
}
