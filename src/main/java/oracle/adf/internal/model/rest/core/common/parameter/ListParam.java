/*
 * Parses the fields parameter into the resource's own attribute list and a map from child accessor
 * path to that child's attributes, both in the order given. The first group is the resource's
 * attributes unless it contains ":". Every other group names a child. Names are split by the
 * shared splitNames helper, which DependencyParam, ExpandParam, FinderParam and OrderByParam
 * reuse.
 */
package oracle.adf.internal.model.rest.core.common.parameter;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import oracle.adf.internal.model.rest.core.common.FrameworkVersion;
import oracle.adf.internal.model.rest.core.common.Name;
import oracle.adf.internal.model.rest.core.common.OperationType;
import oracle.javatools.annotations.Concealed;

/**
 * {@code ResourceParameter} specific to the {@code fields} parameter, which limits the attributes
 * of the resource and of its child collections that are returned or described. Its value is a
 * list of groups separated by ";": the first group, unless it names a child, lists attributes of
 * the resource separated by ","; every other group names a child by its accessor path (dotted
 * below the first level), optionally followed by ":" and the child's attributes, e.g.
 * {@code DepartmentName;Employees:FirstName,LastName}. A child named in it is included.
 */
@Name("fields")
@Concealed
public final class ListParam extends ResourceParameter {
    private static final Name NAME_ANNOTATION = ListParam.class.getAnnotation(Name.class);
    private static final String NAME = NAME_ANNOTATION.value();

    /**
     * Fields also narrow describe, Swagger and OpenAPI output, not only representations.
     */
    private static final Set<OperationType> SUPPORTED_OPERATIONS =
        Collections.unmodifiableSet(new HashSet<OperationType>(Arrays.asList(OperationType.REPRESENTATION,
                                                                             OperationType.DESCRIPTION,
                                                                             OperationType.SWAGGER,
                                                                             OperationType.OPENAPI3)));
    private static final String GROUP_SEPARATOR = ";";
    private static final String ACCESSOR_SEPARATOR = ":";
    private static final String ATTRIBUTE_SEPARATOR = ",";

    private final Set<String> attributeFilterList = new LinkedHashSet<String>();
    private final Map<String, Set<String>> accessorFilterMap = new LinkedHashMap<String, Set<String>>();

    public ListParam(String[] parameterValues, FrameworkVersion frameworkVersion) {
        super(parameterValues, frameworkVersion);
        // The limit of -1 keeps trailing empty groups, so "A;" yields an empty second group. That
        // group then fails because it names no child.
        String[] groups = parameterValues[0].split(GROUP_SEPARATOR, -1);
        for (int i = 0; i < groups.length; i++) {
            String group = groups[i].trim();
            int accessorEnd = group.indexOf(ACCESSOR_SEPARATOR);
            // Only the first group can hold resource attributes. A first group with ":" is read as
            // a child group.
            if (i == 0 && accessorEnd < 0) {
                // An empty first group, as in ";Employees", leaves the resource attributes empty
                // while still naming children.
                if (!group.isEmpty()) {
                    attributeFilterList.addAll(splitNames(group));
                }
            } else {
                // Example: "Employees:FirstName,LastName" gives the child "Employees" with
                // {FirstName, LastName}. A later group without ":", such as "Location", is taken
                // whole as a child name with all its attributes.
                String accessor = accessorEnd < 0 ? group : group.substring(0, accessorEnd).trim();
                if (accessor.isEmpty()) {
                    throw new IllegalArgumentException("A child must be named in the group " + group);
                }
                // A child named twice keeps the later attribute set. "Employees:" passes an empty
                // list to splitNames, which throws.
                accessorFilterMap.put(accessor, accessorEnd < 0 ? Collections.<String>emptySet() :
                                                splitNames(group.substring(accessorEnd + 1)));
            }
        }
    }

    /**
     * @return the names of a comma-separated list, none of them empty
     */
    static Set<String> splitNames(String list) {
        Set<String> names = new LinkedHashSet<String>();
        // The limit of -1 keeps trailing empties, so "A," and ",A" are rejected, not silently
        // trimmed.
        for (String name : list.split(ATTRIBUTE_SEPARATOR, -1)) {
            if (name.trim().isEmpty()) {
                throw new IllegalArgumentException("An empty name is in the list " + list);
            }
            // Duplicates collapse to their first position. Names are stored trimmed.
            names.add(name.trim());
        }
        return names;
    }

    @Override
    Set<OperationType> getSupportedOperationTypes() {
        return SUPPORTED_OPERATIONS;
    }

    /**
     * @return the attributes of the resource to return; empty when only children are named
     */
    public Set<String> getAttributeFilterList() {
        return Collections.unmodifiableSet(attributeFilterList);
    }

    /**
     * @return the attributes to return by child accessor path; an empty set when a child is named
     *         without attributes, which returns all of them
     */
    public Map<String, Set<String>> getAccessorFilterMap() {
        // An unmodifiable view; the sets inside it are the parsed ones.
        return Collections.unmodifiableMap(accessorFilterMap);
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
