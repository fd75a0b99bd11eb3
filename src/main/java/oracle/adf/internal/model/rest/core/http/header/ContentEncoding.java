/*
 * Maps the Content-Encoding of a request to the processor that decodes its body. It also shares
 * the coding names and the factory with AcceptEncoding, which uses them for the response. Only a
 * single coding is understood, so a list such as "gzip, deflate" matches no name and is refused.
 */
package oracle.adf.internal.model.rest.core.http.header;

import oracle.adf.internal.model.rest.core.common.Name;
import oracle.adf.internal.model.rest.core.exception.CannotParseContentException;
import oracle.adf.internal.model.rest.core.http.payload.ContentCodingProcessor;
import oracle.adf.internal.model.rest.core.http.payload.DeflateProcessor;
import oracle.adf.internal.model.rest.core.http.payload.GZIPProcessor;
import oracle.adf.internal.model.rest.core.http.payload.IdentityProcessor;

/**
 * The content coding of the request body: gzip, deflate or identity.
 */
@Name("Content-Encoding")
public final class ContentEncoding extends RequestHeader {
  private static final Name NAME_ANNOTATION = ContentEncoding.class.getAnnotation(Name.class);
  public static final String NAME = NAME_ANNOTATION.value();

  /**
   * Package-private so that AcceptEncoding compares against and stores the same names.
   */
  static final String GZIP = "gzip";
  static final String DEFLATE = "deflate";
  static final String IDENTITY = "identity";

  /**
   * Any value is taken here; an unknown coding is refused when the body is read.
   */
  public ContentEncoding(String rawValue) {
    super(rawValue);
  }

  /**
   * @return the processor that decodes the request body
   * @throws CannotParseContentException if the coding is not supported
   */
  public ContentCodingProcessor getContentCodingProcessor() {
    // The raw value is trimmed and compared ignoring case, so " GZip " gives a GZIPProcessor,
    // while "br" gives null and the exception below.
    ContentCodingProcessor processor = createContentCodingProcessor(getRawValue().trim());
    if (processor == null) {
      throw new CannotParseContentException();
    }
    return processor;
  }

  /**
   * @param coding a content coding name, matched ignoring letter case
   * @return the processor of the coding, or null when it is not supported
   */
  static ContentCodingProcessor createContentCodingProcessor(String coding) {
    // A new processor is created on each call.
    if (GZIP.equalsIgnoreCase(coding)) {
      return new GZIPProcessor();
    } else if (DEFLATE.equalsIgnoreCase(coding)) {
      return new DeflateProcessor();
    } else if (IDENTITY.equalsIgnoreCase(coding)) {
      return new IdentityProcessor();
    }
    return null;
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
