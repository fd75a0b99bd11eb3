/*
 * Pairs a resource entity type and payload type with the media type chosen for them, and reports
 * whether that media type is the payload's default form.
 */
package oracle.adf.internal.model.rest.core.http.media;

import oracle.adf.internal.model.rest.core.common.ResourceEntityType;
import oracle.adf.internal.model.rest.core.http.header.MediaType;
import oracle.adf.internal.model.rest.core.payload.PayloadType;

public class ContentTypeHandler {

  private final ResourceEntityType entityType;
  private final PayloadType payloadType;
  private final MediaType mediaType;

  public ContentTypeHandler(ResourceEntityType entityType, PayloadType payloadType, MediaType mediaType) {
    this.entityType = entityType;
    this.payloadType = payloadType;
    this.mediaType = mediaType;
  }

  /**
   * Leaves entity and payload types null, so isDefaultMediaType always returns false for such a
   * handler.
   */
  public ContentTypeHandler(MediaType mediaType) {
    this.entityType = null;
    this.payloadType = null;
    this.mediaType = mediaType;
  }

  public ResourceEntityType getEntityType() {
    return entityType;
  }

  public PayloadType getPayloadType() {
    return payloadType;
  }

  public MediaType getMediaType() {
    return mediaType;
  }

  /**
   * True only when the type is "application" and the subtype equals the payload type's lower-cased
   * string form, for example a payload type printing as JSON against application/json. The subtype
   * itself is not lower-cased, so application/JSON gives false.
   */
  public boolean isDefaultMediaType() {
    if (mediaType == null || payloadType == null)
      return false;
    else
      return ("application".equals(mediaType.getType()) && payloadType.toString()
                                                                        .toLowerCase()
                                                                        .equals(mediaType.getSubType()));
  }
}
