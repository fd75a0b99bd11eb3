package oracle.adf.internal.model.rest.core.lifecycle.condition;

import oracle.adf.internal.model.rest.core.common.Condition;
import oracle.adf.internal.model.rest.core.common.OperationType;
import oracle.adf.internal.model.rest.core.common.logger.ResourceLoggerManager;
import oracle.adf.internal.model.rest.core.exception.PreconditionFailedException;
import oracle.adf.internal.model.rest.core.exception.ResourceNotFoundException;

/**
 * NoneMatchProcessor implements the logic required to process NONE_MATCH conditions.
 * <p>
 * Condition states are processed and matched with the current resource state. 
 * If any of the values match, a PreconditionFailedException will be thrown, flagged as
 * "not modified" for representation and description operations.
 * </p>
 * 
 */
class NoneMatchProcessor extends ConditionProcessor {
    /**
     * Constructs a NoneMatchProcessor for a specific condition and operation type.
     * 
     * @param condition     A condition specifying the requirements that have to be fulfilled.
     * @param operationType Operation for which the conditional request is being made.
     */
    NoneMatchProcessor(Condition condition, OperationType operationType) {
        super(condition, operationType);
    }
    
    /**
     * Returns true if the current resource state was modified compared to the condition state.
     *
     * @param stateModified A boolean specifying if the up to date state differs from the condition state. 
     * @return true if the current resource state is different than the state described in the condition. 
     */
    @Override
    boolean testCondition(boolean stateModified) {
        // This is the inverse of MatchProcessor.testCondition: a NONE_MATCH condition holds only
        // when the state differs.
        return stateModified;
    }
    
    /**
     * Processes a NONE_MATCH condition and an ResourceNotFoundException thrown by the method
     * that defines the current state.
     * 
     * @param ex ResourceNotFoundException thrown by the method that defines the current state.
     *           
     * @throws ResourceNotFoundException always, the given exception is rethrown
     */
    @Override
    public void process(ResourceNotFoundException ex) {
        // The exception is rethrown unchanged, so a missing resource surfaces as not found rather
        // than as a precondition failure.
        throw ex;
    }
    
    /**
     * Process a NONE_MATCH condition.
     * 
     * @param currentState  Current state that corresponds to the method executed on a resource collection or item.
     * 
     * @throws PreconditionFailedException if any state is allowed, or if the current resource state 
     * matches any of the condition states.
     */
    @Override
    public void process(String currentState) {
        // If the resource does not exist, the precondition is always satisfied.
        if (currentState == null) return;
        
        // Reached only with a non-null state, so any existing resource fails an any-state
        // condition. The not-modified flag is set only for representation and description
        // operations. Other operations get a plain precondition failure.
        if (codition.isAnyStateAllowed()) {
            ResourceLoggerManager.getDiagnosticLogger().fine("The resource state was not modified.");
            throw new PreconditionFailedException(isNotModified());
        }
        
        // Processing stops at the first state for which conditionSucceeded reports false. An empty
        // state list passes.
        for (String conditionState : codition.getStates()) {
            // The state has not changed compared to one of the values provided in the request.
            if (!conditionSucceeded(currentState, conditionState)) {
                ResourceLoggerManager.getDiagnosticLogger().fine("The resource has the same state");
                throw new PreconditionFailedException(isNotModified());
            }
        }
    }
    
    /**
     * Returns true if the operation is a representation operation 
     * or a description operation.
     * 
     * @return true if a representation or resource description operation is being processed.
     */
    private boolean isNotModified() {
        // The first comparison tolerates a null operation type, but a null then reaches
        // isDescriptionOperation() and throws NullPointerException.
        return getOperationType() == OperationType.REPRESENTATION || getOperationType().isDescriptionOperation();
    }
}
