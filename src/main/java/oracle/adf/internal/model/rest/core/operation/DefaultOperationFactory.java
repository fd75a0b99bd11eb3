package oracle.adf.internal.model.rest.core.operation;

import oracle.adf.internal.model.rest.core.common.Operation;
import oracle.adf.internal.model.rest.core.common.OperationType;
import oracle.adf.internal.model.rest.core.common.ResourceType;

/**
 * Factory for creating default operations to handle different types of resources and actions.
 *
 */
public final class DefaultOperationFactory {

    private DefaultOperationFactory() {
    }

    /**
     * Creates a new instance of the operation corresponding to the input resource and operation type.
     *
     * @param resourceType  resourceType
     * @param operationType operationType
     * @return corresponding operation, or null if none applies
     */
    public static Operation createOperation(ResourceType resourceType, OperationType operationType) {
        // Stays null for a resource type without a case and for any unsupported operation type, so
        // callers must check the result.
        Operation operation = null;
        // A null resourceType throws NullPointerException at this switch, and a null operationType
        // does the same at the inner switches.
        switch (resourceType) {
        case RESOURCE_ITEM:
        case RESOURCE_COLLECTION:
            switch (operationType) {
            case CREATION:
                operation = new ResourceCreation();
                break;
            case EXECUTION:
                operation = new ActionExecution();
                break;
            case REPRESENTATION:
                // ResourceRepresentation is shared between collections and resource items
                operation = new ResourceRepresentation(resourceType);
                break;
            case DELETION:
                operation = new ResourceDeletion();
                break;
            case UPDATE:
                operation = new ResourceUpdate();
                break;
            case REPLACEMENT:
                operation = new ResourceReplacement();
                break;
            case UPSERT:
                operation = new ResourceUpsert();
                break;
            default:
                operation = null;
            }
            break;
        case ATTACHMENT:
            switch (operationType) {
            case DELETION:
                // Content deletion sets the attachment value to null and does not delete the
                // resource item.
                operation = new ContentDeletion();
                break;
            case REPRESENTATION:
                operation = new ContentGeneration();
                break;
            case UPDATE:
            // Both types share ContentReplacement, which reports REPLACEMENT as its operation
            // type.
            case REPLACEMENT:
                operation = new ContentReplacement();
                break;
            default:
                operation = null;
            }
            break;
        case VERSION: 
            switch (operationType) {
                // Only representation is supported for versions. Every other operation type yields
                // null.
                case REPRESENTATION:
                    operation = new VersionRepresentation();
                    break;
                default:
                    operation = null;
                }
                break;
        }
        
        return operation;
    }
}
