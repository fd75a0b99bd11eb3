/*
 * Serves each REST request by turning the servlet request into a resource context provider and a
 * response handler, running it through ResourceLifecycle, and writing the result through a wrapper
 * over the servlet response. The header configurator class is resolved once in init, but service
 * creates a new instance of it for every request and hands it to the wrapper. processRequest
 * parses the headers first and keeps any parse error until the metric has begun, so that the error
 * reaches the client through the same response handler and still shows in the metric. The method
 * type, the response handler and the provider are all derived from that one parsed header map.
 */
package oracle.adf.internal.model.rest.core.http;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.URL;
import java.util.Collections;
import java.util.EnumMap;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import oracle.adf.internal.model.rest.core.common.Condition;
import oracle.adf.internal.model.rest.core.common.ConditionType;
import oracle.adf.internal.model.rest.core.common.DefaultResourceContextProvider;
import oracle.adf.internal.model.rest.core.common.EntityContentMapping;
import oracle.adf.internal.model.rest.core.common.FrameworkVersion;
import oracle.adf.internal.model.rest.core.common.RESTUtil;
import oracle.adf.internal.model.rest.core.common.ResourceContextItem;
import oracle.adf.internal.model.rest.core.common.ResourceContextProvider;
import oracle.adf.internal.model.rest.core.common.ResourceReturnMode;
import oracle.adf.internal.model.rest.core.common.Verb;
import oracle.adf.internal.model.rest.core.http.exception.HTTPResourceException;
import oracle.adf.internal.model.rest.core.http.header.Accept;
import oracle.adf.internal.model.rest.core.http.header.AcceptEncoding;
import oracle.adf.internal.model.rest.core.http.header.ContentEncoding;
import oracle.adf.internal.model.rest.core.http.header.ContentType;
import oracle.adf.internal.model.rest.core.http.header.DefaultHeaderConfigurator;
import oracle.adf.internal.model.rest.core.http.header.EffectiveOf;
import oracle.adf.internal.model.rest.core.http.header.HeaderConfigurator;
import oracle.adf.internal.model.rest.core.http.header.IfMatch;
import oracle.adf.internal.model.rest.core.http.header.IfNoneMatch;
import oracle.adf.internal.model.rest.core.http.header.Prefer;
import oracle.adf.internal.model.rest.core.http.header.PrettyPrint;
import oracle.adf.internal.model.rest.core.http.header.RESTFrameworkVersion;
import oracle.adf.internal.model.rest.core.http.header.RequestHeader;
import oracle.adf.internal.model.rest.core.http.header.UpsertMode;
import oracle.adf.internal.model.rest.core.http.header.XHTTPMethodOverride;
import oracle.adf.internal.model.rest.core.http.media.ContentTypeHandler;
import oracle.adf.internal.model.rest.core.http.media.MediaTypeHandler;
import oracle.adf.internal.model.rest.core.http.method.HttpMethod;
import oracle.adf.internal.model.rest.core.http.method.HttpMethodFactory;
import oracle.adf.internal.model.rest.core.http.method.HttpMethodInfo;
import oracle.adf.internal.model.rest.core.http.method.HttpOperationType;
import oracle.adf.internal.model.rest.core.http.metrics.RESTLifecycleMetric;
import oracle.adf.internal.model.rest.core.lifecycle.ResourceLifecycle;
import oracle.adf.internal.model.rest.core.payload.PayloadType;
import oracle.adf.model.config.AdfmConfig;
import oracle.adf.model.rest.ServiceProviderLoader;
import oracle.adf.share.ADFContext;
import oracle.jbo.JboException;

/**
 * The servlet that serves REST requests: it reads the method, the headers, the path and the body
 * of a request, runs the request through the resource lifecycle and writes its response. Every
 * HTTP method is taken, PATCH included, and X-HTTP-Method-Override replaces the method of the
 * request. An application may supply a HeaderConfigurator for its responses in a
 * {@code META-INF/services/oracle.adf.internal.model.rest.core.http.header.HeaderConfigurator}
 * file.
 */
public class BaseResourceServlet extends HttpServlet {

    private static final long serialVersionUID = 1L;

