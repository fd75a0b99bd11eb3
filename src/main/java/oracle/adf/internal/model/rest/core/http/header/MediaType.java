/*
 * Parses a media type of the form type/subtype with ordered name=value parameters, holds it, and
 * writes it back as text. parseMediaType splits the text on ";", checks type and subtype with the
 * token rule in isToken, and passes the remaining parts to parseParameters. parseParameters is
 * package-visible, so code in the same package can run it on its own split elements. Each instance
 * keeps an unmodifiable parameter map, so it cannot be changed after construction. equals and
 * hashCode cover type, subtype and parameters, so a parameter value, including its letter case,
 * separates two media types used as map keys.
 */
package oracle.adf.internal.model.rest.core.http.header;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A media type: type, subtype and optional parameters, as in {@code application/json;charset=UTF-8}.
 * Values are kept as given; no letter case is changed. Two media types are equal when type,
 * subtype and parameters are equal.
 */
public class MediaType {

  static final String PARAMETER_SEPARATOR = ";";
  private static final String SUBTYPE_SEPARATOR = "/";
  private static final String PARAMETER_VALUE_SEPARATOR = "=";
  private static final String QUOTE = "\"";

  private final String type;
  private final String subType;
  private final Map<String, String> parameters;

  /**
   * Creates a media type without parameters.
   *
   * @param type the type, e.g. {@code application}
   * @param subType the subtype, e.g. {@code json}
   */
  public MediaType(String type, String subType) {
    // The shared empty map keeps getParameters non-null and read-only for media types built
    // without parameters.
    this(type, subType, Collections.<String, String>emptyMap());
  }

  /**
   * The map is stored as given; both callers pass a map that cannot be modified.
   */
  private MediaType(String type, String subType, Map<String, String> parameters) {
    this.type = type;
    this.subType = subType;
    this.parameters = parameters;
  }

  /**
   * Parses {@code type/subtype[;name=value]*}.
   *
   * @param value the text to parse
   * @return the media type
   * @throws IllegalArgumentException if the text is not a media type
   */
  public static MediaType parseMediaType(String value) {
    // The limit -1 keeps trailing empty parts, so "a/b;" gives ["a/b", ""] and parseParameters
    // rejects the empty part instead of dropping it.
    String[] parts = value.split(PARAMETER_SEPARATOR, -1);
    // Type and subtype are not trimmed one by one, so "a / b" gives "a " and " b", and the space
    // fails isToken. With limit -1, "a/" keeps an empty subtype, which fails isToken, and "a/b/c"
    // fails the length check.
    String[] typeAndSubType = parts[0].trim().split(SUBTYPE_SEPARATOR, -1);
    if (typeAndSubType.length != 2 || !isToken(typeAndSubType[0]) || !isToken(typeAndSubType[1])) {
      throw new IllegalArgumentException("The media type is invalid. Media type: " + value);
    }
    return new MediaType(typeAndSubType[0], typeAndSubType[1], parseParameters(parts));
  }

  /**
   * Parses the {@code name=value} parameters that follow the first element of a split header
   * element. Surrounding double quotes are removed from values.
   *
   * @param parts the element split on ";"; the first part is skipped
   * @return the parameters in their order, read-only
   * @throws IllegalArgumentException if a parameter has no name or no "="
   */
  static Map<String, String> parseParameters(String[] parts) {
    Map<String, String> parameters = new LinkedHashMap<String, String>();
    for (int i = 1; i < parts.length; i++) {
      // Only the first "=" splits a part, so "x=b=c" gives name "x" and value "b=c".
      int index = parts[i].indexOf(PARAMETER_VALUE_SEPARATOR);
      // A part without "=" gets an empty name, which isToken rejects. So the substring below only
      // runs when index is at least 0.
      String name = index < 0 ? "" : parts[i].substring(0, index).trim();
      if (!isToken(name)) {
        throw new IllegalArgumentException("The parameter is invalid. Parameter: " + parts[i]);
      }
      // The value is not checked against any rule, so "x=" stores an empty value.
      String paramValue = parts[i].substring(index + 1).trim();
      // The length check leaves a lone quote character as it is. A value such as "a b" in quotes
      // becomes a b. Backslash escapes inside the quotes are kept as written.
      if (paramValue.length() > 1 && paramValue.startsWith(QUOTE) && paramValue.endsWith(QUOTE)) {
        paramValue = paramValue.substring(1, paramValue.length() - 1);
      }
      // A repeated name replaces the earlier value but keeps its first position, because
      // re-inserting a key does not change LinkedHashMap order.
      parameters.put(name, paramValue);
    }
    return Collections.unmodifiableMap(parameters);
  }

  /**
   * True for a non-empty text without white space, separators or quotes.
   */
  private static boolean isToken(String value) {
    if (value.isEmpty()) {
      return false;
    }
    for (int i = 0; i < value.length(); i++) {
      char c = value.charAt(i);
      // c <= ' ' rules out control characters and space, and c >= 127 rules out DEL and all
      // non-ASCII characters. The string lists the separator characters.
      if (c <= ' ' || c >= 127 || "()<>@,;:\\\"/[]?={}".indexOf(c) >= 0) {
        return false;
      }
    }
    return true;
  }

  public String getType() {
    return type;
  }

  public String getSubType() {
    return subType;
  }

  /**
   * @return the parameters in their order, read-only; empty when there are none
   */
  public Map<String, String> getParameters() {
    return parameters;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof MediaType)) {
      return false;
    }
    MediaType other = (MediaType) o;
    // Map equality ignores order, so "a/b;x=1;y=2" equals "a/b;y=2;x=1". Every comparison is
    // case-sensitive.
    return type.equals(other.type) && subType.equals(other.subType) && parameters.equals(other.parameters);
  }

  @Override
  public int hashCode() {
    // The hash is consistent with equals: a map's hash is the sum of its entry hashes, so
    // parameter order does not change it.
    return (type.hashCode() * 31 + subType.hashCode()) * 31 + parameters.hashCode();
  }

  /**
   * @return {@code type/subtype}, followed by {@code ;name=value} for each parameter
   */
  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder(type).append(SUBTYPE_SEPARATOR).append(subType);
    for (Map.Entry<String, String> parameter : parameters.entrySet()) {
      // Values are written as stored, so quotes removed by parseParameters are not put back.
      builder.append(PARAMETER_SEPARATOR).append(parameter.getKey())
             .append(PARAMETER_VALUE_SEPARATOR).append(parameter.getValue());
    }
    return builder.toString();
  }
}
