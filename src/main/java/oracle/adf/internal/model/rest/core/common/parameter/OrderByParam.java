/*
 * Parses the orderBy parameter into an ordered map from attribute to a descending flag, for
 * representation requests on collections. Each comma-separated item is split at ":" and its
 * direction is checked before it is stored.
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
 * {@code ResourceParameter} specific to the {@code orderBy} parameter, which orders a collection.
 * Its value is a comma-separated list of attributes, most significant first, each optionally
 * followed by {@code :asc} or {@code :desc}, e.g. {@code LastName:desc,FirstName}.
 */
@Name("orderBy")
@Concealed
public final class OrderByParam extends ResourceParameter {
    private static final Name NAME_ANNOTATION = OrderByParam.class.getAnnotation(Name.class);
    private static final String NAME = NAME_ANNOTATION.value();

    private static final Set<OperationType> SUPPORTED_OPERATIONS = Collections.singleton(OperationType.REPRESENTATION);
    private static final Set<ResourceType> SUPPORTED_RESOURCE_TYPES =
        Collections.singleton(ResourceType.RESOURCE_COLLECTION);
    private static final String DIRECTION_SEPARATOR = ":";

    /**
     * The attributes, each with true for descending order.
     */
    private final Map<String, Boolean> sortAttributes = new LinkedHashMap<String, Boolean>();

    public OrderByParam(String[] parameterValues, FrameworkVersion frameworkVersion) {
        super(parameterValues, frameworkVersion);
        for (String item : ListParam.splitNames(parameterValues[0])) {
            // The limit of -1 keeps an empty direction, so "LastName:" fails instead of defaulting
            // to ascending.
            String[] parts = item.split(DIRECTION_SEPARATOR, -1);
            // Without ":", the order is ascending.
            String direction = parts.length > 1 ? parts[1].trim() : "asc";
            // The check is case sensitive, so "LastName:DESC" is rejected, and so is an item with
            // two ":", such as "A:asc:x".
            if (parts.length > 2 || !("asc".equals(direction) || "desc".equals(direction))) {
                throw new IllegalArgumentException("The order of " + item + " must be asc or desc");
            }
            // Example: "LastName:desc,FirstName" gives {LastName=true, FirstName=false}. An
            // attribute listed twice keeps its first position with the later direction.
            sortAttributes.put(parts[0].trim(), "desc".equals(direction));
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
     * @return the attributes to order by, most significant first, each with true for descending
     */
    public Map<String, Boolean> getSortAttributes() {
        return Collections.unmodifiableMap(sortAttributes);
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
