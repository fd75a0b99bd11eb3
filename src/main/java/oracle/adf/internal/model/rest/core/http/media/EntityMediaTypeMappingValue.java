/*
 * Immutable holder of the two media type sets that EntityMediaTypeMapping returns for one entity
 * type; both sets are stored and returned as the same references passed in.
 */
package oracle.adf.internal.model.rest.core.http.media;

import java.util.Set;

import oracle.adf.internal.model.rest.core.http.header.MediaType;

public class EntityMediaTypeMappingValue {

  private final Set<MediaType> mediaTypes;
  private final Set<MediaType> allSupportedMediaTypes;

  public EntityMediaTypeMappingValue(Set<MediaType> mediaTypes, Set<MediaType> allSupportedMediaTypes) {
    this.mediaTypes = mediaTypes;
    this.allSupportedMediaTypes = allSupportedMediaTypes;
  }

  public Set<MediaType> getMediaTypes() {
    return mediaTypes;
  }

  public Set<MediaType> getAllSupportedMediaTypes() {
    return allSupportedMediaTypes;
  }
}
