/*
 * Parses the Upsert-Mode request header into a boolean, accepting only "true" or "false" in any
 * letter case, so "TRUE" gives true and "yes" throws InvalidHeaderValueException with no cause.
 */
package oracle.adf.internal.model.rest.core.http.header;

import oracle.adf.internal.model.rest.core.common.Name;

@Name("Upsert-Mode")
public final class UpsertMode extends RequestHeader {

  /**
   * Cached once so getName and getNameAnnotation avoid repeated reflection; getName is usable
   * inside the constructor because NAME is static.
   */
  private static final Name UPSERTMODE_ANNOTATION = UpsertMode.class.getAnnotation(Name.class);
  public static final String NAME = UPSERTMODE_ANNOTATION.value();

  private boolean isUpsertMode = false;

  public UpsertMode(String rawValue) throws InvalidHeaderValueException {
    super(rawValue);
    if ("true".equalsIgnoreCase(rawValue))
      isUpsertMode = true;
    else if ("false".equalsIgnoreCase(rawValue))
      isUpsertMode = false;
    else
      throw new InvalidHeaderValueException(getName(), rawValue, null);
  }

  public boolean isUpsertMode() {
    return isUpsertMode;
  }

  @Override
  public String getName() {
    return NAME;
  }

  @Override
  public Name getNameAnnotation() {
    return UPSERTMODE_ANNOTATION;
  }
}
