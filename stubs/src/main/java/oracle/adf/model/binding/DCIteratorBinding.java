/* Stand-in for the host framework: binds a row set iterator, and its current row, into a binding container. */
package oracle.adf.model.binding;

import oracle.jbo.Row;
import oracle.jbo.RowSetIterator;

/**
 * Iterator binding: the row set iterator the bindings read their current row from. While row set
 * events are suspended, the binding keeps the row that was current when they were suspended.
 */
public class DCIteratorBinding {
    private RowSetIterator rowSetIterator;
    private boolean eventsSuspended;
    private Row suspendedCurrentRow;

    /**
     * @param rowSetIterator the bound iterator, or null for none yet
     */
    public DCIteratorBinding(RowSetIterator rowSetIterator) {
        this.rowSetIterator = rowSetIterator;
    }

    /**
     * @return the bound iterator, or null
     */
    public synchronized RowSetIterator getRowSetIterator() {
        return rowSetIterator;
    }

    /**
     * @return true if an iterator is bound
     */
    public synchronized boolean hasRSI() {
        return rowSetIterator != null;
    }

    /**
     * Binds an iterator.
     * @param rsi the iterator, or null to unbind
     * @param resetCurrency true to move the iterator to its first row, false to keep its current
     *        row
     */
    public synchronized void bindRowSetIterator(RowSetIterator rsi, boolean resetCurrency) {
        this.rowSetIterator = rsi;
        if (rsi != null && resetCurrency) {
            rsi.first();
        }
    }

    /**
     * @return the current row of the iterator (or, while events are suspended, the row current
     *         when they were suspended); null if there is none
     */
    public synchronized Row getCurrentRow() {
        if (eventsSuspended) {
            return suspendedCurrentRow;
        }
        return (rowSetIterator != null) ? rowSetIterator.getCurrentRow() : null;
    }

    /**
     * Suspends or resumes following the iterator's row set events (currency changes).
     * @param suspend true to suspend, false to resume
     */
    public synchronized void suspendRowSetEventsHandling(boolean suspend) {
        if (suspend && !eventsSuspended) {
            suspendedCurrentRow = (rowSetIterator != null) ? rowSetIterator.getCurrentRow() : null;
        }
        if (!suspend) {
            suspendedCurrentRow = null;
        }
        eventsSuspended = suspend;
    }
}
