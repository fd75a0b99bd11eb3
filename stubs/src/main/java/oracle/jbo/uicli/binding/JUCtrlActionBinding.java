/* Stand-in for the host framework: binds an operation (create, delete, ...) on an iterator binding. */
package oracle.jbo.uicli.binding;

import oracle.adf.model.binding.DCIteratorBinding;
import oracle.jbo.Row;
import oracle.jbo.server.OperationPrivilege;
import oracle.jbo.server.ViewRowImpl;

/**
 * Action binding: an operation, identified by its action id, on the rows of an iterator binding.
 * Create needs a bound iterator; delete and update need a current row on which the operation is
 * authorized.
 */
public class JUCtrlActionBinding {
    /** Action id of a custom method. */
    public static final int ACTION_CUSTOM = 0;
    /** Action id of creating a row. */
    public static final int ACTION_CREATE = 1;
    /** Action id of deleting the current row. */
    public static final int ACTION_DELETE = 2;
    /** Action id of updating the current row. */
    public static final int ACTION_UPDATE = 3;

    private final DCIteratorBinding iteratorBinding;
    private final int actionId;
    private final JUCtrlActionDef def = new JUCtrlActionDef();

    /**
     * @param iteratorBinding the iterator binding the action works on
     * @param actionId one of the ACTION_ constants
     */
    public JUCtrlActionBinding(DCIteratorBinding iteratorBinding, int actionId) {
        this.iteratorBinding = iteratorBinding;
        this.actionId = actionId;
    }

    /**
     * @return the definition of this action
     */
    public JUCtrlActionDef getDef() {
        return def;
    }

    /**
     * @return the iterator binding the action works on
     */
    public DCIteratorBinding getIteratorBinding() {
        return iteratorBinding;
    }

    /**
     * @return the action id
     */
    public int getActionId() {
        return actionId;
    }

    /**
     * @param actionId an action id
     * @return the operation name of the id ("create", "delete", "update"), or null for a custom
     *         method or an unknown id
     */
    public static String actionIdToName(int actionId) {
        switch (actionId) {
        case ACTION_CREATE:
            return "create";
        case ACTION_DELETE:
            return "delete";
        case ACTION_UPDATE:
            return "update";
        default:
            return null;
        }
    }

    /**
     * @return true if the iterator can serve the action: create needs a bound iterator; delete
     *         and update need a current row that does not deny the operation
     */
    public boolean isActionEnabled() {
        switch (actionId) {
        case ACTION_CREATE:
            return iteratorBinding != null && iteratorBinding.hasRSI();
        case ACTION_DELETE:
        case ACTION_UPDATE:
            Row row = (iteratorBinding != null) ? iteratorBinding.getCurrentRow() : null;
            if (row == null) {
                return false;
            }
            return !(row instanceof ViewRowImpl) ||
                ((ViewRowImpl) row).isOperationAllowed(actionIdToName(actionId)) == OperationPrivilege.AUTHORIZED;
        default:
            return true;
        }
    }
}
