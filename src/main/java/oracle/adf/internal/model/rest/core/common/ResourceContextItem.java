/*
 * Holds one unit of a request: its id, operation type, parameters, body stream, properties,
 * precondition and a resource path derived from the request path. A regex built once from every
 * Verb constant finds an operation verb in a path. createVerb turns that match into a Verb, and
 * the constructor uses the same match to cut the verb out of the stored resource path.
 */
package oracle.adf.internal.model.rest.core.common;

import java.io.InputStream;
import java.util.Collections;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ResourceContextItem {

  public final static String SINGLE_EXECUTION_ID = "Single Execution";

  private final OperationType operationType;
  private final Map<String, Object> effectiveDateRangeProperties;
  private final InputStream inputStream;
  private final String resourcePath;
  private final Map<String, String[]> parameterMap;
  private final Map<String, String> properties;
  private final Condition precondition;
  private final String id;
  
  public ResourceContextItem(String id, OperationType operationType, 
                             Map<String, Object> effectiveDateRangeProperties,
                             String pathInfo, Map<String, String[]> parameterMap, 
                             InputStream inputStream, Map<String, String> properties,
                             Condition precondition, Verb verb) {
    this.operationType = operationType;
    this.effectiveDateRangeProperties = effectiveDateRangeProperties;
    // Both maps are kept as read-only views, so callers of the getters cannot change them; a null
    // map here throws NullPointerException.
    this.parameterMap = Collections.unmodifiableMap(parameterMap);
    this.inputStream = inputStream;
    this.properties = Collections.unmodifiableMap(properties);
    this.precondition = precondition;
    this.resourcePath = createResourcePath(pathInfo, verb);
    this.id = id;
  }

  public OperationType getOperationType() {
    return operationType;
  }

  public String getId() {
    return id;
  }

  public String getResourcePath() {
    return resourcePath;
  }

  public Map<String, String[]> getParameterMap() {
    return parameterMap;
  }

  public InputStream getInputStream() {
    return inputStream;
  }

  public Map<String, String> getProperties() {
    return properties;
  }

  public Condition getPrecondition() {
    return precondition;
  }
  
  public Map<String, Object> getEffectiveDateRangeProperties() {
    return effectiveDateRangeProperties;
  }
  
  private static final String URL_SEPARATOR = "/";
  private static final Pattern VERB_REGEX;
  static {
    // Joins every verb's regex with "|" and adds no trailing bar, so three verbs with regexes a, b
    // and c give the alternation a|b|c.
    StringBuilder patternVerbs = new StringBuilder();
    Verb[] verbs = Verb.values();
    for (int i = 0; i < verbs.length; i++) {
      patternVerbs.append(verbs[i].getRegex());
      if (verbs.length != i + 1) {
        patternVerbs.append("|");
      }
    }
    VERB_REGEX = Pattern.compile(patternVerbs.toString());
  }

  public static Verb createVerb(String pathInfo) {
    Matcher verbMatcher = VERB_REGEX.matcher(pathInfo);
    if (verbMatcher.find()) {
      // Drops the first character of the match (the length of "/") and lower-cases the rest before
      // the lookup; a path with no match yields null.
      String verbString = verbMatcher.group().substring(URL_SEPARATOR.length());
      return Verb.getVerb(verbString.toLowerCase());
    } else {
      return null;
    }
  }

  private static String createResourcePath(String pathInfo, Verb verb) {
    // A null, empty or lone "/" path gives a null resource path.
    if (pathInfo != null && !pathInfo.isEmpty() && !URL_SEPARATOR.equals(pathInfo)) {
      Matcher verbMatcher = VERB_REGEX.matcher(pathInfo);
      if (verbMatcher.find()) {
        // if triggering operation verb is in uri, verb end says where resourcePath is
        if (verb == null) {
          // With no verb given, keeps the text up to and including the character where the match
          // begins; a match starting at index 6 keeps the first 7 characters.
          return pathInfo.substring(0, verbMatcher.start() + 1); // trim the verb
        } else if (verb.isResourcePathInEnd()) {
          // Verbs flagged as having the resource path at the end keep only the text after the
          // match.
          return pathInfo.substring(verbMatcher.end());
        } else {
          return pathInfo.substring(0, verbMatcher.start() + 1); // trim the verb
        }
      } else {
        // With no verb match, the path is stored unchanged.
        return pathInfo;
      }
    } else {
      return null;
    }
  }

}
