/* Stand-in for the host framework: an in-memory transaction that tells its listeners about commit and rollback. */
package oracle.jbo.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.jbo.JboExceptionHandler;
import oracle.jbo.JboWarning;
import oracle.jbo.Transaction;
import oracle.jbo.TransactionStateListener;

/**
 * In-memory transaction. It works on its own copy of the committed rows of each view object,
 * read from the store on first use, and records the rows it inserts, changes and removes. Commit
 * validates the new and changed rows and publishes the changes to the store; rollback drops the
 * copy. Listeners are called in the order they were added; a listener may remove itself while it
 * is being called. Warnings of application code go to the exception handler of the transaction's
 * application module.
 */
public class TransactionImpl implements Transaction {
    private final List<TransactionStateListener> listeners = new ArrayList<TransactionStateListener>();
    private final Map<String, List<ViewRowImpl>> rows = new HashMap<String, List<ViewRowImpl>>();
    private final Set<ViewRowImpl> changed = new LinkedHashSet<ViewRowImpl>();
    private final List<ViewRowImpl> removed = new ArrayList<ViewRowImpl>();
    private JboExceptionHandler exceptionHandler;

    /**
     * @return the rows of the definition (of its base definition for a subtype) in this
     *         transaction, in store order with the inserted rows last
     */
    public synchronized List<ViewRowImpl> getRows(ViewDefImpl viewDef) {
        ViewDefImpl baseDef = viewDef.getBaseDef();
        List<ViewRowImpl> defRows = rows.get(baseDef.getName());
        if (defRows == null) {
            defRows = new ArrayList<ViewRowImpl>();
            for (Object[] row : DataStore.load(baseDef.getName())) {
                defRows.add(new ViewRowImpl(baseDef, this, (Long) row[0], (Map<String, Object>) row[1], false));
            }
            rows.put(baseDef.getName(), defRows);
        }
        return defRows;
    }

    void setExceptionHandler(JboExceptionHandler exceptionHandler) {
        this.exceptionHandler = exceptionHandler;
    }

    /**
     * Reports a warning of application code to the exception handler; the change that gave rise
     * to it is kept. Without a handler the warning is dropped.
     */
    public void addWarning(JboWarning warning) {
        if (exceptionHandler != null) {
            exceptionHandler.handleException(warning);
        }
    }

    synchronized void insert(ViewRowImpl row) {
        getRows(row.getBaseDef()).add(row);
        changed.add(row);
    }

    synchronized void remove(ViewRowImpl row) {
        if (getRows(row.getBaseDef()).remove(row)) {
            changed.remove(row);
            if (!row.isNew()) {
                removed.add(row);
            }
        }
    }

    synchronized void markChanged(ViewRowImpl row) {
        if (getRows(row.getBaseDef()).contains(row)) {
            changed.add(row);
        }
    }

    /**
     * Validates the new and changed rows, publishes the changes, then tells the listeners.
     * @throws oracle.jbo.JboException when a row is not valid; nothing is published then
     */
    @Override
    public void commit() {
        synchronized (this) {
            List<Object[]> changedRows = new ArrayList<Object[]>();
            for (ViewRowImpl row : changed) {
                row.validate();
                changedRows.add(new Object[] { row.getBaseDef().getName(), row.getId(), row.getValues() });
            }
            List<Object[]> removedRows = new ArrayList<Object[]>();
            for (ViewRowImpl row : removed) {
                removedRows.add(new Object[] { row.getBaseDef().getName(), row.getId() });
            }
            DataStore.apply(changedRows, removedRows);
            for (ViewRowImpl row : changed) {
                row.setNew(false);
            }
            changed.clear();
            removed.clear();
        }
        for (TransactionStateListener listener : copyListeners()) {
            listener.afterCommit(this);
        }
    }

    /**
     * Drops the pending changes, then tells the listeners.
     */
    @Override
    public void rollback() {
        discard();
        for (TransactionStateListener listener : copyListeners()) {
            listener.afterRollback(this);
        }
    }

    /**
     * Drops the copy of the rows and the pending changes; the next use reads the store again.
     */
    public synchronized void discard() {
        rows.clear();
        changed.clear();
        removed.clear();
    }

    @Override
    public void addTransactionStateListener(TransactionStateListener listener) {
        if (listener != null) {
            synchronized (listeners) {
                listeners.add(listener);
            }
        }
    }

    @Override
    public void removeTransactionStateListener(TransactionStateListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    private List<TransactionStateListener> copyListeners() {
        synchronized (listeners) {
            return new ArrayList<TransactionStateListener>(listeners);
        }
    }
}
