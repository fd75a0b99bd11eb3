/*
 * Parses the single value of the includeChildren parameter into a Boolean, accepting only "true"
 * or "false" in any letter case and throwing from the constructor for anything else. The parsed
 * flag is exposed with the parameter name taken from the class's @Name annotation. The overrides
 * limit the parameter to description operations on catalog and resource item types.
 */
package oracle.adf.internal.model.rest.core.common.parameter;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import oracle.adf.internal.model.rest.core.common.FrameworkVersion;
import oracle.adf.internal.model.rest.core.common.Name;
import oracle.adf.internal.model.rest.core.common.OperationType;
import oracle.adf.internal.model.rest.core.common.ResourceType;
import oracle.javatools.annotations.Concealed;

/**
 * {@code ResourceParameter} specific to the 'includeChildren' parameter, which accepts
 * either true or false.
 */
@Name("includeChildren")
@Concealed
public final class IncludeChildrenParam
    extends ResourceParameter
{
    private static final Name NAME_ANNOTATION = IncludeChildrenParam.class.getAnnotation(Name.class);
    private static final String NAME = NAME_ANNOTATION.value();
    private static final Set<OperationType> SUPPORTED_OPERATIONS = Collections.singleton(OperationType.DESCRIPTION);
    private static final Set<ResourceType> SUPPORTED_RESOURCE_TYPES = Collections.unmodifiableSet(
            new HashSet<ResourceType>(Arrays.asList(ResourceType.CATALOG, ResourceType.RESOURCE_ITEM)));
    
    private final Boolean includeChildrenEnabled;
    
    public IncludeChildrenParam(String[] parameterValues, FrameworkVersion frameworkVersion) {
        super(parameterValues, frameworkVersion);

        // Only the first value is read. "TRUE" or "False" pass, but "yes", "1" or "" map to null
        // and trigger the exception below.
        includeChildrenEnabled = parameterValues[0].equalsIgnoreCase("true") ? Boolean.TRUE
           : (parameterValues[0].equalsIgnoreCase("false") ? Boolean.FALSE : null);
        if(includeChildrenEnabled == null) {
            throw new IllegalArgumentException("The parameter value must either be true or false");
        }
    }

    @Override
    Set<OperationType> getSupportedOperationTypes() {
        return SUPPORTED_OPERATIONS;
    }

    @Override
    Set<ResourceType> getSupportedResourceTypes() {
        return SUPPORTED_RESOURCE_TYPES;
    }
    
    /**
     * Never returns null, because the constructor throws before a null could be stored.
     */
    public Boolean isIncludeChildrenEnabled() {
        return includeChildrenEnabled;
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
