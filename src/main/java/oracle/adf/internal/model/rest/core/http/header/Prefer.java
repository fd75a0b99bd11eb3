/*
 * Parses a Prefer request header into a map of preferences when it is constructed, keeping only
 * the return preference, as a ResourceReturnMode. The constructor hands the raw text to
 * RequestHeader, then createPreferMap splits it on semicolons and equals signs, and
 * getResourceReturnMode later reads the stored entry.
 */
package oracle.adf.internal.model.rest.core.http.header;

import java.util.HashMap;
import java.util.Map;

import oracle.adf.internal.model.rest.core.common.Name;
import oracle.adf.internal.model.rest.core.common.ResourceReturnMode;

@Name("Prefer")
public final class Prefer extends RequestHeader {
  private static final Name NAME_ANNOTATION = Prefer.class.getAnnotation(Name.class);
  public static final String NAME = NAME_ANNOTATION.value();

  private static final String PREFER_PARAM_SEPARATOR       = ";";
  private static final String PREFER_PARAM_VALUE_SEPARATOR = "=";
  private static final String RETURN_STR                   = "return";

  private final Map<String, Object> preferProperties;

  
  public Prefer(String rawValue) throws InvalidHeaderValueException {
    super(rawValue);
    this.preferProperties = createPreferMap(rawValue);
  }
  
  @Override
  public String getName() {
    return NAME;
  }

  @Override
  public Name getNameAnnotation() {
    return NAME_ANNOTATION;
  }
  
  /**
   * A null raw value yields an empty map, so getResourceReturnMode then returns null; a repeated
   * return entry overwrites the earlier one.
   */
  private static Map<String, Object> createPreferMap(String rawValue) {
    Map<String, Object> map = new HashMap<String, Object>();
    
    if (rawValue != null) {

      String[] preferAttributes = rawValue.split(PREFER_PARAM_SEPARATOR);

      for (String keyValue: preferAttributes) {
        
        int index = keyValue.indexOf(PREFER_PARAM_VALUE_SEPARATOR);
        
        // An entry with no equals sign, or with one at position 0, ends parsing: "return=x;junk"
        // keeps the return entry, but "junk" alone leaves the map empty and fails below.
        if (index < 1) {
          break;
        }
        
        String key = keyValue.substring(0, index).trim();
        String value = keyValue.substring(index + 1).trim();
        
        if (RETURN_STR.equals(key)) {
          map.put(RETURN_STR, ResourceReturnMode.fromString(value));
        }
        else {
          //we only support return currently
          map = null;
          break;
        }
        
      }
      
      if (map == null || map.isEmpty()) {
        throw new IllegalArgumentException("The Prefer preference provided is invalid. Prefer preference: " + rawValue);
      }

    }
    return map;
  }

  public ResourceReturnMode getResourceReturnMode() {
    return (ResourceReturnMode)preferProperties.get(RETURN_STR);
  }

}
