/*
 * Models the showAnnotations request parameter. The constructor parses the first value into a
 * Boolean and rejects anything that is not true or false. The fixed sets returned by the overrides
 * limit it to the description operation on catalogs, resource items and resource collections. Its
 * name and annotation are read once from the class's own @Name annotation.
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
 * This parameter controls whether annotations are shown in the description of catalogs, resource items and resource collections.
 * Its value must be either true or false.
 *
 */
@Name ("showAnnotations")
@Concealed
public final class AnnotationsParam extends ResourceParameter {

    // Read reflectively from the @Name on this class, so the parameter name is changed in the
    // annotation alone.
    private static final Name NAME_ANNOTATION = AnnotationsParam.class.getAnnotation(Name.class);
    private static final String NAME = NAME_ANNOTATION.value();
    private static final Set<ResourceType> SUPPORTED_RESOURCE_TYPES =
            Collections.unmodifiableSet(
                new HashSet<>(
                    Arrays.asList(ResourceType.CATALOG, ResourceType.RESOURCE_ITEM, ResourceType.RESOURCE_COLLECTION)));

    // Never null once the constructor returns, so the unboxing in isAnnotationsShowable cannot
    // throw.
    private final Boolean annotationsShowable;
    private static final Set<OperationType> SUPPORTED_OPERATIONS = Collections.singleton(OperationType.DESCRIPTION);

    public AnnotationsParam(String[] parameterValues, FrameworkVersion frameworkVersion){
        super(parameterValues, frameworkVersion);
        // Case is ignored, so "TRUE" or "False" parse, while "yes" or "1" leave null and fail on
        // the next line; only the first value is read.
        annotationsShowable = (parameterValues[0].equalsIgnoreCase("true")? Boolean.TRUE : (parameterValues[0].equalsIgnoreCase("false")? Boolean.FALSE : null));
        if (annotationsShowable == null) throw new IllegalArgumentException("The parameter value must either be true or false");
    }


    @Override
    Set<OperationType> getSupportedOperationTypes() {
        return SUPPORTED_OPERATIONS;
    }


    @Override
    Set<ResourceType> getSupportedResourceTypes() {
        return SUPPORTED_RESOURCE_TYPES;
    }


    public boolean isAnnotationsShowable() {
        return annotationsShowable;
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
