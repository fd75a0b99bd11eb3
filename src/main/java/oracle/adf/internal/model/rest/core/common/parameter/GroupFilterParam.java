/*
 * Models the group parameter, which narrows the groups rendered for a catalog in the description,
 * Swagger and OpenAPI 3 operations. The constructor rejects blank input and splits the first value
 * on commas into an ordered list. getGroupsToShow exposes that list, and the name and annotation
 * come from the class's @Name.
 */
package oracle.adf.internal.model.rest.core.common.parameter;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Set;

import oracle.adf.internal.model.rest.core.common.FrameworkVersion;
import oracle.adf.internal.model.rest.core.common.Name;
import oracle.adf.internal.model.rest.core.common.OperationType;
import oracle.adf.internal.model.rest.core.common.ResourceType;

/**
 * This is a special parameter that will filter the set of groups rendered during the description operation for users
 * that wants to filter the set of groups to be rendered for the description while preserving the operation for non
 * described items.
 *
 */
@Name ("group")
public final class GroupFilterParam extends ResourceParameter {


    private static final Name NAME_ANNOTATION = GroupFilterParam.class.getAnnotation(Name.class);
    private static final String NAME = NAME_ANNOTATION.value();
    private static final Set<ResourceType> SUPPORTED_RESOURCE_TYPES = Collections.singleton(ResourceType.CATALOG);
    private static final Set<OperationType> SUPPORTED_OPERATIONS =
            Collections.unmodifiableSet(new HashSet<>(Arrays.asList(OperationType.DESCRIPTION, OperationType.SWAGGER, OperationType.OPENAPI3)));
    // Passed to String.split as a regular expression, where a comma has no special meaning.
    private static final String GROUP_SEPARATOR = ",";

    private final LinkedList<String> groupsToShow;

    public GroupFilterParam(String[] parameterValues, FrameworkVersion frameworkVersion) {
        super(parameterValues, frameworkVersion);
        // Blank input such as "   " is rejected, but a value of only commas passes and
        // String.split turns it into an empty list.
        if (parameterValues[0].trim().length() == 0) throw new IllegalArgumentException("The group filter cannot be an empty string.");
        // Parts keep their order and spaces: "a, b,,c," gives "a", " b", "", "c", since
        // String.split drops the trailing empty part.
        groupsToShow = new LinkedList<>(Arrays.asList(parameterValues[0].split(GROUP_SEPARATOR)));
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
    Set<OperationType> getSupportedOperationTypes() {
        return SUPPORTED_OPERATIONS;
    }


    @Override
    Set<ResourceType> getSupportedResourceTypes() {
        return SUPPORTED_RESOURCE_TYPES;
    }


    // Returns the stored list itself, not a copy.
    public Collection<String> getGroupsToShow(){
        return groupsToShow;
    }
}
