/* Stand-in for the host framework: the root binding container of a top-level resource. */
package oracle.jbo.uicli.binding;

import java.sql.Date;

import oracle.adf.model.binding.DCBindingContainer;
import oracle.adf.model.binding.DCDataControl;
import oracle.adf.model.binding.DCIteratorBinding;
import oracle.jbo.server.TransactionImpl;
import oracle.jbo.server.ViewDefImpl;
import oracle.jbo.server.ViewRowSetImpl;

/**
 * Binding container of a form (a top-level resource): the rows of one view object, read in the
 * transaction of its data control's application module.
 */
public class JUFormBinding extends DCBindingContainer {
    private final ViewDefImpl viewDef;

    /**
     * @param name the container name
     * @param dataControl the data control the container is bound to
     * @param viewDef the view object whose rows the container binds
     */
    public JUFormBinding(String name, DCDataControl dataControl, ViewDefImpl viewDef) {
        super(name, dataControl);
        this.viewDef = viewDef;
    }

    public ViewDefImpl getViewDef() {
        return viewDef;
    }

    /**
     * @param effectiveDate the date effective-dated rows must be valid at, null for today
     * @return a new root node of the tree binding: no row, and an iterator binding over a new
     *         query of the view object's rows
     */
    public JUCtrlHierNodeBinding createRootNode(Date effectiveDate) {
        TransactionImpl transaction = (TransactionImpl) getDataControl().getApplicationModule().getTransaction();
        return new JUCtrlHierNodeBinding(null, new DCIteratorBinding(new ViewRowSetImpl(viewDef, transaction, null,
                                                                                       effectiveDate)), false);
    }
}
