/*
 * Tests the description endpoint end to end. The first test installs a custom input handler on the
 * Email attribute of EmployeesView and fetches the Departments description. It checks fields at
 * the collection, item, child-resource and attribute levels, then confirms that the same handler
 * also serializes Email values in a normal GET. The handler is removed in a finally block because
 * it lives on a shared attribute definition. The other tests narrow the description by path and by
 * polymorphic subtype, and check that partialDescription combined with fields is rejected.
 */
package oracle.adf.internal.model.rest.core.binding.inputhandler;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.net.http.HttpResponse;

import oracle.adf.internal.model.rest.core.http.RestServer;
import oracle.adf.internal.model.rest.json.JsonGeneratorWrapper;
import oracle.adf.model.rest.core.describer.ResourceDescriber;
import oracle.adf.model.rest.core.describer.json.BaseJSONValueDescriber;
import oracle.adf.model.rest.core.describer.json.JSONDescriberInfo;
import oracle.adf.model.rest.core.serializer.ResourceStreamSerializer;
import oracle.adf.model.rest.core.serializer.ResourceValueSerializer;
import oracle.jbo.AttributeDef;
import oracle.jbo.AttributeHints;
import oracle.jbo.LocaleContext;
import oracle.jbo.server.AttributeDefImpl;
import oracle.jbo.server.ViewDefImpl;
import oracle.jbo.uicli.binding.JUCtrlInputValueHandler;
import oracle.jbo.version.VersionResolver;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Describes resources of the sample application over HTTP; the employees' Email attribute gets an
 * input handler that supplies its describer and its value serializer.
 */
class ResourceDescriptionTest {
    /**
     * One mapper is reused by every test; it is used only to parse response bodies.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper();

    /**
     * Describes Email as type "email" and writes its value in lower case.
     */
    private static final class EmailHandler implements JUCtrlInputValueHandler, ResourceInputHandler {
        @Override
        public ResourceValueSerializer getJSONSerializer(AttributeDef adef) {
            // Writes the field under the name it was given, with the value in lower case. This is
            // why the first test expects "sking" for employee 100.
            return (attrDef, fieldName, value, generator) -> generator.writeStringField(fieldName,
                                                                                       value.toString().toLowerCase());
        }

        @Override
        public ResourceDescriber getJSONDescriber(AttributeDef adef, byte describerType) {
            // Only the type step is overridden; every other part of the Email description comes
            // from the BaseJSONValueDescriber defaults.
            return new BaseJSONValueDescriber() {
                @Override
                protected String getSerializedObjectType(AttributeDef attributeDef, AttributeHints attrHints,
                                                         LocaleContext localeContext, JsonGeneratorWrapper out,
                                                         JSONDescriberInfo info) {
                    return "email";
                }
            };
        }

        @Override
        public ResourceStreamSerializer getStreamSerializer(AttributeDef adef) {
            // Returns no stream serializer for Email.
            return null;
        }

        @Override
        public boolean isLink(AttributeDef adef) {
            // Email is never treated as a link.
            return false;
        }
    }

    private static JsonNode get(String path) throws IOException {
        HttpResponse<String> response = RestServer.send("GET", path, null);
        // The body is the failure message, so a non-200 status shows the server's error text.
        assertEquals(200, response.statusCode(), response.body());
        return MAPPER.readTree(response.body());
    }

    /**
     * Returns the first element whose field, read as text, equals value. A missing field reads as
     * empty text, so it matches only an empty value. If nothing matches, it throws AssertionError
     * naming the array.
     */
    private static JsonNode find(JsonNode array, String field, String value) {
        for (JsonNode element : array) {
            if (value.equals(element.path(field).asText())) {
                return element;
            }
        }
        throw new AssertionError(value + " not in " + array);
    }

