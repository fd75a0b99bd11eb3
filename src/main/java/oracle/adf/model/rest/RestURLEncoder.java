/*
 * Percent-encodes and decodes URL segments in UTF-8. It adjusts the form-encoding rules of
 * URLEncoder and URLDecoder so that spaces and plus signs keep their path meaning.
 */
package oracle.adf.model.rest;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

import oracle.jbo.JboException;

/**
 * Encodes and decodes the segments of resource URLs (path segments and query parameter values)
 * in the default encoding of the REST layer.
 */
public final class RestURLEncoder {

  private RestURLEncoder() {
  }

  /**
   * Percent-encodes a URL segment. A space becomes "%20", not "+".
   * @param segment the plain text
   * @return the encoded segment
   */
  public static String encodeSegment(String segment) {
    try {
      // URLEncoder writes a space as + and a plus as %2B, so the swap touches only spaces: "a b+c"
      // gives "a%20b%2Bc".
      return URLEncoder.encode(segment, RestTypeConverter.getDefaultEncoding()).replace("+", "%20");
    } catch (UnsupportedEncodingException e) {
      throw new JboException(e);
    }
  }

  /**
   * Decodes a percent-encoded URL segment. A "+" stays a plus sign.
   * @param segment the encoded segment
   * @return the plain text
   */
  public static String decodeSegment(String segment) {
    try {
      // URLDecoder reads + as a space; protecting it first makes "a+b" decode to "a+b".
      return URLDecoder.decode(segment.replace("+", "%2B"), RestTypeConverter.getDefaultEncoding());
    } catch (UnsupportedEncodingException e) {
      throw new JboException(e);
    }
  }
}
