/*
 * Parses the Content-Type of a request once, at construction, so an invalid value fails as soon as
 * the header object is built.
 */
package oracle.adf.internal.model.rest.core.http.header;

import oracle.adf.internal.model.rest.core.common.Name;

/**
 * The media type of the request body.
 */
@Name("Content-Type")
public final class ContentType extends RequestHeader {
  private static final Name NAME_ANNOTATION = ContentType.class.getAnnotation(Name.class);
  public static final String NAME = NAME_ANNOTATION.value();

  private final MediaType mediaType;

  /**
   * @throws IllegalArgumentException if the value is not a media type
   */
  public ContentType(String rawValue) {
    super(rawValue);
    this.mediaType = MediaType.parseMediaType(rawValue);
  }

  public MediaType getMediaType() {
    return mediaType;
  }

  @Override
  public String getName() {
    return NAME;
  }

  @Override
  public Name getNameAnnotation() {
    return NAME_ANNOTATION;
  }
}
