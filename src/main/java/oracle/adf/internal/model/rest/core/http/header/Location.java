/*
 * Header holding a Location value that is given at construction, stored unchanged and returned by
 * getLocation.
 */
package oracle.adf.internal.model.rest.core.http.header;

public class Location implements Header {
  
  public static final String NAME = "Location";
  
  private final String value;

  public Location(String location) {
    this.value = location;
  }

  public String getLocation() {
    return value;
  }

  public String getName() {
    return NAME;
  }

}
