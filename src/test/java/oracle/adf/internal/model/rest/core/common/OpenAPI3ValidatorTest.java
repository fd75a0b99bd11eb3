/*
 * Gives the OpenAPI 3 validator one document with a known set of faults. It checks that the report
 * names each fault and does not report the references that resolve. External references go through
 * an overridden fetch that knows only OTHER_DOCUMENT: a small valid document with a Locations
 * schema and a GET on /Locations.
 */
package oracle.adf.internal.model.rest.core.common;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The checks of the OpenAPI 3 validator, on a document broken in several ways.
 */
class OpenAPI3ValidatorTest {
    private static final String OTHER_DOCUMENT = "http://127.0.0.1/rest/2.0/describe.openapi/Locations";

    /**
     * Serves one other document of the application; any other URL names no document.
     */
    private static final class Validator extends OpenAPI3Validator {
        @Override
        public String fetchExternalRefOpenAPITarget(String url) {
            // Every other URL yields null, so references into any other document, such as Regions,
            // cannot be resolved.
            return OTHER_DOCUMENT.equals(url) ?
                   "{\"openapi\":\"3.0.0\",\"info\":{\"title\":\"Locations\",\"version\":\"2.0\"}," +
                   "\"paths\":{\"/Locations\":{\"get\":{\"responses\":{\"default\":{\"description\":\"ok\"}}}}}," +
                   "\"components\":{\"schemas\":{\"Locations\":{\"type\":\"object\"}}}}" : null;
        }
    }

    @Test
    void reportsEachFaultOfABrokenDocument() throws Exception {
        // formatted replaces each %1$s with OTHER_DOCUMENT, so the Locations, Cities and
        // bare-document references all point at the one document the fetch serves.
        String document = """
            {"openapi": "3.1.0", "host": "localhost", "info": {"title": "Departments", "version": "2.0"},
             "paths": {
               "Departments": {"get": {"responses": {"default": {"description": "ok"}}}},
               "/Departments/{id}": {
                 "parameters": [{"name": "id", "in": "cookie", "required": true, "schema": {"type": "string"}},
                                {"$ref": "#/components/parameters/q"}],
                 "get": {"parameters": [{"$ref": "#/components/parameters/q"}],
                         "responses": {"2xx": {"$ref": "#/components/responses/Departments-item-response"},
                                       "200": {"content": {}}}}}},
             "components": {
               "parameters": {"q": {"name": "q", "in": "query", "schema": {"type": "string"}}},
               "schemas": {
                 "Departments item": {"type": "object"},
                 "Departments-item": {"type": "object",
                   "x-links": {"LocationsView": {"x-lov": {"definedOn": "$request.body#/LocationId"}}}, "properties": {
                   "LocationId": {"$ref": "%1$s#/components/schemas/Locations"},
                   "Location": {"$ref": "%1$s#/components/schemas/Cities"},
                   "Document": {"$ref": "%1$s"},
                   "Region": {"$ref": "http://127.0.0.1/rest/2.0/describe.openapi/Regions#/components/schemas/Regions"}}}},
               "responses": {
                 "Departments-item-response": {"description": "ok", "links": {"LocationsView": {
                   "operationRef": "%1$s#/paths/~1Locations/get", "x-lov": {"definedOn": "$this#/LocationId"}}}}}}}
            """.formatted(OTHER_DOCUMENT);
        String report = new Validator().validate(document, "http://127.0.0.1/rest/2.0/describe.openapi/Departments");
        // Each fault traces to one spot in the document: the top-level host field, version 3.1.0,
        // the path key without a leading slash, and a path parameter with in set to cookie. The
        // others are the 2xx response key, a 200 response holding only content, the query
        // parameter q referenced from the path-level parameters, and a reference to the whole
        // document with no fragment. The rest are a schema name with a space, the Cities schema
        // absent from the served document, the Regions document the fetch cannot serve, and the
        // definedOn values of the link and the x-link.
        String[] faults = {
            "contains additional field host ", "\"openapi\" field is not a valid OpenAPI 3 specification version",
            "\"paths\" has a field Departments which is not a path item",
            "\"in\" in parameter definition has an invalid value",
            "\"responses\" in operation object contains additional field 2xx",
            "200 response in \"responses\" in operation object is not valid",
            "\"#/components/parameters/q\" for path parameter resolves to an invalid path parameter definition",
            "\"" + OTHER_DOCUMENT + "\" points to an invalid",
            "Schema name Departments item in \"schemas\" in \"components\" is not valid",
            "\"" + OTHER_DOCUMENT + "#/components/schemas/Cities\" points to an invalid",
            "\"http://127.0.0.1/rest/2.0/describe.openapi/Regions#/components/schemas/Regions\" points to an invalid",
            "\"x-lov\" in link has invalid \"definedOn\"", "\"x-lov\" in x-link has invalid \"definedOn\""
        };
        for (String fault : faults) {
            assertTrue(report.contains(fault), fault + " in " + report);
        }
        // The Locations schema and the GET on /Locations exist in the served document, so neither
        // may be reported. ~1Locations is the JSON Pointer escape of /Locations.
        assertFalse(report.contains("schemas/Locations\""), report);
        assertFalse(report.contains("~1Locations"), report);
    }
}
