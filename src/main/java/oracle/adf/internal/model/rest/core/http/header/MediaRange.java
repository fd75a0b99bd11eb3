/*
 * Parses one Accept element into a MediaType plus a quality factor, and refuses a wildcard type
 * with a concrete subtype. Accept uses matches to test which supported types a range covers and
 * getSpecificity to rank the ranges.
 */
package oracle.adf.internal.model.rest.core.http.header;

/**
 * One media range of an Accept header (any type, {@code type/*} or {@code type/subtype})
 * with its quality factor.
 */
public final class MediaRange {

  private static final String WILDCARD = "*";

  private final MediaType mediaType;
  private final QualityFactor qualityFactor;

  /**
   * @param value one element of an Accept header, e.g. {@code application/json;q=0.5}
   * @throws IllegalArgumentException if the element is not a media range
   */
  MediaRange(String value) {
    // Some clients send a lone "*" (e.g. "*; q=.2"); it stands for any type.
    String[] rangeAndParameters = value.split(MediaType.PARAMETER_SEPARATOR, 2);
    this.mediaType = MediaType.parseMediaType(WILDCARD.equals(rangeAndParameters[0].trim()) ?
                                              WILDCARD + "/" + value.trim() : value);
    this.qualityFactor = QualityFactor.fromParameters(mediaType.getParameters());
    if (WILDCARD.equals(mediaType.getType()) && !WILDCARD.equals(mediaType.getSubType())) {
      throw new IllegalArgumentException("The media range is invalid. Media range: " + value);
    }
  }

  public MediaType getMediaType() {
    return mediaType;
  }

  public QualityFactor getQualityFactor() {
    return qualityFactor;
  }

  /**
   * Type and subtype are compared ignoring letter case; parameters are not compared.
   *
   * @param supportedMediaType a media type the server can produce
   * @return true when this range covers the media type
   */
  boolean matches(MediaType supportedMediaType) {
    return (WILDCARD.equals(mediaType.getType()) ||
            mediaType.getType().equalsIgnoreCase(supportedMediaType.getType())) &&
           (WILDCARD.equals(mediaType.getSubType()) ||
            mediaType.getSubType().equalsIgnoreCase(supportedMediaType.getSubType()));
  }

  /**
   * @return 0 for any type, 1 for {@code type/*}, 2 for {@code type/subtype}
   */
  int getSpecificity() {
    return (WILDCARD.equals(mediaType.getType()) ? 0 : 1) + (WILDCARD.equals(mediaType.getSubType()) ? 0 : 1);
  }
}
