/* Stand-in for the host framework: the definition of an action binding, with raw properties. */
package oracle.jbo.uicli.binding;

import java.util.HashMap;
import java.util.Map;

/**
 * Definition of an action binding. It holds named raw properties that tune the action.
 */
public class JUCtrlActionDef {
    private final Map<String, Object> properties = new HashMap<String, Object>();

    /**
     * @param name property name
     * @param value property value; null removes the property
     */
    public synchronized void setRawPropertyValue(String name, Object value) {
        if (value == null) {
            properties.remove(name);
        } else {
            properties.put(name, value);
        }
    }

    /**
     * @param name property name
     * @return the property value, or null if unset
     */
    public synchronized Object getRawPropertyValue(String name) {
        return properties.get(name);
    }
}
