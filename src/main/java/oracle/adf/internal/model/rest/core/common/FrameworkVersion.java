/*
 * Lists the REST framework versions and converts between each constant and its string form. A
 * default version is taken from a version definition or, when none is passed and versioning is
 * enabled, from the configuration's latest version, falling back to V1.
 */
package oracle.adf.internal.model.rest.core.common;

import java.util.EnumSet;
import java.util.Set;

import oracle.adf.model.config.AdfmConfig;
import oracle.jbo.version.VersionConfig;
import oracle.jbo.version.VersionDef;

public enum FrameworkVersion {
    
  INVALID("undefined"),
  V1("1"),
  V2("2"),
  V3("3"),
  V4("4"),
  V5("5"),
  V6("6"),
  V7("7");


  private final String value;
  private static final FrameworkVersion DEFAULT = V1;
  private static final FrameworkVersion[] VALUES = values();
  private static final EnumSet<FrameworkVersion> VALID_FRAMEWORK_VERSIONS = 
    EnumSet.complementOf(EnumSet.of(INVALID));
  /**
   * Relies on declaration order: the last constant, V7, counts as newest, so new versions must be
   * appended after it.
   */
  public static final FrameworkVersion LATEST = VALUES[VALUES.length - 1];

  FrameworkVersion(final String value) {
    this.value = value;
  }

  public String toString() {
    return this.value;
  }
  
  public Integer numericValue() {
    // INVALID maps to -1; other constants parse their string, so V3 gives 3.
    return INVALID == this ? -1 : Integer.valueOf(this.value);
  }

  public static FrameworkVersion fromString(final String value) {
    for (FrameworkVersion v : VALUES) {
      if (v.value.equals(value)) {
        return v;
      }
    }
    // Unmatched or null input yields INVALID rather than an exception.
    return INVALID;
  }
  
  public static FrameworkVersion getDefaultVersion(VersionDef versionDef) {
    if (versionDef == null) {
      VersionConfig config = AdfmConfig.getVersionConfig();
      if (config.isVersioningEnabled()) {
        versionDef = config.getLatestVersion();
      }
    }

    if (versionDef != null) {
      String defaultVersion = versionDef.getDefaultRESTFrameworkVersion();
      if (defaultVersion != null && defaultVersion.length() > 0) {
        return FrameworkVersion.fromString(defaultVersion);
      }
    }
    // Reached when no definition is available or its default string is null or empty.
    return DEFAULT;
  }

  public static Set<FrameworkVersion> getAllSupportedVersions() {
    return VALID_FRAMEWORK_VERSIONS;
  }

    /**
     * Delimiter of a version segment.
     */
    public static final char VERSIONSEGMENT_DELIMETER = ':';
}
