/*
 * Checks how RESTError merges the errors of several executions. Messages are prefixed with their
 * execution id and ordered by it. The merged exception stays a client ValidationException holding
 * every error, unless one of them is a server error. An error under the single-execution id keeps
 * its bare message. A not-modified precondition failure is not fatal.
 */
package oracle.adf.internal.model.rest.core.common;

import java.util.Arrays;
import java.util.Collections;

import oracle.adf.internal.model.rest.core.exception.PreconditionFailedException;
import oracle.adf.internal.model.rest.core.exception.ResourceNotFoundException;
import oracle.jbo.JboException;
import oracle.jbo.ValidationException;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The consolidation of the errors of a request and their classification.
 */
class RESTErrorTest {

    /**
     * Ties the exception to a new execution context for the given id, which becomes the message
     * prefix when errors are merged.
     */
    private static RESTError error(String id, Exception exception) {
        return new RESTError(RESTError.createExecutionErrorContext(id), exception);
    }

    @Test
    void consolidatesErrorsByPartWithTheirPrefix() {
        RESTError consolidated =
            RESTError.createConsolidatedError(Arrays.asList(error("2", new ResourceNotFoundException()),
                                                            error("1", new ValidationException("Name is required"))),
                                              false);
        // The input lists 2 before 1, yet the merged message starts with 1. Each line is the id, "
        // failed: ", and the message, joined by the platform line separator.
        assertEquals("1 failed: Name is required" + RESTUtil.LINE_SEPARATOR + "2 failed: Not Found",
                     consolidated.getConsolidatedMessage());
        assertTrue(consolidated.getException() instanceof ValidationException);
        assertTrue(RESTError.isClientException(consolidated.getException()));
        // Both input errors are kept inside the merged exception.
        assertEquals(2, consolidated.getException().getExceptions().length);

        RESTError single = RESTError.createConsolidatedError(
            Collections.singletonList(error(ResourceContextItem.SINGLE_EXECUTION_ID, new ResourceNotFoundException())),
            false);
        // An error under the single-execution id gets no prefix.
        assertEquals("Not Found", single.getConsolidatedMessage());
    }

    @Test
    void aServerErrorMakesTheConsolidatedErrorAServerError() {
        RESTError consolidated =
            RESTError.createConsolidatedError(Arrays.asList(error("1", new ValidationException("bad")),
                                                            error("2", new IllegalStateException("broken"))), false);
        // One IllegalStateException among the errors is enough to make the merged exception a
        // non-client one.
        assertFalse(consolidated.getException() instanceof ValidationException);
        assertFalse(RESTError.isClientException(consolidated.getException()));
    }

    @Test
    void notModifiedIsNotFatal() {
        PreconditionFailedException notModified = new PreconditionFailedException(true);
        assertFalse(RESTError.isFatalError(notModified));
        assertTrue(RESTError.isFatalError(new PreconditionFailedException()));
        assertTrue(RESTError.isFatalError(new JboException("any")));
        // With the flag true and only a not-modified error in the list, no consolidated error is
        // created and the result is null.
        assertNull(RESTError.createConsolidatedError(Collections.singletonList(error("1", notModified)), true));
    }
}
