/* Stand-in for the host framework: maps Java types of attributes to JSON types. */
package oracle.jbo.common.rest;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Collection;
import java.util.Map;

import oracle.jbo.AttributeDef;
import oracle.jbo.common.JBOClass;

/**
 * Maps the Java type of an attribute to the JSON type it is serialized as.
 */
public final class JsonTypeMap {

    private JsonTypeMap() {
    }

    /**
     * JSON types. toString gives the lower-case name used in descriptions.
     */
    public enum JSONType {
        ARRAY("array"),
        BOOLEAN("boolean"),
        INTEGER("integer"),
        NUMBER("number"),
        OBJECT("object"),
        STRING("string"),
        DATE("date"),
        TIME("time"),
        DATETIME("datetime"),
        LOB("lob"),
        ATTACHMENT("attachment");

        private final String name;

        JSONType(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    /**
     * @param attrDef the attribute
     * @return the JSON type of the attribute's Java type; STRING when the type is unknown
     */
    public static JSONType getJSONType(AttributeDef attrDef) {
        return getJSONType(attrDef.getJavaType());
    }

    /**
     * @param javaTypeName the fully qualified name of a Java type, or the name of an array type
     *        ending in "[]"
     * @return the JSON type of that Java type
     * @throws ClassNotFoundException if the type cannot be loaded
     */
    public static JSONType getJSONType(String javaTypeName) throws ClassNotFoundException {
        String name = javaTypeName.trim();
        int genericStart = name.indexOf('<');
        if (genericStart >= 0) {
            name = name.substring(0, genericStart).trim();
        }
        if (name.endsWith("[]")) {
            return "byte[]".equals(name) ? JSONType.ATTACHMENT : JSONType.ARRAY;
        }
        switch (name) {
        case "boolean":
            return JSONType.BOOLEAN;
        case "byte":
        case "short":
        case "int":
        case "long":
            return JSONType.INTEGER;
        case "float":
        case "double":
            return JSONType.NUMBER;
        case "char":
            return JSONType.STRING;
        default:
            return getJSONType(JBOClass.forName(name));
        }
    }

    /**
     * Java types to JSON types: String to string; Integer, Long, Short, Byte and BigInteger to
     * integer; BigDecimal and other numbers to number; Boolean to boolean; java.sql.Date and
     * LocalDate to date; java.sql.Time and LocalTime to time; other dates and timestamps to
     * datetime; Clob to lob; byte[] and Blob to attachment; arrays and collections to array; maps
     * to object; anything else to string.
     */
    private static JSONType getJSONType(Class type) {
        if (type == null) {
            return JSONType.STRING;
        }
        if (type == byte[].class || java.sql.Blob.class.isAssignableFrom(type)) {
            return JSONType.ATTACHMENT;
        }
        if (java.sql.Clob.class.isAssignableFrom(type)) {
            return JSONType.LOB;
        }
        if (type.isArray() || Collection.class.isAssignableFrom(type)) {
            return JSONType.ARRAY;
        }
        if (Map.class.isAssignableFrom(type)) {
            return JSONType.OBJECT;
        }
        if (type == Boolean.class || type == boolean.class) {
            return JSONType.BOOLEAN;
        }
        if (type == Integer.class || type == Long.class || type == Short.class || type == Byte.class ||
            type == BigInteger.class || type == int.class || type == long.class || type == short.class ||
            type == byte.class) {
            return JSONType.INTEGER;
        }
        if (type == BigDecimal.class || Number.class.isAssignableFrom(type) || type == double.class ||
            type == float.class) {
            return JSONType.NUMBER;
        }
        if (java.sql.Date.class.isAssignableFrom(type) || type == java.time.LocalDate.class) {
            return JSONType.DATE;
        }
        if (java.sql.Time.class.isAssignableFrom(type) || type == java.time.LocalTime.class) {
            return JSONType.TIME;
        }
        if (java.util.Date.class.isAssignableFrom(type) || java.time.temporal.Temporal.class.isAssignableFrom(type)) {
            return JSONType.DATETIME;
        }
        return JSONType.STRING;
    }
}
