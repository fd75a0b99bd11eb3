package oracle.adf.internal.model.rest.core.common;

import java.util.Arrays;

/**
 * Represents an entity to content mapping entry.
 */
public final class EntityContentMappingValue {
  private final String[] contentTypes;
  private final String[] supportedContentType;
  
  /**
   * Creates a new instance.
   * @param contentTypes The content types to generate.
   * @param supportedContentType The array of content types that can be mapped to this entity.
   */
  public EntityContentMappingValue(String[] contentTypes, String[] supportedContentType) {
    // Both arrays are copied in and copied out, so no caller can change the stored content types.
    // A null array throws NullPointerException.
    this.contentTypes = Arrays.copyOf(contentTypes, contentTypes.length);
    this.supportedContentType = Arrays.copyOf(supportedContentType, supportedContentType.length);
  }
  
  /**
   * Returns the supported generation content types.
   * @return The generation content types.
   */
  public String[] getContentType() {
    return Arrays.copyOf(contentTypes, contentTypes.length);
  }
  
  /**
   * The supported content types for the mapping rule.
   * @return Supported content types.
   */
  public String[] getSupportedContentTypes() {
    return Arrays.copyOf(supportedContentType, supportedContentType.length);
  }
}
