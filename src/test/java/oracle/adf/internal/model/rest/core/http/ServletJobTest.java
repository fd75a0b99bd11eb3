/*
 * Runs the program's jobs end to end against the embedded server. These cover reading, filtering
 * and paging collections; creating, upserting, updating, replacing and deleting items; custom
 * actions and attachments; version and media-type negotiation; compression, method tunnelling and
 * effective dating; custom controllers, listeners, monitoring and in-process dispatch. All tests
 * share one server and its data, so the writing tests mostly use department numbers of their own.
 * json parses a body or fails with the body as the message, and header returns null when a header
 * is absent.
 */
package oracle.adf.internal.model.rest.core.http;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.http.HttpResponse;
import java.util.concurrent.CountDownLatch;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.InflaterInputStream;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.jupiter.api.Test;

import static oracle.adf.internal.model.rest.core.http.RestServer.send;
import static oracle.adf.internal.model.rest.core.http.RestServer.sendBytes;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The jobs of the running program, each through one or a few HTTP requests.
 */
class ServletJobTest {

    private static final ObjectMapper MAPPER = new ObjectMapper();
    private static final String JSON = "application/json";

    /**
     * A parse failure becomes an AssertionError carrying the raw body, so an error page or empty
     * body shows up in the test report.
     */
    static JsonNode json(HttpResponse<String> response) {
        try {
            return MAPPER.readTree(response.body());
        } catch (Exception e) {
            throw new AssertionError(response.body(), e);
        }
    }

    /**
     * Only the first value is returned.
     */
    private static String header(HttpResponse<?> response, String name) {
        return response.headers().firstValue(name).orElse(null);
    }

    @Test
    void readsACollectionFilteredPagedAndShaped() {
        // The query reads Salary>5000. With limit 2 and offset 1 the page starts at the second
        // match and holds two items. Since more than three matches exist and 1 + 2 = 3, hasMore is
        // true.
        JsonNode page = json(send("GET", "/2.0/Employees?q=Salary%3E5000&orderBy=Salary:desc&limit=2&offset=1" +
                                         "&totalResults=true&fields=LastName,Salary&onlyData=true", null));
        assertEquals(2, page.get("count").asInt());
        assertTrue(page.get("hasMore").asBoolean());
        assertEquals(1, page.get("offset").asInt());
        assertTrue(page.get("totalResults").asInt() > 3);
        // fields restricts each item to the named attributes in that order, and with onlyData the
        // field names are exactly LastName and Salary.
        assertEquals("[\"LastName\",\"Salary\"]", MAPPER.valueToTree(page.get("items").get(0).fieldNames()).toString());
        // Descending order by salary means the first item earns at least as much as the second.
        assertTrue(page.get("items").get(0).get("Salary").asInt() >= page.get("items").get(1).get("Salary").asInt());

        // The finder takes its bind value after the semicolon, and links=self leaves one link per
        // item.
        JsonNode kings = json(send("GET", "/2.0/Employees?finder=findByLastName;LastName=King&links=self", null));
        assertEquals(2, kings.get("count").asInt());
        assertEquals(1, kings.get("items").get(0).get("links").size());
        // expand inlines the child collection in the item.
        JsonNode expanded = json(send("GET", "/2.0/Departments/20?expand=Employees&onlyData=true", null));
        assertEquals(2, expanded.get("Employees").size());
    }

    @Test
    void readsAnItemAndAChildItem() {
        // A child item is addressed by the parent key, the child segment and the child key. A key
        // not found under department 10 gives 404.
        HttpResponse<String> item = send("GET", "/2.0/Departments/10/child/Employees/101", null);
        assertEquals(200, item.statusCode());
        assertEquals("Kochhar", json(item).get("LastName").asText());
        assertTrue(header(item, "Content-Type").endsWith("resourceitem+json"));
        assertEquals(404, send("GET", "/2.0/Departments/10/child/Employees/102", null).statusCode());
    }

