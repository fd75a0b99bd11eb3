/*
 * Requests the version 2.0 describe endpoint from the embedded server and checks which resources
 * the catalog lists and how query parameters prune and reshape it. describe asserts the status and
 * the description media type, then hands back only the Resources object. names reads that object's
 * field names in document order, so the list comparisons also fix the order in which resources are
 * written.
 */
package oracle.adf.internal.model.rest.core.helper;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.net.http.HttpResponse;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import oracle.adf.internal.model.rest.core.http.RestServer;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Describes the catalog of version 2.0 of the sample application over HTTP.
 */
class CatalogDescriptionTest {
    private static final ObjectMapper MAPPER = new ObjectMapper();

    /**
     * The body is passed as the assertion message so a failing status shows the server's error.
     * firstValue(...).get() throws if Content-Type is absent, and path yields a missing node
     * rather than null when Resources is absent.
     */
    private static JsonNode describe(String query) throws IOException {
        HttpResponse<String> response = RestServer.send("GET", "/2.0/describe" + query, null);
        assertEquals(200, response.statusCode(), response.body());
        assertEquals("application/vnd.rest.framework.description+json",
                     response.headers().firstValue("Content-Type").get());
        return MAPPER.readTree(response.body()).path("Resources");
    }

    private static List<String> names(JsonNode object) {
        List<String> names = new ArrayList<String>();
        object.fieldNames().forEachRemaining(names::add);
        return names;
    }

    @Test
    void describesTheResourcesOfTheVersion() throws IOException {
        // Without parameters the catalog has four resources, the first Departments attribute is
        // typed integer, the item has no children, and the second collection link points at the
        // resource's own describe URL.
        JsonNode resources = describe("");
        assertEquals(Arrays.asList("Departments", "Employees", "Locations", "Contacts"), names(resources));
        JsonNode departments = resources.path("Departments");
        assertEquals("integer", departments.path("attributes").get(0).path("type").asText());
        assertTrue(departments.path("item").path("children").isMissingNode());
        assertTrue(departments.path("collection").path("links").get(1).path("href").asText()
                       .endsWith("/rest/2.0/Departments/describe"));

        // The combined parameters narrow the list to two resources, cut each attribute down to its
        // name, and inline the Employees child under the Departments item.
        resources = describe("?include=all&usage=core&metadataMode=minimal&includeChildren=true");
        assertEquals(Arrays.asList("Departments", "Employees"), names(resources));
        assertEquals(Arrays.asList("name"), names(resources.path("Departments").path("attributes").get(0)));
        assertEquals("EmployeeId", resources.path("Departments").path("item").path("children").path("Employees")
                                            .path("attributes").get(0).path("name").asText());

        // An unlisted resource appears when include=unlisted names it through resources, and list
        // mode drops the attribute details.
        assertEquals(Arrays.asList("Assignments"), names(describe("?include=unlisted&resources=Assignments")));
        assertTrue(describe("?metadataMode=list&group=Reference").path("Locations").path("attributes").isMissingNode());
    }

    @Test
    void rejectsAResourceTheVersionDoesNotServe() {
        // One unserved name among the requested resources fails the whole request with 400 and the
        // value-error code.
        HttpResponse<String> response = RestServer.send("GET", "/2.0/describe?resources=Departments,Regions", null);
        assertEquals(400, response.statusCode());
        assertTrue(response.body().contains("\"o:errorCode\":\"27519\""), response.body());
    }
}
