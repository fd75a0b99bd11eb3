/* Stand-in for the host framework: the committed data of all view objects, in memory. */
package oracle.jbo.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The committed rows of each view object definition, in insertion order, each under an id that
 * stays the same for the life of the row. Transactions read copies of the rows and publish their
 * changes at commit, all at once.
 */
final class DataStore {
    private static final Map<String, Map<Long, Map<String, Object>>> TABLES =
        new HashMap<String, Map<Long, Map<String, Object>>>();
    private static long lastId;

    private DataStore() {
    }

    static synchronized long nextId() {
        return ++lastId;
    }

    static synchronized void insert(String defName, Map<String, Object> values) {
        table(defName).put(nextId(), new HashMap<String, Object>(values));
    }

    /**
     * @return copies of the committed rows of the definition: each an id and the values
     */
    static synchronized List<Object[]> load(String defName) {
        List<Object[]> rows = new ArrayList<Object[]>();
        for (Map.Entry<Long, Map<String, Object>> row : table(defName).entrySet()) {
            rows.add(new Object[] { row.getKey(), new HashMap<String, Object>(row.getValue()) });
        }
        return rows;
    }

    /**
     * Publishes the changes of a transaction.
     * @param changed the new and changed rows: definition name, id and values
     * @param removed the removed rows: definition name and id
     */
    static synchronized void apply(List<Object[]> changed, List<Object[]> removed) {
        for (Object[] row : removed) {
            table((String) row[0]).remove(row[1]);
        }
        for (Object[] row : changed) {
            table((String) row[0]).put((Long) row[1], new HashMap<String, Object>((Map<String, Object>) row[2]));
        }
    }

    private static Map<Long, Map<String, Object>> table(String defName) {
        Map<Long, Map<String, Object>> table = TABLES.get(defName);
        if (table == null) {
            table = new LinkedHashMap<Long, Map<String, Object>>();
            TABLES.put(defName, table);
        }
        return table;
    }
}
