/*
 * Fetches Swagger 2.0 and OpenAPI 3 description documents from the running sample application and
 * checks selected nodes by JSON path. Every OpenAPI 3 response goes through the openAPI helper.
 * The helper asserts status 200, the vendor media type, an empty validator report, version 3.0.0
 * and the server URL of version 2.0. The validator subclass resolves external $ref targets by
 * requesting them from the same server, so a catalog that points at partial descriptions is
 * validated together with them.
 */
package oracle.adf.internal.model.rest.core.http.operation;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.net.http.HttpResponse;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import oracle.adf.internal.model.rest.core.common.OpenAPI3Validator;
import oracle.adf.internal.model.rest.core.http.RestServer;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The Swagger 2.0 and OpenAPI 3 documents of version 2.0 of the sample application over HTTP,
 * each OpenAPI 3 document checked with the validator.
 */
class SwaggerAPIDescriptionTest {
    private static final ObjectMapper MAPPER = new ObjectMapper();

    /**
     * Fetches the documents of the application that a validated document refers to.
     */
    private static final class ApplicationValidator extends OpenAPI3Validator {
        @Override
        public String fetchExternalRefOpenAPITarget(String url) {
            // Only references into this server are followed, and any other URL yields null.
            if (!url.startsWith(RestServer.baseUrl())) {
                return null;
            }
            // The base URL is stripped so send receives the same relative path form as the other
            // requests.
            HttpResponse<String> response = RestServer.send("GET", url.substring(RestServer.baseUrl().length()), null);
            // A non-200 answer also yields null rather than an error body.
            return response.statusCode() == 200 ? response.body() : null;
        }
    }

    private static JsonNode openAPI(String path, String... headers) throws Exception {
        HttpResponse<String> response = RestServer.send("GET", path, null, headers);
        // The body is the failure message, so a refused request shows the server's error.
        assertEquals(200, response.statusCode(), response.body());
        assertEquals("application/vnd.rest.openapi3+json", response.headers().firstValue("Content-Type").get());
        // An empty string means the validator found nothing. The request URL is passed as the base
        // for relative references.
        assertEquals("", new ApplicationValidator().validate(response.body(), RestServer.baseUrl() + path));
        JsonNode document = MAPPER.readTree(response.body());
        assertEquals("3.0.0", document.path("openapi").asText());
        // The first server entry must point at version 2.0 under the base URL.
        assertEquals(RestServer.baseUrl() + "/2.0", document.path("servers").get(0).path("url").asText());
        return document;
    }

    private static List<String> names(JsonNode object) {
        List<String> names = new ArrayList<String>();
        // Names come in the JSON object's order, so callers can compare them with an ordered list.
        object.fieldNames().forEachRemaining(names::add);
        return names;
    }

    @Test
    void describesAResourceInSwagger() throws Exception {
        HttpResponse<String> response = RestServer.send("GET", "/2.0/Departments/describe", null, "Accept",
                                                        "application/vnd.rest.framework.swagger+json");
        assertEquals(200, response.statusCode(), response.body());
        assertEquals("application/vnd.rest.framework.swagger+json",
                     response.headers().firstValue("Content-Type").get());
        JsonNode document = MAPPER.readTree(response.body());
        assertEquals("2.0", document.path("swagger").asText());
        // Swagger's host is the base URL with the scheme and the /rest path removed, leaving only
        // host and port.
        assertEquals(RestServer.baseUrl().substring("http://".length(), RestServer.baseUrl().indexOf("/rest")),
                     document.path("host").asText());
        assertEquals("/rest/2.0/", document.path("basePath").asText());
        // The third allOf entry of the Departments item response declares the Employees child as
        // an array of the child's item response.
        assertEquals("#/definitions/Departments-Employees-item-response",
                     document.path("definitions").path("Departments-item-response").path("allOf").get(2)
                             .path("properties").path("Employees").path("items").path("$ref").asText());
        // A custom method on a child resource gets an operation id of the form do_, then the
        // method, then the parent and child joined by a hyphen.
        assertEquals("do_raiseSalary_Departments-Employees",
                     document.path("paths").path("/Departments/{Departments}/child/Employees/{Departments_Employees}/raiseSalary")
                             .path("post").path("operationId").asText());
    }

    @Test
    void describesResourcesInOpenAPI3() throws Exception {
        JsonNode departments = openAPI("/2.0/describe.openapi/Departments");
        // The list-of-values link takes its definedOn value from LocationId in the request body.
        assertEquals("$request.body#/LocationId",
                     departments.path("components").path("responses").path("Departments-item-response").path("links")
                                .path("LocationsView").path("x-lov").path("definedOn").asText());

        // With framework version 6 requested, the item properties schema holds exactly @context
        // and links, in that order.
        JsonNode employees = openAPI("/2.0/describe.openapi/Employees", "REST-Framework-Version", "6");
        assertEquals(Arrays.asList("@context", "links"),
                     names(employees.path("components").path("schemas").path("ItemProperties").path("properties")));
        // The tenth GET parameter must reference the finder parameter. The components prefix is
        // cut off so only its name is compared.
        assertEquals("Employees-finder", employees.path("paths").path("/Employees").path("get").path("parameters")
                                                  .get(9).path("$ref").asText().substring("#/components/parameters/".length()));

        JsonNode contacts = openAPI("/2.0/describe.openapi/Contacts");
        // In the Contacts item response, the discriminator maps the value PERSON to the subtype's
        // item response.
        assertEquals("Contacts_PERSON-item-response",
                     contacts.path("components").path("schemas").path("Contacts-item-response").path("allOf").get(3)
                             .path("discriminator").path("mapping").path("PERSON").asText());

        JsonNode assignments = openAPI("/2.0/describe.openapi/Assignments");
        JsonNode parameters = assignments.path("paths").path("/Assignments/{Assignments}").path("delete").path("parameters");
        // Effective-Of must be the last parameter of the Assignments item delete.
        assertEquals("#/components/parameters/Effective-Of", parameters.get(parameters.size() - 1).path("$ref").asText());
    }

    @Test
    void describesTheCatalogInOpenAPI3() throws Exception {
        // Minimal metadata still lists every resource as a tag, child collections included, in
        // catalog order.
        JsonNode minimal = openAPI("/2.0/describe.openapi?metadataMode=minimal");
        assertEquals(Arrays.asList("Departments", "Departments/Employees", "Employees", "Locations", "Contacts"),
                     minimal.path("tags").findValuesAsText("name"));
        // Minimal mode refers to responses through partial-description URLs instead of inlining
        // them, and the validator fetches those targets through ApplicationValidator.
        assertTrue(minimal.path("paths").path("/Departments").path("get").path("responses").path("default").path("$ref")
                          .asText().endsWith("/2.0/describe.openapi?partialDescriptionForCatalogOpenAPI=Departments" +
                                             "#/components/responses/Departments-collection-response"));

        JsonNode filtered = openAPI("/2.0/describe.openapi?resources=Departments,Locations&group=Organization&usage=core");
        // Locations, though named in resources, yields no tag, and the group appears as the
        // lowercase tag organization.
        assertEquals(Arrays.asList("Departments", "Departments/Employees", "organization"),
                     filtered.path("tags").findValuesAsText("name"));
    }
}
