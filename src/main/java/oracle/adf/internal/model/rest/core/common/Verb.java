/*
 * Names the describe verbs a REST URL can end with, each pairing its URL token with a regex that
 * locates it in a path. DESCRIBE anchors at the end and returns false from isResourcePathInEnd;
 * the two dotted verbs anchor at the start and return true.
 */
package oracle.adf.internal.model.rest.core.common;

public enum Verb {
  DESCRIBE("describe") {
    String getRegex() { return "/(describe$)"; }

    @Override
    public boolean isResourcePathInEnd() {
      return false;
    }
  },
  DESCRIBE_JSON("describe.json") {
    String getRegex() {
      return "^(/describe\\.json)";
    }
  },
  DESCRIBE_OPENAPI("describe.openapi") {
    String getRegex() {
      return "^(/describe\\.openapi)";
    }
  };

  private String name;

  Verb(String name) {
    this.name = name;
  }

  @Override
  public String toString() {
    return name;
  }

  abstract String getRegex();

  /**
   * @return whether the resource path comes before the verb
   */
  public boolean isResourcePathInEnd() {
    return true;
  }

  /**
   * Matches on the token from toString, not the constant name, so "describe.json" succeeds and
   * "DESCRIBE_JSON" throws.
   */
  public static Verb getVerb(String s){
    for (Verb verb : values()) {
      if(verb.toString().equals(s)){
        return verb;
      }
    }
    throw new IllegalArgumentException("No enum constant Verb."+s);
  }
}
