/* Stand-in for the host framework: the unit of work of an application module. */
package oracle.jbo;

/**
 * The transaction of an application module.
 */
public interface Transaction {

    /**
     * Makes the pending changes permanent, then tells the listeners.
     */
    void commit();

    /**
     * Drops the pending changes, then tells the listeners.
     */
    void rollback();

    /**
     * @param listener the listener to add; it stays registered until removed
     */
    void addTransactionStateListener(TransactionStateListener listener);

    /**
     * @param listener the listener to remove
     */
    void removeTransactionStateListener(TransactionStateListener listener);
}
