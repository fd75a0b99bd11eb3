/*
 * Checks describe-request parameters at the three points where they can be refused: parsing the
 * value, checking it against a resource type, and checking it against the structure of a described
 * resource. parse builds the map for one parameter and returns its only value. describedResource
 * builds an English resource tree for configured version 2.0 and takes its root, which the
 * structure checks then inspect.
 */
package oracle.adf.internal.model.rest.core.common.parameter;

import java.util.Collections;
import java.util.Locale;

import oracle.adf.internal.model.rest.core.common.FrameworkVersion;
import oracle.adf.internal.model.rest.core.common.OperationType;
import oracle.adf.internal.model.rest.core.common.ResourceType;
import oracle.adf.internal.model.rest.core.domain.Resource;
import oracle.adf.internal.model.rest.core.domain.ResourceTree;
import oracle.adf.model.config.AdfmConfig;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertThrows;

/**
 * The error paths of the parameters of describe requests.
 */
class DescribeParameterTest {

    /**
     * The map holds one entry, so the iterator's first value is the parameter just parsed. On an
     * empty map, next would throw NoSuchElementException.
     */
    private static ResourceParameter parse(String name, String value, OperationType operationType) {
        return ResourceParameter.createResourceParameterMap(FrameworkVersion.V1,
                                                            Collections.singletonMap(name, new String[] { value }),
                                                            operationType).values().iterator().next();
    }

    /**
     * Looks up the version whose display name is 2.0 in the configuration and builds the tree for
     * the named resource under it.
     */
    private static Resource describedResource(String name) {
        return new ResourceTree(name, AdfmConfig.getVersionConfig().findVersionByDisplayName("2.0"), Locale.ENGLISH)
            .getRootResource();
    }

    @Test
    void malformedValuesAreInvalid() {
        String[][] values = {
            { "includeChildren", "maybe" }, { "showAnnotations", "yes" }, { "include", "public,none" },
            { "metadataMode", "full" }, { "resources", " " }, { "group", "" }, { "usage", " " },
            { "polymorphicType", "Contacts:" }, { "partialDescription", "Departments..Employees" }
        };
        // Blank values, such as a single space or the empty string, are refused just like
        // unparseable ones. So are a polymorphic type with nothing after its colon and a path with
        // an empty segment between dots.
        for (String[] value : values) {
            assertThrows(InvalidParameterValueException.class, () -> parse(value[0], value[1], OperationType.DESCRIPTION),
                         value[0]);
        }
    }

    @Test
    void eachParameterKeepsToItsOperationsAndResources() {
        // includeChildren is refused outright for a data read, before any resource type is
        // involved.
        assertThrows(InvalidParameterContextException.class,
                     () -> parse("includeChildren", "true", OperationType.REPRESENTATION));
        Object[][] contexts = {
            { "includeChildren", "true", ResourceType.RESOURCE_COLLECTION },
            { "metadataMode", "list", ResourceType.RESOURCE_ITEM },
            { "include", "all", ResourceType.RESOURCE_COLLECTION },
            { "polymorphicType", "Contacts", ResourceType.RESOURCE_ITEM },
            { "partialDescription", "Employees", ResourceType.CATALOG }
        };
        // Each of these values parses for a describe request but is then refused for its paired
        // resource type, so a successful parse alone does not prove the parameter usable.
        for (Object[] context : contexts) {
            ResourceParameter parameter = parse((String) context[0], (String) context[1], OperationType.DESCRIPTION);
            assertThrows(InvalidParameterContextException.class,
                         () -> parameter.checkResourceTypeSupport((ResourceType) context[2]), parameter.getName());
        }
    }

    @Test
    void pathsAndDiscriminatorsMustExistInTheResource() {
        Resource departments = describedResource("Departments");
        // Employees passes as a partial path under Departments while Locations fails, so the check
        // consults the described resource and not just the syntax.
        parse("partialDescription", "Employees", OperationType.DESCRIPTION).checkResourceStructure(departments);
        assertThrows(InvalidParameterValueException.class,
                     () -> parse("partialDescription", "Locations", OperationType.DESCRIPTION)
                         .checkResourceStructure(departments));
        // A polymorphic type is refused on Departments.
        assertThrows(InvalidParameterValueException.class,
                     () -> parse("polymorphicType", "Departments", OperationType.DESCRIPTION)
                         .checkResourceStructure(departments));

        Resource contacts = describedResource("Contacts");
        // For Contacts a single discriminator value is accepted, but the list PERSON,ROBOT is
        // refused as a whole.
        parse("polymorphicType", "Contacts:PERSON", OperationType.DESCRIPTION).checkResourceStructure(contacts);
        assertThrows(InvalidParameterValueException.class,
                     () -> parse("polymorphicType", "Contacts:PERSON,ROBOT", OperationType.DESCRIPTION)
                         .checkResourceStructure(contacts));
    }
}
