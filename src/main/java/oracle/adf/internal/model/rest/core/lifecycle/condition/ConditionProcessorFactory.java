package oracle.adf.internal.model.rest.core.lifecycle.condition;

import oracle.adf.internal.model.rest.core.common.Condition;
import oracle.adf.internal.model.rest.core.common.OperationType;

/**
 * Factory for creating a ConditionProcessor object.
 * 
 */
public class ConditionProcessorFactory {

    private ConditionProcessorFactory() {
    }
    
    /**
     * Creates a new instance of the processor for the given condition and operation type.
     * 
     * @param condition     Condition to be processed.
     * @param operationType Operation type for which the condition will be processed.
     * @return the created processor, or null if no condition was given
     */
    public static ConditionProcessor createCondition(Condition condition, OperationType operationType) {
        // Stays null for any condition type other than MATCH and NONE_MATCH, so callers must
        // handle a null processor even when the condition is non-null.
        ConditionProcessor conditionProcessor = null;
        
        // Check if a valid condition has been provided
        if (condition == null) {
            return null;
        }

        // Switching on the enum throws NullPointerException if the condition type is null.
        switch (condition.getConditionType()) {
            case MATCH:
                conditionProcessor = new MatchProcessor(condition, operationType);
                break;

            case NONE_MATCH:
                conditionProcessor = new NoneMatchProcessor(condition, operationType);
                break;
        }

        return conditionProcessor;
    }
}
