/*
 * Parses an Effective-Of header, at construction, into a read-only, ordered map of names to
 * values. createEffectiveOfMap is public and static, so the same parsing applies to any text.
 */
package oracle.adf.internal.model.rest.core.http.header;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import oracle.adf.internal.model.rest.core.common.Name;

/**
 * The effective-date range a request applies to, as {@code name=value} pairs separated by ";".
 */
@Name("Effective-Of")
public final class EffectiveOf extends RequestHeader {
  private static final Name NAME_ANNOTATION = EffectiveOf.class.getAnnotation(Name.class);
  public static final String NAME = NAME_ANNOTATION.value();

  private static final String PAIR_VALUE_SEPARATOR = "=";

  private final Map<String, Object> effectiveOfProperties;

  /**
   * @throws IllegalArgumentException if a pair has no name or no "="
   */
  public EffectiveOf(String rawValue) {
    super(rawValue);
    this.effectiveOfProperties = createEffectiveOfMap(rawValue);
  }

  /**
   * Parses {@code name=value;name=value}. Names and values are trimmed; empty pairs are skipped.
   *
   * @param value the text to parse
   * @return the values by name, in their order, read-only
   * @throws IllegalArgumentException if a pair has no name or no "="
   */
  public static Map<String, Object> createEffectiveOfMap(String value) {
    Map<String, Object> map = new LinkedHashMap<String, Object>();
    // Example: "a=1; b = 2;" gives {a="1", b="2"}, and the empty trailing pair is skipped.
    for (String pair : value.split(MediaType.PARAMETER_SEPARATOR)) {
      if (pair.trim().isEmpty()) {
        continue;
      }
      // Only the first "=" splits, so "a=b=c" maps a to "b=c", and "a=" maps a to the empty
      // string.
      int index = pair.indexOf(PAIR_VALUE_SEPARATOR);
      if (index < 0 || pair.substring(0, index).trim().isEmpty()) {
        throw new IllegalArgumentException("The Effective-Of value is invalid. Effective-Of: " + value);
      }
      // Values are always Strings despite the Object value type; a repeated name keeps its first
      // position but takes the last value.
      map.put(pair.substring(0, index).trim(), pair.substring(index + 1).trim());
    }
    return Collections.unmodifiableMap(map);
  }

  public Map<String, Object> getEffectiveOfProperties() {
    return effectiveOfProperties;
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
