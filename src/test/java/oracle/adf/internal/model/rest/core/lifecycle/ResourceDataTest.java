/*
 * Checks the data behaviour of REST resources in the sample application from start to finish. Each
 * test builds a ResourceProcessingContext the way the lifecycle would, from an operation, a path,
 * a query string, an optional JSON body and optional effective-date range properties, and drives
 * ResourceHelper with it. Reads go through get, which prepares the representation, writes it as
 * JSON into memory and parses it back with Jackson so the assertions can inspect fields. Writes go
 * to the current binding context's data control frame; tests whose changes must show up in later
 * reads call commit, and rollback after every test discards whatever was left uncommitted.
 */
package oracle.adf.internal.model.rest.core.lifecycle;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import oracle.adf.internal.model.rest.core.common.FrameworkVersion;
import oracle.adf.internal.model.rest.core.common.OperationType;
import oracle.adf.internal.model.rest.core.common.ResourceContextItem;
import oracle.adf.internal.model.rest.core.common.ResourceContextProvider;
import oracle.adf.internal.model.rest.core.common.parameter.ResourceParameter;
import oracle.adf.internal.model.rest.core.domain.ResourceTree;
import oracle.adf.internal.model.rest.core.exception.NonQueriableAttributeException;
import oracle.adf.internal.model.rest.core.exception.NotAuthorizedException;
import oracle.adf.internal.model.rest.core.exception.ResourceNotFoundException;
import oracle.adf.internal.model.rest.core.helper.ResourceHelper;
import oracle.adf.internal.model.rest.core.payload.PayloadFactory;
import oracle.adf.internal.model.rest.core.payload.PayloadGenerator;
import oracle.adf.internal.model.rest.core.payload.PayloadType;
import oracle.adf.model.BindingContext;
import oracle.adf.model.config.AdfmConfig;
import oracle.jbo.ListBindingMismatchException;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The data rules of resources over the sample application, through processing contexts as the
 * lifecycle builds them and ResourceHelper.
 */
class ResourceDataTest {
    private static final ObjectMapper MAPPER = new ObjectMapper();

    /**
     * Builds the context of a single, non-batch execution against API version 2.0 under the /rest
     * base path with framework version V7. effectiveOf becomes the item's effective-date range
     * properties and may be null. A payload parser factory is created only when there is a
     * payload, so read and delete contexts get null in its place.
     */
    private static ResourceProcessingContext context(OperationType operation, String path, String query,
                                                     String payload, Map<String, Object> effectiveOf) {
        Map<String, String[]> parameters = new HashMap<String, String[]>();
        // Splits the query on & and each pair at its first =, so "q=Salary>=10000;..." gives the
        // name q and keeps "Salary>=10000;..." whole as its value. An empty query gives no
        // parameters. A pair without = makes substring throw. A repeated name keeps only its last
        // value, and values are not URL-decoded.
        for (String parameter : query.isEmpty() ? new String[0] : query.split("&")) {
            parameters.put(parameter.substring(0, parameter.indexOf('=')),
                           new String[] { parameter.substring(parameter.indexOf('=') + 1) });
        }
        // The same stream is handed to the context item and to the parser factory below.
        InputStream in = payload == null ? null : new ByteArrayInputStream(payload.getBytes(StandardCharsets.UTF_8));
        ResourceContextItem item =
            new ResourceContextItem(ResourceContextItem.SINGLE_EXECUTION_ID, operation, effectiveOf, path, parameters, in,
                                    Collections.<String, String>emptyMap(), null, null);
        return new ResourceProcessingContext(item, AdfmConfig.getVersionConfig().findVersionByDisplayName("2.0"),
                                             "/rest", FrameworkVersion.V7, in == null ? null :
                                             PayloadFactory.createParserFactory(PayloadFactory.createParserFactoryConfig(PayloadType.JSON, in, FrameworkVersion.V7)),
                                             null, ResourceParameter.createResourceParameterMap(FrameworkVersion.V7, parameters, operation),
                                             0, ResourceContextProvider.Mode.SINGLE);
    }

    /**
     * prepareRepresentation must run on the context before generateResourceRepresentation writes
     * it. Exceptions from either call reach the caller, which is how the not-found and
     * non-queryable tests observe them.
     */
    private static JsonNode get(String path, String query) throws Exception {
        ResourceProcessingContext context = context(OperationType.REPRESENTATION, path, query, null, null);
        ResourceHelper.prepareRepresentation(context);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PayloadGenerator generator = PayloadFactory.createPayloadGenerator(PayloadType.JSON, out, false);
        ResourceHelper.generateResourceRepresentation(context, generator);
        // Flushes the generator before reading the buffer, so all written JSON is in out when it
        // is parsed.
        generator.flush();
        return MAPPER.readTree(out.toByteArray());
    }

