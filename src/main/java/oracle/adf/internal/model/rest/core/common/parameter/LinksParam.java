/*
 * Turns the links parameter into an unmodifiable set of relationship names to include. Each name
 * is checked against the toString form of every Link.Relationship constant. A null, missing, empty
 * or blank value yields an empty set instead of an error. Any unknown name makes the constructor
 * throw IllegalArgumentException. The parameter applies to representation operations, and its name
 * comes from the class's @Name annotation.
 */
package oracle.adf.internal.model.rest.core.common.parameter;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import oracle.adf.internal.model.rest.core.common.FrameworkVersion;
import oracle.adf.internal.model.rest.core.common.Name;
import oracle.adf.internal.model.rest.core.common.OperationType;
import oracle.adf.internal.model.rest.core.domain.Link;
import oracle.javatools.annotations.Concealed;

/**
 * Parameter indicating which links to include in the response representation.
 */
@Name("links")
@Concealed
public final class LinksParam
    extends ResourceParameter
{
    private static final Name NAME_ANNOTATION = LinksParam.class.getAnnotation(Name.class);
    private static final String NAME = NAME_ANNOTATION.value();

    private final Set<String> linksToShow;

    private static final String LINKS_SEPARATOR = ",";
    private static final Set<OperationType> SUPPORTED_OPERATIONS = Collections.singleton(OperationType.REPRESENTATION);
    /**
     * Built once when the class loads. Accepted spellings therefore follow each constant's
     * toString(), not its name().
     */
    private static final Set<String> RELATIONSHIPS = createRelationshipNameSet();

    /**
     * Collects each Link.Relationship constant's toString() into a read-only set sized to the
     * constant count.
     */
    private static Set<String> createRelationshipNameSet() {
        Link.Relationship[] values = Link.Relationship.values();
        Set<String> allRelationships = new HashSet<String>(values.length);
        for(Link.Relationship relationship: values) {
            allRelationships.add(relationship.toString());
        }
        return Collections.unmodifiableSet(allRelationships);
    }
    
    public LinksParam(String[] parameterValues, FrameworkVersion frameworkVersion) {
        super(parameterValues, frameworkVersion);
        Set<String> links = Collections.emptySet();
        // Input of "   " counts as blank and leaves the set empty. Values after the first array
        // element are ignored.
        if (parameterValues != null && parameterValues.length > 0 
                && parameterValues[0] != null && parameterValues[0].trim().length() > 0) {
            // Items are not trimmed, so in "a, b" the item " b" keeps its space. Duplicates such
            // as "a,a" collapse into one entry, and a trailing comma adds nothing.
            links = new HashSet<String>(Arrays.asList(parameterValues[0].split(LINKS_SEPARATOR)));
            // Validate the links
            if (!RELATIONSHIPS.containsAll(links)) {
                throw new IllegalArgumentException("Invalid relationship(s) were found in the parameter value");
            }
        }
        // Callers always get a read-only set, which may be empty.
        this.linksToShow = Collections.unmodifiableSet(links);
    }
    
    @Override
    Set<OperationType> getSupportedOperationTypes() {
        return SUPPORTED_OPERATIONS;
    }

    public Set<String> getLinksToShow() {
        return this.linksToShow;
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
