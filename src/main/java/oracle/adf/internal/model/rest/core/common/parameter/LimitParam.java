/*
 * Parses the first value of the limit parameter as a decimal integer and keeps it only when it is
 * at least 1. The parameter applies to representation operations on resource collections. A
 * non-numeric value lets Integer.parseInt's NumberFormatException escape the constructor. That
 * exception is a subclass of IllegalArgumentException, so a bad format and a too-small number fail
 * with the same exception type.
 */
package oracle.adf.internal.model.rest.core.common.parameter;

import java.util.Collections;
import java.util.Set;

import oracle.adf.internal.model.rest.core.common.FrameworkVersion;
import oracle.adf.internal.model.rest.core.common.Name;
import oracle.adf.internal.model.rest.core.common.OperationType;
import oracle.adf.internal.model.rest.core.common.ResourceType;
import oracle.javatools.annotations.Concealed;

/**
 * {@code ResourceParameter} specific to {@code limit} parameter, which concludes resource
 * collections when the specified number of resources has been presented.
 */
@Name("limit")
@Concealed
public final class LimitParam
    extends ResourceParameter
{
    private static final Name NAME_ANNOTATION = LimitParam.class.getAnnotation(Name.class); 
    private static final String NAME = NAME_ANNOTATION.value();
    
    private final Integer limit;
    private static final Set<OperationType> SUPPORTED_OPERATIONS = Collections.singleton(OperationType.REPRESENTATION);
    private static final Set<ResourceType> SUPPORTED_RESOURCE_TYPES = Collections.singleton(ResourceType.RESOURCE_COLLECTION);
    
    public static final int MINIMUM_LIMIT = 0;
    public static final int DEFAULT_LIMIT = 25;

    public LimitParam(String[] parameterValues, FrameworkVersion frameworkVersion) {
        super(parameterValues, frameworkVersion);

        // For example, "25" gives 25 and "+5" gives 5. Input such as "2.5", "", or anything above
        // 2147483647 throws NumberFormatException.
        limit = Integer.parseInt(parameterValues[0]);
        // "0" and "-3" are rejected, so 1 is the smallest accepted limit.
        if(limit.intValue() < 1) {
            throw new IllegalArgumentException("Limit must be a positive integer");
        }
    }

    @Override
    Set<OperationType> getSupportedOperationTypes() {
        return SUPPORTED_OPERATIONS;
    }

    /**
     * Never returns null, because parseInt either succeeds or throws.
     */
    public Integer getLimit() {
        return this.limit;
    }
    
    @Override
    public String getName() {
        return NAME;
    }
    
    @Override
    public Name getNameAnnotation() {
        return NAME_ANNOTATION;
    }

    @Override
    Set<ResourceType> getSupportedResourceTypes() {
        return SUPPORTED_RESOURCE_TYPES;
    }
}