    /**
     * Collects one attribute of each item as text, in item order, so the assertions check row
     * order as well as content. An item without the attribute makes item.get return null, and
     * asText then throws NullPointerException.
     */
    private static List<String> values(JsonNode items, String attribute) {
        List<String> values = new ArrayList<String>();
        for (JsonNode item : items) {
            values.add(item.get(attribute).asText());
        }
        return values;
    }

    /**
     * Used before reading back the results of a create or delete, so the reads see the changed
     * rows.
     */
    private static void commit() {
        BindingContext.getCurrent().dataControlFrame().commit();
    }

    /**
     * Runs after every test, including those that fail part-way through a write, so no pending
     * change reaches the next test.
     */
    @AfterEach
    void rollback() {
        BindingContext.getCurrent().dataControlFrame().rollback();
    }

    @Test
    void queryAndOrderByFilterAndSortTheRows() throws Exception {
        // The expected names are in descending FirstName order (S, N, J), which shows orderBy was
        // applied on top of the q filter.
        JsonNode employees = get("/Employees", "q=Salary>=10000;LastName LIKE 'K*'&orderBy=FirstName:desc");
        assertEquals(List.of("Steven", "Neena", "Janette"), values(employees.get("items"), "FirstName"));
    }

    @Test
    void finderFiltersWithItsVariable() throws Exception {
        // Everything after the first = is the finder value: the finder name, then its variable
        // binding after the semicolon. Rows are expected in key order, 100 then 105.
        JsonNode kings = get("/Employees", "finder=findByLastName;LastName=King");
        assertEquals(List.of("100", "105"), values(kings.get("items"), "EmployeeId"));
    }

    @Test
    void pagingTellsWhetherMoreRowsFollow() throws Exception {
        // With three locations and limit=2, the first page holds 2 rows with hasMore true, and
        // totalResults=true adds the full count 3. Offset 2 leaves the one remaining row, so
        // hasMore is false. totalResults is absent because it was not asked for.
        JsonNode firstPage = get("/Locations", "limit=2&totalResults=true");
        assertEquals(2, firstPage.get("count").asInt());
        assertTrue(firstPage.get("hasMore").asBoolean());
        assertEquals(3, firstPage.get("totalResults").asInt());
        JsonNode lastPage = get("/Locations", "limit=2&offset=2");
        assertEquals(1, lastPage.get("count").asInt());
        assertFalse(lastPage.get("hasMore").asBoolean());
        assertFalse(lastPage.has("totalResults"));
    }

    @Test
    void fieldsAndExpandShapeTheItem() throws Exception {
        // fields lists the parent's attributes and, after "Employees:", the child's. So
        // DepartmentId is left out of the department, and an employee item has FirstName followed
        // only by its @context and links.
        JsonNode department = get("/Departments/10", "fields=DepartmentName;Employees:FirstName");
        assertFalse(department.has("DepartmentId"));
        JsonNode employee = department.get("Employees").get("items").get(0);
        assertEquals(List.of("FirstName", "@context", "links"), List.copyOf(toList(employee.fieldNames())));
        // expand=Employees includes the child collection (two employees for department 10), and
        // onlyData=true is expected to drop links and @context at both levels.
        JsonNode onlyData = get("/Departments/10", "expand=Employees&onlyData=true");
        assertEquals(2, onlyData.get("Employees").get("count").asInt());
        assertFalse(onlyData.has("links") || onlyData.get("Employees").get("items").get(0).has("@context"));
    }

    /**
     * Drains Jackson's field-name iterator into a list in document order, so the comparison above
     * checks the order of names too.
     */
    private static List<String> toList(java.util.Iterator<String> names) {
        List<String> list = new ArrayList<String>();
        names.forEachRemaining(list::add);
        return list;
    }

