/*
 * Bad request exception that carries message 27520 of CSMessageBundle, with the parameter name as
 * its only argument. The second constructor takes that name from the parameter's getName().
 */
package oracle.adf.internal.model.rest.core.common.parameter;

import oracle.adf.internal.model.rest.core.exception.BadRequestException;
import oracle.jbo.CSMessageBundle;

public class InvalidParameterContextException
    extends BadRequestException
{
    public InvalidParameterContextException(String parameterName) {
        super(CSMessageBundle.class, "27520", new Object[]{ parameterName });
    }

    public InvalidParameterContextException(ResourceParameter parameter) {
        this(parameter.getName());
    }
}