    @Test
    void createsWithANestedChildAndAnswersWithItsLocation() {
        // The department and its nested employee are created in one request. The answer is 201
        // with a Location naming the new department, and the child can be read at once.
        HttpResponse<String> created =
            send("POST", "/2.0/Departments",
                 "{\"DepartmentId\":71,\"DepartmentName\":\"Research\",\"LocationId\":1700,\"Employees\":" +
                 "[{\"EmployeeId\":710,\"FirstName\":\"Ada\",\"LastName\":\"Byron\",\"Email\":\"ABYRON\"," +
                 "\"Salary\":9000,\"HireDate\":\"2020-02-02\"}]}", "Content-Type", JSON);
        assertEquals(201, created.statusCode());
        assertTrue(header(created, "Location").endsWith("/rest/2.0/Departments/71"));
        assertEquals("Byron", json(send("GET", "/2.0/Departments/71/child/Employees/710", null)).get("LastName").asText());

        // Posting the same key again fails with 400 and its own detail code. The query afterwards
        // still finds exactly one department 71.
        HttpResponse<String> duplicate = send("POST", "/2.0/Departments", "{\"DepartmentId\":71,\"DepartmentName\":\"Dup\"}",
                                              "Content-Type", JSON);
        assertEquals(400, duplicate.statusCode());
        assertEquals("26005", json(duplicate).get("o:errorDetails").get(0).get("o:errorCode").asText());
        assertEquals(1, json(send("GET", "/2.0/Departments?q=DepartmentId=71&onlyData=true", null)).get("count").asInt());
    }

    @Test
    void upsertsUpdatesAndReplaces() {
        String body = "{\"DepartmentId\":72,\"DepartmentName\":\"Audit\",\"LocationId\":1800}";
        // With Upsert-Mode, the first post of key 72 creates (201), and the second post with the
        // same key updates (200) and returns the new name.
        assertEquals(201, send("POST", "/2.0/Departments", body, "Content-Type", JSON, "Upsert-Mode", "true").statusCode());
        HttpResponse<String> upserted = send("POST", "/2.0/Departments", body.replace("Audit", "Audits"),
                                             "Content-Type", JSON, "Upsert-Mode", "true");
        assertEquals(200, upserted.statusCode());
        assertEquals("Audits", json(upserted).get("DepartmentName").asText());

        // PATCH changes only the attribute sent, so LocationId keeps the 1800 set by the upsert.
        HttpResponse<String> updated = send("PATCH", "/2.0/Departments/72", "{\"DepartmentName\":\"Review\"}",
                                            "Content-Type", JSON);
        assertEquals("Review", json(updated).get("DepartmentName").asText());
        assertEquals(1800, json(updated).get("LocationId").asInt());

        // PUT sends the whole item, and the changed LocationId 1700 comes back.
        HttpResponse<String> replaced = send("PUT", "/2.0/Departments/72",
                                             "{\"DepartmentId\":72,\"DepartmentName\":\"Control\",\"LocationId\":1700}",
                                             "Content-Type", JSON);
        assertEquals(1700, json(replaced).get("LocationId").asInt());
    }

    @Test
    void deletesAnItem() {
        // The create result is not checked here; only the delete's 204 and the later 404 are.
        send("POST", "/2.0/Departments", "{\"DepartmentId\":73,\"DepartmentName\":\"Temp\"}", "Content-Type", JSON);
        assertEquals(204, send("DELETE", "/2.0/Departments/73", null).statusCode());
        assertEquals(404, send("GET", "/2.0/Departments/73", null).statusCode());
    }

