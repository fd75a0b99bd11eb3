/* Stand-in for the host framework: a named scope map holding a copy of another map. */
package oracle.adf.share;

import java.util.HashMap;
import java.util.Map;

/**
 * A scope (application, session, request) as a map, filled from another map.
 */
public class HashMapScopeAdapter extends HashMap<String, Object> {
    private static final long serialVersionUID = 1L;

    private final String scopeName;

    /**
     * @param scopeName the name of the scope, e.g. "sessionScope"
     * @param map the entries to start with, may be null
     */
    public HashMapScopeAdapter(String scopeName, Map<?, ?> map) {
        super();
        this.scopeName = scopeName;
        if (map != null) {
            for (Map.Entry<?, ?> entry : map.entrySet()) {
                put(String.valueOf(entry.getKey()), entry.getValue());
            }
        }
    }

    /**
     * @return the name of the scope
     */
    public String getScopeName() {
        return scopeName;
    }
}