    /**
     * Name of the request header whose raw value is passed to the resource context provider
     * without parsing.
     */
    private static final String METADATA_CONTEXT = "Metadata-Context";
    /**
     * A version segment equal to this is replaced by the display name of the latest configured
     * version.
     */
    private static final String LATEST_VERSION = "latest";
    private static final char SEPARATOR = '/';

    /**
     * Only the class is kept; null means DefaultHeaderConfigurator is used.
     */
    private Class<?> headerConfiguratorClass;

    @Override
    public void init() throws ServletException {
        try {
            // The loaded instance is used only for its class, so each request gets its own
            // configurator instance.
            Object headerConfigurator = ServiceProviderLoader.load(HeaderConfigurator.class, false, true);
            headerConfiguratorClass = headerConfigurator == null ? null : headerConfigurator.getClass();
        } catch (ClassNotFoundException e) {
            // A configurator class that cannot be found makes init fail, so the servlet never
            // serves.
            throw new ServletException(e);
        }
    }

    @Override
    protected void service(HttpServletRequest request, HttpServletResponse response) throws ServletException,
                                                                                         IOException {
        HeaderConfigurator headerConfigurator;
        try {
            // The configurator class needs a no-argument constructor; without one, every request
            // ends in a ServletException rather than a REST error response.
            headerConfigurator = headerConfiguratorClass == null ? new DefaultHeaderConfigurator() :
                                 (HeaderConfigurator)headerConfiguratorClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new ServletException(e);
        }
        processRequest(request, createResponseWrapper(response, headerConfigurator));
    }

    /**
     * Runs a REST request and writes its response to the given wrapper. The request runs in the
     * REST context that the filter installed; with a BasicHttpResponseWrapper an application can
     * run a request in-process and read its status, headers and body.
     *
     * @param request the request
     * @param responseWrapper the response
     * @throws IOException when the request took longer than the monitor allows and the monitor is
     *         set to interrupt it
     */
    public static void processRequest(HttpServletRequest request, RESTHttpResponseWrapper responseWrapper)
        throws IOException {
        // Started before any parsing so the time spent on headers and on writing the response is
        // covered; stopped only after the lifecycle ends.
        RESTLifecycleMonitor monitor = RESTLifecycleMonitor.start();
        Map<String, List<String>> headerMap = createHeaderMapFromRequest(request);
        // Empty rather than null, so getHttpMethodType and createResponseHandler still work when
        // the headers fail to parse.
        Map<RequestHeader.Type, RequestHeader> requestHeaders = Collections.emptyMap();
        RuntimeException headerError = null;
        // A bad header must not throw yet: the handler and metric built below are needed to report
        // it.
        try {
            requestHeaders = RequestHeader.createRequestHeaderMap(headerMap);
        } catch (RuntimeException e) {
            headerError = e;
        }
        // Null when the method is unknown; createResourceContextProvider turns that into a 501.
        HttpMethod.Type methodType = getHttpMethodType(request, requestHeaders);
        HttpResponseHandler responseHandler = createResponseHandler(requestHeaders, responseWrapper);
        RESTLifecycleMetric metric =
            new RESTLifecycleMetric(new HttpRequestData(request, methodType), responseHandler);
        metric.begin();
        try {
            if (headerError != null) {
                // Rethrown inside the try so a header error is written as an error response like
                // any other failure.
                throw headerError;
            }
            // The servlet API gives -1 when the length is unknown, as with chunked bodies; only a
            // known positive size is recorded.
            if (request.getContentLengthLong() > 0) {
                metric.setInputPayloadSize(request.getContentLengthLong());
            }
            ResourceLifecycle.execute(createResourceContextProvider(request, requestHeaders, methodType),
                                      responseHandler);
        } catch (Exception e) {
            // Errors raised before a provider exists, including batch requests, are reported in
            // SINGLE mode.
            ResourceLifecycle.generateErrorResponse(responseHandler, ResourceContextProvider.Mode.SINGLE, e);
        } finally {
            // In finally so the metric is closed whether or not the lifecycle failed.
            metric.end();
        }
        try {
            // Stopping the monitor may report that the request ran too long and was interrupted.
            monitor.stop();
        } catch (InterruptedException e) {
            // Converted because this method may throw only IOException; only the message is kept,
            // not the cause.
            throw new InterruptedIOException(e.getMessage());
        }
    }

