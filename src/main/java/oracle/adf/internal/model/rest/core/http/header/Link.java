/*
 * Header type for the Link header; it carries a name but no value.
 */
package oracle.adf.internal.model.rest.core.http.header;

public class Link implements Header {
  
  public static final String NAME = "Link";

  public String getName() {
    return NAME;
  }
  
}
