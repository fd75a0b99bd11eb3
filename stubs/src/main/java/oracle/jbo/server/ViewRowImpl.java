/* Stand-in for the host framework: an in-memory row with a key, attribute definitions and operation privileges. */
package oracle.jbo.server;

import java.util.HashMap;
import java.util.Map;

import oracle.jbo.AttributeDef;
import oracle.jbo.AttributeHints;
import oracle.jbo.Key;
import oracle.jbo.Row;

/**
 * In-memory row. Every operation is authorized unless it was denied for this row.
 */
public class ViewRowImpl implements Row {
    private final Key key;
    private final AttributeDef[] attributeDefs;
    private final Map<String, OperationPrivilege> privileges = new HashMap<String, OperationPrivilege>();

    /**
     * @param key the key of the row
     * @param attributeDefs the definitions of the row's attributes
     */
    public ViewRowImpl(Key key, AttributeDef[] attributeDefs) {
        this.key = key;
        this.attributeDefs = (attributeDefs != null) ? attributeDefs.clone() : new AttributeDef[0];
    }

    @Override
    public Key getKey() {
        return key;
    }

    /**
     * Row-level hints are those of the attribute's definition.
     */
    @Override
    public AttributeHints getAttributeHints(String attrName) {
        for (AttributeDef def : attributeDefs) {
            if (def.getName().equals(attrName)) {
                return def.getUIHelper();
            }
        }
        return null;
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
