/*
 * Builds, once at class load, the table of vendor JSON media types for every entity type, and
 * offers it also as text for each request. It also maps a JboException to the HTTP status of the
 * response, looking first at the exception itself and then at its peers, and formats a request
 * line for logging.
 */
package oracle.adf.internal.model.rest.core.http;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import oracle.adf.internal.model.rest.core.common.EntityContentMapping;
import oracle.adf.internal.model.rest.core.common.EntityContentMappingValue;
import oracle.adf.internal.model.rest.core.common.RESTError;
import oracle.adf.internal.model.rest.core.common.ResourceEntityType;
import oracle.adf.internal.model.rest.core.exception.PreconditionFailedException;
import oracle.adf.internal.model.rest.core.http.exception.HTTPResourceException;
import oracle.adf.internal.model.rest.core.http.header.MediaType;
import oracle.adf.internal.model.rest.core.http.media.EntityMediaTypeMapping;
import oracle.adf.internal.model.rest.core.http.media.EntityMediaTypeMappingValue;
import oracle.adf.internal.model.rest.core.http.media.MediaTypeHandler;
import oracle.adf.internal.model.rest.core.payload.PayloadType;
import oracle.jbo.JboException;

/**
 * HTTP helpers: the media types of the entities and the status of an error.
 */
public final class HTTPRESTUtil {

  /**
   * Prefix of the message ids that name an HTTP status, e.g. "11404" for 404.
   */
  private static final String STATUS_ERROR_CODE_PREFIX = "11";

  /**
   * For every entity type: its vendor JSON media type (the form without the framework segment for
   * OPENAPI3), and as supported types that one followed by {@code application/json}.
   */
  public static final EntityMediaTypeMapping ENTITY_MEDIA_MAPPING = createEntityMediaMapping();

  private HTTPRESTUtil() {
    // Not instantiable.
  }

  private static EntityMediaTypeMapping createEntityMediaMapping() {
    // The generic JSON type, added after the vendor type in every supported set.
    MediaType defaultMediaType = new MediaType("application", PayloadType.JSON.toString());
    Map<ResourceEntityType, EntityMediaTypeMappingValue> map =
      new HashMap<ResourceEntityType, EntityMediaTypeMappingValue>();
    for (ResourceEntityType entityType : ResourceEntityType.values()) {
      MediaType mediaType = entityType == ResourceEntityType.OPENAPI3 ?
                            MediaTypeHandler.createMediaTypeNoAdf(entityType, PayloadType.JSON) :
                            MediaTypeHandler.createMediaType(entityType, PayloadType.JSON);
      // Insertion order keeps the vendor type ahead of the generic JSON type; if the two were
      // equal, only one entry would be kept.
      Set<MediaType> allSupportedMediaTypes = new LinkedHashSet<MediaType>();
      allSupportedMediaTypes.add(mediaType);
      allSupportedMediaTypes.add(defaultMediaType);
      map.put(entityType, new EntityMediaTypeMappingValue(Collections.singleton(mediaType),
                                                          Collections.unmodifiableSet(allSupportedMediaTypes)));
    }
    // Fixed for the life of the class; callers cannot change the sets or the map.
    return new EntityMediaTypeMapping(Collections.unmodifiableMap(map));
  }

  /**
   * @return {@link #ENTITY_MEDIA_MAPPING} with the media types as text
   */
  public static EntityContentMapping createEntityContentMapping() {
    // A new map is built on every call; the media type sets themselves are shared.
    HashMap<ResourceEntityType, EntityContentMappingValue> map =
      new HashMap<ResourceEntityType, EntityContentMappingValue>();
    for (ResourceEntityType entityType : ResourceEntityType.values()) {
      map.put(entityType, new EntityContentMappingValue(toStrings(ENTITY_MEDIA_MAPPING.getMediaTypes(entityType)),
                                                        toStrings(ENTITY_MEDIA_MAPPING.getAllSupportedMediaTypes(entityType))));
    }
    return new EntityContentMapping(map);
  }

  private static String[] toStrings(Set<MediaType> mediaTypes) {
    String[] strings = new String[mediaTypes.size()];
    int i = 0;
    // Strings follow the iteration order of the set, so the vendor type comes first.
    for (MediaType mediaType : mediaTypes) {
      strings[i++] = mediaType.toString();
    }
    return strings;
  }

  /**
   * @return the method and the full path of the request, e.g. {@code GET /app/rest/1.0/Departments}
   */
  public static String createRequestInfo(HttpRequestData requestData) {
    // The parts are joined with no separator between them, so each must already begin with "/" or
    // be empty.
    return requestData.getHttpMethodType() + " " + requestData.getContextPath() + requestData.getHandlerPath() +
           requestData.getPathInfo();
  }

  /**
   * Maps an error to the status of the response: the status its message id names ({@code 11NNN}
   * gives NNN), a precondition failure 412 (304 when not modified), an HTTPResourceException its
   * own status. A consolidated error takes the status of the first of its peers that has one. Any
   * other client error gives 400, the rest 500.
   *
   * @param exception the error
   * @return the status
   */
  public static StatusCode getStatusCode(JboException exception) {
    StatusCode statusCode = findStatusCode(exception);
    if (statusCode == null) {
      // Used only when neither the exception nor any peer names a status.
      statusCode = RESTError.isClientException(exception) ? StatusCode.BAD_REQUEST : StatusCode.INTERNAL_SERVER_ERROR;
    }
    return statusCode;
  }

  /**
   * @return the status named by the exception or, if none, by its peers (depth first); null if
   *         none is named
   */
  private static StatusCode findStatusCode(JboException exception) {
    // Checked before HTTPResourceException, so a precondition failure always maps to 304 or 412.
    if (exception instanceof PreconditionFailedException) {
      return ((PreconditionFailedException) exception).isNotModified() ? StatusCode.NOT_MODIFIED :
             StatusCode.PRECONDITION_FAILED;
    }
    if (exception instanceof HTTPResourceException) {
      return ((HTTPResourceException) exception).getStatusCode();
    }
    String errorCode = exception.getErrorCode();
    // The code must match "11" followed by the numeric code of a StatusCode exactly; a code with
    // the prefix that matches none falls through to the peers.
    if (errorCode != null && errorCode.startsWith(STATUS_ERROR_CODE_PREFIX)) {
      for (StatusCode statusCode : StatusCode.values()) {
        if (errorCode.equals(STATUS_ERROR_CODE_PREFIX + statusCode.getCode())) {
          return statusCode;
        }
      }
    }
    // Peers are searched in order and depth first, and the first status found wins; peers that are
    // not JboException are skipped.
    for (Throwable peer : exception.getExceptions()) {
      StatusCode statusCode = peer instanceof JboException ? findStatusCode((JboException) peer) : null;
      if (statusCode != null) {
        return statusCode;
      }
    }
    return null;
  }
}
