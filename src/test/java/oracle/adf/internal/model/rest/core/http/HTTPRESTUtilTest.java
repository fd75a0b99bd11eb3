/*
 * Checks the status that HTTPRESTUtil.getStatusCode assigns to each kind of exception the REST
 * core can raise. status unwraps the numeric code. A plain JboException falls through to 500, and
 * a consolidated error built from one wrapped error takes that error's status.
 */
package oracle.adf.internal.model.rest.core.http;

import java.util.Collections;

import oracle.adf.internal.model.rest.core.common.RESTError;
import oracle.adf.internal.model.rest.core.exception.CannotGenerateContentException;
import oracle.adf.internal.model.rest.core.exception.CannotParseContentException;
import oracle.adf.internal.model.rest.core.exception.NotAuthorizedException;
import oracle.adf.internal.model.rest.core.exception.PreconditionFailedException;
import oracle.adf.internal.model.rest.core.exception.ResourceNotFoundException;
import oracle.adf.internal.model.rest.core.http.exception.HTTPResourceException;
import oracle.adf.internal.model.rest.core.http.exception.OperationNotSupportedException;
import oracle.adf.internal.model.rest.core.http.header.InvalidHeaderValueException;
import oracle.jbo.JboException;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class HTTPRESTUtilTest {

    private static int status(JboException e) {
        return HTTPRESTUtil.getStatusCode(e).getCode();
    }

    @Test
    void coreExceptionsMapToTheirStatus() {
        // Each exception type maps to a fixed status.
        assertEquals(406, status(new CannotGenerateContentException()));
        assertEquals(415, status(new CannotParseContentException()));
        assertEquals(404, status(new ResourceNotFoundException()));
        assertEquals(403, status(new NotAuthorizedException(null)));
        assertEquals(412, status(new PreconditionFailedException()));
        // PreconditionFailedException still gives 412 when it wraps a not-found cause, but gives
        // 304 when constructed with true.
        assertEquals(412, status(new PreconditionFailedException(new ResourceNotFoundException())));
        assertEquals(304, status(new PreconditionFailedException(true)));
        assertEquals(400, status(new OperationNotSupportedException()));
        assertEquals(400, status(new InvalidHeaderValueException("Upsert-Mode", "yes")));
        // An HTTPResourceException carries its status explicitly, and any other JboException ends
        // at 500.
        assertEquals(501, status(new HTTPResourceException(StatusCode.NOT_IMPLEMENTED)));
        assertEquals(500, status(new JboException("failure")));
    }

    @Test
    void aConsolidatedErrorTakesTheStatusOfItsError() {
        // A not-found error in a system error context is consolidated with the flag false, and the
        // resulting exception maps to 404 rather than 500.
        RESTError error = new RESTError(RESTError.createSystemErrorContext(), new ResourceNotFoundException());
        JboException consolidated =
            RESTError.createConsolidatedError(Collections.singletonList(error), false).getException();
        assertEquals(404, status(consolidated));
    }
}
