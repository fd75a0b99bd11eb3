/*
 * Bad request exception that carries message 27519 of CSMessageBundle, with the parameter name and
 * the rejected value as its two arguments. One constructor also hands any given exceptions to the
 * superclass.
 */
package oracle.adf.internal.model.rest.core.common.parameter;

import oracle.adf.internal.model.rest.core.exception.BadRequestException;
import oracle.jbo.CSMessageBundle;

/**
 * Exception thrown when a parameter has an invalid value.
 */
public final class InvalidParameterValueException
    extends BadRequestException
{
    public InvalidParameterValueException(String parameter, String value, Exception... exceptions) {
        super(CSMessageBundle.class, "27519", new Object[] { parameter, value },
                exceptions);
    }

    public InvalidParameterValueException(String parameter, String value) {
        super(CSMessageBundle.class, "27519", new Object[] { parameter, value });
    }

    /**
     * Uses only the first original value, so the parameter must hold at least one original value
     * or the array access throws.
     */
    public InvalidParameterValueException(ResourceParameter param) {
        this(param.getName(), param.getOriginalParameterValues()[0]);
    }
}
