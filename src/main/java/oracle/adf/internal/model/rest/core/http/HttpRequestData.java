/*
 * Captures, once at construction, the parts of a servlet request that REST processing reads
 * besides its headers and body: the resolved method, the context path, the servlet path, the path
 * info and the content type. Every getter reads these fields and never goes back to the request,
 * which is not kept.
 */
package oracle.adf.internal.model.rest.core.http;

import javax.servlet.http.HttpServletRequest;

import oracle.adf.internal.model.rest.core.http.method.HttpMethod;

/**
 * The data of an HTTP request that the REST processing reads besides its headers and body.
 */
public class HttpRequestData {
    private final HttpMethod.Type httpMethodType;
    private final String contextPath;
    private final String handlerPath;
    private final String pathInfo;
    private final String requestContentType;

    public HttpRequestData(HttpServletRequest request, HttpMethod.Type httpMethodType) {
        this.httpMethodType = httpMethodType;
        this.contextPath = request.getContextPath();
        this.handlerPath = request.getServletPath();
        // A request mapped to the servlet path alone has no path info; it is stored as "" so code
        // that splits the path never sees null.
        this.pathInfo = request.getPathInfo() == null ? "" : request.getPathInfo();
        this.requestContentType = request.getContentType();
    }

    /**
     * Returns the method of the request, after X-HTTP-Method-Override was applied.
     */
    public HttpMethod.Type getHttpMethodType() {
        return httpMethodType;
    }

    public String getContextPath() {
        return contextPath;
    }

    /**
     * Returns the path of the servlet that handles the request.
     */
    public String getHandlerPath() {
        return handlerPath;
    }

    public String getPathInfo() {
        return pathInfo;
    }

    /**
     * Returns the Content-Type of the request, or null when it has none.
     */
    public String getRequestContentType() {
        return requestContentType;
    }
}
