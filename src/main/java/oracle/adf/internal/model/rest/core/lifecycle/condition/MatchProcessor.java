package oracle.adf.internal.model.rest.core.lifecycle.condition;

import oracle.adf.internal.model.rest.core.common.Condition;
import oracle.adf.internal.model.rest.core.common.OperationType;
import oracle.adf.internal.model.rest.core.common.logger.ResourceLoggerManager;
import oracle.adf.internal.model.rest.core.exception.PreconditionFailedException;
import oracle.adf.internal.model.rest.core.exception.ResourceNotFoundException;

/**
 * MatchProcessor implements the logic required to process MATCH conditions.
 * <p>
 * Condition states are processed and matched with the current resource state. 
 * Any of the condition states should match the current state of the resource to allow processing the request.
 * Otherwise, if no matches are found, a <code>PreconditionFailedException</code> will be thrown.
 * </p>
 * 
 */
class MatchProcessor extends ConditionProcessor {

    /**
     * Constructs a MatchProcessor for a specific condition and operation type.
     * 
     * @param condition     A condition specifying the requirements that have to be fulfilled.
     * @param operationType Operation for which the conditional request is being made.
     */
    MatchProcessor(Condition condition, OperationType operationType) {
        super(condition, operationType);
    }

    /**
     * Returns true if the current resource state was not modified compared to the condition state.
     *
     * @param stateModified A boolean specifying if the up to date state differs from the condition state. 
     * @return true if the current resource state is the same as the state described in the condition. 
     */
    @Override
    protected boolean testCondition(boolean stateModified) {
        // This is the inverse of NoneMatchProcessor.testCondition: a MATCH condition holds only
        // when the state is unchanged.
        return !stateModified;
    }

    /**
     * Processes a MATCH condition and an ResourceNotFoundException thrown by the method
     * that defines the current state.
     * 
     * @param ex ResourceNotFoundException thrown by the method that defines the current state.
     *           
     * @throws PreconditionFailedException containing the cause.
     */
    @Override
    public void process(ResourceNotFoundException ex) {
        // A missing resource can never match, so the not-found error becomes a precondition
        // failure with it as the cause. NoneMatchProcessor rethrows it instead.
        throw new PreconditionFailedException(ex);
    }
    
    /**
     * Process a MATCH condition.
     * 
     * @param currentState Current state that corresponds to the method executed on a resource collection or item.
     * 
     * @throws PreconditionFailedException if the current state is null, or if no condition state matches 
     * the current resource state while not any state is allowed.
     */
    @Override
    public void process(String currentState) {
        
        // If the state is null then precondition failed.
        if (currentState == null) {
            // This check runs before the any-state check, so even a condition that allows any
            // state fails when there is no current state.
            ResourceLoggerManager.getDiagnosticLogger().fine("Current state is null");
            throw new PreconditionFailedException();
        }
        
        if (codition.isAnyStateAllowed()) return;
        
        // The first matching state ends processing. An empty state list without the any-state flag
        // falls through to the failure below.
        for (String conditionState : codition.getStates()) {
            // Condition succeeded because the state and at least one of the values are identical.
            if (conditionSucceeded(currentState, conditionState)) {
                return;
            }
        }
        
        ResourceLoggerManager.getDiagnosticLogger().fine("The resource state was modified");
        throw new PreconditionFailedException();
    }
}