    @Test
    void invokesACustomMethod() {
        // The method is named in the body with its arguments. A result of 9900 is a 10 percent
        // raise on 9000, and a later read shows the raise was stored.
        HttpResponse<String> result =
            send("POST", "/2.0/Employees/103", "{\"name\":\"raiseSalary\",\"parameters\":[{\"percent\":10}]}",
                 "Content-Type", "application/vnd.rest.framework.action+json");
        assertEquals(9900, json(result).get("result").asInt());
        assertEquals(9900, json(send("GET", "/2.0/Employees/103", null)).get("Salary").asInt());
        // The action link of the method names the action in the path; the body holds its arguments.
        result = send("POST", "/2.0/Employees/103/raiseSalary", "{\"percent\":10}",
                      "Content-Type", "application/vnd.rest.framework.action+json");
        // The second raise compounds on the stored value: 9900 plus 10 percent is 10890. A GET on
        // the action path gives 404.
        assertEquals(10890, json(result).get("result").asInt());
        assertEquals(404, send("GET", "/2.0/Employees/103/raiseSalary", null).statusCode());
        // An argument name the method does not declare is refused, with its own code in the error
        // details.
        JsonNode undeclared = json(send("POST", "/2.0/Employees/103", "{\"name\":\"raiseSalary\",\"parameters\":[{\"rate\":1}]}",
                                        "Content-Type", "application/vnd.rest.framework.action+json"));
        assertEquals("27503", undeclared.get("o:errorDetails").get(0).get("o:errorCode").asText());
    }

    @Test
    void readsReplacesAndDeletesAttachmentContent() {
        byte[] photo = {(byte)0x89, 'P', 'N', 'G', 0, 1, 2};
        // The uploaded bytes must come back unchanged, together with the content type given on
        // upload.
        assertEquals(204, sendBytes("PUT", "/2.0/Employees/104/enclosure/Photo", photo, "Content-Type", "image/png")
                              .statusCode());
        HttpResponse<byte[]> content = sendBytes("GET", "/2.0/Employees/104/enclosure/Photo", null);
        assertEquals("image/png", header(content, "Content-Type"));
        assertArrayEquals(photo, content.body());
        // After DELETE the content reads back with an empty body.
        assertEquals(204, send("DELETE", "/2.0/Employees/104/enclosure/Photo", null).statusCode());
        assertEquals(0, sendBytes("GET", "/2.0/Employees/104/enclosure/Photo", null).body().length);
    }

    @Test
    void listsTheVersionsAndServesTheLatest() {
        // In the version list, 2.0 is the second item and is marked latest. latest resolves to a
        // version that serves Contacts, while 1.0 does not serve it.
        JsonNode versions = json(send("GET", "/", null));
        assertEquals("2.0", versions.get("items").get(1).get("version").asText());
        assertTrue(versions.get("items").get(1).get("isLatest").asBoolean());
        assertEquals(200, send("GET", "/latest/Contacts", null).statusCode());
        assertEquals(404, send("GET", "/1.0/Contacts", null).statusCode());
    }

    @Test
    void negotiatesFrameworkVersionAndMediaTypes() {
        // Framework version 6 is echoed in the response and adds an @context holding the item key;
        // version 9 is refused with 400.
        HttpResponse<String> v6 = send("GET", "/2.0/Departments/10", null, "REST-Framework-Version", "6");
        assertEquals("6", header(v6, "REST-Framework-Version"));
        assertEquals("10", json(v6).get("@context").get("key").asText());
        assertEquals(400, send("GET", "/2.0/Departments/10", null, "REST-Framework-Version", "9").statusCode());
        // An unsupported Accept gives 406, and an unsupported request Content-Type gives 415.
        assertEquals(406, send("GET", "/2.0/Departments/10", null, "Accept", "text/html").statusCode());
        assertEquals(415, send("POST", "/2.0/Departments", "<x/>", "Content-Type", "text/xml").statusCode());
    }

