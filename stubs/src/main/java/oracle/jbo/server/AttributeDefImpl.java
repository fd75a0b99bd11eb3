/* Stand-in for the host framework: an attribute definition that is also its own set of hints. */
package oracle.jbo.server;

import java.util.HashMap;
import java.util.Map;

import oracle.jbo.AttributeDef;
import oracle.jbo.AttributeHints;
import oracle.jbo.LocaleContext;
import oracle.jbo.common.ListBindingDef;
import oracle.jbo.uicli.binding.JUCtrlInputValueHandler;

/**
 * Attribute definition with its definition-level hints. Hints do not vary by locale.
 */
public class AttributeDefImpl implements AttributeDef, AttributeHints {
    private final String name;
    private final Class javaType;
    private final Map<String, String> hints = new HashMap<String, String>();
    private ListBindingDef listBindingDef;
    private JUCtrlInputValueHandler inputValueHandler;

    /**
     * @param name the attribute name
     * @param javaType the Java type of its values
     */
    public AttributeDefImpl(String name, Class javaType) {
        this.name = name;
        this.javaType = javaType;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Class getJavaType() {
        return javaType;
    }

    @Override
    public AttributeHints getUIHelper() {
        return this;
    }

    @Override
    public ListBindingDef getListBindingDef() {
        return listBindingDef;
    }

    /**
     * @param listBindingDef the list of values of this attribute, or null for none
     */
    public void setListBindingDef(ListBindingDef listBindingDef) {
        this.listBindingDef = listBindingDef;
    }

    /**
     * @return the handler of the values of bindings of this attribute, or null for the default
     *         handling
     */
    public JUCtrlInputValueHandler getInputValueHandler() {
        return inputValueHandler;
    }

    /**
     * @param inputValueHandler the handler of the values of bindings of this attribute, or null
     */
    public void setInputValueHandler(JUCtrlInputValueHandler inputValueHandler) {
        this.inputValueHandler = inputValueHandler;
    }

    @Override
    public String getHint(LocaleContext locale, String hintName) {
        synchronized (hints) {
            return hints.get(hintName);
        }
    }

    /**
     * @param hintName the hint name
     * @param value the hint value; null removes the hint
     */
    public void setHint(String hintName, String value) {
        synchronized (hints) {
            if (value == null) {
                hints.remove(hintName);
            } else {
                hints.put(hintName, value);
            }
        }
    }
}
