/*
 * Models the effectiveDate parameter, accepted only for the representation operation. The
 * constructor converts the first value to a java.sql.Date through RestTypeConverter and fails when
 * the conversion yields null. getDate hands that parsed date to callers, and the name and
 * annotation come from the class's @Name.
 */
package oracle.adf.internal.model.rest.core.common.parameter;

import java.sql.Date;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import oracle.adf.internal.model.rest.core.common.FrameworkVersion;
import oracle.adf.internal.model.rest.core.common.Name;
import oracle.adf.internal.model.rest.core.common.OperationType;
import oracle.adf.model.rest.RestTypeConverter;
import oracle.javatools.annotations.Concealed;

/**
 * This parameter will enable effective dating functionality to be exposed over the REST interface for the representation operation.
 *
 */
@Name("effectiveDate")
@Concealed
public final class EffectiveDateParam extends ResourceParameter {

    private static final Name NAME_ANNOTATION = EffectiveDateParam.class.getAnnotation(Name.class);
    private static final String NAME = NAME_ANNOTATION.value();
    /**
     * Only the operation set is overridden here; resource-type support is whatever
     * ResourceParameter supplies.
     */
    private static final Set<OperationType> SUPPORTED_OPERATIONS =
            Collections.unmodifiableSet(new HashSet<>(Arrays.asList(OperationType.REPRESENTATION)));

    private final Date effectiveDate;

    public EffectiveDateParam(String[] parameterValues, FrameworkVersion requestFrameworkVersion) {
        super(parameterValues, requestFrameworkVersion);
        // Only the first value is used, and the converter's result is cast to java.sql.Date, the
        // class it was asked for.
        effectiveDate = (Date)RestTypeConverter.toJavaType(parameterValues[0], Date.class);
        // A null conversion result becomes an IllegalArgumentException, so getDate never returns
        // null.
        if (effectiveDate == null) throw new IllegalArgumentException("EffectiveDate cannot be null");
    }


    @Override
    Set<OperationType> getSupportedOperationTypes() {
        return SUPPORTED_OPERATIONS;
    }


    public Date getDate(){
        return effectiveDate;
    }


    @Override
    public String getName() {
        return NAME;
    }


    @Override
    public Name getNameAnnotation() {
        return NAME_ANNOTATION;
    }

}
