/* Stand-in for the host framework: an in-memory application module with one transaction. */
package oracle.jbo.server;

import oracle.jbo.ApplicationModule;
import oracle.jbo.JboExceptionHandler;
import oracle.jbo.Transaction;

/**
 * In-memory application module with one transaction. A module nested under another one works in
 * the transaction of that one.
 */
public class ApplicationModuleImpl implements ApplicationModule {
    private final Transaction transaction;
    private ApplicationModule parent;

    /**
     * Creates a module with a new in-memory transaction.
     */
    public ApplicationModuleImpl() {
        this(new TransactionImpl());
    }

    /**
     * @param transaction the transaction of the module
     */
    public ApplicationModuleImpl(Transaction transaction) {
        this.transaction = transaction;
    }

    /**
     * @return the transaction of the module it is nested under, else its own
     */
    @Override
    public synchronized Transaction getTransaction() {
        return parent != null ? parent.getTransaction() : transaction;
    }

    /**
     * @param parent the module to share the transaction of, or null to use its own again
     */
    public synchronized void setParent(ApplicationModule parent) {
        this.parent = parent != this ? parent : null;
    }

    /**
     * Ends the module's use by a request: its own transaction drops what it read and changed.
     */
    public synchronized void release() {
        if (parent == null && transaction instanceof TransactionImpl) {
            ((TransactionImpl) transaction).discard();
        }
    }

    /**
     * @param handler the handler that the warnings of the module's own transaction go to
     */
    @Override
    public void setExceptionHandler(JboExceptionHandler handler) {
        ((TransactionImpl) transaction).setExceptionHandler(handler);
    }
}