    @Test
    void describesACollectionWithItsChildren() throws IOException {
        // Both calls run only for their side effects, before the attribute definition is looked up
        // and changed; their results are discarded.
        RestServer.baseUrl();
        VersionResolver.getResourceNames(null);
        AttributeDefImpl email = ViewDefImpl.findDefObject("EmployeesView").findAttributeDef("Email");
        // The handler is set on the shared definition, so it affects every request until the
        // finally block clears it.
        email.setInputValueHandler(new EmailHandler());
        try {
            HttpResponse<String> response = RestServer.send("GET", "/2.0/Departments/describe?showAnnotations=true", null);
            assertEquals(200, response.statusCode(), response.body());
            assertEquals("application/vnd.rest.framework.description+json",
                         response.headers().firstValue("Content-Type").get());
            // The description may be cached privately for 31536000 seconds, which is 365 days.
            assertEquals("private, max-age=31536000", response.headers().firstValue("Cache-Control").get());
            // The body nests each described resource by name under Resources.
            JsonNode departments = MAPPER.readTree(response.body()).path("Resources").path("Departments");
            assertEquals("Department", departments.path("title").asText());
            assertEquals("organization", departments.path("annotations").path("keywords").get(0).asText());
            JsonNode name = find(departments.path("attributes"), "name", "DepartmentName");
            assertEquals("string", name.path("type").asText());
            assertTrue(name.path("mandatory").asBoolean());
            assertEquals(30, name.path("maxLength").asInt());
            assertEquals("The name of the department.", name.path("description").asText());
            // The LocationId attribute carries a list of values whose resource is Locations.
            assertEquals("Locations", find(departments.path("attributes"), "name", "LocationId").path("lov")
                                          .path("resource").asText());
            // Departments reach their children through a child link with one-to-many cardinality.
            assertEquals("1 to *", find(departments.path("item").path("links"), "rel", "child").path("cardinality")
                                       .asText());
            assertEquals("POST", find(departments.path("collection").path("actions"), "name", "create").path("method")
                                     .asText());

            JsonNode employees = departments.path("item").path("children").path("Employees");
            // The type "email" can only come from the custom describer, so this proves the
            // handler's describer replaced the default type step.
            assertEquals("email", find(employees.path("attributes"), "name", "Email").path("type").asText());
            // The first action of the Photo attribute returns image/png content.
            assertEquals("image/png", find(employees.path("attributes"), "name", "Photo").path("actions").get(0)
                                          .path("responseType").get(0).asText());
            assertEquals("LastName", find(employees.path("collection").path("finders"), "name", "findByLastName")
                                         .path("attributes").get(0).path("name").asText());
            JsonNode raiseSalary = find(employees.path("item").path("actions"), "name", "raiseSalary");
            assertEquals("percent", raiseSalary.path("parameters").get(0).path("name").asText());
            assertEquals("Raise salary", raiseSalary.path("title").asText());
            // The action link is a URL template with an {id} placeholder for the department and
            // another for the employee.
            assertTrue(find(employees.path("item").path("links"), "rel", "action").path("href").asText()
                           .endsWith("/2.0/Departments/{id}/child/Employees/{id}/raiseSalary"));

            // A plain GET of one employee shows that the handler's value serializer is used for
            // payloads, not only its describer for descriptions.
            assertEquals("sking", get("/2.0/Employees/100").path("Email").asText());
        } finally {
            // Clearing the handler restores the definition for the other tests, whether or not the
            // assertions passed.
            email.setInputValueHandler(null);
        }
    }

    @Test
    void narrowsTheDescriptionToAPathOrToSubtypes() throws IOException {
        // partialDescription=Employees drops the attributes of Departments itself but keeps the
        // attributes of its Employees child.
        JsonNode departments = get("/2.0/Departments/describe?partialDescription=Employees").path("Resources")
                                   .path("Departments");
        assertTrue(departments.path("attributes").isMissingNode());
        assertFalse(departments.path("item").path("children").path("Employees").path("attributes").isMissingNode());

        // polymorphicType Contacts:PERSON narrows the subtypes to the one named, so exactly one
        // entry, PERSON, remains.
        JsonNode subtypes = get("/2.0/describe.json/Contacts?polymorphicType=Contacts:PERSON").path("Resources")
                                .path("Contacts").path("subtypes");
        assertEquals(1, subtypes.size());
        assertEquals("FirstName", subtypes.path("PERSON").path("attributes").get(0).path("name").asText());
    }

    @Test
    void rejectsPartialDescriptionWithFields() {
        HttpResponse<String> response =
            RestServer.send("GET", "/2.0/Departments/describe?partialDescription=Employees&fields=DepartmentName", null);
        // The two parameters together are a client error, and the body must carry the specific
        // error code checked next.
        assertEquals(400, response.statusCode());
        assertTrue(response.body().contains("\"o:errorCode\":\"27520\""), response.body());
    }
}
