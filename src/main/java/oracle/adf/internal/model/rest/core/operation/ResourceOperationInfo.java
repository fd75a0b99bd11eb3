/*
 * Holds what an operation reports about its result. The entity type is fixed at construction,
 * while the href and change indicator start null and are filled in later through package-private
 * setters. Any caller can read them, but only code in this package can set them.
 */
package oracle.adf.internal.model.rest.core.operation;

import oracle.adf.internal.model.rest.core.common.ResourceEntityType;

/**
 * The information that an operation reports about itself: the entity type of its response, and
 * the path and state of the resource it worked on.
 */
public final class ResourceOperationInfo extends OperationInfo {
    private final ResourceEntityType resourceEntityType;
    /**
     * Stays null unless setResourceHref is called.
     */
    private String resourceHref;
    /**
     * Stays null unless setChangeIndicator is called.
     */
    private String changeIndicator;

    ResourceOperationInfo(ResourceEntityType resourceEntityType) {
        this.resourceEntityType = resourceEntityType;
    }

    @Override
    public ResourceEntityType getResourceEntityType() {
        return resourceEntityType;
    }

    /**
     * Returns the href of the resource when the operation generates the resource path, else null.
     */
    public String getResourceHref() {
        return resourceHref;
    }

    void setResourceHref(String resourceHref) {
        this.resourceHref = resourceHref;
    }

    /**
     * Returns the change indicator of the current resource, or null when it has none.
     */
    public String getChangeIndicator() {
        return changeIndicator;
    }

    void setChangeIndicator(String changeIndicator) {
        this.changeIndicator = changeIndicator;
    }
}
