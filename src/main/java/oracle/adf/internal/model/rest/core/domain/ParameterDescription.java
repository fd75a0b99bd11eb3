/*
 * Carries the name, type text and mandatory flag of one custom action parameter.
 * ResourceDescription sets mandatory when the Java parameter type is primitive, because a
 * primitive parameter has no null value.
 */
package oracle.adf.internal.model.rest.core.domain;

/**
 * The describe-time view of one parameter of a custom action.
 */
public class ParameterDescription {
    private final String name;
    private final String typeName;
    private final boolean mandatory;

    ParameterDescription(String name, String typeName, boolean mandatory) {
        this.name = name;
        this.typeName = typeName;
        this.mandatory = mandatory;
    }

    public String getName() {
        return name;
    }

    /**
     * @return the Java type of the parameter, with the element types of a collection, e.g.
     *         "java.util.List&lt;java.lang.String&gt;"
     */
    public String getTypeName() {
        return typeName;
    }

    /**
     * @return true when the action cannot run without a value for the parameter
     */
    public boolean isMandatory() {
        return mandatory;
    }
}
