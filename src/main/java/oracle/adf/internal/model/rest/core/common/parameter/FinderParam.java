/*
 * Parses the finder parameter into a finder name and an ordered, unmodifiable map of variable
 * values. It limits the parameter to representation requests on collections. parseAssignments is
 * package-level so other parameters can reuse the same "name=value" list syntax.
 */
package oracle.adf.internal.model.rest.core.common.parameter;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import oracle.adf.internal.model.rest.core.common.FrameworkVersion;
import oracle.adf.internal.model.rest.core.common.Name;
import oracle.adf.internal.model.rest.core.common.OperationType;
import oracle.adf.internal.model.rest.core.common.ResourceType;
import oracle.javatools.annotations.Concealed;

/**
 * {@code ResourceParameter} specific to the {@code finder} parameter, which filters a collection
 * with a named finder of the resource. Its value is the finder name, optionally followed by ";"
 * and a comma-separated list of its variables with their values, e.g.
 * {@code findByLastName;LastName=King}.
 */
@Name("finder")
@Concealed
public final class FinderParam extends ResourceParameter {
    private static final Name NAME_ANNOTATION = FinderParam.class.getAnnotation(Name.class);
    private static final String NAME = NAME_ANNOTATION.value();

    private static final Set<OperationType> SUPPORTED_OPERATIONS = Collections.singleton(OperationType.REPRESENTATION);
    /**
     * Finders only apply to collections, not to single items.
     */
    private static final Set<ResourceType> SUPPORTED_RESOURCE_TYPES =
        Collections.singleton(ResourceType.RESOURCE_COLLECTION);
    private static final String VARIABLES_SEPARATOR = ";";
    private static final String VALUE_SEPARATOR = "=";

    private final String finderName;
    private final Map<String, String> variables;

    public FinderParam(String[] parameterValues, FrameworkVersion frameworkVersion) {
        super(parameterValues, frameworkVersion);
        String value = parameterValues[0];
        // Only the first ";" separates the name from the variables. Everything after it goes to
        // parseAssignments.
        int variablesStart = value.indexOf(VARIABLES_SEPARATOR);
        // Example: "findByLastName;LastName=King" gives the name "findByLastName" and the
        // variables {LastName=King}. The name is trimmed.
        finderName = (variablesStart < 0 ? value : value.substring(0, variablesStart)).trim();
        // Rejects a blank value, or one that starts with ";" such as ";LastName=King".
        if (finderName.isEmpty()) {
            throw new IllegalArgumentException("The finder name is missing");
        }
        // "findAll" gives no variables. "findAll;" reaches parseAssignments with an empty list,
        // and splitNames rejects it.
        variables = variablesStart < 0 ? Collections.<String, String>emptyMap() :
                    parseAssignments(value.substring(variablesStart + 1));
    }

    /**
     * @param list a comma-separated list of "name=value" items
     * @return the values by name, in list order
     */
    static Map<String, String> parseAssignments(String list) {
        // Insertion order follows the list. A name given twice keeps its first position but takes
        // the later value.
        Map<String, String> assignments = new LinkedHashMap<String, String>();
        for (String item : ListParam.splitNames(list)) {
            int valueStart = item.indexOf(VALUE_SEPARATOR);
            // Rejects both a missing "=" (index -1) and an empty name ("=x", index 0). Only the
            // first "=" splits, so "A=b=c" maps A to "b=c".
            if (valueStart <= 0) {
                throw new IllegalArgumentException("The item " + item + " has no name=value form");
            }
            // The name is trimmed, but the value is kept as is and may be empty, as in "A=".
            assignments.put(item.substring(0, valueStart).trim(), item.substring(valueStart + 1));
        }
        return Collections.unmodifiableMap(assignments);
    }

    @Override
    Set<OperationType> getSupportedOperationTypes() {
        return SUPPORTED_OPERATIONS;
    }

    @Override
    Set<ResourceType> getSupportedResourceTypes() {
        return SUPPORTED_RESOURCE_TYPES;
    }

    public String getFinderName() {
        return finderName;
    }

    /**
     * @return the values of the finder's variables by name
     */
    public Map<String, String> getVariables() {
        return variables;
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
