/*
 * Parses the comma-separated entity tags of If-Match and If-None-Match into a read-only list of
 * bare tag strings; a lone * gives an empty list. Subclasses only add a @Name annotation, which
 * getName and getNameAnnotation read from the runtime class.
 */
package oracle.adf.internal.model.rest.core.http.header;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import oracle.adf.internal.model.rest.core.common.Name;

/**
 * Base of the conditional headers If-Match and If-None-Match: a list of entity tags, or
 * {@code *} for any state.
 */
abstract class EntityTagHeader extends RequestHeader {

  private static final String ANY_STATE = "*";
  private static final String ELEMENT_SEPARATOR = ",";
  private static final String WEAK_PREFIX = "W/";
  private static final String QUOTE = "\"";

  private final List<String> states;

  /**
   * Splits the value on commas; each tag is trimmed, and a {@code W/} prefix and surrounding double
   * quotes are removed.
   */
  EntityTagHeader(String rawValue) {
    super(rawValue);
    List<String> tags = new ArrayList<String>();
    // Only a value that is exactly * after trimming means any state; a * inside a list is kept as
    // an ordinary tag.
    if (!ANY_STATE.equals(rawValue.trim())) {
      // Limit -1 keeps empty elements, so "a," yields ["a", ""] and an empty header yields one
      // empty tag.
      for (String element : rawValue.split(ELEMENT_SEPARATOR, -1)) {
        String tag = element.trim();
        if (tag.startsWith(WEAK_PREFIX)) {
          tag = tag.substring(WEAK_PREFIX.length());
        }
        // A lone quote is left as it is; for example, W/"abc" becomes abc.
        if (tag.length() > 1 && tag.startsWith(QUOTE) && tag.endsWith(QUOTE)) {
          tag = tag.substring(1, tag.length() - 1);
        }
        tags.add(tag);
      }
    }
    this.states = Collections.unmodifiableList(tags);
  }

  /**
   * @return the entity tags; empty for {@code *}, meaning any state (see
   *         Condition.isAnyStateAllowed)
   */
  public List<String> getStates() {
    return states;
  }

  @Override
  public String getName() {
    return getNameAnnotation().value();
  }

  /**
   * @return the {@link Name} annotation of the concrete header class
   */
  @Override
  public Name getNameAnnotation() {
    return getClass().getAnnotation(Name.class);
  }
}
