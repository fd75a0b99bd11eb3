/* Stand-in for the host framework: a value binding whose values come from a list of values. */
package oracle.jbo.uicli.binding;

import oracle.adf.model.binding.DCIteratorBinding;
import oracle.jbo.AttributeDef;
import oracle.jbo.LocaleContext;
import oracle.jbo.server.ViewRowImpl;

/**
 * List binding: a value binding whose values are the entries of the attribute's list of values.
 * In batch-attributes-update mode without a delimiter, values are not checked against the list.
 */
public class JUCtrlListBinding extends JUCtrlValueBinding {
    private final boolean batchAttributesUpdate;
    private final String delimiter;

    /**
     * @param iteratorBinding the iterator binding that supplies the row
     * @param attributeDef the bound attribute
     * @param localeContext the locale of the binding
     * @param batchAttributesUpdate whether several attributes are set from one entry at once
     * @param delimiter the delimiter between several values in one attribute, or null
     */
    public JUCtrlListBinding(DCIteratorBinding iteratorBinding, AttributeDef attributeDef,
                             LocaleContext localeContext, boolean batchAttributesUpdate, String delimiter) {
        super(iteratorBinding, attributeDef, localeContext);
        this.batchAttributesUpdate = batchAttributesUpdate;
        this.delimiter = delimiter;
    }

    /**
     * @return whether several attributes are set from one entry at once
     */
    public boolean isBatchAttributesUpdate() {
        return batchAttributesUpdate;
    }

    /**
     * @return the delimiter between several values in one attribute, or null
     */
    public String getDelimiter() {
        return delimiter;
    }

    /**
     * @param value a value of the bound attribute
     * @return the index of the entry of the list with that value, -1 when the list has none
     */
    public int findListIndex(Object value) {
        return ((ViewRowImpl) getCurrentRow()).findListIndex(getAttributeDef(), value);
    }
}
