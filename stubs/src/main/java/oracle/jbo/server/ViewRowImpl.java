/* Stand-in for the host framework: an in-memory row with a key, attribute values and operation privileges. */
package oracle.jbo.server;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;

import oracle.jbo.AttributeDef;
import oracle.jbo.AttributeHints;
import oracle.jbo.CSMessageBundle;
import oracle.jbo.JboException;
import oracle.jbo.Key;
import oracle.jbo.ListBindingMismatchException;
import oracle.jbo.Row;
import oracle.jbo.RowSet;
import oracle.jbo.ValidationException;
import oracle.jbo.ViewCriteria;
import oracle.jbo.common.ListBindingDef;

/**
 * In-memory row of a transaction. Its attributes are those of its definition (of its subtype,
 * when the definition has one for the row's discriminator value). Every operation is authorized
 * unless it was denied for the rows of the definition or for this row.
 */
public class ViewRowImpl implements Row {
    private final ViewDefImpl baseDef;
    private final TransactionImpl transaction;
    private final long id;
    private final Map<String, Object> values;
    private final Map<String, OperationPrivilege> privileges = new HashMap<String, OperationPrivilege>();
    private boolean newRow;

    ViewRowImpl(ViewDefImpl baseDef, TransactionImpl transaction, long id, Map<String, Object> values,
                boolean newRow) {
        this.baseDef = baseDef;
        this.transaction = transaction;
        this.id = id;
        this.values = values;
        this.newRow = newRow;
        privileges.putAll(baseDef.getRowPrivileges());
    }

    /**
     * @return the definition of the row: the subtype for its discriminator value, or the base
     *         definition
     */
    public ViewDefImpl getViewDef() {
        return baseDef.getDefFor(values);
    }

    ViewDefImpl getBaseDef() {
        return baseDef;
    }

    public TransactionImpl getTransaction() {
        return transaction;
    }

    long getId() {
        return id;
    }

    Map<String, Object> getValues() {
        return values;
    }

    /**
     * @return true until the row was committed
     */
    public boolean isNew() {
        return newRow;
    }

    void setNew(boolean newRow) {
        this.newRow = newRow;
    }

    @Override
    public Key getKey() {
        AttributeDefImpl[] keyDefs = baseDef.getKeyAttributeDefs();
        Object[] keyValues = new Object[keyDefs.length];
        for (int i = 0; i < keyDefs.length; i++) {
            keyValues[i] = values.get(keyDefs[i].getName());
        }
        return new Key(keyValues);
    }

    /**
     * Row-level hints are those of the attribute's definition.
     */
    @Override
    public AttributeHints getAttributeHints(String attrName) {
        return getViewDef().findAttributeDef(attrName);
    }

    @Override
    public Object getAttribute(String name) {
        // In this stub, a name that is not an attribute of the row gives null, as does an
        // attribute with no value yet; in ADF Business Components, getAttribute with an unknown
        // attribute name throws an exception instead.
        return values.get(name);
    }

    /**
     * Sets a value, after the attribute's rule has run. A key attribute, or one whose "updatable"
     * hint is "false", keeps its value once the row was committed. The attributes of every subtype
     * can be set, as the discriminator may be set later.
     * @throws JboException when neither the definition nor a subtype has such an attribute
     * @throws ValidationException when the attribute cannot be changed
     */
    @Override
    public void setAttribute(String name, Object value) {
        AttributeDefImpl attributeDef = getViewDef().findAttributeDef(name);
        for (ViewDefImpl subType : baseDef.getSubTypes().values()) {
            attributeDef = attributeDef != null ? attributeDef : subType.findAttributeDef(name);
        }
        if (attributeDef == null) {
            throw new JboException(CSMessageBundle.class, "26004", new Object[] { name, getViewDef().getName() });
        }
        boolean fixed = Arrays.asList(baseDef.getKeyAttributeDefs()).contains(attributeDef) ||
            "false".equals(attributeDef.getHint(null, "updatable"));
        if (fixed && !newRow && ViewCriteria.compareValues(value, values.get(name)) != 0) {
            throw new ValidationException(CSMessageBundle.class, "26002", new Object[] { name });
        }
        BiConsumer<ViewRowImpl, Object> rule = baseDef.findAttributeRule(name);
        if (rule != null) {
            rule.accept(this, value);
        }
        values.put(name, value);
        transaction.markChanged(this);
    }

    /**
     * Removes the row from its transaction.
     */
    public void remove() {
        transaction.remove(this);
    }

    /**
     * Checks that every mandatory attribute has a value and that every value with a list of values
     * is in its list.
     */
    public void validate() {
        for (AttributeDefImpl attributeDef : getViewDef().getAttributeDefs()) {
            Object value = values.get(attributeDef.getName());
            if (value == null && "true".equals(attributeDef.getHint(null, "mandatory"))) {
                throw new ValidationException(CSMessageBundle.class, "26001", new Object[] { attributeDef.getName() });
            }
            if (value != null && attributeDef.getListBindingDef() != null && findListIndex(attributeDef, value) < 0) {
                throw new ListBindingMismatchException(CSMessageBundle.class, "26003",
                                                       new Object[] { String.valueOf(value), attributeDef.getName() });
            }
        }
    }