    @Test
    void keyGoesToLinksAndBackToTheItem() throws Exception {
        JsonNode employee = get("/Departments/10/child/Employees/101", "");
        Map<String, String> hrefs = new HashMap<String, String>();
        // Links are keyed as rel/name, so one map holds the self, parent, enclosure and canonical
        // hrefs; a repeated pair would keep only the last href.
        for (JsonNode link : employee.get("links")) {
            hrefs.put(link.get("rel").asText() + "/" + link.get("name").asText(), link.get("href").asText());
        }
        assertEquals("101", employee.get("@context").get("key").asText());
        assertEquals("/rest/2.0/Departments/10/child/Employees/101", hrefs.get("self/Employees"));
        assertEquals("/rest/2.0/Departments/10", hrefs.get("parent/Departments"));
        assertEquals("/rest/2.0/Departments/10/child/Employees/101/enclosure/Photo", hrefs.get("enclosure/Photo"));
        // The canonical href is turned back into a path by dropping the "/rest/2.0" prefix. A
        // ResourceTree built on that path must reach the same row: its change indicator equals the
        // ETag header of the representation.
        String canonical = hrefs.get("canonical/Employees");
        ResourceTree tree = new ResourceTree(context(OperationType.REPRESENTATION, canonical.substring("/rest/2.0".length()),
                                                     "", null, null));
        assertEquals(employee.get("@context").get("headers").get("ETag").asText(),
                     tree.getCurrentResource().getChangeIndicator());
    }

    @Test
    void createWritesNestedChildItems() throws Exception {
        // One body creates a department together with a nested employee, given as an array under
        // the child name Employees.
        ResourceProcessingContext create =
            context(OperationType.CREATION, "/Departments", "",
                    "{\"DepartmentName\":\"Research\",\"LocationId\":2400,\"Employees\":[{\"LastName\":\"Doe\"}]}", null);
        ResourceHelper.createResource(create);
        commit();
        // The created department's key is not known in advance, so its path is taken from the href
        // of the current resource, minus the "/rest/2.0" prefix.
        String path = create.getResourceTree().getCurrentResource().getPath().createHref().substring("/rest/2.0".length());
        JsonNode employees = get(path + "/child/Employees", "");
        assertEquals(List.of("Doe"), values(employees.get("items"), "LastName"));
    }

    @Test
    void listOfValuesRefusesOtherValues() {
        // The update sets a LocationId that is expected to be outside the attribute's list of
        // values, so updateResource throws. rollback clears the failed change afterwards.
        ResourceProcessingContext update =
            context(OperationType.UPDATE, "/Departments/20", "", "{\"LocationId\":9999}", null);
        assertThrows(ListBindingMismatchException.class, () -> ResourceHelper.updateResource(update));
    }

    @Test
    void deleteDeniedByPrivilegeIsNotAuthorized() {
        // The delete is expected to be refused for lack of privilege, as NotAuthorizedException,
        // rather than end as not-found or do nothing.
        ResourceProcessingContext delete = context(OperationType.DELETION, "/Locations/1700", "", null, null);
        assertThrows(NotAuthorizedException.class, () -> ResourceHelper.deleteResource(delete));
    }

    @Test
    void rangeDeleteRemovesThePeriodsInTheRange() throws Exception {
        // The range goes into the context item as effectiveOf and limits the delete to the periods
        // between the start and end dates.
        Map<String, Object> range = new HashMap<String, Object>();
        range.put("RangeStartDate", "2020-01-01");
        range.put("RangeEndDate", "2022-12-31");
        ResourceHelper.deleteResource(context(OperationType.DELETION, "/Assignments/1", "", null, range));
        commit();
        // A read effective in mid-2021, inside the deleted range, finds no row. A read without
        // effectiveDate still returns the row with JobTitle Analyst, so only the periods in the
        // range were removed.
        assertThrows(ResourceNotFoundException.class, () -> get("/Assignments/1", "effectiveDate=2021-06-01"));
        assertEquals("Analyst", get("/Assignments/1", "").get("JobTitle").asText());
    }

    @Test
    void unknownAttributesCannotBeQueried() {
        // The same exception type carries a different error code depending on whether the unknown
        // attribute appears in q (27525) or in orderBy (27510).
        NonQueriableAttributeException inQuery =
            assertThrows(NonQueriableAttributeException.class, () -> get("/Employees", "q=Age>30"));
        assertEquals("27525", inQuery.getErrorCode());
        NonQueriableAttributeException inOrder =
            assertThrows(NonQueriableAttributeException.class, () -> get("/Employees", "orderBy=Age"));
        assertEquals("27510", inOrder.getErrorCode());
    }

    @Test
    void unknownKeyIsNotFound() {
        // Covers an unknown top-level key and an employee key that is not among department 10's
        // employees; both must end as not found rather than return a row.
        assertThrows(ResourceNotFoundException.class, () -> get("/Departments/999", ""));
        assertThrows(ResourceNotFoundException.class, () -> get("/Departments/10/child/Employees/104", ""));
    }
}
