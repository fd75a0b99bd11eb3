/*
 * Re-resolves a request's resource tree once the transaction it is registered on commits, and
 * unregisters itself on the first commit or rollback it sees. The processing context is shared
 * with the request, so the refresh replaces the current resource and root that later steps of the
 * same request read from that context's tree.
 */
package oracle.adf.internal.model.rest.core.domain;

import oracle.adf.internal.model.rest.core.common.logger.ResourceLoggerManager;
import oracle.adf.internal.model.rest.core.exception.ResourceNotFoundException;
import oracle.adf.internal.model.rest.core.lifecycle.ResourceProcessingContext;
import oracle.jbo.Transaction;
import oracle.jbo.TransactionStateListener;

/**
 * Registered on the transaction of a request whose resource must be read again after the commit
 * (an effective-date range operation changes which rows are current): after the commit the
 * resource tree of the request is resolved anew. The listener removes itself after the commit or
 * the rollback.
 */
public class ResourceTransactionStateListener implements TransactionStateListener {
    private final ResourceProcessingContext context;

    public ResourceTransactionStateListener(ResourceProcessingContext context) {
        this.context = context;
    }

    @Override
    public void afterCommit(Transaction transaction) {
        // Removal comes first, so the listener fires once per registration even when the refresh
        // below throws, and a later commit of the same transaction does not refresh again.
        transaction.removeTransactionStateListener(this);
        ResourceTree tree = context.getResourceTree();
        if (tree != null) {
            // The tree path only feeds the diagnostic message; the refresh runs whether or not it
            // is present.
            if (context.getTreePath() != null) {
                ResourceLoggerManager.getDiagnosticLogger().fine("Refreshing " + context.getTreePath().getAccessorPath());
            }
            try {
                // ResourceTree.build assigns its fields only after the whole path resolves, so a
                // swallowed not-found leaves the previous root, resource, attribute and action in
                // place.
                tree.refresh();
            } catch (ResourceNotFoundException e) {
                // the resource is no longer current at the date: the tree keeps what it had
            }
        }
    }

    @Override
    public void afterRollback(Transaction transaction) {
        // No refresh on rollback: the rows the tree was built from are unchanged.
        transaction.removeTransactionStateListener(this);
    }
}
