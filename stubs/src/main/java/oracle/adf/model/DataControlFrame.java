/* Stand-in for the host framework: runs one transaction over the data controls of a binding context. */
package oracle.adf.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

import oracle.adf.model.binding.DCBindingContainer;
import oracle.adf.model.binding.DCDataControl;
import oracle.adf.model.dcframe.TransactionProperties;
import oracle.jbo.ApplicationModule;
import oracle.jbo.Transaction;

/**
 * A data control frame. Its commit and rollback act on the transactions of every data control
 * registered in its binding context, directly or through a binding container, each transaction
 * once.
 */
public class DataControlFrame {
    private final String name;
    private final BindingContext bindingContext;
    private final DataControlFrame parentFrame;
    private TransactionProperties transactionProperties;

    /**
     * @param name the frame name
     * @param bindingContext the binding context whose data controls the frame covers
     * @param parentFrame the frame this one is nested in, or null
     */
    DataControlFrame(String name, BindingContext bindingContext, DataControlFrame parentFrame) {
        this.name = name;
        this.bindingContext = bindingContext;
        this.parentFrame = parentFrame;
    }

    /**
     * @return the frame name
     */
    public String getName() {
        return name;
    }

    /**
     * @return the frame this one is nested in, or null
     */
    public DataControlFrame getParentFrame() {
        return parentFrame;
    }

    /**
     * Begins the frame's transaction. The in-memory transactions are always open, so this only
     * keeps the settings until the next commit or rollback.
     * @param properties the transaction settings; null means the default ones
     */
    public synchronized void beginTransaction(TransactionProperties properties) {
        this.transactionProperties = (properties != null) ? properties : new TransactionProperties();
    }

    /**
     * @return the settings the current transaction was begun with, or null when none was begun
     *         since the last commit or rollback
     */
    public synchronized TransactionProperties getTransactionProperties() {
        return transactionProperties;
    }

    /**
     * Commits the transaction of each data control of the binding context. The first failure
     * stops the commit and is thrown.
     */
    public void commit() {
        for (Transaction transaction : collectTransactions()) {
            transaction.commit();
        }
        endTransaction();
    }

    /**
     * Rolls back the transaction of each data control of the binding context.
     */
    public void rollback() {
        for (Transaction transaction : collectTransactions()) {
            transaction.rollback();
        }
        endTransaction();
    }

    private synchronized void endTransaction() {
        transactionProperties = null;
    }

    /**
     * @return the distinct transactions of the data controls of the binding context
     */
    private List<Transaction> collectTransactions() {
        List<Object> entries;
        synchronized (bindingContext) {
            entries = new ArrayList<Object>(bindingContext.values());
        }
        Set<Transaction> seen = Collections.newSetFromMap(new IdentityHashMap<Transaction, Boolean>());
        List<Transaction> transactions = new ArrayList<Transaction>();
        for (Object entry : entries) {
            DCDataControl dc = null;
            if (entry instanceof DCDataControl) {
                dc = (DCDataControl) entry;
            } else if (entry instanceof DCBindingContainer) {
                dc = ((DCBindingContainer) entry).getDataControl();
            }
            ApplicationModule am = (dc != null) ? dc.getApplicationModule() : null;
            Transaction transaction = (am != null) ? am.getTransaction() : null;
            if (transaction != null && seen.add(transaction)) {
                transactions.add(transaction);
            }
        }
        return transactions;
    }
}
