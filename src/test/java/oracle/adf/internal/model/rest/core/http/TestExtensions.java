/*
 * Provides the pieces the HTTP job tests plug into the running server: lifecycle listeners, a
 * completion counter, a header configurator, a request-context controller and an in-process
 * servlet. Each piece keeps its state in static fields, and those fields are synchronized, atomic
 * or volatile because request threads write them while the test thread reads them. The listeners
 * record phases, paths and the frame name, or hold a request back. The configurator adds one
 * header and drops the names a test puts in its set. The controller rewrites tenant paths, and the
 * servlet runs a request in memory. Tests clear or arm this state before they send a request.
 */
package oracle.adf.internal.model.rest.core.http;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;
import javax.servlet.http.HttpServletResponse;

import oracle.adf.internal.model.rest.core.common.listener.ResourceLifecycleEvent;
import oracle.adf.internal.model.rest.core.common.listener.ResourceLifecycleListener;
import oracle.adf.internal.model.rest.core.common.listener.annotation.ResourceLifecycleListenerConfig;
import oracle.adf.internal.model.rest.core.http.header.HeaderConfigurator;
import oracle.adf.internal.model.rest.core.http.header.HeaderConfiguratorInfo;
import oracle.adf.internal.model.rest.core.lifecycle.ResourceLifecyclePhase;
import oracle.adf.model.BindingContext;
import oracle.adf.model.rest.RequestExecutionListener;
import oracle.adf.model.rest.services.DefaultRequestContextController;
import oracle.adf.model.rest.services.common.ADFRestContext;
import oracle.adf.model.rest.services.exception.RestProcessingException;
import oracle.adf.share.ADFContext;

/**
 * What an application developer plugs into the program, as the job tests use it; registered in
 * src/test/resources/META-INF/services.
 */
public final class TestExtensions {

    /**
     * Only holds the nested types and is never instantiated.
     */
    private TestExtensions() {
    }

    /**
     * Records every phase it is notified of.
     */
    public static final class PhaseRecorder implements ResourceLifecycleListener {
        /**
         * Request threads append to this list while the test thread reads and clears it. Entries
         * keep the order in which the phases were notified.
         */
        public static final List<ResourceLifecyclePhase> PHASES =
            Collections.synchronizedList(new ArrayList<ResourceLifecyclePhase>());

        @Override
        public void notify(ResourceLifecycleEvent event) {
            PHASES.add(event.getPhase());
        }
    }

    /**
     * Records the resource paths of PREPARE_MODEL only, and the name of the data control frame
     * that the request's transaction runs on.
     */
    @ResourceLifecycleListenerConfig(listenTo = ResourceLifecyclePhase.PREPARE_MODEL)
    public static final class PrepareModelRecorder implements ResourceLifecycleListener {
        /**
         * Each entry is the phase name, a space and the full resource path, for example
         * "PREPARE_MODEL " followed by the base URL and /2.0/Departments/10.
         */
        public static final List<String> PATHS = Collections.synchronizedList(new ArrayList<String>());
        /**
         * This is volatile so the test thread sees what the request thread wrote. It holds only
         * the frame of the most recent PREPARE_MODEL.
         */
        public static volatile String frameName;

        @Override
        public void notify(ResourceLifecycleEvent event) {
            PATHS.add(event.getPhase() + " " + event.getResourcePath());
            // This is read while the request's binding context is current. The name shows whether
            // the transaction ran on a frame of its own or on the default frame.
            frameName = BindingContext.getCurrent().dataControlFrame().getName();
        }
    }

    /**
     * Holds a request after PREPARE_MODEL, while a test has armed it, until the test's latch is
     * counted down or five seconds have passed.
     */
    @ResourceLifecycleListenerConfig(listenTo = ResourceLifecyclePhase.PREPARE_MODEL)
    public static final class RequestHolder implements ResourceLifecycleListener {
        /**
         * Null means disarmed, and requests pass straight through. A test stores a latch to hold
         * requests and counts it down to release them.
         */
        public static volatile CountDownLatch release;

