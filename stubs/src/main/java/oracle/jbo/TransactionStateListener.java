/* Stand-in for the host framework: is told when a transaction has committed or rolled back. */
package oracle.jbo;

/**
 * Listener registered on a {@link Transaction}.
 */
public interface TransactionStateListener {

    /**
     * Called after the transaction has committed.
     * @param transaction the transaction
     */
    void afterCommit(Transaction transaction);

    /**
     * Called after the transaction has rolled back.
     * @param transaction the transaction
     */
    void afterRollback(Transaction transaction);
}
