/*
 * Fluent builder that collects an entity type and a content type, with each setter returning the
 * same builder so calls can be chained. Its build method asks the lifecycle context for the
 * matching content generation info and wraps it in a new OperationConfig.
 */
package oracle.adf.internal.model.rest.core.lifecycle;

import oracle.adf.internal.model.rest.core.common.ContentGenerationInfo;
import oracle.adf.internal.model.rest.core.common.ResourceEntityType;
import oracle.adf.internal.model.rest.core.operation.OperationConfig;
import oracle.adf.internal.model.rest.core.operation.OperationConfigBuilder;

final class LifecycleOperationConfigBuilder implements OperationConfigBuilder {
    private ResourceEntityType resourceEntityType;
    private String contentType;

    private final ResourceLifecycleContext lifecycleContext;

    LifecycleOperationConfigBuilder(ResourceLifecycleContext lifecycleContext) {
        this.lifecycleContext = lifecycleContext;
    }

    @Override
    public OperationConfigBuilder setContentType(String contentType) {
        this.contentType = contentType;
        return this;
    }

    @Override
    public OperationConfigBuilder setEntityType(ResourceEntityType resourceEntityType) {
        this.resourceEntityType = resourceEntityType;
        return this;
    }

    @Override
    public OperationConfig build() {
        final ContentGenerationInfo contentGenerationInfo;

        // Content type is used only when no entity type was set. If both are set, the entity type
        // wins; if neither is set, the entity-type lookup still runs with null.
        if (resourceEntityType == null && contentType != null) {
            contentGenerationInfo = lifecycleContext.getContentGenerationInfo(contentType);
        }
        else {
            contentGenerationInfo = lifecycleContext.getContentGenerationInfo(resourceEntityType);
        }

        return new OperationConfig(contentGenerationInfo);
    }
}
