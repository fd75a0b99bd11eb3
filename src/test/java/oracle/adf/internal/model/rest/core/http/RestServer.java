/*
 * Starts the web application once, lazily, on the loopback interface with a system-chosen port,
 * and sends HTTP requests to it for the tests. baseUrl holds the started server's address and also
 * serves as the started flag. Both public send methods resolve it through baseUrl on every call,
 * so whichever test sends first pays the start-up cost.
 */
package oracle.adf.internal.model.rest.core.http;

import java.net.InetSocketAddress;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.logging.Logger;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;

/**
 * The web application of src/main/webapp, started once on 127.0.0.1 with a free port for the job
 * tests, and a client that sends requests to it.
 */
public final class RestServer {

    /**
     * One shared client serves every request of every test.
     */
    private static final HttpClient CLIENT = HttpClient.newHttpClient();
    /**
     * Held statically so the configuration set on this logger stays with the same logger instance
     * while the server runs.
     */
    private static final Logger MONITOR_LOGGER = Logger.getLogger(RESTLifecycleMonitor.class.getName());
    /**
     * Null until the first successful call to baseUrl; read and written only under that method's
     * class lock.
     */
    private static String baseUrl;

    private RestServer() {
    }

    /**
     * Returns the URL of the REST servlet, "http://127.0.0.1:port/rest", starting the server on
     * first use.
     */
    public static synchronized String baseUrl() {
        if (baseUrl == null) {
            try {
                // Port 0 lets the system pick a free port; the real port is read back from the
                // first connector after start.
                Server server = new Server(new InetSocketAddress("127.0.0.1", 0));
                WebAppContext context = new WebAppContext("src/main/webapp", "/");
                // With parent loader priority, the web application loads classes from the test
                // class path first, ahead of its own.
                context.setParentLoaderPriority(true);
                // Adds the in-process servlet under its own path alongside the application's
                // servlets.
                context.addServlet(TestExtensions.InProcessServlet.class, "/rest/inprocess/*");
                // The monitor reports every request of the tests; its reports are checked, not printed.
                MONITOR_LOGGER.setUseParentHandlers(false);
                server.setHandler(context);
                server.start();
                baseUrl = "http://127.0.0.1:" + ((ServerConnector)server.getConnectors()[0]).getLocalPort() + "/rest";
            } catch (Exception e) {
                // Any start-up failure is rethrown unchecked and leaves baseUrl null, so the next
                // call tries to start again.
                throw new IllegalStateException(e);
            }
        }
        return baseUrl;
    }

    /**
     * Sends a request with a text body and returns the response with its body as text.
     *
     * @param method the HTTP method
     * @param path the path under the REST servlet, e.g. "/2.0/Departments"
     * @param body the body, or null for none
     * @param headers header names and values, alternating
     */
    public static HttpResponse<String> send(String method, String path, String body, String... headers) {
        // The body is encoded with the platform default charset.
        return send(method, path, body == null ? null : body.getBytes(), HttpResponse.BodyHandlers.ofString(), headers);
    }

    /**
     * Sends a request with a binary body and returns the response with its body as bytes.
     */
    public static HttpResponse<byte[]> sendBytes(String method, String path, byte[] body, String... headers) {
        return send(method, path, body, HttpResponse.BodyHandlers.ofByteArray(), headers);
    }

    private static <T> HttpResponse<T> send(String method, String path, byte[] body,
                                            HttpResponse.BodyHandler<T> bodyHandler, String... headers) {
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(baseUrl() + path))
            .method(method, body == null ? HttpRequest.BodyPublishers.noBody() :
                            HttpRequest.BodyPublishers.ofByteArray(body));
        // Headers are read in pairs. An odd count throws ArrayIndexOutOfBoundsException when
        // reading the value for the last name.
        for (int i = 0; i < headers.length; i += 2) {
            request.header(headers[i], headers[i + 1]);
        }
        try {
            return CLIENT.send(request.build(), bodyHandler);
        } catch (Exception e) {
            // Checked failures from the client are rethrown unchecked with the cause kept, so
            // tests need not declare them.
            throw new IllegalStateException(e);
        }
    }
}
