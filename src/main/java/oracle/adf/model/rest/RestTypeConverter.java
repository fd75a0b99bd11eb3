/*
 * Converts values both ways between payload or URL text and Java types. toJavaType trims the text
 * and dispatches on the exact requested class, turning every parse failure into
 * DataCreationException, with toTimestamp choosing among date-only, offset and local forms.
 * toPayloadValue maps values back to strings, numbers and booleans. The two directions differ in
 * places: a java.util.Date is written as a UTC instant ending in Z, which toJavaType reads back
 * through the offset branch.
 */
package oracle.adf.model.rest;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.util.Base64;

import oracle.jbo.domain.DataCreationException;

/**
 * Converts between the text form of values in REST payloads and URLs and the Java types of
 * attributes and parameters.
 */
public final class RestTypeConverter {

  private static final String DEFAULT_ENCODING = "UTF-8";

  private RestTypeConverter() {
  }

  /**
   * @return the character encoding of payloads and URL segments
   */
  public static String getDefaultEncoding() {
    return DEFAULT_ENCODING;
  }

  /**
   * Converts text to a Java type: strings stay as they are; numbers, booleans, dates (yyyy-MM-dd),
   * times and timestamps (ISO 8601, with or without an offset) are parsed; byte arrays are read
   * as Base64. Null, and empty text for a type other than String, give null.
   * @param value the text
   * @param type the Java type, null or Object for the text itself
   * @return the converted value
   * @throws DataCreationException when the text cannot be converted
   */
  public static Object toJavaType(String value, Class type) {
    // Types are matched by identity, so a subclass or any unlisted class ends at the
    // unsupported-type error. The text returned here is not trimmed.
    if (value == null || type == null || type == String.class || type == Object.class) {
      return value;
    }
    String text = value.trim();
    if (text.isEmpty()) {
      // Blank text for a typed target gives null, so "  " read as Integer is null rather than an
      // error.
      return null;
    }
    try {
      if (type == Integer.class || type == int.class) {
        return Integer.valueOf(text);
      } else if (type == Long.class || type == long.class) {
        return Long.valueOf(text);
      } else if (type == Short.class || type == short.class) {
        return Short.valueOf(text);
      } else if (type == BigDecimal.class || type == Number.class) {
        return new BigDecimal(text);
      } else if (type == BigInteger.class) {
        return new BigInteger(text);
      } else if (type == Double.class || type == double.class) {
        return Double.valueOf(text);
      } else if (type == Float.class || type == float.class) {
        return Float.valueOf(text);
      } else if (type == Boolean.class || type == boolean.class) {
        // Boolean.valueOf would read any other text as false; this check makes "yes" an error
        // instead.
        if (!"true".equalsIgnoreCase(text) && !"false".equalsIgnoreCase(text)) {
          throw new IllegalArgumentException(text);
        }
        return Boolean.valueOf(text);
      } else if (type == Date.class) {
        // Keeps the yyyy-MM-dd part of longer text, so a timestamp read as a Date loses its time.
        return Date.valueOf(text.length() > 10 ? text.substring(0, 10) : text);
      } else if (type == Time.class) {
        return Time.valueOf(text);
      } else if (type == Timestamp.class || type == java.util.Date.class) {
        Timestamp timestamp = toTimestamp(text);
        return type == Timestamp.class ? timestamp : new java.util.Date(timestamp.getTime());
      } else if (type == byte[].class) {
        return Base64.getDecoder().decode(text);
      }
    } catch (RuntimeException e) {
      // Number, date-time, Base64 and boolean parse failures are all RuntimeExceptions, and they
      // are wrapped with the cause kept.
      throw new DataCreationException(e);
    }
    throw new DataCreationException("The type " + type.getName() + " is not supported.");
  }

  private static Timestamp toTimestamp(String text) {
    if (text.length() == 10) {
      return Timestamp.valueOf(text + " 00:00:00");
    }
    // Only offsets written as Z or ±hh:mm take this branch; "+0100" falls through to the local
    // parse, which rejects it.
    if (text.endsWith("Z") || text.matches(".*[+-]\\d\\d:\\d\\d$")) {
      return Timestamp.from(OffsetDateTime.parse(text).toInstant());
    }
    // The space is swapped for T so that "yyyy-MM-dd HH:mm:ss" parses too; the local time is read
    // in the JVM's default zone.
    return Timestamp.valueOf(LocalDateTime.parse(text.replace(' ', 'T')));
  }

  /**
   * Converts a Java value to the form written in a payload: null, strings, numbers and booleans
   * stay as they are; dates are written as yyyy-MM-dd, timestamps in ISO 8601, byte arrays in
   * Base64, anything else as its string form.
   * @param value the value
   * @return null, a String, a Number or a Boolean
   */
  public static Object toPayloadValue(Object value) {
    if (value == null || value instanceof String || value instanceof Number || value instanceof Boolean) {
      return value;
    }
    if (value instanceof Timestamp) {
      return ((Timestamp) value).toLocalDateTime().toString();
    }
    // Timestamp, java.sql.Date and Time all extend java.util.Date, so they are tested before the
    // java.util.Date branch.
    if (value instanceof Date || value instanceof Time) {
      return value.toString();
    }
    if (value instanceof java.util.Date) {
      return Instant.ofEpochMilli(((java.util.Date) value).getTime()).toString();
    }
    if (value instanceof byte[]) {
      return Base64.getEncoder().encodeToString((byte[]) value);
    }
    return value.toString();
  }
}
