/*
 * Holds static settings of the REST processing: the line separator used to join error messages,
 * the request-scope key for the V2 URL format, and the catalog-error flag, which is read once when
 * the class loads.
 */
package oracle.adf.internal.model.rest.core.common;

import oracle.adf.share.ADFContext;
import oracle.jbo.common.JboEnvUtil;

/**
 * Settings of the REST processing shared by the lifecycle, describe and the HTTP layer.
 */
public final class RESTUtil {

    /**
     * Separates the messages of a consolidated error.
     */
    public static final String LINE_SEPARATOR = System.getProperty("line.separator");

    /**
     * Request scope key under which the request context controller publishes whether the request
     * uses the V2 URL format.
     */
    public static final String REQUEST_URL_FORMAT_V2 = "__REST_REQUEST_URL_FORMAT_V2__";

    /**
     * Read once at class initialization with a default of "false", so later changes to the setting
     * are not seen. parseBoolean yields true only for "true", in any case.
     */
    private static final boolean IGNORE_CATALOG_ERRORS =
        Boolean.parseBoolean(JboEnvUtil.getValue("REST catalog setting", "oracle.adf.model.rest.ignoreCatalogErrors",
                                                 "false", null, null, false, false));

    private RESTUtil() {
    }

    /**
     * Returns true if the current request uses the V2 URL format.
     */
    public static boolean isRequestUrlFormatV2() {
        // Outside an ADF context, findCurrent gives null and the request counts as not V2. Only
        // Boolean.TRUE in the request scope counts; a missing key or any other value means false.
        ADFContext context = ADFContext.findCurrent();
        return context != null && Boolean.TRUE.equals(context.getRequestScope().get(REQUEST_URL_FORMAT_V2));
    }

    /**
     * Returns true if a resource that fails in a catalog description is left out instead of
     * failing the whole description.
     */
    public static boolean isIgnoreCatalogErrors() {
        return IGNORE_CATALOG_ERRORS;
    }
}
