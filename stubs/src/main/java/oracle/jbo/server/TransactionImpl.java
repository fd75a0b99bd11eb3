/* Stand-in for the host framework: an in-memory transaction that tells its listeners about commit and rollback. */
package oracle.jbo.server;

import java.util.ArrayList;
import java.util.List;

import oracle.jbo.Transaction;
import oracle.jbo.TransactionStateListener;

/**
 * In-memory transaction. Listeners are called in the order they were added; a listener may remove
 * itself while it is being called.
 */
public class TransactionImpl implements Transaction {
    private final List<TransactionStateListener> listeners = new ArrayList<TransactionStateListener>();

    @Override
    public void commit() {
        for (TransactionStateListener listener : copyListeners()) {
            listener.afterCommit(this);
        }
    }

    @Override
    public void rollback() {
        for (TransactionStateListener listener : copyListeners()) {
            listener.afterRollback(this);
        }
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