    /**
     * Returns the method of the request, or the one X-HTTP-Method-Override names. A method that
     * is no HttpMethod.Type gives null.
     */
    private static HttpMethod.Type getHttpMethodType(HttpServletRequest request,
                                                     Map<RequestHeader.Type, RequestHeader> requestHeaders) {
        // An override header wins over the actual request method, so a POST carrying an override
        // of PATCH runs as PATCH.
        XHTTPMethodOverride methodOverride =
            (XHTTPMethodOverride)requestHeaders.get(RequestHeader.Type.XHttpMethodOverride);
        if (methodOverride != null) {
            return methodOverride.getHttpType();
        }
        for (HttpMethod.Type type : HttpMethod.Type.values()) {
            // Exact, case-sensitive match on the enum name: a method sent as "get" matches
            // nothing.
            if (type.name().equals(request.getMethod())) {
                return type;
            }
        }
        return null;
    }

    private static HttpResponseHandler createResponseHandler(Map<RequestHeader.Type, RequestHeader> requestHeaders,
                                                             RESTHttpResponseWrapper responseWrapper) {
        // Without Accept the manager uses its defaults; with it, negotiation uses the entity media
        // mapping of HTTPRESTUtil.
        Accept accept = (Accept)requestHeaders.get(RequestHeader.Type.Accept);
        AcceptHeaderManager acceptHeaderManager =
            accept == null ? new AcceptHeaderManager() :
            new AcceptHeaderManager(accept, HTTPRESTUtil.ENTITY_MEDIA_MAPPING);
        AcceptEncoding acceptEncoding = (AcceptEncoding)requestHeaders.get(RequestHeader.Type.AcceptEncoding);
        // Null coding means the response body is written without content coding.
        String contentCoding = acceptEncoding == null ? null : acceptEncoding.getContentCoding();
        PrettyPrint prettyPrint = (PrettyPrint)requestHeaders.get(RequestHeader.Type.PrettyPrint);
        // The coding processor is requested only when a coding was negotiated; pretty printing
        // needs the header present and enabled.
        return new HttpResponseHandler(responseWrapper, acceptHeaderManager, contentCoding,
                                       contentCoding == null ? null : acceptEncoding.getContentCodingProcessor(),
                                       prettyPrint != null && prettyPrint.isEnabled());
    }

