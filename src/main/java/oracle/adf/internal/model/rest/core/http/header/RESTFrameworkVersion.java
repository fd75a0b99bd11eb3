/*
 * Parses the REST-Framework-Version request header into a FrameworkVersion and rejects an INVALID
 * result with an IllegalArgumentException. The constructor is package-private, so only code in
 * this package creates instances.
 */
package oracle.adf.internal.model.rest.core.http.header;

import oracle.adf.internal.model.rest.core.common.FrameworkVersion;
import oracle.adf.internal.model.rest.core.common.Name;

@Name("REST-Framework-Version")
public final class RESTFrameworkVersion extends RequestHeader {
  private static final Name NAME_ANNOTATION = RESTFrameworkVersion.class.getAnnotation(Name.class);
  public static final String NAME = NAME_ANNOTATION.value();
  private final FrameworkVersion frameworkVersion;

  RESTFrameworkVersion(String rawValue) throws InvalidHeaderValueException {
    super(rawValue);
    
    // Conversion runs after RequestHeader has received the raw value; FrameworkVersion.fromString
    // does the parsing, and only its INVALID result is refused here.
    this.frameworkVersion = FrameworkVersion.fromString(rawValue);
    if (this.frameworkVersion == FrameworkVersion.INVALID) {
      throw new IllegalArgumentException("The framework version provided is invalid. Framework version: " + rawValue);
    }
  }

  public FrameworkVersion getFrameworkVersion() {
    return frameworkVersion;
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
