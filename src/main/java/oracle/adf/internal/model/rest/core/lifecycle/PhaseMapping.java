/*
 * Static lookup tables of lifecycle phases: a start set holding INIT_CONTEXT, an end set holding
 * PREPARE_RESPONSE and GENERATE_RESPONSE, and a map from operation type to the phases run for that
 * operation. Every set is a TreeSet, so its iteration follows the natural ordering of
 * ResourceLifecyclePhase rather than the order the constants are listed. Every set and the map are
 * unmodifiable, so the getters hand out shared instances that callers cannot change.
 */
package oracle.adf.internal.model.rest.core.lifecycle;

import static oracle.adf.internal.model.rest.core.lifecycle.ResourceLifecyclePhase.*;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import oracle.adf.internal.model.rest.core.common.OperationType;

final class PhaseMapping {
    /**
     * Private constructor; the class only offers static members.
     */
    private PhaseMapping() {
    }

    /**
     * The start and end sets are kept apart from the per-operation sets; no execution set below
     * contains INIT_CONTEXT, PREPARE_RESPONSE or GENERATE_RESPONSE.
     */
    private final static Set<ResourceLifecyclePhase> START_PHASES =
        createResourceLifecyclePhaseSet(INIT_CONTEXT);
    private final static Set<ResourceLifecyclePhase> END_PHASES =
        createResourceLifecyclePhaseSet(PREPARE_RESPONSE, GENERATE_RESPONSE);

    private static Set<ResourceLifecyclePhase> createResourceLifecyclePhaseSet(ResourceLifecyclePhase... phases) {
        // Duplicate phases collapse to a single entry.
        return Collections.unmodifiableSet(new TreeSet<ResourceLifecyclePhase>(Arrays.asList(phases)));
    }

    private final static Map<OperationType, Set<ResourceLifecyclePhase>> EXECUTION_PHASES_MAP;
    static {
        // Sized to the number of OperationType constants; ten of them are given entries below.
        final Map<OperationType, Set<ResourceLifecyclePhase>> executionPhasesMap =
            new HashMap<OperationType, Set<ResourceLifecyclePhase>>(OperationType.values().length);
            // CREATION, like UPDATE, UPSERT, REPLACEMENT and DELETION below, runs
            // PROCESS_UPDATE_MODEL on top of the four phases every entry shares: PREPARE_MODEL,
            // CHECK_SECURITY, CHECK_METADATA_CONTEXT and FINISH_OPERATION.
            executionPhasesMap.put(OperationType.CREATION,
                                   createResourceLifecyclePhaseSet(PREPARE_MODEL, CHECK_SECURITY, PROCESS_UPDATE_MODEL,
                                                                   CHECK_METADATA_CONTEXT, FINISH_OPERATION));
            // EXECUTION is the only type that also applies and validates input values.
            executionPhasesMap.put(OperationType.EXECUTION,
                                   createResourceLifecyclePhaseSet(PREPARE_MODEL, APPLY_INPUT_VALUES,
                                                                   VALIDATE_INPUT_VALUES, CHECK_SECURITY,
                                                                   PROCESS_UPDATE_MODEL, CHECK_METADATA_CONTEXT,
                                                                   FINISH_OPERATION));
            // DESCRIPTION, SWAGGER, OPENAPI3 and REPRESENTATION get just the four shared phases,
            // with no model update step.
            executionPhasesMap.put(OperationType.DESCRIPTION,
                                   createResourceLifecyclePhaseSet(PREPARE_MODEL, CHECK_SECURITY,
                                                                   CHECK_METADATA_CONTEXT, FINISH_OPERATION));
            executionPhasesMap.put(OperationType.SWAGGER,
                                   createResourceLifecyclePhaseSet(PREPARE_MODEL, CHECK_SECURITY,
                                                                   CHECK_METADATA_CONTEXT, FINISH_OPERATION));
            executionPhasesMap.put(OperationType.OPENAPI3,
                                   createResourceLifecyclePhaseSet(PREPARE_MODEL, CHECK_SECURITY,
                                                                   CHECK_METADATA_CONTEXT, FINISH_OPERATION));
            executionPhasesMap.put(OperationType.REPRESENTATION,
                                   createResourceLifecyclePhaseSet(PREPARE_MODEL, CHECK_SECURITY,
                                                                   CHECK_METADATA_CONTEXT, FINISH_OPERATION));
            executionPhasesMap.put(OperationType.UPDATE,
                                   createResourceLifecyclePhaseSet(PREPARE_MODEL, CHECK_SECURITY,
                                                                   PROCESS_UPDATE_MODEL, CHECK_METADATA_CONTEXT,
                                                                   FINISH_OPERATION));
            executionPhasesMap.put(OperationType.UPSERT,
                                   createResourceLifecyclePhaseSet(PREPARE_MODEL, CHECK_SECURITY,
                                                                   PROCESS_UPDATE_MODEL, CHECK_METADATA_CONTEXT,
                                                                   FINISH_OPERATION));
            executionPhasesMap.put(OperationType.REPLACEMENT,
                                   createResourceLifecyclePhaseSet(PREPARE_MODEL, CHECK_SECURITY,
                                                                   PROCESS_UPDATE_MODEL, CHECK_METADATA_CONTEXT,
                                                                   FINISH_OPERATION));
            executionPhasesMap.put(OperationType.DELETION,
                                   createResourceLifecyclePhaseSet(PREPARE_MODEL, CHECK_SECURITY,
                                                                   PROCESS_UPDATE_MODEL, CHECK_METADATA_CONTEXT,
                                                                   FINISH_OPERATION));
        // Both the map and each set inside it are unmodifiable, so no table can change after class
        // initialization.
        EXECUTION_PHASES_MAP = Collections.unmodifiableMap(executionPhasesMap);
    }

    /**
     * Looking up an operation type without an entry returns null rather than an empty set.
     */
    static Map<OperationType, Set<ResourceLifecyclePhase>> getExecutionPhasesMap() {
        return EXECUTION_PHASES_MAP;
    }

    static Set<ResourceLifecyclePhase> getStartPhases() {
        return START_PHASES;
    }

    static Set<ResourceLifecyclePhase> getEndPhases() {
        return END_PHASES;
    }
}
