/*
 * Sends real requests to the running server and checks the lifecycle through the static recorders
 * in the test extensions. It covers the phase order of a read and an action, which listeners hear
 * PREPARE_MODEL, and the frame a project's transaction runs on. It also covers batch commit,
 * rollback and warnings, and conditional requests. The tests share server data and recorders, so
 * each one clears the recorders it reads and works on its own keys or attributes.
 */
package oracle.adf.internal.model.rest.core.lifecycle;

import java.net.http.HttpResponse;
import java.util.Arrays;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import oracle.adf.internal.model.rest.core.http.TestExtensions;

import org.junit.jupiter.api.Test;

import static oracle.adf.internal.model.rest.core.http.RestServer.baseUrl;
import static oracle.adf.internal.model.rest.core.http.RestServer.send;
import static oracle.adf.internal.model.rest.core.lifecycle.ResourceLifecyclePhase.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

/**
 * The request lifecycle as the running program drives it: phases, listeners, the transaction,
 * conditions and error payloads.
 */
class LifecycleJobTest {

    private static final ObjectMapper MAPPER = new ObjectMapper();
    /**
     * Sending this content type to the version root makes the POST a batch.
     */
    private static final String BATCH = "application/vnd.rest.framework.batch+json";

    private static JsonNode json(HttpResponse<String> response) throws Exception {
        return MAPPER.readTree(response.body());
    }

    @Test
    void runsThePhasesOfEachOperationTypeInOrderAndNotifiesOnlyTheirListeners() {
        TestExtensions.PhaseRecorder.PHASES.clear();
        TestExtensions.PrepareModelRecorder.PATHS.clear();
        send("GET", "/2.0/Departments/10", null);
        // PhaseRecorder has no phase filter, so it sees every phase. A read runs no input or
        // update phases.
        assertEquals(Arrays.asList(INIT_CONTEXT, PREPARE_MODEL, CHECK_SECURITY, CHECK_METADATA_CONTEXT,
                                   FINISH_OPERATION, PREPARE_RESPONSE, GENERATE_RESPONSE),
                     TestExtensions.PhaseRecorder.PHASES);
        TestExtensions.PhaseRecorder.PHASES.clear();
        send("POST", "/2.0/Employees/102", "{\"name\":\"raiseSalary\",\"parameters\":[{\"percent\":0}]}",
             "Content-Type", "application/vnd.rest.framework.action+json");
        // An action POST adds the input, validation and update phases, and CHECK_SECURITY comes
        // after validation.
        assertEquals(Arrays.asList(INIT_CONTEXT, PREPARE_MODEL, APPLY_INPUT_VALUES, VALIDATE_INPUT_VALUES,
                                   CHECK_SECURITY, PROCESS_UPDATE_MODEL, CHECK_METADATA_CONTEXT, FINISH_OPERATION,
                                   PREPARE_RESPONSE, GENERATE_RESPONSE), TestExtensions.PhaseRecorder.PHASES);
        // PrepareModelRecorder listens to PREPARE_MODEL only, so there is one entry per request,
        // each with the full URL.
        assertEquals(Arrays.asList("PREPARE_MODEL " + baseUrl() + "/2.0/Departments/10",
                                   "PREPARE_MODEL " + baseUrl() + "/2.0/Employees/102"),
                     TestExtensions.PrepareModelRecorder.PATHS);
    }

    @Test
    void runsTheTransactionOfAnRpxProjectOnAFrameOfItsOwn() throws Exception {
        // Naming an .rpx project as the client CPX is expected to run the transaction on a frame
        // other than default. The finally block clears the property so later requests use the
        // default frame.
        System.setProperty("oracle.jbo.uicli.clientCpxName", "HRApplication.rpx");
        try {
            assertEquals(201, send("POST", "/2.0/Locations", "{\"LocationId\":2500,\"City\":\"Oslo\"}",
                                   "Content-Type", "application/json").statusCode());
            assertNotEquals("default", TestExtensions.PrepareModelRecorder.frameName);
        } finally {
            System.clearProperty("oracle.jbo.uicli.clientCpxName");
        }
        // The new location is readable from a later request on the default frame, so the separate
        // frame's transaction was committed.
        assertEquals("Oslo", json(send("GET", "/2.0/Locations/2500", null)).get("City").asText());
        assertEquals("default", TestExtensions.PrepareModelRecorder.frameName);
    }

