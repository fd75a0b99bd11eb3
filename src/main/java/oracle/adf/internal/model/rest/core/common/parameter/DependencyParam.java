/*
 * Parses the first value of the dependency parameter into an ordered, unmodifiable map from
 * attribute name to text value, using the same assignment parser as the finder parameter. It
 * declares representation as its only supported operation.
 */
package oracle.adf.internal.model.rest.core.common.parameter;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

import oracle.adf.internal.model.rest.core.common.FrameworkVersion;
import oracle.adf.internal.model.rest.core.common.Name;
import oracle.adf.internal.model.rest.core.common.OperationType;
import oracle.javatools.annotations.Concealed;

/**
 * {@code ResourceParameter} specific to the {@code dependency} parameter, which returns an item as
 * it would be with some of its attributes set to other values (for example to see the values that
 * depend on them), without keeping the change. Its value is a comma-separated list of
 * "attribute=value" items, e.g. {@code LocationId=1800}.
 */
@Name("dependency")
@Concealed
public final class DependencyParam extends ResourceParameter {
    private static final Name NAME_ANNOTATION = DependencyParam.class.getAnnotation(Name.class);
    private static final String NAME = NAME_ANNOTATION.value();

    private static final Set<OperationType> SUPPORTED_OPERATIONS = Collections.singleton(OperationType.REPRESENTATION);

    private final Map<String, String> values;

    public DependencyParam(String[] parameterValues, FrameworkVersion frameworkVersion) {
        super(parameterValues, frameworkVersion);
        // Only the first value is parsed. An empty item or one without a name before "=" throws
        // IllegalArgumentException; for example "LocationId=1800,=5" fails on "=5". Names are
        // trimmed and values are kept as given.
        values = FinderParam.parseAssignments(parameterValues[0]);
    }

    @Override
    Set<OperationType> getSupportedOperationTypes() {
        return SUPPORTED_OPERATIONS;
    }

    /**
     * @return the values to set, as text, by attribute name
     */
    public Map<String, String> getValues() {
        // Unmodifiable, and in the order the items were listed.
        return values;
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
