/*
 * Parses the expand parameter into either an expand-all flag or a set of accessor paths. It
 * answers, for a child path, whether that child is included. Listing a deep path also includes
 * every ancestor on the way to it.
 */
package oracle.adf.internal.model.rest.core.common.parameter;

import java.util.Collections;
import java.util.Set;

import oracle.adf.internal.model.rest.core.common.FrameworkVersion;
import oracle.adf.internal.model.rest.core.common.Name;
import oracle.adf.internal.model.rest.core.common.OperationType;
import oracle.javatools.annotations.Concealed;

/**
 * {@code ResourceParameter} specific to the {@code expand} parameter, which includes child
 * collections in the returned items. Its value is {@code all} (every child of the items) or a
 * comma-separated list of child accessor paths, dotted below the first level, e.g.
 * {@code Employees}; a path includes the children on its way.
 */
@Name("expand")
@Concealed
public final class ExpandParam extends ResourceParameter {
    private static final Name NAME_ANNOTATION = ExpandParam.class.getAnnotation(Name.class);
    private static final String NAME = NAME_ANNOTATION.value();

    private static final Set<OperationType> SUPPORTED_OPERATIONS = Collections.singleton(OperationType.REPRESENTATION);
    private static final String ALL = "all";
    private static final String PATH_SEPARATOR = ".";

    private final Set<String> accessorPaths;
    private final boolean expandAll;

    public ExpandParam(String[] parameterValues, FrameworkVersion frameworkVersion) {
        super(parameterValues, frameworkVersion);
        // The value is trimmed, so " all " counts, but the match is case sensitive, so "ALL" is
        // taken as a child path.
        expandAll = ALL.equals(parameterValues[0].trim());
        // splitNames rejects empty entries, so "Employees," or an empty value throws
        // IllegalArgumentException.
        accessorPaths = expandAll ? Collections.<String>emptySet() : ListParam.splitNames(parameterValues[0]);
    }

    @Override
    Set<OperationType> getSupportedOperationTypes() {
        return SUPPORTED_OPERATIONS;
    }

    /**
     * @return the accessor paths listed; empty for {@code all}
     */
    public Set<String> getAccessorPaths() {
        // A read-only view of the parsed paths.
        return Collections.unmodifiableSet(accessorPaths);
    }

    /**
     * @param accessorPath the accessor path of a child below the resource, e.g. "Employees"
     * @return true when the child is included
     */
    public boolean isExpanded(String accessorPath) {
        if (expandAll) {
            // "all" covers only first-level children: "Employees" is true, "Employees.Manager" is
            // false.
            return !accessorPath.contains(PATH_SEPARATOR);
        }
        for (String expanded : accessorPaths) {
            // Example: listing "Employees.Manager" makes both "Employees" and "Employees.Manager"
            // expanded. "Emp" is not expanded, because the match requires the separator right
            // after the asked path.
            if (expanded.equals(accessorPath) || expanded.startsWith(accessorPath + PATH_SEPARATOR)) {
                return true;
            }
        }
        return false;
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
