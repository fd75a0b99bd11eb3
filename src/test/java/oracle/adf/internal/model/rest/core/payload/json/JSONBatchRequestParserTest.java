/*
 * Checks how a JSON batch body becomes ResourceContextItems, read one part at a time through next
 * and hasNext. The first test reads two parts and checks what each field becomes: the operation
 * name maps to an OperationType, a query string is split off the path into the parameter map,
 * payload is kept as JSON text, ifNoneMatch and ifMatch become a precondition, and effectiveOf
 * becomes range properties. The second test expects structural errors and a query parameter on an
 * update to fail when the part is read.
 */
package oracle.adf.internal.model.rest.core.payload.json;

import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;

import oracle.adf.internal.model.rest.core.common.ConditionType;
import oracle.adf.internal.model.rest.core.common.OperationType;
import oracle.adf.internal.model.rest.core.common.ResourceContextItem;
import oracle.adf.internal.model.rest.core.common.parameter.InvalidParameterContextException;
import oracle.adf.internal.model.rest.core.payload.BatchRequestParser;
import oracle.adf.internal.model.rest.core.payload.UnableParsePayloadException;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class JSONBatchRequestParserTest {

    /**
     * Single quotes are replaced by double quotes so bodies can be written in Java strings; no
     * value in these bodies contains an apostrophe.
     */
    private static BatchRequestParser parts(String json) throws IOException {
        return new JSONParserFactory(new StringReader(json.replace('\'', '"'))).getBatchRequestParser();
    }

    @Test
    void partsAreReadOneByOne() throws IOException {
        BatchRequestParser parts =
            parts("{'parts':[{'id':'p1','operation':'create','path':'/Depts','payload':{'Name':'X'},"
                  + "'ifNoneMatch':['e1','e2']},"
                  + "{'id':'p2','operation':'get','path':'/Depts/1?fields=Name','ifMatch':null,"
                  + "'effectiveOf':'RangeStartDate=2020-01-01'}]}");
        ResourceContextItem create = parts.next();
        assertEquals("p1", create.getId());
        assertEquals(OperationType.CREATION, create.getOperationType());
        // The payload object is passed on as its compact JSON text through the item's input
        // stream.
        assertEquals("{\"Name\":\"X\"}", new String(create.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
        assertEquals(ConditionType.NONE_MATCH, create.getPrecondition().getConditionType());
        // The list of entity tags keeps its order in the precondition.
        assertEquals("[e1, e2]", create.getPrecondition().getStates().toString());
        assertTrue(create.getEffectiveDateRangeProperties().isEmpty());
        assertTrue(parts.hasNext());

        ResourceContextItem get = parts.next();
        assertEquals(OperationType.REPRESENTATION, get.getOperationType());
        // The query string is split off the path and its pairs become the parameter map.
        assertEquals("/Depts/1", get.getResourcePath());
        assertEquals("Name", get.getParameterMap().get("fields")[0]);
        assertNull(get.getInputStream());
        // A null ifMatch sets no condition, so any state is allowed.
        assertTrue(get.getPrecondition().isAnyStateAllowed());
        assertEquals("2020-01-01", get.getEffectiveDateRangeProperties().get("RangeStartDate"));
        assertFalse(parts.hasNext());
    }

    @Test
    void malformedBatchesAreRefused() {
        String part = "'id':'p','operation':'get','path':'/Depts'";
        // Each body differs from a valid one-part batch in one way: an unknown top-level key, an
        // unknown key in a part, preconditionSucceeded given in a part, or an unknown operation
        // name.
        for (String body : new String[] { "{'x':1,'parts':[{" + part + "}]}", "{'parts':[{" + part + ",'x':1}]}",
                                          "{'parts':[{" + part + ",'preconditionSucceeded':true}]}",
                                          "{'parts':[{" + part.replace("get", "fetch") + "}]}" }) {
            assertThrows(UnableParsePayloadException.class, () -> parts(body).next(), body);
        }
        // fields in an update part's path is refused with a different exception, whereas the get
        // part above accepted it.
        String update = "{'parts':[{'id':'p','operation':'update','path':'/Depts/1?fields=Name','payload':{}}]}";
        assertThrows(InvalidParameterContextException.class, () -> parts(update).next());
    }
}
