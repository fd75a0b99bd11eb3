/*
 * Drives the JSON payload parser and the graph manager it fills, checking how attributes, arrays
 * and nested objects land in the resulting graph. parse wires a parser over the text to a fresh
 * manager, runs it and returns the root graph, so every test starts from empty state.
 */
package oracle.adf.internal.model.rest.core.helper;

import java.io.IOException;
import java.io.StringReader;
import java.util.List;

import oracle.adf.internal.model.rest.core.payload.UnableParsePayloadException;
import oracle.adf.internal.model.rest.core.payload.json.JSONParserFactory;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

class JSONResourceParserTest {

    private static ResourceDataGraph parse(String json) throws IOException {
        ResourceDataGraphManager manager = new ResourceDataGraphManager();
        new JSONParserFactory(new StringReader(json)).getResourceParser(manager).parse();
        return manager.getRootResourceDataGraph();
    }

    @Test
    void itemWithChildCollectionIsReadIntoTheGraph() throws IOException {
        // Scalars and arrays of scalars become attributes in input order, and an array of objects
        // becomes a nested resource. The nested object Addr shows up in neither place. A null
        // value is kept as an attribute, and an empty array inside a child becomes an empty nested
        // collection rather than an attribute.
        ResourceDataGraph dept = parse("{\"Name\":\"Sales\",\"Tags\":[\"a\",2],"
                                       + "\"Emps\":[{\"Id\":1,\"Note\":null},{\"Id\":2,\"Skills\":[]}],"
                                       + "\"Addr\":{\"Zip\":1},\"Loc\":\"NY\"}");
        assertEquals("{Name=Sales, Tags=[a, 2], Loc=NY}", dept.getAttributeList().toString());
        assertEquals("[Emps]", dept.getNestedResources().keySet().toString());
        List<ResourceDataGraph> emps = dept.getNestedResource("Emps");
        assertEquals("{Id=1, Note=null}", emps.get(0).getAttributeList().toString());
        assertEquals("{Id=2}", emps.get(1).getAttributeList().toString());
        assertEquals(0, emps.get(1).getNestedResource("Skills").size());
    }

    @Test
    void simpleValuesOfALeadingCollectionAreKeptOnTheRootGraph() {
        // Calling the manager directly, a collection opened at the top that holds only simple
        // values is stored as an array attribute of the root graph.
        ResourceDataGraphManager manager = new ResourceDataGraphManager();
        manager.startResourceCollection("Tags");
        manager.addArrayAttributeValue("a");
        manager.endResourceCollection();
        assertEquals("{Tags=[a]}", manager.getRootResourceDataGraph().getAttributeList().toString());
    }

    @Test
    void valueAndArrayUnderOneNameAreRefused() {
        // A name used first for a single value and then for an array is refused as a parse error
        // with its own code.
        UnableParsePayloadException e =
            assertThrows(UnableParsePayloadException.class, () -> parse("{\"Tags\":\"a\",\"Tags\":[\"b\"]}"));
        assertEquals("27521", e.getErrorCode());
    }
}
