/*
 * Maps the framework's vendor media types to the entity and payload type they encode, and turns an
 * incoming media type into a ContentTypeHandler. A lookup table is built once when the class
 * initializes, from every combination of ResourceEntityType and PayloadType. OPENAPI3 with JSON is
 * also registered in the form without the framework segment. Lookups match on type and subtype
 * only, and the handler returned always carries the caller's full media type, parameters included.
 * The two-argument createContentTypeHandler takes only the payload type from that lookup and
 * supplies its own entity type.
 */
package oracle.adf.internal.model.rest.core.http.media;

import java.util.HashMap;
import java.util.Map;

import oracle.adf.internal.model.rest.core.common.ResourceEntityType;
import oracle.adf.internal.model.rest.core.http.header.MediaType;
import oracle.adf.internal.model.rest.core.payload.PayloadType;

/**
 * Media types of the REST entities and their mapping back to entity and payload types. Each entity
 * type has a vendor media type per payload type, {@code application/vnd.rest.framework.<entity
 * type>+<payload type>}, e.g. {@code application/vnd.rest.framework.resourceitem+json}; the plain
 * {@code application/json} is the default media type of every entity type.
 */
public final class MediaTypeHandler {

  private static final String APPLICATION = "application";
  private static final String VENDOR_TREE = "vnd.rest.";
  private static final String FRAMEWORK_SEGMENT = "framework.";
  private static final String SUFFIX_SEPARATOR = "+";

  /**
   * The vendor media types (type and subtype only) with the entity and payload type each stands
   * for.
   */
  private static final Map<MediaType, ContentTypeHandler> VENDOR_MEDIA_TYPES = createVendorMediaTypes();

  private MediaTypeHandler() {
    // Not instantiable.
  }

  /**
   * @return {@code application/vnd.rest.framework.<entity type>+<payload type>}
   */
  public static MediaType createMediaType(ResourceEntityType entityType, PayloadType payloadType) {
    // Both enums are appended through their toString, so the subtype text follows whatever those
    // return.
    return new MediaType(APPLICATION, VENDOR_TREE + FRAMEWORK_SEGMENT + entityType + SUFFIX_SEPARATOR + payloadType);
  }

  /**
   * @return {@code application/vnd.rest.<entity type>+<payload type>}, the form without the
   *         framework segment
   */
  public static MediaType createMediaTypeNoAdf(ResourceEntityType entityType, PayloadType payloadType) {
    return new MediaType(APPLICATION, VENDOR_TREE + entityType + SUFFIX_SEPARATOR + payloadType);
  }

  private static Map<MediaType, ContentTypeHandler> createVendorMediaTypes() {
    Map<MediaType, ContentTypeHandler> map = new HashMap<MediaType, ContentTypeHandler>();
    for (ResourceEntityType entityType : ResourceEntityType.values()) {
      for (PayloadType payloadType : PayloadType.values()) {
        MediaType mediaType = createMediaType(entityType, payloadType);
        // The key and the handler's media type are the same instance.
        map.put(mediaType, new ContentTypeHandler(entityType, payloadType, mediaType));
      }
    }
    // Only OPENAPI3 with JSON is registered without the framework segment. Other entity types in
    // that form find no entry and fall through to the default handling.
    MediaType openAPI3MediaType = createMediaTypeNoAdf(ResourceEntityType.OPENAPI3, PayloadType.JSON);
    map.put(openAPI3MediaType, new ContentTypeHandler(ResourceEntityType.OPENAPI3, PayloadType.JSON, openAPI3MediaType));
    return map;
  }

  /**
   * Maps a media type to its entity and payload type: a vendor type gives both, the default
   * {@code application/json} gives the JSON payload type only (so the handler is the default media
   * type), any other type gives neither. Parameters are kept in the handler's media type but take
   * no part in the mapping.
   *
   * @param mediaType the media type, e.g. of a Content-Type header
   * @return the handler
   */
  public static ContentTypeHandler createContentTypeHandler(MediaType mediaType) {
    // Rebuilding with the two-argument constructor removes the parameters. This is needed because
    // equals compares parameters, and a type such as
    // application/vnd.rest.framework.resourceitem+json;charset=UTF-8 would otherwise miss its key.
    ContentTypeHandler vendorHandler = VENDOR_MEDIA_TYPES.get(new MediaType(mediaType.getType(), mediaType.getSubType()));
    if (vendorHandler != null) {
      // A new handler is built so it keeps the caller's media type and parameters rather than the
      // bare key.
      return new ContentTypeHandler(vendorHandler.getEntityType(), vendorHandler.getPayloadType(), mediaType);
    }
    // The probe handler's isDefaultMediaType decides whether the media type counts as the default.
    // Only when it does is the JSON payload type kept.
    ContentTypeHandler defaultHandler = new ContentTypeHandler(null, PayloadType.JSON, mediaType);
    return defaultHandler.isDefaultMediaType() ? defaultHandler : new ContentTypeHandler(mediaType);
  }

  /**
   * Like {@link #createContentTypeHandler(MediaType)}, but bound to the given entity type.
   *
   * @param mediaType the media type chosen for the entity
   * @param entityType the entity type the content is generated for
   * @return the handler
   */
  public static ContentTypeHandler createContentTypeHandler(MediaType mediaType, ResourceEntityType entityType) {
    // The entity type from the lookup is replaced by the given one. So application/json, which
    // maps to no entity type on its own, is bound to entityType here with the JSON payload type.
    return new ContentTypeHandler(entityType, createContentTypeHandler(mediaType).getPayloadType(), mediaType);
  }
}
