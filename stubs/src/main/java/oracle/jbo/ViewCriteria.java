/* Stand-in for the host framework: a named filter of a view object, with bind variables. */
package oracle.jbo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * A filter: all of its items must hold for a row to match. An item compares an attribute with a
 * value, or with a bind variable; an item whose bind variable has no value is left out. The
 * operators are =, &lt;&gt;, !=, &lt;, &lt;=, &gt;, &gt;= and LIKE (with % or * as wildcards).
 */
public class ViewCriteria {
    private final String name;
    private final List<Object[]> items = new ArrayList<Object[]>();
    private final Map<String, Class> bindVariableTypes = new LinkedHashMap<String, Class>();

    /**
     * @param name the name of the criteria, or null for an unnamed filter
     */
    public ViewCriteria(String name) {
        this.name = name;
    }

    /**
     * @return the name of the criteria, or null
     */
    public String getName() {
        return name;
    }

    /**
     * Adds an item comparing an attribute with a value.
     * @return this criteria
     */
    public ViewCriteria addItem(String attributeName, String operator, Object value) {
        items.add(new Object[] { attributeName, operator.toUpperCase(), value, null });
        return this;
    }

    /**
     * Adds an item comparing an attribute with a bind variable of the given type.
     * @return this criteria
     */
    public ViewCriteria addBindItem(String attributeName, String operator, String bindVariable, Class type) {
        items.add(new Object[] { attributeName, operator.toUpperCase(), null, bindVariable });
        bindVariableTypes.put(bindVariable, type);
        return this;
    }

    /**
     * @return the bind variables of the criteria with their Java types, in the order added
     */
    public Map<String, Class> getBindVariableTypes() {
        return Collections.unmodifiableMap(bindVariableTypes);
    }

    /**
     * @param row the row
     * @param bindValues the values of the bind variables, by name
     * @return true if every item holds for the row
     */
    public boolean matches(Row row, Map<String, Object> bindValues) {
        for (Object[] item : items) {
            Object value = item[2];
            if (item[3] != null) {
                value = bindValues.get(item[3]);
                if (value == null) {
                    continue;
                }
            }
            if (!holds(row.getAttribute((String) item[0]), (String) item[1], value)) {
                return false;
            }
        }
        return true;
    }

    private static boolean holds(Object left, String operator, Object right) {
        if ("LIKE".equals(operator)) {
            List<String> parts = new ArrayList<String>();
            for (String part : String.valueOf(right).replace("*", "%").split("%", -1)) {
                parts.add(Pattern.quote(part));
            }
            return left != null && String.valueOf(left).matches(String.join(".*", parts));
        }
        if (left == null || right == null) {
            boolean same = left == right;
            return "=".equals(operator) ? same : ("<>".equals(operator) || "!=".equals(operator)) && !same;
        }
        int comparison = compareValues(left, right);
        switch (operator) {
        case "=":
            return comparison == 0;
        case "<>":
        case "!=":
            return comparison != 0;
        case "<":
            return comparison < 0;
        case "<=":
            return comparison <= 0;
        case ">":
            return comparison > 0;
        case ">=":
            return comparison >= 0;
        default:
            throw new JboException("The operator " + operator + " is not supported.");
        }
    }

    /**
     * Compares two values: numbers by value, other comparable values of one class by their
     * natural order, anything else by string form. Null comes first.
     */
    @SuppressWarnings("unchecked")
    public static int compareValues(Object a, Object b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        if (a instanceof Number && b instanceof Number) {
            return new BigDecimal(a.toString()).compareTo(new BigDecimal(b.toString()));
        }
        if (a instanceof Comparable && a.getClass().isInstance(b)) {
            return ((Comparable<Object>) a).compareTo(b);
        }
        return String.valueOf(a).compareTo(String.valueOf(b));
    }
}
