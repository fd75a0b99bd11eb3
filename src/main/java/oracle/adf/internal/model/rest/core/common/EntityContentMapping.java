package oracle.adf.internal.model.rest.core.common;

import java.util.Arrays;
import java.util.HashMap;

/**
 * Contains the entity to content mapping for entities.
 */
public final class EntityContentMapping{
  /**
   * The map is stored as passed, not copied, so later changes made by the caller show up here.
   */
  private final HashMap<ResourceEntityType, EntityContentMappingValue> map;
  
  /**
   * Creates a new instance.
   * @param map The entity to content mapping map.
   */
  public EntityContentMapping(HashMap<ResourceEntityType, EntityContentMappingValue> map) {
    this.map = map;
  }
  
  /**
   * Returns the supported content types for the requested entity.
   * @param entityType The requested entity.
   * @return The supported content type for the entity.
   */
  public String[] getSupportedContentTypes(ResourceEntityType entityType) {
    // An entity type with no entry makes map.get return null, and this line then throws
    // NullPointerException.
    String[] supportedContentTypes = map.get(entityType).getSupportedContentTypes();
    // The copy gives each caller its own array.
    return Arrays.copyOf(supportedContentTypes, supportedContentTypes.length);
  }
  
  /**
   * Returns the content type for the requested entity.
   * @param entityType The requested entity.
   * @return The content type for the entity.
   */
  public String[] getContentType(ResourceEntityType entityType) {
    String[] contentType = map.get(entityType).getContentType();
    return Arrays.copyOf(contentType, contentType.length);
  }
}
