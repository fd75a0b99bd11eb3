/*
 * Carries one parsed part of a batch request; every field is stored exactly as the caller gives
 * it, with no checks or copies. ATTRIBUTE_NAMES is a fixed, read-only set of the field names a
 * part may carry, including one that only a response uses.
 */
package oracle.adf.internal.model.rest.core.domain;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import oracle.adf.internal.model.rest.core.common.Condition;
import oracle.adf.internal.model.rest.core.common.OperationType;

/**
 * One part of a batch request: its id, operation, path, precondition and effective-date range.
 */
public final class BatchPart {
    /**
     * The fields a part may have. "preconditionSucceeded" belongs to the response only.
     */
    public static final Set<String> ATTRIBUTE_NAMES =
        Collections.unmodifiableSet(new HashSet<String>(Arrays.asList("id", "operation", "path", "payload", "ifMatch",
                                                                      "ifNoneMatch", "effectiveOf",
                                                                      "preconditionSucceeded")));

    private final String id;
    private final OperationType operation;
    private final String path;
    private final Condition condition;
    /**
     * Kept as the caller's own map, not a copy, with no null check.
     */
    private final Map<String, Object> effectiveOfProperties;

    /**
     * No argument is validated, so any combination of nulls is accepted.
     */
    public BatchPart(String id, OperationType operation, String path, Condition condition,
                     Map<String, Object> effectiveOfProperties) {
        this.id = id;
        this.operation = operation;
        this.path = path;
        this.condition = condition;
        this.effectiveOfProperties = effectiveOfProperties;
    }

    public String getId() {
        return id;
    }

    public OperationType getOperation() {
        return operation;
    }

    public String getPath() {
        return path;
    }

    public Condition getCondition() {
        return condition;
    }

    public Map<String, Object> getEffectiveOfProperties() {
        // Returns the stored map itself, so a change made through it is seen by everyone holding
        // this part.
        return effectiveOfProperties;
    }
}