    /**
     * @return the index of the value among the rows of the attribute's list of values, -1 when it
     *         is not in the list
     */
    public int findListIndex(AttributeDef attributeDef, Object value) {
        ListBindingDef listDef = attributeDef.getListBindingDef();
        List<ViewRowImpl> listRows = transaction.getRows(ViewDefImpl.findDefObject(listDef.getListVOName()));
        for (int i = 0; i < listRows.size(); i++) {
            if (ViewCriteria.compareValues(listRows.get(i).getAttribute(listDef.getListAttrNames()[0]), value) == 0) {
                return i;
            }
        }
        return -1;
    }

    /**
     * @return a value that changes whenever a value of the row changes
     */
    public String getChangeIndicator() {
        AttributeDefImpl[] attributeDefs = getViewDef().getAttributeDefs();
        Object[] rowValues = new Object[attributeDefs.length];
        for (int i = 0; i < attributeDefs.length; i++) {
            rowValues[i] = values.get(attributeDefs[i].getName());
        }
        return Integer.toHexString(Arrays.deepHashCode(rowValues));
    }

    /**
     * @param accessorName the accessor of a view link of the row's definition
     * @param effectiveDate the date effective-dated detail rows must be valid at, null for today
     * @return the detail rows, or null when there is no such accessor
     */
    public RowSet createDetailRowSet(String accessorName, Date effectiveDate) {
        ViewLinkDefImpl viewLink = getViewDef().findViewLink(accessorName);
        if (viewLink == null) {
            return null;
        }
        Map<String, Object> masterValues = new HashMap<String, Object>();
        String[] sourceAttributes = viewLink.getSourceAttributes();
        for (int i = 0; i < sourceAttributes.length; i++) {
            masterValues.put(viewLink.getDestinationAttributes()[i], values.get(sourceAttributes[i]));
        }
        return new ViewRowSetImpl(viewLink.getDestination(), transaction, masterValues, effectiveDate);
    }

    /**
     * Calls a method of the row's definition.
     */
    public Object invokeMethod(String methodName, Object[] arguments) {
        return getViewDef().findMethod(methodName).invoke(this, arguments);
    }

    /**
     * Removes, from the rows sharing this row's key, the periods between start and end: rows
     * valid only within them are removed, rows reaching into them from one side are shortened, and
     * a row reaching over both sides is split around them.
     */
    public void removeEffectiveDateRange(Date start, Date end) {
        String[] dateAttributes = baseDef.getEffectiveDateAttributes();
        for (ViewRowImpl row : new ArrayList<ViewRowImpl>(transaction.getRows(baseDef))) {
            if (!row.getKey().equals(getKey())) {
                continue;
            }
            Date rowStart = (Date) row.getAttribute(dateAttributes[0]);
            Date rowEnd = (Date) row.getAttribute(dateAttributes[1]);
            boolean startsInside = !rowStart.before(start) && !rowStart.after(end);
            boolean endsInside = !rowEnd.before(start) && !rowEnd.after(end);
            if (startsInside && endsInside) {
                row.remove();
            } else if (endsInside) {
                row.values.put(dateAttributes[1], Date.valueOf(start.toLocalDate().minusDays(1)));
                transaction.markChanged(row);
            } else if (startsInside) {
                row.values.put(dateAttributes[0], Date.valueOf(end.toLocalDate().plusDays(1)));
                transaction.markChanged(row);
            } else if (rowStart.before(start) && rowEnd.after(end)) {
                Map<String, Object> laterValues = new HashMap<String, Object>(row.values);
                laterValues.put(dateAttributes[0], Date.valueOf(end.toLocalDate().plusDays(1)));
                row.values.put(dateAttributes[1], Date.valueOf(start.toLocalDate().minusDays(1)));
                transaction.markChanged(row);
                transaction.insert(new ViewRowImpl(baseDef, transaction, DataStore.nextId(), laterValues, true));
            }
        }
    }

    /**
     * @param operationName the operation, e.g. "delete"
     * @return the privilege set for the operation on this row, AUTHORIZED if none was set
     */
    public OperationPrivilege isOperationAllowed(String operationName) {
        synchronized (privileges) {
            OperationPrivilege privilege = privileges.get(operationName);
            return (privilege != null) ? privilege : OperationPrivilege.AUTHORIZED;
        }
    }

    /**
     * @param operationName the operation, e.g. "delete"
     * @param privilege the privilege for it on this row
     */
    public void setOperationPrivilege(String operationName, OperationPrivilege privilege) {
        synchronized (privileges) {
            privileges.put(operationName, privilege);
        }
    }
}
