/*
 * Common lifecycle of every operation. init is a fixed template, in this order: it checks for a
 * resource, calls the beforeInit hook, picks the response entity type (dropped under minimal
 * return), builds the configuration, rejects a representation that may not write an entity,
 * records the operation info, and calls afterInit. The configuration and the info stay null until
 * init has run, so isEntityGenerationAllowed, getOperationInfo and prepareResponse must come after
 * it. Subclasses supply the operation type, the action type used for authorization and security
 * names, and the hooks.
 */
package oracle.adf.internal.model.rest.core.operation;

import oracle.adf.internal.model.rest.core.common.Operation;
import oracle.adf.internal.model.rest.core.common.OperationType;
import oracle.adf.internal.model.rest.core.common.ResourceEntityType;
import oracle.adf.internal.model.rest.core.common.ResourceReturnMode;
import oracle.adf.internal.model.rest.core.domain.Action;
import oracle.adf.internal.model.rest.core.domain.Resource;
import oracle.adf.internal.model.rest.core.exception.CannotGenerateContentException;
import oracle.adf.internal.model.rest.core.exception.ResourceNotFoundException;
import oracle.adf.internal.model.rest.core.lifecycle.ResourceLifecycleContextInfo;
import oracle.adf.internal.model.rest.core.lifecycle.ResourceProcessingContext;

/**
 * Base type of all operations. It initializes the operation configuration and the information
 * about the performed operation, and checks the caller's permission on the resource.
 *
 * @see AbstractResourceOperation
 */
public abstract class AbstractOperation implements Operation {

    /**
     * Whether the operation needs the resource named by the path. When true, initialization fails
     * with ResourceNotFoundException if the path names no resource.
     */
    protected boolean dependentOnResource = true;

    /**
     * Built once in init; nothing replaces it afterwards.
     */
    private OperationConfig operationConfig;
    /**
     * Created in init with the entity type actually chosen, then filled in by execute and
     * prepareResponse.
     */
    private ResourceOperationInfo operationInfo;

    /**
     * Initializes the operation: beforeInit, then the configuration built for the response entity
     * type of the operation, then afterInit.
     * @param context processing context
     * @param operationConfigBuilder builder of the operation configuration
     */
    @Override
    public final void init(ResourceProcessingContext context, OperationConfigBuilder operationConfigBuilder) {
        // For a catalog path or for "/" the tree is null, so an operation that depends on a
        // resource fails here, before any hook runs.
        if (dependentOnResource && context.getResourceTree() == null) {
            throw new ResourceNotFoundException();
        }
        // Hooks run before build, so anything they set on the builder, such as a content type,
        // ends up in the configuration.
        beforeInit(context, operationConfigBuilder);
        // With "Prefer: return=minimal" an operation that changes data returns no entity.
        ResourceEntityType entityType = isMinimalReturn() ? null : getResponseEntityType(context);
        // A null type leaves the builder's entity type untouched.
        if (entityType != null) {
            operationConfigBuilder.setEntityType(entityType);
        }
        operationConfig = operationConfigBuilder.build();
        // A representation is nothing but its entity, so it fails when the client accepts none.
        if (getOperationType() == OperationType.REPRESENTATION && !operationConfig.isEntityGenerationAllowed()) {
            // This check needs the built configuration, so it has to follow build.
            throw new CannotGenerateContentException();
        }
        // The recorded type is the one possibly nulled by minimal return, which is why
        // AbstractDataOperation then writes no entity.
        operationInfo = new ResourceOperationInfo(entityType);
        afterInit(context);
    }

    protected abstract void beforeInit(ResourceProcessingContext context,
                                       OperationConfigBuilder operationConfigBuilder);

    protected abstract void afterInit(ResourceProcessingContext context);

    /**
     * Returns the entity type of the response of this operation, or null when it returns no
     * entity.
     * @param context processing context
     */
    protected ResourceEntityType getResponseEntityType(ResourceProcessingContext context) {
        // For example, a representation of "/Departments" that names a collection gives
        // RESOURCECOLLECTION, and "/Departments/10" gives RESOURCEITEM. DELETION and any other
        // unlisted type reach the default and return null.
        switch (getOperationType()) {
        case REPRESENTATION:
            // Needs a resource tree; it is null only for operations that set dependentOnResource
            // to false.
            Resource currentResource = context.getResourceTree().getCurrentResource();
            return currentResource.isCollection() ? ResourceEntityType.RESOURCECOLLECTION :
                   ResourceEntityType.RESOURCEITEM;
        case CREATION:
        case UPDATE:
        case UPSERT:
        case REPLACEMENT:
            return ResourceEntityType.RESOURCEITEM;
        case EXECUTION:
            return ResourceEntityType.ACTIONRESULT;
        case DESCRIPTION:
            return ResourceEntityType.DESCRIPTION;
        case SWAGGER:
            return ResourceEntityType.SWAGGER;
        case OPENAPI3:
            return ResourceEntityType.OPENAPI3;
        default:
            return null;
        }
    }

    private boolean isMinimalReturn() {
        ResourceLifecycleContextInfo contextInfo = ResourceLifecycleContextInfo.getCurrent();
        OperationType operationType = getOperationType();
        // Minimal return needs lifecycle context info for the current request, and never applies
        // to representation or description operations, whose response is the entity itself.
        return contextInfo != null && contextInfo.getResourceReturnMode() == ResourceReturnMode.MINIMAL &&
               operationType != OperationType.REPRESENTATION && !operationType.isDescriptionOperation();
    }

    protected boolean isEntityGenerationAllowed() {
        // Reads the configuration built in init and fails if called before it.
        return operationConfig.isEntityGenerationAllowed();
    }

    @Override
    public OperationInfo getOperationInfo() {
        return operationInfo;
    }

    /**
     * Checks that the caller may perform the action of this operation on the current resource.
     * @param context processing context
     */
    @Override
    public boolean isAuthorized(ResourceProcessingContext context) {
        // Authorization combines the whole resource tree with the subclass's action type, for
        // example INVOKE for ActionExecution or DELETE for ResourceDeletion.
        return Action.isAuthorized(context.getResourceTree(), getActionType(), null);
    }

    /**
     * Records the state of the current resource and, when the operation generates the resource
     * path, the path of the current resource.
     * @param context processing context
     */
    @Override
    public void prepareResponse(ResourceProcessingContext context) {
        // isResourceTreeAvailable is used so that a missing resource neither throws nor processes
        // the condition again at this late phase.
        if (context.isResourceTreeAvailable()) {
            Resource currentResource = context.getResourceTree().getCurrentResource();
            // A deleted resource has no state left to report.
            if (currentResource != null && getOperationType() != OperationType.DELETION) {
                // The change indicator is recorded even when no entity is written.
                operationInfo.setChangeIndicator(currentResource.getChangeIndicator());
                // An href is recorded only when a subclass has set the flag beforehand, as
                // ResourceCreation does before calling this.
                if (operationInfo.isGeneratingResourcePath()) {
                    operationInfo.setResourceHref(currentResource.getPath().createHref());
                }
            }
        }
    }

    protected String getSecurityName() {
        return getActionType().getSecurityName();
    }

    @Override
    public boolean isCreatingResource() {
        // ResourceCreation overrides this with true; every other operation shown keeps false.
        return false;
    }
}
