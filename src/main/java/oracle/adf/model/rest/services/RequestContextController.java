/*
 * Declares the per-request hooks a controller implements and holds the one state they share: the
 * V2 URL format flag, set before enter and read by subclasses. createDefaultInstance gives the
 * default implementation. handleException needs no controller instance. It sets the status and a
 * JSON content type, then writes one object with an optional title, the status and an array with
 * one detail object per item of the exception's details list.
 */
package oracle.adf.model.rest.services;

import java.io.OutputStream;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import oracle.adf.internal.model.rest.core.common.RESTError;
import oracle.adf.internal.model.rest.core.http.RESTHttpResponseWrapper;
import oracle.adf.internal.model.rest.core.http.StatusCode;
import oracle.adf.internal.model.rest.core.payload.PayloadFactory;
import oracle.adf.internal.model.rest.core.payload.PayloadGenerator;
import oracle.adf.internal.model.rest.core.payload.PayloadType;
import oracle.adf.model.rest.services.exception.RestProcessingException;

/**
 * Sets up and tears down the context of a REST request around its processing. The filter creates
 * one controller per request and calls setUrlFmt, enter, beginLifeCycle, endLifeCycle and exit,
 * in this order. An application may supply its own controller, with a public no-arg constructor,
 * in a {@code META-INF/services/oracle.adf.model.rest.services.RequestContextController} file.
 */
public abstract class RequestContextController {

    private static final String CONTENT_TYPE = "Content-Type";
    private static final String APPLICATION_JSON = "application/json";

    /**
     * false until setUrlFmt is called; subclasses read it only through isUrlFormatV2.
     */
    private boolean urlFormatV2;

    /**
     * Returns the controller used when the application supplies none.
     */
    public static RequestContextController createDefaultInstance() {
        // Returns a new instance on each call, so the previous-context state of one request never
        // leaks into another.
        return new DefaultRequestContextController();
    }

    /**
     * Sets whether the request uses the V2 URL format.
     */
    public void setUrlFmt(boolean urlFormatV2) {
        this.urlFormatV2 = urlFormatV2;
    }

    protected boolean isUrlFormatV2() {
        return urlFormatV2;
    }

    /**
     * Makes the context of the request current.
     */
    public abstract void enter();

    /**
     * Begins the processing of the request.
     *
     * @param pathInfo the path info of the request
     * @param headers the request headers by name
     * @param cookies the request cookies by name
     * @param locale the locale of the request
     */
    public abstract void beginLifeCycle(String pathInfo, Map<String, List<String>> headers, Map<String, String> cookies,
                                        Locale locale);

    /**
     * Returns the path info without the segments that the controller consumed, or null to keep the
     * path info of the request.
     */
    public abstract String getPathInfoWithoutSegment();

    /**
     * Returns the segments that the controller consumed, appended to the servlet path, or null.
     */
    public abstract String getServletPathWithSegments();

    /**
     * Ends the processing of the request.
     */
    public abstract void endLifeCycle();

    /**
     * Restores the context that was current before enter.
     */
    public abstract void exit();

    /**
     * Writes the error response of a request that failed before or around its processing.
     *
     * @param exception the failure, with the status to answer
     * @param responseWrapper the response
     * @throws Exception when the response cannot be written
     */
    public static void handleException(RestProcessingException exception, RESTHttpResponseWrapper responseWrapper)
        throws Exception {
        StatusCode statusCode = exception.getStatusCode();
        // The status and headers are set before the output stream is taken, using the exception's
        // status code and a JSON content type.
        responseWrapper.setupResponseHeaders(statusCode.getCode(),
                                             Collections.singletonMap(CONTENT_TYPE, APPLICATION_JSON));
        OutputStream out = responseWrapper.getOutpuStream();
        PayloadGenerator gen = PayloadFactory.createPayloadGenerator(PayloadType.JSON, out, false);
        gen.setup();
        gen.writeStartObject(null);
        // The title appears only when the status has an error string. The status is always
        // written, and as a string: code 404 becomes "404".
        if (statusCode.getErrorString() != null) {
            gen.writeStringField(RESTError.TITLE_ATTR, statusCode.getErrorString());
        }
        gen.writeStringField(RESTError.STATUS_ATTR, Integer.toString(statusCode.getCode()));
        gen.writeStartArray(RESTError.ERROR_DETAILS_ATTR);
        // Each detail becomes an object with a single detail field holding String.valueOf of it,
        // so a null item is written as "null". An empty list gives an empty array.
        for (Object detail : exception.getDetailsList()) {
            gen.writeStartObject(null);
            gen.writeStringField(RESTError.DETAIL_ATTR, String.valueOf(detail));
            gen.writeEndObject();
        }
        gen.writeEndArray();
        gen.writeEndObject();
        // The generator is flushed first so its buffered JSON reaches the stream; then the stream
        // itself is flushed to the response.
        gen.flush();
        out.flush();
    }
}
