/*
 * Lets subclasses decide whether a request condition holds. conditionSucceeded compares the
 * resource's current state with a state named in the condition and hands the result of that
 * comparison to testCondition. The two process methods cover the two cases: a resource that exists
 * and one that could not be found. Instances are created by ConditionProcessorFactory with the
 * condition and the operation type.
 */
package oracle.adf.internal.model.rest.core.lifecycle.condition;

import oracle.adf.internal.model.rest.core.common.Condition;
import oracle.adf.internal.model.rest.core.common.OperationType;
import oracle.adf.internal.model.rest.core.exception.ResourceNotFoundException;

/**
 * Processes a request condition against the current state of a resource.
 *
 * @see ConditionProcessorFactory
 */
public abstract class ConditionProcessor {

    /**
     * The condition to process.
     */
    protected final Condition codition;

    private final OperationType operationType;

    ConditionProcessor(Condition condition, OperationType operationType) {
        this.codition = condition;
        this.operationType = operationType;
    }

    OperationType getOperationType() {
        return operationType;
    }

    /**
     * Returns true if the condition holds for the given states.
     *
     * @param currentState  the current state of the resource
     * @param conditionState a state given in the condition
     * @return the result of testCondition for whether the states differ
     */
    boolean conditionSucceeded(String currentState, String conditionState) {
        // currentState must not be null here, because equals is called on it. For example, current
        // "A" and condition "A" give testCondition(false), while current "B" gives
        // testCondition(true).
        return testCondition(!currentState.equals(conditionState));
    }

    /**
     * Returns true if the condition holds, given whether the state of the resource differs from
     * the state of the condition.
     */
    abstract boolean testCondition(boolean stateModified);

    /**
     * Processes the condition when the resource could not be found.
     */
    public abstract void process(ResourceNotFoundException ex);

    /**
     * Processes the condition against the current state of the resource.
     */
    public abstract void process(String currentState);
}