    /**
     * Builds the operations of the request: a single item from the method, path and headers, or
     * the parts of a batch.
     */
    private static ResourceContextProvider createResourceContextProvider(HttpServletRequest request,
                                                                         Map<RequestHeader.Type, RequestHeader> requestHeaders,
                                                                         HttpMethod.Type methodType) throws IOException {
        // A request to the servlet root has no path info; the empty string keeps the length test
        // below simple.
        String pathInfo = request.getPathInfo() == null ? "" : request.getPathInfo();
        ContentType contentType = (ContentType)requestHeaders.get(RequestHeader.Type.ContentType);
        // No Content-Type gives no handler, and later a null payload type.
        ContentTypeHandler contentTypeHandler =
            contentType == null ? null : MediaTypeHandler.createContentTypeHandler(contentType.getMediaType());
        Accept accept = (Accept)requestHeaders.get(RequestHeader.Type.Accept);
        // The version is the first segment of the path; the verbs follow it.
        String version = null;
        String resourcePathInfo = pathInfo;
        // Trace: "/1.0/Departments/1" gives versionEnd 4, version "1.0" and resource path
        // "/Departments/1"; "/1.0" gives version "1.0" and resource path ""; "/" has length 1 and
        // keeps no version with resource path "/".
        if (pathInfo.length() > 1) {
            int versionEnd = pathInfo.indexOf(SEPARATOR, 1);
            version = versionEnd < 0 ? pathInfo.substring(1) : pathInfo.substring(1, versionEnd);
            resourcePathInfo = versionEnd < 0 ? "" : pathInfo.substring(versionEnd);
        }
        FrameworkVersion frameworkVersion = null;
        RESTFrameworkVersion frameworkVersionHeader =
            (RESTFrameworkVersion)requestHeaders.get(RequestHeader.Type.RESTFrameworkVersion);
        // The header takes precedence: the URL segment fills the framework version only when this
        // left it null.
        if (frameworkVersionHeader != null) {
            frameworkVersion = frameworkVersionHeader.getFrameworkVersion();
        }
        // In the V2 URL format the version segment may carry the framework version: "2.0:6".
        int frameworkVersionStart =
            version == null ? -1 : version.indexOf(FrameworkVersion.VERSIONSEGMENT_DELIMETER);
        // Outside the V2 URL format the whole segment, delimiter included, stays the version.
        if (RESTUtil.isRequestUrlFormatV2() && frameworkVersionStart >= 0) {
            if (frameworkVersion == null) {
                frameworkVersion = FrameworkVersion.fromString(version.substring(frameworkVersionStart + 1));
            }
            // The segment is cut back to the version even when the header already supplied the
            // framework version.
            version = version.substring(0, frameworkVersionStart);
        }
        // Checked after the framework part is cut off, so "latest" followed by a framework version
        // still resolves in V2 format.
        if (LATEST_VERSION.equals(version)) {
            version = AdfmConfig.getVersionConfig().getLatestVersion().getDisplayName();
        }
        Verb verb = ResourceContextItem.createVerb(resourcePathInfo);
        // An unknown method skips the factory; a null from either path gives the status below.
        HttpMethod httpMethod =
            methodType == null ? null :
            HttpMethodFactory.createHTTPMethod(methodType,
                                               new HttpMethodInfo(verb, contentTypeHandler,
                                                                  accept == null ? Accept.createDefaultAccept() : accept,
                                                                  (UpsertMode)requestHeaders.get(RequestHeader.Type.UpsertMode)));
        if (httpMethod == null) {
            // BREW gets 418; every other method with no HttpMethod gets 501.
            throw new HTTPResourceException(methodType == HttpMethod.Type.BREW ? StatusCode.IAM_A_TEA_POT :
                                            StatusCode.NOT_IMPLEMENTED);
        }
        HttpOperation httpOperation = httpMethod.getHttpOperation();

        // The one body stream is passed to both the item and the provider.
        InputStream in = request.getInputStream();
        ContentEncoding contentEncoding = (ContentEncoding)requestHeaders.get(RequestHeader.Type.ContentEncoding);
        // A Content-Encoding header makes the body be decoded as it is read.
        if (contentEncoding != null) {
            in = contentEncoding.getContentCodingProcessor().wrapInput(in);
        }
        PayloadType payloadType = contentTypeHandler == null ? null : contentTypeHandler.getPayloadType();
        Prefer prefer = (Prefer)requestHeaders.get(RequestHeader.Type.Prefer);
        ResourceReturnMode returnMode = prefer == null ? null : prefer.getResourceReturnMode();
        // A base URL on the REST context stands for everything up to the context path.
        ADFContext adfContext = ADFContext.findCurrent();
        URL baseURL = adfContext instanceof BaseURLProvider ? ((BaseURLProvider)adfContext).getBaseURL() : null;
        // Example: context path "/app" and servlet path "/rest" give "/app/rest"; with a base URL
        // whose path is "/proxy/app" they give "/proxy/app/rest".
        String basePath = (baseURL == null ? request.getContextPath() : baseURL.getPath()) + request.getServletPath();
        String metadataContext = request.getHeader(METADATA_CONTEXT);
        // A new mapping is built for every request from the shared static media mapping.
        EntityContentMapping entityContentMapping = HTTPRESTUtil.createEntityContentMapping();

        // A batch gets no single item; its provider receives only the stream, payload type and
        // shared settings.
        if (httpOperation.getHttpOperationType() == HttpOperationType.BATCH) {
            return new DefaultResourceContextProvider(request.getLocale(), version, metadataContext, basePath,
                                                      frameworkVersion, in, payloadType, entityContentMapping,
                                                      returnMode);
        }
        EffectiveOf effectiveOf = (EffectiveOf)requestHeaders.get(RequestHeader.Type.EffectiveOf);
        // A single request runs as one item with the fixed single execution id, the query
        // parameters, all headers as properties and any If-Match condition.
        ResourceContextItem item =
            new ResourceContextItem(ResourceContextItem.SINGLE_EXECUTION_ID, httpOperation.getOperationType(),
                                    effectiveOf == null ? null : effectiveOf.getEffectiveOfProperties(),
                                    resourcePathInfo, request.getParameterMap(), in, createProperties(request),
                                    createCondition(requestHeaders), verb);
        return new DefaultResourceContextProvider(item, request.getLocale(), version, metadataContext, basePath,
                                                  frameworkVersion, in, payloadType, entityContentMapping,
                                                  returnMode);
    }