    @Test
    void commitsABatchInOneTransaction() throws Exception {
        // Part b assigns employee 104 to department 81, which part a creates in the same request.
        HttpResponse<String> response =
            send("POST", "/2.0", "{\"parts\":[{\"id\":\"a\",\"path\":\"/Departments\",\"operation\":\"create\"," +
                                 "\"payload\":{\"DepartmentId\":81,\"DepartmentName\":\"North\"}}," +
                                 "{\"id\":\"b\",\"path\":\"/Employees/104\",\"operation\":\"update\"," +
                                 "\"payload\":{\"DepartmentId\":81}}]}", "Content-Type", BATCH);
        assertEquals(200, response.statusCode());
        // Parts are answered in request order with their ids.
        assertEquals("b", json(response).get("parts").get(1).get("id").asText());
        assertEquals(81, json(send("GET", "/2.0/Employees/104", null)).get("DepartmentId").asInt());
    }

    @Test
    void rollsABatchBackWhenAPartFailsAndPointsAtThePart() throws Exception {
        HttpResponse<String> response =
            send("POST", "/2.0", "{\"parts\":[{\"id\":\"a\",\"path\":\"/Departments\",\"operation\":\"create\"," +
                                 "\"payload\":{\"DepartmentId\":82,\"DepartmentName\":\"South\"}}," +
                                 "{\"id\":\"b\",\"path\":\"/Departments/999\",\"operation\":\"delete\"}]}",
                 "Content-Type", BATCH);
        // Deleting a missing department fails the whole batch with that part's status.
        assertEquals(404, response.statusCode());
        JsonNode detail = json(response).get("o:errorDetails").get(0);
        // The error path points at the failing part by its index, so /parts/1 is the second part,
        // b.
        assertEquals("/parts/1", detail.get("o:errorPath").asText());
        assertEquals("11404", detail.get("o:errorCode").asText());
        // Department 82 from part a is gone, showing that the whole batch rolled back.
        assertEquals(404, send("GET", "/2.0/Departments/82", null).statusCode());
    }

    @Test
    void reportsTheWarningsOfAKeptChangeInTheBatchResponse() throws Exception {
        String raise = "{\"id\":\"a\",\"path\":\"/Employees/104\",\"operation\":\"update\"," +
                       "\"payload\":{\"Salary\":12000}}";
        HttpResponse<String> failed =
            send("POST", "/2.0", "{\"parts\":[" + raise + ",{\"id\":\"b\",\"path\":\"/Departments/999\"," +
                                 "\"operation\":\"delete\"}]}", "Content-Type", BATCH);
        assertEquals(404, failed.statusCode());
        // A failed batch carries no @context, so the warning of the rolled-back part is not
        // reported.
        assertFalse(json(failed).has("@context"));
        // After the rollback the salary keeps its earlier value of 6000.
        assertEquals(6000, json(send("GET", "/2.0/Employees/104", null)).get("Salary").asInt());

        HttpResponse<String> response = send("POST", "/2.0", "{\"parts\":[" + raise + "]}", "Content-Type", BATCH);
        assertEquals(200, response.statusCode());
        JsonNode warning = json(response).get("@context").get("warnings").get(0);
        // The same raise on its own commits. 12000 is double 6000, and the response reports this
        // warning.
        assertEquals("The attribute Salary was raised by more than half.", warning.get("detail").asText());
        assertEquals(12000, json(send("GET", "/2.0/Employees/104", null)).get("Salary").asInt());
    }

    @Test
    void answersConditionalRequests() {
        // The tag is sent quoted for If-None-Match and as received for If-Match, and both forms
        // are expected to match.
        String etag = send("GET", "/2.0/Departments/20", null).headers().firstValue("ETag").get();
        assertEquals(304, send("GET", "/2.0/Departments/20", null, "If-None-Match", "\"" + etag + "\"").statusCode());
        // A stale tag fails the update with 412.
        assertEquals(412, send("PATCH", "/2.0/Departments/20", "{\"DepartmentName\":\"X\"}", "Content-Type",
                               "application/json", "If-Match", "\"stale\"").statusCode());
        assertEquals(200, send("PATCH", "/2.0/Departments/20", "{\"DepartmentName\":\"Marketing\"}", "Content-Type",
                               "application/json", "If-Match", etag).statusCode());
        // If-Match * on a row that does not exist answers 412 rather than 404.
        assertEquals(412, send("GET", "/2.0/Departments/998", null, "If-Match", "*").statusCode());
    }
}