        @Override
        public void notify(ResourceLifecycleEvent event) {
            // Read once into a local, so a reset to null between the check and the await cannot
            // cause a NullPointerException.
            CountDownLatch latch = release;
            if (latch != null) {
                try {
                    // The result of await is ignored. After five seconds the request carries on
                    // even if the latch was never counted down, so a held request cannot block a
                    // server thread forever.
                    latch.await(5, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    // Restores the interrupt flag so later code in the request can still see it.
                    // The request itself then continues.
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    /**
     * Counts the completed requests.
     */
    public static final class CompletionCounter implements RequestExecutionListener {
        /**
         * Atomic, so completions from any number of request threads add up without locking.
         */
        public static final AtomicInteger COUNT = new AtomicInteger();

        @Override
        public void responseComplete() {
            COUNT.incrementAndGet();
        }
    }

    /**
     * Adds a header to every response and suppresses the headers a test names.
     */
    public static final class TestHeaderConfigurator implements HeaderConfigurator {
        /**
         * Holds the header names a test wants dropped from responses. It is synchronized because
         * tests change it while requests read it.
         */
        public static final Set<String> SUPPRESSED = Collections.synchronizedSet(new HashSet<String>());
        /**
         * Stays empty until setup runs.
         */
        private Map<String, String> headers = Collections.emptyMap();

        @Override
        public Map<String, String> getHeaders() {
            return headers;
        }

        @Override
        public Set<String> getSuppressedHeaderNames() {
            // Returns a fresh copy, so the caller works on a snapshot while a test may change the
            // shared set.
            return new HashSet<String>(SUPPRESSED);
        }

        @Override
        public void setup(HeaderConfiguratorInfo headerConfiguratorInfo) {
            // Builds a new map on every setup call, so repeated setups still yield exactly the one
            // header X-Configured: yes.
            headers = new HashMap<String, String>();
            headers.put("X-Configured", "yes");
        }
    }

    /**
     * Takes a leading "/t-<tenant>" segment off the path and moves it to the servlet path, behind
     * the base URL "https://api.example.test/base"; the tenant "t-denied" is refused.
     */
    public static final class TenantController extends DefaultRequestContextController {
        /**
         * Both fields stay null until a path starting with /t- arrives.
         */
        private String tenantSegment;
        private String pathWithoutSegment;

        @Override
        public void beginLifeCycle(String pathInfo, Map<String, List<String>> headers, Map<String, String> cookies,
                                   Locale locale) {
            // The default setup runs first, and the tenant handling only adds to it.
            super.beginLifeCycle(pathInfo, headers, cookies, locale);
            if (pathInfo != null && pathInfo.startsWith("/t-")) {
                // The search starts at index 1 to skip the leading slash. For
                // "/t-acme/Departments", end is 7, which gives the segment "/t-acme" and the
                // remainder "/Departments". For "/t-acme" alone, end is -1 and the whole path
                // becomes the segment.
                int end = pathInfo.indexOf('/', 1);
                tenantSegment = end < 0 ? pathInfo : pathInfo.substring(0, end);
                if ("/t-denied".equals(tenantSegment)) {
                    // The segment is compared exactly, so "/t-denied2" passes. The check runs
                    // after tenantSegment is stored but before the remainder and base URL are set.
                    throw new RestProcessingException(StatusCode.FORBIDDEN);
                }
                // A bare tenant path maps to "/" so the remainder is never empty.
                pathWithoutSegment = end < 0 ? "/" : pathInfo.substring(end);
                ((ADFRestContext)ADFContext.getCurrent()).setBaseURL("https://api.example.test/base");
            }
        }

        @Override
        public String getPathInfoWithoutSegment() {
            // Null when the path had no tenant segment.
            return pathWithoutSegment;
        }

        @Override
        public String getServletPathWithSegments() {
            return tenantSegment;
        }
    }

    /**
     * Runs the REST request its path names in-process and answers with what the response wrapper
     * captured: the status in a header, the body as is.
     */
    public static final class InProcessServlet extends HttpServlet {
        private static final long serialVersionUID = 1L;

        @Override
        protected void service(HttpServletRequest request, HttpServletResponse response) throws IOException {
            // Captures the status and body in memory instead of writing them to the real response.
            BasicHttpResponseWrapper wrapper = new BasicHttpResponseWrapper();
            // The anonymous wrapper reports /rest as the servlet path whatever path this servlet
            // is mapped under. Every other request detail is passed through unchanged.
            BaseResourceServlet.processRequest(new HttpServletRequestWrapper(request) {
                @Override
                public String getServletPath() {
                    return "/rest";
                }
            }, wrapper);
            // The real response never gets this status set, so callers must read
            // X-InProcess-Status rather than the HTTP status.
            response.setHeader("X-InProcess-Status", String.valueOf(wrapper.getStatusCode()));
            response.getWriter().write(wrapper.getOutputString());
        }
    }
}
