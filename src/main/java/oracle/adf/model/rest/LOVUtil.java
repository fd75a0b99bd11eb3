/*
 * Finds, for an attribute with a list of values, the top-level REST resource of a version that
 * serves the list's view object. getLOVResourceInfo resolves the resource name from the
 * attribute's list binding through VersionResolver and records it with the version's display name.
 * LOVResourceInfo answers everything else with fixed values: no external base path, no finder
 * filter, and a path that holds only the root resource.
 */
package oracle.adf.model.rest;

import java.util.Collections;
import java.util.List;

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
    // An attribute without a list binding skips the lookup and gives null.
    ListBindingDef listBindingDef = attrDef.getListBindingDef();
    String resourceName = listBindingDef == null ? null :
      VersionResolver.findResourceName(versionDef, listBindingDef.getListVOName());
    // A null name from the resolver means no resource of this version serves the list, so no info
    // is built.
    return resourceName == null ? null : new LOVResourceInfo(resourceName, versionDef.getDisplayName());
  }

  /**
   * The resource that serves the rows of a list of values.
   */
  public static final class LOVResourceInfo {
    private final String rootResourceName;
    /**
     * The version is kept by its display name, not as the VersionDef.
     */
    private final String topLevelDisplayVersion;

    /**
     * Package-private, so code outside this package gets an info from getLOVResourceInfo.
     */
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

    /**
     * @return the base URL of the application serving the list when it is another one; null, as
     *         the lists are served by this application
     */
    public String getExternalResourceBasePath() {
      return null;
    }

    /**
     * @return the finder parameter ("finder=...") the top-level resource serves the list with, or
     *         null when it serves the list unfiltered
     */
    public String getRootResourceFinderFilter() {
      return null;
    }

    /**
     * @return the resources from the top-level resource down to the one serving the list: here the
     *         top-level resource alone
     */
    public List<DescribeLOVResourcePathItem> getLOVResourcePath() {
      // Builds a new one-element immutable list on each call, and its item has no finder name.
      return Collections.singletonList(new DescribeLOVResourcePathItem(rootResourceName, null));
    }

    /**
     * One resource on the path to the resource serving a list of values.
     */
    public static final class DescribeLOVResourcePathItem {
      private static final String FINDER_FILTER_PREFIX = "?finder=";

      private final String resourceName;
      private final String finderName;

      /**
       * finderName may be null, as it is in the items that getLOVResourcePath builds.
       */
      DescribeLOVResourcePathItem(String resourceName, String finderName) {
        this.resourceName = resourceName;
        this.finderName = finderName;
      }

      public String getResourceName() {
        return resourceName;
      }

      /**
       * @return the finder the resource serves the list with, or null
       */
      public String getFinderName() {
        return finderName;
      }

      /**
       * @return the query of the finder, "?finder=" and its name
       */
      public String createLOVResourceFilterValue() {
        // Plain concatenation: finder findByCode gives ?finder=findByCode.
        return FINDER_FILTER_PREFIX + finderName;
      }
    }
  }
}
