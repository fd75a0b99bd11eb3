/*
 * Maps the X-HTTP-Method-Override request header to an HttpMethod.Type, letting a request state
 * the method that should be treated as its real one.
 */
package oracle.adf.internal.model.rest.core.http.header;

import oracle.adf.internal.model.rest.core.common.Name;
import oracle.adf.internal.model.rest.core.http.method.HttpMethod;
import oracle.javatools.annotations.Concealed;

@Name("X-HTTP-Method-Override")
@Concealed
public final class XHTTPMethodOverride extends RequestHeader {

  private static final Name NAME_ANNOTATION = XHTTPMethodOverride.class.getAnnotation(Name.class);
  private static final String NAME = NAME_ANNOTATION.value();

  private final HttpMethod.Type httpMethod;


  XHTTPMethodOverride(String value) {
    super(value);
    // The raw value goes to HttpMethod.Type.valueOf unchanged, with no trimming or case folding;
    // its failure propagates out of the constructor and, when built through RequestHeader, becomes
    // InvalidHeaderValueException.
    httpMethod = HttpMethod.Type.valueOf(value);
  }

  public HttpMethod.Type getHttpType() {
    return httpMethod;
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
