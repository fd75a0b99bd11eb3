/*
 * Read-only tree view of a parsed JSON value, as returned by ObjectMapperWrapper.readValue with
 * JsonNodeWrapper.class. Type checks come first: value accessors such as booleanValue and intValue
 * are meaningful only after the matching is-test returns true.
 */
package oracle.adf.internal.model.rest.json;

import java.util.Iterator;
import java.util.Map;

/**
 * A JSON value read as a tree, hiding the JSON library behind it.
 */
public interface JsonNodeWrapper {

    /**
     * @return the value of the field name of an object, or null when there is no such field
     */
    JsonNodeWrapper get(String name);

    /**
     * @return the elements of an array, or the field values of an object
     */
    Iterator<JsonNodeWrapper> elements();

    /**
     * The field names of an object; fields pairs each of these names with its value.
     */
    Iterator<String> fieldNames();

    Iterator<Map.Entry<String, JsonNodeWrapper>> fields();

    boolean isArray();

    boolean isObject();

    boolean isTextual();

    boolean isNull();

    boolean isBoolean();

    boolean isNumber();

    boolean isInt();

    /**
     * @return the number of elements of an array or fields of an object, 0 otherwise
     */
    int size();

    /**
     * @return the text of a string value, null for any other value
     */
    String textValue();

    boolean booleanValue();

    int intValue();

    /**
     * @return the value as JSON text
     */
    String toString();
}
