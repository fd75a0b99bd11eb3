/* Stand-in for the host framework: the definition of one attribute of a view object. */
package oracle.jbo;

import oracle.jbo.common.ListBindingDef;

/**
 * Definition of an attribute: its name, its Java type, its hints and its list of values.
 */
public interface AttributeDef {

    /**
     * @return the attribute name
     */
    String getName();

    /**
     * @return the Java type of the attribute's values
     */
    Class getJavaType();

    /**
     * @return the definition-level hints of the attribute, never null
     */
    AttributeHints getUIHelper();

    /**
     * @return the list of values bound to the attribute, or null if it has none
     */
    ListBindingDef getListBindingDef();
}
