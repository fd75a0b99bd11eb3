/*
 * Parses the REST-Pretty-Print request header into a boolean, accepting only true or false in any
 * letter case.
 */
package oracle.adf.internal.model.rest.core.http.header;

import oracle.adf.internal.model.rest.core.common.Name;

@Name("REST-Pretty-Print")
public final class PrettyPrint extends RequestHeader {
  private static final Name PRETTYPRINT_ANNOTATION = PrettyPrint.class.getAnnotation(Name.class);
  public static final String NAME = PRETTYPRINT_ANNOTATION.value();
  /**
   * The constructor either overwrites this initial value or throws.
   */
  private boolean isEnabled = true;

  public PrettyPrint(String rawValue) throws InvalidHeaderValueException {
    super(rawValue);
    if ("true".equalsIgnoreCase(rawValue)) {
      isEnabled =  true;
    } else if("false".equalsIgnoreCase(rawValue)) {
      isEnabled = false;
    } else {
      // Any other text, including null, is rejected as an invalid header value.
      throw new InvalidHeaderValueException(getName(),rawValue, null);
    }
  }

  public boolean isEnabled() {
    return isEnabled;
  }

  @Override
  public String getName() {
    return NAME;
  }

  @Override
  public Name getNameAnnotation() {
    return PRETTYPRINT_ANNOTATION;
  }
}
