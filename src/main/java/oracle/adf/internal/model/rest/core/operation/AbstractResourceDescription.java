package oracle.adf.internal.model.rest.core.operation;

import java.util.HashMap;
import java.util.Map;

import oracle.adf.internal.model.rest.core.common.RESTUtil;
import oracle.adf.internal.model.rest.core.common.logger.ResourceLoggerManager;
import oracle.adf.internal.model.rest.core.exception.CannotGenerateContentException;
import oracle.adf.internal.model.rest.core.helper.ResourceDescribeHelper;
import oracle.adf.internal.model.rest.core.lifecycle.ResourceProcessingContext;
import oracle.adf.model.MetadataContext;

/**
 * Base operation implementation that allows to describe the current state of a resource item and 
 * apply any change indicators - e.g. If-Match.
 * <p>
 * The resource operations must extend this class when implementing description operations such 
 * as describe collection or item (HTTP OPTIONS) to describe the operations that can be performed over the resource.
 * It extends AbstractResourceOperation.
 * </p>
 * 
 */
public abstract class AbstractResourceDescription extends AbstractResourceOperation {
    
    /**
     * Used as the Cache-Control value when the published value does not apply. Because it is null,
     * the key stays in the map with a null value rather than being removed.
     */
    static final String HEADER_CACHE_CONTROL_VALUE = null;
    /**
     * max-age 31536000 seconds is 365 days (365 × 86400). "private" keeps shared caches from
     * storing the response.
     */
    private static final String HEADER_CACHE_CONTROL_PUBLISHED = "private, max-age=31536000";

    public AbstractResourceDescription() {
        // Set in the constructor so every description subclass starts with the flag false before
        // any lifecycle step runs.
        dependentOnResource = false;
    }

    @Override
    protected void afterInit(ResourceProcessingContext context) {
        // Checked before super.afterInit, so no inherited initialization runs when the response
        // handler cannot produce an entity.
        if (!isEntityGenerationAllowed()) {
            ResourceLoggerManager.getDiagnosticLogger()
                    .fine("The entity generation is not enabled in the ResponseHandler.");
            throw new CannotGenerateContentException();
        }

        super.afterInit(context);
    }

    /**
     * No-op, no execution is needed.
     */
    @Override
    public void execute(ResourceProcessingContext context) {
    }

    /**
     * Processes the condition context contained in the ResourceProcessingContext
     * If the current operation has a condition, then the current state of the resource will be returned using 
     * a Change Indicator to verify that the precondition is satisfied. 
     * Otherwise, the current resource state is only required for responses to cacheable requests.
     * @param context processing context
     * @see oracle.adf.internal.model.rest.core.helper.ResourceDescribeHelper#getChangeIndicator(boolean)
     * @see ResourceProcessingContext#processCondition(String)
     */
    @Override
    public void processPrecondition(ResourceProcessingContext context) {
        // getChangeIndicator is told whether a condition exists, and processCondition is called
        // either way.
        context.processCondition(ResourceDescribeHelper.getChangeIndicator(context.getCondition() != null));
    }

    /**
     * No-op, the operation does not have any input values.
     */
    @Override
    public void applyInputValues(ResourceProcessingContext context) {
    }

    /**
     * No-op, the operation does not have any input values.
     */
    @Override
    public void validateInputValues(ResourceProcessingContext context) {
    }

    /**
     * The description operation does not need a commit.
     */
    @Override
    public boolean isCommitNeeded() {
        return false;
    }
    
    /**
     * Sets the Cache-Control header.
     * For V2 request URLs outside a sandbox the description is privately cacheable;
     * otherwise the header value is cleared.
     *
     * @param context a ResourceProcessingContext
     */
    @Override
    public void prepareResponse(ResourceProcessingContext context) {
        // The superclass runs first, so the tree path is in place before the properties are
        // rebuilt.
        super.prepareResponse(context);

        // Works on a copy, adds Cache-Control to it and installs it with setProperties. The map
        // returned by getProperties is not written to.
        Map<String, String> allProperties = new HashMap<String, String>(getOperationInfo().getProperties());

        // The published header needs both the V2 request URL format and no active sandbox. Either
        // one missing gives the null value.
        if (RESTUtil.isRequestUrlFormatV2() && !MetadataContext.isUsingSandbox()) {
            allProperties.put("Cache-Control", HEADER_CACHE_CONTROL_PUBLISHED);
        } else {
            allProperties.put("Cache-Control", HEADER_CACHE_CONTROL_VALUE);
        }
        
        getOperationInfo().setProperties(allProperties);
    }
}
