/* Stand-in for the host framework: an in-memory application module with one transaction. */
package oracle.jbo.server;

import oracle.jbo.ApplicationModule;
import oracle.jbo.JboExceptionHandler;
import oracle.jbo.Transaction;

/**
 * In-memory application module: one transaction and an optional exception handler.
 */
public class ApplicationModuleImpl implements ApplicationModule {
    private final Transaction transaction;
    private JboExceptionHandler exceptionHandler;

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

    @Override
    public Transaction getTransaction() {
        return transaction;
    }

    @Override
    public void setExceptionHandler(JboExceptionHandler handler) {
        this.exceptionHandler = handler;
    }

    /**
     * @return the handler set by setExceptionHandler, or null
     */
    public JboExceptionHandler getExceptionHandler() {
        return exceptionHandler;
    }
}
