/*
 * Names the Vary response header; its VALUE is the Content-Encoding header name, not a parsed
 * request value.
 */
package oracle.adf.internal.model.rest.core.http.header;

public class Vary implements Header {
  
  public static final String NAME = "Vary";
  public static final String VALUE = ContentEncoding.NAME;
  
  @Override
  public String getName() {
    return NAME;
  }
}
