/*
 * Reduces an Accept-Encoding header to at most one coding for the response, gzip or deflate, and
 * hands out the processor for it. The constructor does all of the parsing; the getters only read
 * the stored result.
 */
package oracle.adf.internal.model.rest.core.http.header;

import oracle.adf.internal.model.rest.core.common.Name;
import oracle.adf.internal.model.rest.core.http.payload.ContentCodingProcessor;

/**
 * The content codings the client accepts for the response, each with its quality factor. gzip and
 * deflate are used when accepted; any other coding is ignored and the response is sent as is.
 */
@Name("Accept-Encoding")
public final class AcceptEncoding extends RequestHeader {
  private static final Name NAME_ANNOTATION = AcceptEncoding.class.getAnnotation(Name.class);
  public static final String NAME = NAME_ANNOTATION.value();

  private static final String ELEMENT_SEPARATOR = ",";

  /**
   * gzip or deflate, whichever has the higher quality factor (the first one on a tie), or null
   * when neither is accepted.
   */
  private final String contentCoding;

  /**
   * @param rawValue comma-separated codings, e.g. {@code gzip;q=1.0, deflate;q=0.5}
   * @throws IllegalArgumentException if a quality factor is invalid
   */
  public AcceptEncoding(String rawValue) {
    super(rawValue);
    String coding = null;
    QualityFactor codingQuality = null;
    // rawValue must not be null. Example: "deflate;q=0.5, gzip;q=0.8" picks deflate first, then
    // gzip because 0.8 is above 0.5. "gzip, deflate" with no q gives both the same factor, so
    // gzip, listed first, stays.
    for (String element : rawValue.split(ELEMENT_SEPARATOR)) {
      // Limit -1 keeps trailing empty parts, so parseParameters sees every part; parts[0] is the
      // coding name.
      String[] parts = element.split(MediaType.PARAMETER_SEPARATOR, -1);
      String name = parts[0].trim();
      QualityFactor quality = QualityFactor.fromParameters(MediaType.parseParameters(parts));
      // Other names, including * and identity, never match; a coding whose factor isAcceptable
      // rejects is skipped.
      if ((ContentEncoding.GZIP.equalsIgnoreCase(name) || ContentEncoding.DEFLATE.equalsIgnoreCase(name)) &&
          quality.isAcceptable() && (codingQuality == null || quality.compareTo(codingQuality) > 0)) {
        // The stored name is the lower-case constant, so a client's "GZIP" is sent back as gzip.
        coding = ContentEncoding.GZIP.equalsIgnoreCase(name) ? ContentEncoding.GZIP : ContentEncoding.DEFLATE;
        codingQuality = quality;
      }
    }
    this.contentCoding = coding;
  }

  /**
   * @return the coding to send the response with, gzip or deflate; null when it is sent as is
   */
  public String getContentCoding() {
    return contentCoding;
  }

  /**
   * @return the processor that encodes the response; the identity processor when there is no coding
   */
  public ContentCodingProcessor getContentCodingProcessor() {
    // Never null: the argument is always one of the three names that createContentCodingProcessor
    // knows.
    return ContentEncoding.createContentCodingProcessor(contentCoding == null ? ContentEncoding.IDENTITY : contentCoding);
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
