/* Stand-in for the host framework: binds an operation (create, delete, ...) on an iterator binding. */
package oracle.jbo.uicli.binding;

import java.util.Collections;
import java.util.Map;

import oracle.adf.model.binding.DCIteratorBinding;
import oracle.jbo.Row;
import oracle.jbo.RowSet;
import oracle.jbo.server.OperationPrivilege;
import oracle.jbo.server.ViewDefImpl;
import oracle.jbo.server.ViewRowImpl;

/**
 * Action binding: an operation, identified by its action id, on the rows of an iterator binding.
 * Create needs a bound iterator; delete and update need a current row on which the operation is
 * authorized; a custom method of the rows needs a current row.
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
    private final ViewDefImpl.MethodDef method;

    /**
     * @param iteratorBinding the iterator binding the action works on
     * @param actionId one of the ACTION_ constants
     */
    public JUCtrlActionBinding(DCIteratorBinding iteratorBinding, int actionId) {
        this(iteratorBinding, actionId, null);
    }

    /**
     * Binds a custom method of the rows of the iterator binding.
     * @param iteratorBinding the iterator binding whose current row the method is called on
     * @param method the method
     */
    public JUCtrlActionBinding(DCIteratorBinding iteratorBinding, ViewDefImpl.MethodDef method) {
        this(iteratorBinding, ACTION_CUSTOM, method);
    }

    private JUCtrlActionBinding(DCIteratorBinding iteratorBinding, int actionId, ViewDefImpl.MethodDef method) {
        this.iteratorBinding = iteratorBinding;
        this.actionId = actionId;
        this.method = method;
    }

    /**
     * @return the custom method bound, or null for a standard operation
     */
    public ViewDefImpl.MethodDef getMethod() {
        return method;
    }

    /**
     * Runs the action. Create makes a row from the parameters (attribute values) and inserts it,
     * validating it first when the definition's "__IsValidationOnCreate__" property is TRUE;
     * update sets the parameters on the current row; delete removes the current row; a custom
     * method is called on the current row with the parameters, by parameter name.
     * @param params the parameters, by name; may be null
     * @return the result of a custom method, else null
     */
    public Object execute(Map<String, Object> params) {
        Map<String, Object> values = params != null ? params : Collections.<String, Object>emptyMap();
        Row row = iteratorBinding.getCurrentRow();
        switch (actionId) {
        case ACTION_CREATE:
            RowSet rowSet = iteratorBinding.getRowSetIterator().getRowSet();
            Row newRow = rowSet.createRow();
            for (Map.Entry<String, Object> value : values.entrySet()) {
                newRow.setAttribute(value.getKey(), value.getValue());
            }
            if (Boolean.TRUE.equals(def.getRawPropertyValue("__IsValidationOnCreate__"))) {
                ((ViewRowImpl) newRow).validate();
            }
            rowSet.insertRow(newRow);
            return null;
        case ACTION_UPDATE:
            for (Map.Entry<String, Object> value : values.entrySet()) {
                row.setAttribute(value.getKey(), value.getValue());
            }
            return null;
        case ACTION_DELETE:
            iteratorBinding.getRowSetIterator().getRowSet().removeRow(row);
            return null;
        default:
            String[] names = method.getParameterNames();
            Object[] arguments = new Object[names.length];
            for (int i = 0; i < names.length; i++) {
                arguments[i] = values.get(names[i]);
            }
            return ((ViewRowImpl) row).invokeMethod(method.getName(), arguments);
        }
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
     *         and update need a current row that does not deny the operation; a custom method
     *         needs a current row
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
            return iteratorBinding != null && iteratorBinding.getCurrentRow() != null;
        }
    }
}
