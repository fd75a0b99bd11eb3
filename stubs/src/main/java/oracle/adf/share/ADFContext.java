/* Stand-in for the host framework: the per-thread context holding the request, session and application scopes. */
package oracle.adf.share;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import oracle.adf.share.security.SecurityContext;

/**
 * The context of the work done on the current thread: its scopes (request, session, application),
 * its environment and its security context. A context is made current on a thread with
 * {@link #setAsCurrent()}. The application scope is shared by all contexts with the same
 * application scope key (the context class loader, which stands for the web application).
 */
public abstract class ADFContext implements Serializable {
    private static final long serialVersionUID = 1L;

    /** Context type of the default context. */
    public static final int TYPE_DEFAULT = 0;

    /** Name of the application scope. */
    public static final String APPLICATION_SCOPE = "applicationScope";
    /** Name of the session scope. */
    public static final String SESSION_SCOPE = "sessionScope";
    /** Name of the request scope. */
    public static final String REQUEST_SCOPE = "requestScope";

    private static final ThreadLocal<ADFContext> CURRENT = new ThreadLocal<ADFContext>();

    /**
     * Application scopes by application scope key.
     */
    private static final Map<Object, Map<String, Object>> APPLICATION_SCOPES =
        new ConcurrentHashMap<Object, Map<String, Object>>();

    private transient Map<String, Map<String, Object>> scopes = new HashMap<String, Map<String, Object>>();
    private transient Object applicationScopeKey;
    private SecurityContext securityContext = new SecurityContext(null);

    /**
     * Creates a context without scopes; {@link #initialize()} creates them.
     */
    protected ADFContext() {
    }

    /**
     * @return the context of the current thread; a default context is created and made current
     *         when there is none
     */
    public static ADFContext getCurrent() {
        ADFContext context = CURRENT.get();
        if (context == null) {
            context = new DefaultContext();
            context.initialize();
            context.setAsCurrent();
        }
        return context;
    }

    /**
     * @return the context of the current thread, or null
     */
    public static ADFContext findCurrent() {
        return CURRENT.get();
    }

    /**
     * @return true if the current thread has a context
     */
    public static boolean hasCurrent() {
        return CURRENT.get() != null;
    }

    /**
     * Creates the scopes: a new request scope and session scope, and the application scope shared
     * under this context's application scope key.
     */
    public synchronized void initialize() {
        if (scopes == null) {
            scopes = new HashMap<String, Map<String, Object>>();
        }
        applicationScopeKey = Thread.currentThread().getContextClassLoader();
        if (applicationScopeKey == null) {
            applicationScopeKey = ADFContext.class.getClassLoader();
        }
        Map<String, Object> applicationScope = APPLICATION_SCOPES.get(applicationScopeKey);
        if (applicationScope == null) {
            applicationScope = Collections.synchronizedMap(new HashMap<String, Object>());
            Map<String, Object> existing = APPLICATION_SCOPES.putIfAbsent(applicationScopeKey, applicationScope);
            if (existing != null) {
                applicationScope = existing;
            }
        }
        scopes.put(APPLICATION_SCOPE, applicationScope);
        scopes.put(SESSION_SCOPE, new HashMap<String, Object>());
        scopes.put(REQUEST_SCOPE, new HashMap<String, Object>());
    }

    /**
     * Makes this context the current one of the thread.
     */
    public void setAsCurrent() {
        CURRENT.set(this);
    }

    /**
     * Detaches this context from the thread, if it is the current one.
     */
    public void removeAsCurrent() {
        if (CURRENT.get() == this) {
            CURRENT.remove();
        }
    }

    /**
     * @return the environment of this context, as loaded by {@link #loadEnvironment()}
     */
    public Environment getEnvironment() {
        return loadEnvironment();
    }

    /**
     * @return the environment of this context, or null
     */
    protected abstract Environment loadEnvironment();

    /**
     * @return the type of this context
     */
    public abstract int getContextType();

    /**
     * @return the request scope
     * @throws UnsupportedOperationException if the context was not initialized
     */
    public Map<String, Object> getRequestScope() {
        return getScope(REQUEST_SCOPE);
    }

    /**
     * @return the session scope
     * @throws UnsupportedOperationException if the context was not initialized
     */
    public Map<String, Object> getSessionScope() {
        return getScope(SESSION_SCOPE);
    }

    /**
     * @return the application scope
     * @throws UnsupportedOperationException if the context was not initialized
     */
    public Map<String, Object> getApplicationScope() {
        return getScope(APPLICATION_SCOPE);
    }

    /**
     * Replaces the application scope, for this context and every later context of the
     * application.
     * @param map the new application scope
     */
    public synchronized void putApplicationScopeMap(Map<String, Object> map) {
        putScope(APPLICATION_SCOPE, map);
        if (applicationScopeKey != null && map != null) {
            APPLICATION_SCOPES.put(applicationScopeKey, scopes.get(APPLICATION_SCOPE));
        }
    }

    /**
     * Replaces a named scope of this context.
     * @param name the scope name, e.g. "sessionScope"
     * @param map the new scope
     */
    public synchronized void putScope(String name, Map<String, Object> map) {
        if (scopes == null) {
            scopes = new HashMap<String, Map<String, Object>>();
        }
        scopes.put(name, map);
    }

    /**
     * @return the key the application scope is shared under
     */
    public synchronized Object getApplicationScopekey() {
        return applicationScopeKey;
    }

    /**
     * @return the security context; its user is "anonymous" unless another was set
     */
    public synchronized SecurityContext getSecurityContext() {
        return securityContext;
    }

    /**
     * @param securityContext the security context; null means nobody signed in
     */
    public synchronized void setSecurityContext(SecurityContext securityContext) {
        this.securityContext = (securityContext != null) ? securityContext : new SecurityContext(null);
    }

    private synchronized Map<String, Object> getScope(String name) {
        Map<String, Object> scope = (scopes != null) ? scopes.get(name) : null;
        if (scope == null) {
            throw new UnsupportedOperationException("The scope " + name + " is not available.");
        }
        return scope;
    }

    /**
     * The context created when code asks for the current context on a thread that has none.
     */
    private static final class DefaultContext extends ADFContext {
        private static final long serialVersionUID = 1L;

        @Override
        protected Environment loadEnvironment() {
            return null;
        }

        @Override
        public int getContextType() {
            return TYPE_DEFAULT;
        }
    }
}
