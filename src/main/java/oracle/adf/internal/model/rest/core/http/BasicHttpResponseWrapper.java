/*
 * Collects a REST response in memory: the body goes into a byte buffer through getOutpuStream, and
 * setupResponseHeaders records the status code and headers that the getters return later.
 * getHeaders and getStatusCode throw IllegalStateException until setupResponseHeaders has run.
 */
package oracle.adf.internal.model.rest.core.http;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.Map;

import oracle.adf.internal.model.rest.core.http.header.DefaultHeaderConfigurator;
import oracle.adf.internal.model.rest.core.http.header.HeaderConfigurator;

public final class BasicHttpResponseWrapper implements RESTHttpResponseWrapper {

  private final ByteArrayOutputStream out = new ByteArrayOutputStream();
  private Map<String, String> headers;
  private Integer statusCode;
  private final HeaderConfigurator headerConfigurator = new DefaultHeaderConfigurator();

  @Override
  public void setupResponseHeaders(int statusCode, Map<String, String> headers) {
    this.statusCode = statusCode;
    // A null map becomes an empty map, so headers is never null after setup, and the getters use
    // that to tell whether setup has happened.
    this.headers =
        headers != null ? Collections.unmodifiableMap(headers) : Collections.emptyMap();
  }

  @Override
  public final OutputStream getOutpuStream() {
    return out;
  }

  public final String getOutputString() {
    // Decodes the buffered bytes with the platform default charset.
    return new String(out.toByteArray());
  }

  public final Map<String, String> getHeaders() {
    if (headers == null) {
      throw new IllegalStateException("The request wasn't executed yet.");
    }
    return headers;
  }

  public final Integer getStatusCode() {
    // Checks headers rather than statusCode because setup always leaves headers non-null.
    if (headers == null) {
      throw new IllegalStateException("The request wasn't executed yet.");
    }
    return statusCode;
  }

  @Override
  public HeaderConfigurator getHeaderConfigurator() {
    return headerConfigurator;
  }
}
