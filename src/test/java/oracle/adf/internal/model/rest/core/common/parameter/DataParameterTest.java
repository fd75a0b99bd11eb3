/*
 * Feeds single query parameters through the version-1 parameter factory and checks which inputs it
 * refuses with a value error and which with a context error. Every case goes through parse, which
 * wraps one name and value in the map-of-arrays shape a servlet request supplies, so each call
 * sees exactly one parameter.
 */
package oracle.adf.internal.model.rest.core.common.parameter;

import java.util.Collections;
import java.util.Map;

import oracle.adf.internal.model.rest.core.common.FrameworkVersion;
import oracle.adf.internal.model.rest.core.common.OperationType;
import oracle.adf.internal.model.rest.core.common.ResourceType;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

/**
 * The parsing of the query parameters of data requests and its errors.
 */
class DataParameterTest {

    /**
     * The returned map is keyed by parameter type, not by the name given, so callers look results
     * up by type.
     */
    private static Map<ResourceParameter.Type, ResourceParameter> parse(String name, String value,
                                                                      OperationType operationType) {
        return ResourceParameter.createResourceParameterMap(FrameworkVersion.V1,
                                                            Collections.singletonMap(name, new String[] { value }),
                                                            operationType);
    }

    @Test
    void malformedValuesAreInvalid() {
        String[][] values = {
            { "limit", "0" }, { "limit", "ten" }, { "offset", "-1" }, { "totalResults", "yes" },
            { "onlyData", "1" }, { "links", "self,sibling" }, { "links", "self, canonical" },
            { "effectiveDate", "01/02/2020" }
        };
        // Each pair must fail on its own, and the message argument names the pair so a failing
        // case can be identified. Every malformed value must carry the same error code, whichever
        // parameter rejected it.
        for (String[] value : values) {
            InvalidParameterValueException e =
                assertThrows(InvalidParameterValueException.class,
                             () -> parse(value[0], value[1], OperationType.REPRESENTATION), value[0] + "=" + value[1]);
            assertEquals("27519", e.getErrorCode());
        }
    }

    @Test
    void unknownParametersAndWrongContextsAreRefused() {
        // A name that differs only in case is treated as unknown and refused as a context error,
        // not a value error.
        assertEquals("27520", assertThrows(InvalidParameterContextException.class,
                                           () -> parse("Limit", "5", OperationType.REPRESENTATION)).getErrorCode());
        // The same valid limit is refused for creation, and effectiveDate is refused for updates.
        assertThrows(InvalidParameterContextException.class, () -> parse("limit", "5", OperationType.CREATION));
        assertThrows(InvalidParameterContextException.class, () -> parse("effectiveDate", "2020-01-02",
                                                                         OperationType.UPDATE));
        // Offset parses for a collection read. The refusal for an item resource comes only later,
        // from checkResourceTypeSupport, so both steps are needed to reject it there.
        ResourceParameter offset = parse("offset", "5", OperationType.REPRESENTATION).get(ResourceParameter.Type.OFFSET);
        assertThrows(InvalidParameterContextException.class,
                     () -> offset.checkResourceTypeSupport(ResourceType.RESOURCE_ITEM));
        // onlyData is accepted with upsert and yields exactly one map entry.
        assertEquals(1, parse("onlyData", "true", OperationType.UPSERT).size());
    }
}
