/*
 * Resolves the per-request settings once from a ResourceContextProvider: locale, version,
 * framework version, metadata context, base path and return mode. The framework version defaults
 * from the resolved version or the latest one, and an INVALID value is replaced and flagged so
 * ResourceLifecycleContext can report it. The static helpers store the instance, and its numeric
 * framework version, in the ADF request scope, where getCurrent reads it back.
 */
package oracle.adf.internal.model.rest.core.lifecycle;

import java.util.Locale;
import java.util.Map;

import oracle.adf.internal.model.rest.core.common.FrameworkVersion;
import oracle.adf.internal.model.rest.core.common.ResourceContextProvider;
import oracle.adf.internal.model.rest.core.common.ResourceReturnMode;
import oracle.adf.model.config.AdfmConfig;
import oracle.adf.share.ADFContext;
import oracle.jbo.version.VersionDef;

/**
 * Provides the resource context information for a lifecycle instance.
 */
public class ResourceLifecycleContextInfo {

    private final FrameworkVersion frameworkVersion;
    private final Locale locale;
    private final String metadataContext;
    private final String basePath;
    private final boolean hasFrameworkVersionError;
    /**
     * Not final because batch processing may fill it in from the first part that names a version.
     */
    private VersionDef versionDef;
    private Object effectiveDate;
    private final ResourceReturnMode returnMode;

    ResourceLifecycleContextInfo(ResourceContextProvider resourceContextProvider) {
        // Falls back to the JVM default locale when the provider gives none.
        this.locale =
            resourceContextProvider.getLocale() == null ? Locale.getDefault() : resourceContextProvider.getLocale();
        
        // Stays null when the provider has no version; otherwise looked up by display name.
        this.versionDef =
                resourceContextProvider.getVersion() == null ? null : AdfmConfig.getVersionConfig().findVersionByDisplayName(resourceContextProvider.getVersion());
         
        // With no framework version from the provider, the default is derived from the resolved
        // version, or from the latest version when none was given.
        FrameworkVersion resolvedFrameworkVersion =
            resourceContextProvider.getFrameworkVersion() ==
            null ? FrameworkVersion.getDefaultVersion(versionDef != null ? this.versionDef : AdfmConfig.getVersionConfig().getLatestVersion()) :
            resourceContextProvider.getFrameworkVersion();
        // INVALID is replaced by the latest version's default, and the flag later makes
        // ResourceLifecycleContext record a FrameworkVersionException.
        if (resolvedFrameworkVersion == FrameworkVersion.INVALID) {
            frameworkVersion =
                    FrameworkVersion.getDefaultVersion(AdfmConfig.getVersionConfig().getLatestVersion());
            hasFrameworkVersionError = true;
        } else {
            frameworkVersion = resolvedFrameworkVersion;
            hasFrameworkVersionError = false;
        }
        this.metadataContext = resourceContextProvider.getMetadataProperties();
        this.basePath = resourceContextProvider.getBasePath();
        this.returnMode = resourceContextProvider.getResourceReturnMode();
    }


    final boolean hasIncorrectFrameworkVersion() {
        return hasFrameworkVersionError;
    }

    public final FrameworkVersion getFrameworkVersion() {
        return this.frameworkVersion;
    }

    public final Locale getLocale() {
        return this.locale;
    }

    public final String getMetadataContext() {
        return this.metadataContext;
    }

    public final String getBasePath() {
        return this.basePath;
    }

    public final VersionDef getVersionDef() {
        return this.versionDef;
    }

    /**
     * Called from batch processing when a part supplies the request version.
     */
    void setVersionDef(VersionDef versionDef) {
        this.versionDef = versionDef;
    }

    public final Object getEffectiveDate() {
        return this.effectiveDate;
    }

    void setEffectiveDate(Object effectiveDate) {
        this.effectiveDate = effectiveDate;
    }

    // Request scope key under which the current context info is stored
    private static final String REQUEST_SCOPE_IDENTIFIER =
        "__REST_REQUEST_LIEFCYCLE_CONTEXT_INFO__";

    /**
     * Stores the object and its numeric framework version under two keys;
     * resetContextInfoInRequest removes both.
     */
    static void setContextInfoInRequest(ResourceLifecycleContextInfo contextInfo) {
        Map requestScope = ADFContext.getCurrent().getRequestScope();
        requestScope.put(REQUEST_SCOPE_IDENTIFIER, contextInfo);
        requestScope.put("__REST_REQUEST_LIEFCYCLE_FRAMEWORK_VERSION__", contextInfo.frameworkVersion.numericValue());
    }

    static void resetContextInfoInRequest() {
        Map requestScope = ADFContext.getCurrent().getRequestScope();
        requestScope.remove(REQUEST_SCOPE_IDENTIFIER);
        requestScope.remove("__REST_REQUEST_LIEFCYCLE_FRAMEWORK_VERSION__");
    }

    /**
     * Returns null when nothing was stored for this request.
     */
    public static ResourceLifecycleContextInfo getCurrent() {
        return (ResourceLifecycleContextInfo)ADFContext.getCurrent().getRequestScope().get(REQUEST_SCOPE_IDENTIFIER);
    }

    public final ResourceReturnMode getResourceReturnMode() {
        return returnMode;
    }

}
