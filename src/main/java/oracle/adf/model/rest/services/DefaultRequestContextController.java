/*
 * Runs a request inside a fresh REST context. enter installs the context and remembers the one
 * that was current. beginLifeCycle stores the URL format flag in the request scope. endLifeCycle
 * notifies every listener that ServiceLoader finds. exit removes the current context and restores
 * the remembered one. Because the previous context is an instance field, one instance must serve
 * only one request at a time.
 */
package oracle.adf.model.rest.services;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ServiceLoader;

import oracle.adf.internal.model.rest.core.common.RESTUtil;
import oracle.adf.model.rest.RequestExecutionListener;
import oracle.adf.model.rest.services.common.ADFRestContext;
import oracle.adf.share.ADFContext;

/**
 * The controller used when the application supplies none: it runs each request in a new REST
 * context, publishes the URL format of the request, and tells the RequestExecutionListeners found
 * through ServiceLoader when the request is complete.
 */
public class DefaultRequestContextController extends RequestContextController {

    /**
     * All instances share this one loader. A ServiceLoader is not safe for concurrent use, which
     * is why endLifeCycle iterates it under a lock on the loader.
     */
    private static final ServiceLoader<RequestExecutionListener> REQUEST_EXECUTION_LISTENERS =
        ServiceLoader.load(RequestExecutionListener.class);

    private ADFContext previousContext;

    /**
     * Installs a new REST context, remembering the context that was current.
     */
    @Override
    public void enter() {
        previousContext = ADFRestContext.initADFContext();
    }

    @Override
    public void beginLifeCycle(String pathInfo, Map<String, List<String>> headers, Map<String, String> cookies,
                               Locale locale) {
        // The flag from setUrlFmt is stored under RESTUtil.REQUEST_URL_FORMAT_V2 in the request
        // scope of the context that enter installed. This is why enter must run first.
        ADFContext.getCurrent().getRequestScope().put(RESTUtil.REQUEST_URL_FORMAT_V2, isUrlFormatV2());
    }

    @Override
    public String getPathInfoWithoutSegment() {
        // Null means the request's own path info is kept unchanged.
        return null;
    }

    @Override
    public String getServletPathWithSegments() {
        return null;
    }

    @Override
    public void endLifeCycle() {
        synchronized (REQUEST_EXECUTION_LISTENERS) {
            for (RequestExecutionListener listener : REQUEST_EXECUTION_LISTENERS) {
                listener.responseComplete();
            }
        }
    }

    /**
     * Removes the REST context and makes the previous context current again.
     */
    @Override
    public void exit() {
        ADFContext currentContext = ADFContext.findCurrent();
        // findCurrent may return null, so removal is guarded. previousContext stays null if enter
        // never ran or found no context, and then nothing is restored.
        if (currentContext != null) {
            currentContext.removeAsCurrent();
        }
        if (previousContext != null) {
            previousContext.setAsCurrent();
        }
    }
}
