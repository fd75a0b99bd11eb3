/*
 * Marks the X-Requested-By request header; any non-null value is accepted and kept only as its raw
 * text, so presence is what counts.
 */
package oracle.adf.internal.model.rest.core.http.header;

import oracle.adf.internal.model.rest.core.common.Name;

@Name("X-Requested-By")
public final class XRequestedBy extends RequestHeader {

  private static final Name NAME_ANNOTATION = XRequestedBy.class.getAnnotation(Name.class);
  private static final String NAME = NAME_ANNOTATION.value();

  XRequestedBy(String rawValue) {
    super(rawValue);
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
