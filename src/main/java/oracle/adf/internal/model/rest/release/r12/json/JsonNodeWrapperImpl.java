/*
 * Presents a Jackson tree node through JsonNodeWrapper. Tests and scalar reads go straight to the
 * node, and each child reached by get, elements or fields is wrapped again through wrap, so a
 * caller walking the tree meets wrappers at every level. The iterators are views over the node's
 * own iterators and do not override remove, so calling remove throws
 * UnsupportedOperationException.
 */
package oracle.adf.internal.model.rest.release.r12.json;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.AbstractMap;
import java.util.Iterator;
import java.util.Map;

import oracle.adf.internal.model.rest.json.JsonNodeWrapper;
import oracle.adf.internal.model.rest.release.ReleaseAdapter;

/**
 * Delegates to a Jackson node; nodes reached from it are wrapped through the release adapter.
 */
public class JsonNodeWrapperImpl implements JsonNodeWrapper {
    private final JsonNode node;

    public JsonNodeWrapperImpl(JsonNode node) {
        this.node = node;
    }

    /**
     * Wraps node as the release adapter does, by its kind.
     */
    static JsonNodeWrapper wrap(JsonNode node) {
        // Package-private so ObjectMapperWrapperImpl wraps the trees it reads the same way.
        return ReleaseAdapter.getInstance().createNodeWrapper(node);
    }

    @Override
    public JsonNodeWrapper get(String name) {
        JsonNode value = node.get(name);
        // A missing field gives null, while a JSON null value is a NullNode and comes back
        // wrapped, with isNull true.
        return value == null ? null : wrap(value);
    }

    @Override
    public Iterator<JsonNodeWrapper> elements() {
        final Iterator<JsonNode> elements = node.elements();
        return new Iterator<JsonNodeWrapper>() {
            public boolean hasNext() {
                return elements.hasNext();
            }

            public JsonNodeWrapper next() {
                return wrap(elements.next());
            }
        };
    }

    @Override
    public Iterator<String> fieldNames() {
        return node.fieldNames();
    }

    @Override
    public Iterator<Map.Entry<String, JsonNodeWrapper>> fields() {
        final Iterator<Map.Entry<String, JsonNode>> fields = node.fields();
        return new Iterator<Map.Entry<String, JsonNodeWrapper>>() {
            public boolean hasNext() {
                return fields.hasNext();
            }

            public Map.Entry<String, JsonNodeWrapper> next() {
                Map.Entry<String, JsonNode> field = fields.next();
                // Each entry is immutable, so setValue throws UnsupportedOperationException.
                return new AbstractMap.SimpleImmutableEntry<String, JsonNodeWrapper>(field.getKey(),
                                                                                     wrap(field.getValue()));
            }
        };
    }

    @Override
    public boolean isArray() {
        return node.isArray();
    }

    @Override
    public boolean isObject() {
        return node.isObject();
    }

    @Override
    public boolean isTextual() {
        return node.isTextual();
    }

    @Override
    public boolean isNull() {
        return node.isNull();
    }

    @Override
    public boolean isBoolean() {
        return node.isBoolean();
    }

    @Override
    public boolean isNumber() {
        return node.isNumber();
    }

    @Override
    public boolean isInt() {
        return node.isInt();
    }

    @Override
    public int size() {
        // Counts array elements or object fields; a scalar gives 0.
        return node.size();
    }

    @Override
    public String textValue() {
        // Null for any non-text node: a number 5 gives null, not "5".
        return node.textValue();
    }

    @Override
    public boolean booleanValue() {
        return node.booleanValue();
    }

    @Override
    public int intValue() {
        // Fractional numbers are truncated, so 2.9 gives 2; a non-numeric node gives 0.
        return node.intValue();
    }

    @Override
    public String toString() {
        return node.toString();
    }
}