    @Test
    void returnsMinimallyOrPretty() {
        // Prefer return=minimal turns a successful PATCH into 204 with an empty body.
        HttpResponse<String> minimal = send("PATCH", "/2.0/Departments/30", "{\"DepartmentName\":\"Purchasing\"}",
                                            "Content-Type", JSON, "Prefer", "return=minimal");
        assertEquals(204, minimal.statusCode());
        assertTrue(minimal.body().isEmpty());
        // Pretty printing is detected by a newline followed by two-space indentation before a
        // quoted name.
        assertTrue(send("GET", "/2.0/Departments/30", null, "REST-Pretty-Print", "true").body().contains("\n  \""));
    }

    @Test
    void compressesBothWays() throws Exception {
        // The request body is gzip-compressed and declared through Content-Encoding.
        // Accept-Encoding asks for a gzip response, which must also carry Vary on
        // Content-Encoding.
        ByteArrayOutputStream gzipped = new ByteArrayOutputStream();
        try (GZIPOutputStream out = new GZIPOutputStream(gzipped)) {
            out.write("{\"DepartmentName\":\"Sales\"}".getBytes());
        }
        HttpResponse<byte[]> response = sendBytes("PATCH", "/2.0/Departments/30", gzipped.toByteArray(), "Content-Type",
                                                  JSON, "Content-Encoding", "gzip", "Accept-Encoding", "gzip");
        assertEquals("gzip", header(response, "Content-Encoding"));
        assertEquals("Content-Encoding", header(response, "Vary"));
        // The response is decompressed and decoded with the platform default charset before the
        // check.
        String body = new String(new GZIPInputStream(new ByteArrayInputStream(response.body())).readAllBytes());
        assertTrue(body.contains("\"Sales\""));

        ByteArrayOutputStream deflated = new ByteArrayOutputStream();
        // Deflate is checked the same way. The response is read with InflaterInputStream, so the
        // test expects the same zlib-wrapped form that DeflaterOutputStream writes for the
        // request.
        try (DeflaterOutputStream out = new DeflaterOutputStream(deflated)) {
            out.write("{\"DepartmentName\":\"Sales and Marketing\"}".getBytes());
        }
        response = sendBytes("PATCH", "/2.0/Departments/30", deflated.toByteArray(), "Content-Type", JSON,
                             "Content-Encoding", "deflate", "Accept-Encoding", "deflate");
        body = new String(new InflaterInputStream(new ByteArrayInputStream(response.body())).readAllBytes());
        assertTrue(body.contains("\"Sales and Marketing\""));
    }

    @Test
    void tunnelsAMethod() {
        // A POST carrying X-HTTP-Method-Override PATCH is handled as a PATCH of the location.
        HttpResponse<String> patched = send("POST", "/2.0/Locations/1800", "{\"City\":\"Toronto\"}", "Content-Type",
                                            JSON, "X-HTTP-Method-Override", "PATCH");
        assertEquals("Toronto", json(patched).get("City").asText());
        // Overriding a GET, with the method in lower case, is refused with its own code in the
        // error details.
        JsonNode error = json(send("GET", "/2.0/Locations", null, "X-HTTP-Method-Override", "patch"));
        assertEquals("27513", error.get("o:errorDetails").get(0).get("o:errorCode").asText());
    }

    @Test
    void readsAndDeletesByEffectiveDate() {
        // No assignment is effective on this early date.
        assertEquals(0, json(send("GET", "/2.0/Assignments?effectiveDate=2019-01-01", null)).get("count").asInt());
        // Deleting with an Effective-Of range removes only that period of assignment 2. A date
        // inside the range is not found, while the record now ends on 2021-12-31, the day before
        // the range, and resumes on 2022-06-01, the day after it.
        assertEquals(204, send("DELETE", "/2.0/Assignments/2", null, "Effective-Of",
                               "RangeStartDate=2022-01-01;RangeEndDate=2022-05-31").statusCode());
        assertEquals(404, send("GET", "/2.0/Assignments/2?effectiveDate=2022-01-15", null).statusCode());
        assertEquals("2021-12-31",
                     json(send("GET", "/2.0/Assignments/2?effectiveDate=2021-12-01", null)).get("EffectiveEndDate").asText());
        assertEquals("2022-06-01",
                     json(send("GET", "/2.0/Assignments/2?effectiveDate=2023-01-01", null)).get("EffectiveStartDate").asText());
    }

