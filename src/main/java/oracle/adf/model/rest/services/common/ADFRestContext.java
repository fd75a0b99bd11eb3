package oracle.adf.model.rest.services.common;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.Map;
import java.util.ResourceBundle;

import oracle.adf.internal.model.rest.core.http.BaseURLProvider;
import oracle.adf.model.config.AdfmConfig;
import oracle.adf.share.ADFContext;
import oracle.adf.share.Environment;
import oracle.adf.share.HashMapScopeAdapter;
import oracle.adf.share.logging.ADFLogger;
import oracle.jbo.JboException;

/**
 * ADFContext for attributes only available
 * to the REST web services
 *
 */
@SuppressWarnings("serial")
public class ADFRestContext extends ADFContext implements BaseURLProvider{
    
    /**
     * Value returned by getContextType, so callers can tell this context apart from other
     * ADFContext types.
     */
    public static final int TYPE_REST_CONTEXT = 0xAB0DE; 
    
    private static final String BASE_URL_REQUEST_SCOPE_KEY = "__BASE_URL__";

    private static final ADFLogger LOGGER = ADFLogger.createADFLogger(ADFRestContext.class);
    private static final String resourceBundleName = "oracle.adf.share.config.resources.Messages";
 
    private static final  ResourceBundle resBundle =  ResourceBundle.getBundle(resourceBundleName);
    
    private Environment environment = null;

    private ADFRestContext() {
        super();
    }
    
    /**
     * Returns null once removeAsCurrent has run, and until the field is set.
     */
    protected Environment loadEnvironment() {
        return environment;
    }
    
    public int getContextType() {
        return TYPE_REST_CONTEXT;
    }
    
    /*
     * @see oracle.adf.internal.model.rest.core.http.BaseURLProvider#setBaseURL(java.lang.String)
     */
    public void setBaseURL(String baseURL) {
        try {
            // The base URL lives in the request scope, so it lasts only for the current request. A
            // malformed string stores nothing.
            getRequestScope().put(BASE_URL_REQUEST_SCOPE_KEY, new URL(baseURL));
        }
        catch (MalformedURLException e) {
            if (LOGGER.isSevere()) {
                LOGGER.severe(MessageFormat.format(resBundle.getString("ADFCONTEXT_ERROR_READING_BASE_URL"), baseURL), e);
            }
            // The failure is logged first, then rethrown unchecked as a JboException wrapping the
            // MalformedURLException.
            throw new JboException(e);
        }
    }
    
    /*
     * @see oracle.adf.internal.model.rest.core.http.BaseURLProvider#setBaseURL(java.net.URL)
     */
    public void setBaseURL(URL baseURL) {
        getRequestScope().put(BASE_URL_REQUEST_SCOPE_KEY, baseURL);
    }

    /*
     * @see oracle.adf.internal.model.rest.core.http.BaseURLProvider#getBaseURL()
     */
    public URL getBaseURL() {
        // Returns null when no base URL has been set for the current request.
        return (URL)getRequestScope().get(BASE_URL_REQUEST_SCOPE_KEY);
    }

    /**
     * Creates and initialises an ADFRestContext as the current ADFContext. 
     * If an ADFContext is already present, its application and session scopes
     * are carried over to the new ADFRestContext.
     * @return any previous context
     */
    public static ADFContext initADFContext() {
        return initADFRestContext(new ADFRestContext());
    }
    
    /**
     * Returns the application scope key of the current context as a string.
     */
    public static String getAppStringInternal() {
        // Throws ClassCastException if the current context is not an ADFRestContext.
        return ((ADFRestContext) getCurrent()).getApplicationScopekey().toString();
    }

    /**
     * Helper method to initialize the ADFRestContext.
     * @param context the context instance
     * @return the previous context if there was one
     */
    private static ADFContext initADFRestContext(ADFRestContext context) {
        // The previous context must be captured before setAsCurrent. After that call, findCurrent
        // would return the new context.
        ADFContext prev = !hasCurrent() ? null : findCurrent();
        context.initialize();
        context.setAsCurrent();
        if (prev != null) {
            // Scopes are copied only after initialize, so the target's own scopes already exist to
            // merge into.
            preserveApplicationScope(prev, context);
        }
        // This writes to the shared AdfmConfig map on every initialisation, not to this context.
        AdfmConfig.getAdfmConfigMap().put("JUApplicationDefScope", "site");
        return prev;
    }
    
    /**
     * Preserve some of the application scope in the previous context in the new context
     * @param source source context from which to copy the application scope
     * @param target target context to which to copy {@code source} application scope.
     */
    private static void preserveApplicationScope(ADFContext source, ADFRestContext target) {
        Map<String, Object> sourceAppScope = source.getApplicationScope();
        if (sourceAppScope != null && !sourceAppScope.isEmpty()) {
            Map<String, Object> currentTargetAppScope = target.getApplicationScope();
            Map<String, Object> targetAppScope = currentTargetAppScope;
            // Merges only when the target scope differs from the source. On a shared key, the
            // source value overwrites the target value.
            if (currentTargetAppScope != null && !currentTargetAppScope.equals(sourceAppScope)) {
                // A map that is not already a HashMapScopeAdapter is wrapped before putAll, so the
                // merge writes to the wrapper rather than directly into that map.
                if (!(currentTargetAppScope instanceof HashMapScopeAdapter)) {
                    targetAppScope = new HashMapScopeAdapter("applicationScope", currentTargetAppScope);
                }
                targetAppScope.putAll(sourceAppScope);
                target.putApplicationScopeMap(new HashMapScopeAdapter("applicationScope", targetAppScope));
            }
        }
        Map sessionScope = source.getSessionScope();
        if (sessionScope != null && !sessionScope.isEmpty()) {
            // The session scope is replaced by a wrapper around the source session scope, not
            // merged with the target's.
            target.putScope("sessionScope", new HashMapScopeAdapter("sessionScope", sessionScope));
        }
    }

    /**
     * Detaches the ADFContext as the current ADFContext
     * and clears its environment.
     */
    public void removeAsCurrent() {
        super.removeAsCurrent();
        // Cleared after detaching, so hasEnvironment returns false from here on.
        environment = null;
    }
    
    public boolean hasEnvironment() {
        return environment != null;
    }
    

}
