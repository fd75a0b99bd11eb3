/*
 * Abstracts the servlet response for HttpResponseHandler, which asks it for a HeaderConfigurator,
 * then sets the status and headers, then writes the body to getOutpuStream.
 */
package oracle.adf.internal.model.rest.core.http;

import java.io.OutputStream;
import java.util.Map;

import oracle.adf.internal.model.rest.core.http.header.HeaderConfigurator;

/**
 * The response to which the REST processing writes: its status and headers, then its body.
 */
public interface RESTHttpResponseWrapper {

    /**
     * Sets the status and the headers of the response. Called once, before the body is written.
     */
    void setupResponseHeaders(int statusCode, Map<String, String> headers);

    /**
     * HttpResponseHandler.finish writes the whole body to this stream in a single write and then
     * flushes it.
     */
    OutputStream getOutpuStream();

    /**
     * Returns the configurator that may add or suppress response headers.
     */
    HeaderConfigurator getHeaderConfigurator();
}
