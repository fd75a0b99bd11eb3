/*
 * Looks up the media types recorded for a resource entity type, delegating each query to the
 * EntityMediaTypeMappingValue stored for it.
 */
package oracle.adf.internal.model.rest.core.http.media;

import java.util.Map;
import java.util.Set;

import oracle.adf.internal.model.rest.core.common.ResourceEntityType;
import oracle.adf.internal.model.rest.core.http.header.MediaType;

public class EntityMediaTypeMapping {

  private final Map<ResourceEntityType, EntityMediaTypeMappingValue> map;

  /**
   * The map is kept by reference, and every entity type later queried must have an entry, since a
   * missing key makes the get return null.
   */
  public EntityMediaTypeMapping(Map<ResourceEntityType, EntityMediaTypeMappingValue> map) {
    this.map = map;
  }

  public Set<MediaType> getMediaTypes(ResourceEntityType entityType) {
    return map.get(entityType).getMediaTypes();
  }

  public Set<MediaType> getAllSupportedMediaTypes(ResourceEntityType entityType) {
    return map.get(entityType).getAllSupportedMediaTypes();
  }
}
