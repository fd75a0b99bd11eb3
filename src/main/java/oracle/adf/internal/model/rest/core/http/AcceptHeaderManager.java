package oracle.adf.internal.model.rest.core.http;

import java.util.HashSet;
import java.util.Set;

import oracle.adf.internal.model.rest.core.common.FrameworkVersion;
import oracle.adf.internal.model.rest.core.common.ResourceEntityType;
import oracle.adf.internal.model.rest.core.http.header.Accept;
import oracle.adf.internal.model.rest.core.http.header.AcceptBestMatchResult;
import oracle.adf.internal.model.rest.core.http.header.MediaType;
import oracle.adf.internal.model.rest.core.http.media.ContentTypeHandler;
import oracle.adf.internal.model.rest.core.http.media.EntityMediaTypeMapping;
import oracle.adf.internal.model.rest.core.http.media.MediaTypeHandler;

/**
 * Utility class to determine Content supported by the client.
 */
public final class AcceptHeaderManager {

  private final Accept acceptHeader;
  private final EntityMediaTypeMapping entityMediaMapping;

  /**
   * Constructor.
   *
   * @param acceptHeader the Accept header sent by the client
   * @param entityMediaMapping the media types supported per entity type
   */
  public AcceptHeaderManager(Accept acceptHeader, 
                             EntityMediaTypeMapping entityMediaMapping) {
    super();
    this.acceptHeader = acceptHeader;
    this.entityMediaMapping = entityMediaMapping;
  }

  /**
   * Creates a manager with the default Accept header and media mapping.
   */
  public AcceptHeaderManager() {
    // Uses the default Accept header and the shared mapping in HTTPRESTUtil, so every instance
    // built this way matches against the same media types.
    this.acceptHeader = Accept.createDefaultAccept();
    this.entityMediaMapping = HTTPRESTUtil.ENTITY_MEDIA_MAPPING;
  }

  /**
   * Based on the accept header return the ContentTypeHandler to use.
   *
   * @param mediaType the media type to parse and match
   */
  public ContentTypeHandler process(String mediaType) {
    return process(MediaType.parseMediaType(mediaType));
  }

  /**
   * Based on the accept header return the ContentTypeHandler to use.
   *
   * @param mediaType the media type to match
   */
  public ContentTypeHandler process(MediaType mediaType) {
    // A null entity type makes the handler be built from the media type alone.
    return process(mediaType, null);
  }

  /**
   * Based on the accept header return the ContentTypeHandler to use.
   *
   * @param entityType the entity type whose supported media types are matched
   */
  public ContentTypeHandler process(ResourceEntityType entityType,
                                    FrameworkVersion frameworkVersion) {

    return process(this.entityMediaMapping.getAllSupportedMediaTypes(entityType),
                   entityType, frameworkVersion);
  }

  /**
   * Based on the accept header return the ContentTypeHandler to use.
   *
   * @param medias the candidate media types
   */
  public ContentTypeHandler process(Set<MediaType> medias,
                                    ResourceEntityType defaultEntityType,
                                    FrameworkVersion frameworkVersion) {

    // Stays null when the version is INVALID, so an INVALID version always yields a null handler.
    // A null version is not INVALID and is still matched.
    AcceptBestMatchResult acceptResult = null;
    
    if(frameworkVersion != FrameworkVersion.INVALID){
       acceptResult = this.acceptHeader.findBestMatch(medias);
    }

    ContentTypeHandler result = null;
    // Returns null when nothing matched or the best matching range's quality factor is not
    // acceptable. Callers must handle null.
    if (acceptResult != null &&
        acceptResult.getBestMediaRange().getQualityFactor().isAcceptable()) {
      result = createContentTypeHandler(defaultEntityType, acceptResult);
    }
    return result;
  }

  /**
   * Based on the accept header return the ContentTypeHandler to use.
   *
   * @param mediaType the media type to match
   */
  public ContentTypeHandler process(MediaType mediaType,
                                    ResourceEntityType defaultEntityType) {
    // Wraps the single media type in a one-element set so it goes through the same matching as a
    // full set.
    HashSet<MediaType> mediaTypes = new HashSet<MediaType>(1);
    mediaTypes.add(mediaType);

    // Always matches under the default framework version, never a caller-supplied one.
    return process(mediaTypes, defaultEntityType,
                   FrameworkVersion.getDefaultVersion(null));
  }

  private ContentTypeHandler createContentTypeHandler(ResourceEntityType defaultEntityType,
                                                      AcceptBestMatchResult acceptResult) {
    ContentTypeHandler contentTypeHandler;
    // With an entity type, the handler is bound to it; without one, only the best supported media
    // type decides the handler.
    if (defaultEntityType != null) {
      contentTypeHandler =
          MediaTypeHandler.createContentTypeHandler(acceptResult.getBestSuppportedMediaType(), defaultEntityType);

    } else {
      contentTypeHandler =
          MediaTypeHandler.createContentTypeHandler(acceptResult.getBestSuppportedMediaType());
    }
    return contentTypeHandler;
  }
}
