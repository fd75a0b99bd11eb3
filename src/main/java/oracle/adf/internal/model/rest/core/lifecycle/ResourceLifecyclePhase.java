package oracle.adf.internal.model.rest.core.lifecycle;

/**
 * The phases of the resource lifecycle, in the order in which they run. Every request runs
 * INIT_CONTEXT first and PREPARE_RESPONSE and GENERATE_RESPONSE last; the phases in between run
 * once for each operation of the request, as far as its operation type needs them.
 * <p>
 * A ResourceLifecycleListener is notified after a phase has completed, with the resource path of
 * the operation and the response handler of the request. A listener must not write to the
 * response before GENERATE_RESPONSE has completed.
 * </p>
 */
public enum ResourceLifecyclePhase {
    /**
     * Creates the lifecycle context of the request: the locale, the version, the framework version
     * and the base path, and the operations to run.
     */
    INIT_CONTEXT,
    /**
     * Creates the operation for the resource type and operation type of the request, checks that
     * the query parameters apply to the resource, and initializes the operation.
     */
    PREPARE_MODEL,
    /**
     * Reads the input values of an action from the request payload. Runs for action execution
     * only.
     */
    APPLY_INPUT_VALUES,
    /**
     * Validates the input values read in APPLY_INPUT_VALUES. Runs for action execution only.
     */
    VALIDATE_INPUT_VALUES,
    /**
     * Checks that the caller may perform the operation on the resource, then processes the
     * precondition (If-Match, If-None-Match) against the current state of the resource.
     */
    CHECK_SECURITY,
    /**
     * Executes the operation, changing the model. Runs for the operations that change data.
     */
    PROCESS_UPDATE_MODEL,
    /**
     * Refreshes the bindings of the request when the metadata they were made from may have
     * changed.
     */
    CHECK_METADATA_CONTEXT,
    /**
     * Collects the errors and warnings that the model reported while the operation ran.
     */
    FINISH_OPERATION,
    /**
     * Runs after the transaction was committed or rolled back. Each operation prepares what its
     * response needs, such as the path and the state of the resource.
     */
    PREPARE_RESPONSE,
    /**
     * Writes the response: the status, the headers and the body, or the error payload.
     */
    GENERATE_RESPONSE
}
