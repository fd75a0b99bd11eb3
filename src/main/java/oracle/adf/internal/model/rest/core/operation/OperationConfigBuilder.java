package oracle.adf.internal.model.rest.core.operation;

import oracle.adf.internal.model.rest.core.common.ResourceEntityType;

/**
 * Builder type for instantiating the {@link OperationConfig} object.
 */
public interface OperationConfigBuilder {

  /**
   * Sets the desired response content type (the Content-Type HTTP response header value).
   * 
   * @param responseContentType the value for Content-Type header to be used
   * @return this
   */
  public OperationConfigBuilder setContentType(String responseContentType);

  /**
   * Sets the resource entity type for which this operation is desired.
   * 
   * @param resourceEntityType resource representation type
   * @return this
   */
  public OperationConfigBuilder setEntityType(ResourceEntityType resourceEntityType);

  /**
   * Builds the {@link OperationConfig} object according to the current configuration
   * contained within this {@link OperationConfigBuilder} instance.
   * 
   * @return configured OperationConfig object
   */
  public OperationConfig build();
}
