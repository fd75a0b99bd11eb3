package oracle.adf.model.rest;

import oracle.jbo.AttributeDef;
import oracle.jbo.common.ListBindingDef;
import oracle.jbo.version.VersionDef;
import oracle.jbo.version.VersionResolver;

/**
 * Finds the REST resources that serve the lists of values of attributes.
 */
public final class LOVUtil {

  private LOVUtil() {
  }

  /**
   * @param attrDef an attribute with a list of values
   * @param versionDef the version of the request
   * @return the top-level resource of the version that serves the rows of the attribute's list of
   *         values, or null when the attribute has no list or no resource serves it
   */
  public static LOVResourceInfo getLOVResourceInfo(AttributeDef attrDef, VersionDef versionDef) {
    ListBindingDef listBindingDef = attrDef.getListBindingDef();
    String resourceName = listBindingDef == null ? null :
      VersionResolver.findResourceName(versionDef, listBindingDef.getListVOName());
    return resourceName == null ? null : new LOVResourceInfo(resourceName, versionDef.getDisplayName());
  }

  /**
   * The resource that serves the rows of a list of values.
   */
  public static final class LOVResourceInfo {
    private final String rootResourceName;
    private final String topLevelDisplayVersion;

    LOVResourceInfo(String rootResourceName, String topLevelDisplayVersion) {
      this.rootResourceName = rootResourceName;
      this.topLevelDisplayVersion = topLevelDisplayVersion;
    }

    /**
     * @return the name of the top-level resource serving the list
     */
    public String getRootResourceName() {
      return rootResourceName;
    }

    /**
     * @return the display name of the version the resource is served in
     */
    public String getTopLevelDisplayVersion() {
      return topLevelDisplayVersion;
    }
  }
}
