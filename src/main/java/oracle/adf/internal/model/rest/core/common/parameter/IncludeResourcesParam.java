/*
 * Validates the include parameter, a comma-separated list whose items must each be public, all or
 * unlisted. It records whether unlisted resources should be shown, which happens when any item is
 * all or unlisted. Any unknown item makes the constructor throw IllegalArgumentException. The
 * parameter applies only to description operations on catalog resources, and its name comes from
 * the class's @Name annotation.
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
 * {@code ResourceParameter} specific to the 'include' parameter, which shows unlisted
 * resources when the value contains 'all' or 'unlisted'.
 */
@Name("include")
@Concealed
public final class IncludeResourcesParam
    extends ResourceParameter
{
    private static final Name NAME_ANNOTATION = IncludeResourcesParam.class.getAnnotation(Name.class);
    private static final String NAME = NAME_ANNOTATION.value();
    private final boolean showingUnlistedResources;
    // Supported values
    private static final String PUBLIC_VALUE = "public";
    private static final String ALL_VALUE = "all";
    private static final String UNLISTED_VALUE = "unlisted";
    /**
     * Matching against this set is exact and case-sensitive, so "All" is rejected.
     */
    private static final Set<String> SUPPORTED_VALUES = new HashSet<String>(
    Arrays.asList(PUBLIC_VALUE, ALL_VALUE, UNLISTED_VALUE));
    private static final Set<OperationType> SUPPORTED_OPERATIONS = Collections.singleton(OperationType.DESCRIPTION);
    private static final Set<ResourceType> SUPPORTED_RESOURCE_TYPES = Collections.singleton(ResourceType.CATALOG);
    private static final String VALUE_SEPARATOR = ",";

    public IncludeResourcesParam(String[] parameterValues, FrameworkVersion frameworkVersion) {
        super(parameterValues, frameworkVersion);
        boolean showingUnlisted = false;

        // split neither trims nor keeps trailing empty strings. "public, all" fails on " all",
        // "all," is accepted as just "all", and "" or ",all" fail on the empty item.
        for(String value: parameterValues[0].split(VALUE_SEPARATOR)) {
            if(!SUPPORTED_VALUES.contains(value)) {
                throw new IllegalArgumentException("Value not supported");
            }
            // For "public,unlisted", public leaves the flag false and unlisted sets it. Once it is
            // set, the flag never reverts, while the loop keeps checking the remaining items.
            if(!showingUnlisted && (value.equals(ALL_VALUE) || value.equals(UNLISTED_VALUE))) {
                showingUnlisted = true;
                // Do not break, we want to provide validation for all values
            }
        }

        // Stays false when every item is public, for example "public" or "public,public".
        this.showingUnlistedResources = showingUnlisted;
    }

    @Override
    Set<OperationType> getSupportedOperationTypes() {
        return SUPPORTED_OPERATIONS;
    }

    public boolean isShowingUnlistedResources() {
        return showingUnlistedResources;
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