    /**
     * Creates the condition of If-Match or If-None-Match, or null when the request has neither.
     */
    private static Condition createCondition(Map<RequestHeader.Type, RequestHeader> requestHeaders) {
        // Both If-Match and If-None-Match may be present, each becoming its own entry.
        Map<ConditionType, List<String>> conditions = new EnumMap<ConditionType, List<String>>(ConditionType.class);
        IfMatch ifMatch = (IfMatch)requestHeaders.get(RequestHeader.Type.IfMatch);
        if (ifMatch != null) {
            conditions.put(ConditionType.MATCH, ifMatch.getStates());
        }
        IfNoneMatch ifNoneMatch = (IfNoneMatch)requestHeaders.get(RequestHeader.Type.IfNoneMatch);
        if (ifNoneMatch != null) {
            conditions.put(ConditionType.NONE_MATCH, ifNoneMatch.getStates());
        }
        // Null, not an empty condition, when neither header is sent.
        return conditions.isEmpty() ? null : Condition.createCondition(conditions);
    }

    /**
     * The request headers, first value of each, as the properties of the operation.
     */
    private static Map<String, String> createProperties(HttpServletRequest request) {
        // Unlike createHeaderMapFromRequest, keys here are case-sensitive and each keeps only the
        // first value getHeader returns.
        Map<String, String> properties = new HashMap<String, String>();
        for (Enumeration<String> names = request.getHeaderNames(); names.hasMoreElements(); ) {
            String name = names.nextElement();
            properties.put(name, request.getHeader(name));
        }
        return properties;
    }

    /**
     * Returns the headers of the request by name, the names matched regardless of case.
     *
     * @param request the request
     * @return every value of every header, by header name
     */
    public static Map<String, List<String>> createHeaderMapFromRequest(HttpServletRequest request) {
        // Case-insensitive ordering lets "accept" and "Accept" find the same entry, whatever case
        // the client used.
        Map<String, List<String>> headers = new TreeMap<String, List<String>>(String.CASE_INSENSITIVE_ORDER);
        for (Enumeration<String> names = request.getHeaderNames(); names.hasMoreElements(); ) {
            String name = names.nextElement();
            // All values of a repeated header are kept, in the order the container gives them.
            headers.put(name, Collections.list(request.getHeaders(name)));
        }
        return headers;
    }

    /**
     * Creates the wrapper through which a REST response is written to the servlet response.
     *
     * @param response the servlet response
     * @param headerConfigurator the configurator of the response headers
     * @return the wrapper
     */
    public static RESTHttpResponseWrapper createResponseWrapper(final HttpServletResponse response,
                                                                final HeaderConfigurator headerConfigurator) {
        return new RESTHttpResponseWrapper() {
            @Override
            public void setupResponseHeaders(int statusCode, Map<String, String> headers) {
                // Status is set before headers; setHeader replaces any earlier value of the same
                // name.
                response.setStatus(statusCode);
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    response.setHeader(header.getKey(), header.getValue());
                }
            }

            @Override
            public OutputStream getOutpuStream() {
                try {
                    return response.getOutputStream();
                } catch (IOException e) {
                    // The overriding method cannot throw a checked exception, so the IOException
                    // is wrapped in an unchecked JboException.
                    throw new JboException(e);
                }
            }

            @Override
            public HeaderConfigurator getHeaderConfigurator() {
                // The same configurator instance serves the whole request.
                return headerConfigurator;
            }
        };
    }
}
