/*
 * Client error with two forms: message 27510 takes the whole list of attribute names as one
 * parameter, while message 27525 takes an attribute name and an expression.
 */
package oracle.adf.internal.model.rest.core.exception;

import java.util.List;

import oracle.jbo.CSMessageBundle;

public class NonQueriableAttributeException extends BadRequestException {
    public NonQueriableAttributeException(List attributeNames) {
        super(CSMessageBundle.class, "27510", new Object[] {attributeNames});
    }
    public NonQueriableAttributeException(String attributeName, String expr) {
        super(CSMessageBundle.class, "27525", new Object[] {attributeName, expr});
    }
}
