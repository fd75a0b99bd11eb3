/* Stand-in for the host framework: binds one attribute of the current row of an iterator binding. */
package oracle.jbo.uicli.binding;

import oracle.adf.model.binding.DCIteratorBinding;
import oracle.jbo.AttributeDef;
import oracle.jbo.LocaleContext;
import oracle.jbo.Row;
import oracle.jbo.server.AttributeDefImpl;

/**
 * Value binding: an attribute read from, and written to, the current row of its iterator binding.
 */
public class JUCtrlValueBinding {
    private final DCIteratorBinding iteratorBinding;
    private final AttributeDef attributeDef;
    private final LocaleContext localeContext;

    /**
     * @param iteratorBinding the iterator binding that supplies the row
     * @param attributeDef the bound attribute
     * @param localeContext the locale of the binding
     */
    public JUCtrlValueBinding(DCIteratorBinding iteratorBinding, AttributeDef attributeDef,
                              LocaleContext localeContext) {
        this.iteratorBinding = iteratorBinding;
        this.attributeDef = attributeDef;
        this.localeContext = localeContext;
    }

    /**
     * @return the bound attribute
     */
    public AttributeDef getAttributeDef() {
        return attributeDef;
    }

    /**
     * @return the current row of the iterator binding, or null
     */
    public Row getCurrentRow() {
        return (iteratorBinding != null) ? iteratorBinding.getCurrentRow() : null;
    }

    /**
     * @return the value of the attribute in the current row, or null without a current row
     */
    public Object getInputValue() {
        Row row = getCurrentRow();
        return row != null ? row.getAttribute(attributeDef.getName()) : null;
    }

    /**
     * Sets the value of the attribute in the current row.
     * @param value the new value
     */
    public void setInputValue(Object value) {
        getCurrentRow().setAttribute(attributeDef.getName(), value);
    }

    /**
     * @return the handler of the attribute's values, or null for the default handling
     */
    public JUCtrlInputValueHandler getInputValueHandler() {
        return attributeDef instanceof AttributeDefImpl ? ((AttributeDefImpl) attributeDef).getInputValueHandler() : null;
    }

    /**
     * @return the locale of the binding
     */
    public LocaleContext getLocaleContext() {
        return localeContext;
    }
}