    @Test
    void customControllerConsumesItsSegmentOrRefusesTheRequest() {
        // The custom controller consumes a leading segment before the version. For one value it
        // rewrites links to a different base URL; for another it refuses the request with 403 and
        // repeats the status in the body.
        JsonNode item = json(send("GET", "/t-acme/2.0/Departments/10", null));
        assertEquals("https://api.example.test/base/rest/t-acme/2.0/Departments/10",
                     item.get("links").get(0).get("href").asText());
        HttpResponse<String> refused = send("GET", "/t-denied/2.0/Departments/10", null);
        assertEquals(403, refused.statusCode());
        assertEquals("403", json(refused).get("status").asText());
    }

    @Test
    void tellsRequestExecutionListenersAndRunsHeaderConfigurators() {
        // The single request of this test must raise the completion count by exactly one.
        int before = TestExtensions.CompletionCounter.COUNT.get();
        // SUPPRESSED is shared static state, so it is cleared in finally to restore ETag for later
        // requests.
        TestExtensions.TestHeaderConfigurator.SUPPRESSED.add("ETag");
        try {
            HttpResponse<String> response = send("GET", "/2.0/Departments/10", null);
            assertEquals("yes", header(response, "X-Configured"));
            assertFalse(response.headers().firstValue("ETag").isPresent());
        } finally {
            TestExtensions.TestHeaderConfigurator.SUPPRESSED.clear();
        }
        assertEquals(before + 1, TestExtensions.CompletionCounter.COUNT.get());
    }

    @Test
    void monitorsSlowRequestsAndRecordsMetrics() {
        // StringBuffer is synchronized, so the handler can append from the server's request
        // threads while the test reads the buffer.
        StringBuffer records = new StringBuffer();
        // The latch opens on the first SEVERE record, and the held request waits on it.
        CountDownLatch reported = new CountDownLatch(1);
        Handler handler = new Handler() {
            @Override
            public void publish(LogRecord record) {
                records.append(record.getLevel()).append(' ').append(record.getMessage()).append('\n');
                if (record.getLevel() == Level.SEVERE) {
                    reported.countDown();
                }
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        };
        Logger monitor = Logger.getLogger(RESTLifecycleMonitor.class.getName());
        Logger metrics = Logger.getLogger("oracle.adf.share.perf.StateTracker");
        // FINEST lets the metrics logger pass all its records to the handler.
        metrics.setLevel(Level.FINEST);
        monitor.addHandler(handler);
        metrics.addHandler(handler);
        try {
            // The first request spends the warm-up; the second is held until the monitor reports it.
            send("GET", "/2.0/Departments/10", null);
            // Only the second request is held. The assertions below expect an InterruptedException
            // reported at SEVERE and a metric record with result code 200.
            TestExtensions.RequestHolder.release = reported;
            send("GET", "/2.0/Departments/10", null);
        } finally {
            // The holder and handlers are reset even on failure, so later requests are neither
            // held nor captured.
            TestExtensions.RequestHolder.release = null;
            monitor.removeHandler(handler);
            metrics.removeHandler(handler);
        }
        assertTrue(records.toString().contains("SEVERE java.lang.InterruptedException"), records.toString());
        assertTrue(records.toString().contains("ResultCode = 200"), records.toString());
    }

    @Test
    void runsARequestInProcess() {
        // The inprocess path reaches the servlet that RestServer adds. The test expects the inner
        // status in a header and the inner item as the body.
        HttpResponse<String> response = send("GET", "/inprocess/2.0/Departments/10", null);
        assertEquals("200", header(response, "X-InProcess-Status"));
        assertEquals("Administration", json(response).get("DepartmentName").asText());
    }
}
