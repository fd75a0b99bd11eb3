/*
 * Records DMS performance data for one REST request. The constructor derives the user, HTTP
 * method, full URL and a topic name from the request, then creates one execute timer and eight
 * state trackers under "/oracle/ADF_REST/" followed by that name. begin() starts the timer. end()
 * reads the request Content-Type and the response Content-Type, byte count and status, pushes
 * every tracked value, then stops the timer. If either constructor argument is null or setup
 * throws, the initialised flag stays false and begin and end do nothing; every caught failure is
 * logged at finest and never propagated.
 */
package oracle.adf.internal.model.rest.core.http.metrics;

import java.util.logging.Level;

import oracle.adf.internal.model.rest.core.common.logger.ResourceLoggerManager;
import oracle.adf.internal.model.rest.core.http.HTTPRESTUtil;
import oracle.adf.internal.model.rest.core.http.HttpRequestData;
import oracle.adf.internal.model.rest.core.http.HttpResponseHandler;
import oracle.adf.internal.model.rest.core.http.header.ContentType;
import oracle.adf.share.ADFContext;
import oracle.adf.share.perf.StateTracker;
import oracle.adf.share.perf.Timer;
import oracle.adfinternal.share.common.LifecycleMetric;

/**
 * LifecycleMetric for REST resource.
 */
public final class RESTLifecycleMetric extends LifecycleMetric
{
    /**
     * Common rest DMSSpy prefix.
     */
    public static final String DMSSPY_ADF_REST_PREFIX = "/oracle/ADF_REST/";
    
    /**
     * Fallback names: "anonymous" for a null path, "_versions_" when the path yields no segment
     * text, and "none" for a missing request Content-Type.
     */
    private static final String UNKNOWN_PATH = "unknown";
    private static final String UNKNOWN_VERSION = "noversion";
    private static final String NONE_CONTENTTYPE = "none";
    private static final String EMPTY_RESOURCENAME = "anonymous";
    private static final String REST_VERSIONS = "_versions_";
    
    /**
     * Noun names created under each resource topic; the descriptions below are paired with them
     * when the trackers are created.
     */
    private static final String NOUN_REST_EXECUTE           = "Execute";
    private static final String NOUN_REST_URL               = "Url";
    private static final String NOUN_REST_USERNAME          = "Username";
    private static final String NOUN_REST_OUTPUTBYTECOUNT   = "OutputByteCount";
    private static final String NOUN_REST_INPUTBYTECOUNT   = "InputByteCount";
    private static final String NOUN_REST_HTTPMETHOD        = "HttpMethod";
    private static final String NOUN_REST_RESULTCODE        = "ResultCode";
    private static final String NOUN_REST_REQUESTTYPE        = "RequestType";
    private static final String NOUN_REST_RESPONSETYPE        = "ResponseType";
    //DMSSPY Noun descriptions
    private static final String NOUNDESC_REST_URL               = "The REST URL being processed";
    private static final String NOUNDESC_REST_USERNAME          = "The Username associated with the REST request";
    private static final String NOUNDESC_REST_OUTPUTBYTECOUNT   = "The REST payload output size in bytes";
    private static final String NOUNDESC_REST_INPUTBYTECOUNT   = "The REST request input size in bytes";
    private static final String NOUNDESC_REST_HTTPMETHOD        = "The REST Http method name";
    private static final String NOUNDESC_REST_RESULTCODE        = "The REST result code";
    private static final String NOUNDESC_REST_REQUESTTYPE        = "The HTTP request Content-Type";
    private static final String NOUNDESC_REST_RESPONSETYPE        = "The HTTP response Content-Type";

    // Input/Output context needed to create timers and state tracker
    private final HttpRequestData requestData;
    /**
     * Read only in end(), so status, byte count and the Content-Type header reflect the response
     * as it stands at that point.
     */
    private final HttpResponseHandler responseHandler;

    // Track new data
    private long inputPayloadSize = 0;
    
    //
    // Log data
    //

    private Timer restExecuteTimer = null;
    /**
     * All are created in init() and updated in end(). If init fails they may stay null, so every
     * use is gated by initok.
     */
    private StateTracker restUrlTracker = null;
    private StateTracker restUsernameTracker = null;
    private StateTracker restOutputByteCountTracker = null;
    private StateTracker restInputByteCountTracker = null;
    private StateTracker restHttpMethodTracker = null;
    private StateTracker restResultCodeTracker = null;
    private StateTracker restRequestTypeTracker = null;
    private StateTracker restResponseTypeTracker = null;
   
    //
    // Useful to create log data
    //
    
    private String urlpath = null;
    private String username = null;
    private String httpMethod = null;
    private String resourceName = null;

    /**
     * Set only after the timer and all eight trackers were created without an exception; begin()
     * and end() check it first.
     */
    private boolean initok = false;
    
    /**
     * RESTLifecycleMetric constructor.
     *
     * @param _requestData the request data; metrics are disabled if null
     * @param _responseHandler the response handler; metrics are disabled if null
     */
    public RESTLifecycleMetric(final HttpRequestData _requestData, final HttpResponseHandler _responseHandler)
    {
        requestData = _requestData;
        responseHandler = _responseHandler;
        init();
    }

    /**
     * Example: context path "/app", handler path "/rest" and path info "/Departments/10" give the
     * URL value "/app/rest/Departments/10". The resource name is "Departments.10", so the topic is
     * "/oracle/ADF_REST/Departments.10".
     */
    private void init()
    {
        // Check all the parameters
        if (requestData != null && responseHandler != null)
        {
            // Any Throwable, including one from the ADFContext lookup, leaves initok false.
            // Trackers created before the failure are kept but never used.
            try
            {
                //
                // Create our own tracking data
                //
                username = ADFContext.findCurrent().getSecurityContext().getUserName();
                httpMethod = requestData.getHttpMethodType().toString();
                final String resourcePath = requestData.getPathInfo();
                resourceName = extractRootResourcePath(resourcePath);
                urlpath = requestData.getContextPath() + requestData.getHandlerPath() + requestData.getPathInfo();

                // Create topic
                restExecuteTimer = Timer.createTimer(Level.INFO, DMSSPY_ADF_REST_PREFIX + resourceName, NOUN_REST_EXECUTE, HTTPRESTUtil.createRequestInfo(requestData));
                // Each tracker starts with an empty value and is typed OBJECT, LONG or INTEGER to
                // match the value end() later passes to it.
                restUrlTracker = StateTracker.createStateTracker(Level.INFO, DMSSPY_ADF_REST_PREFIX + resourceName, NOUN_REST_URL, StateTracker.OBJECT, "", NOUNDESC_REST_URL);
                restUsernameTracker = StateTracker.createStateTracker(Level.INFO, DMSSPY_ADF_REST_PREFIX + resourceName, NOUN_REST_USERNAME, StateTracker.OBJECT, "", NOUNDESC_REST_USERNAME);
                restRequestTypeTracker = StateTracker.createStateTracker(Level.INFO, DMSSPY_ADF_REST_PREFIX + resourceName, NOUN_REST_REQUESTTYPE, StateTracker.OBJECT, "", NOUNDESC_REST_REQUESTTYPE);
                restResponseTypeTracker = StateTracker.createStateTracker(Level.INFO, DMSSPY_ADF_REST_PREFIX + resourceName, NOUN_REST_RESPONSETYPE, StateTracker.OBJECT, "", NOUNDESC_REST_RESPONSETYPE);
                restOutputByteCountTracker = StateTracker.createStateTracker(Level.INFO, DMSSPY_ADF_REST_PREFIX + resourceName, NOUN_REST_OUTPUTBYTECOUNT, StateTracker.LONG, "", NOUNDESC_REST_OUTPUTBYTECOUNT);
                restInputByteCountTracker = StateTracker.createStateTracker(Level.INFO, DMSSPY_ADF_REST_PREFIX + resourceName, NOUN_REST_INPUTBYTECOUNT, StateTracker.LONG, "", NOUNDESC_REST_INPUTBYTECOUNT);
                restHttpMethodTracker = StateTracker.createStateTracker(Level.INFO, DMSSPY_ADF_REST_PREFIX + resourceName, NOUN_REST_HTTPMETHOD, StateTracker.OBJECT, "", NOUNDESC_REST_HTTPMETHOD);
                restResultCodeTracker = StateTracker.createStateTracker(Level.INFO, DMSSPY_ADF_REST_PREFIX + resourceName, NOUN_REST_RESULTCODE, StateTracker.INTEGER, "", NOUNDESC_REST_RESULTCODE);

                initok = true;
            }
            catch (Throwable t)
            {
                // Logged at finest only, so a failure in metric setup does not interrupt request
                // processing.
                ResourceLoggerManager.getDiagnosticLogger().finest(t);
            }
        }
    }

    /**
     * Begins REST timer metric.
     */
    @Override
    public void begin()
    {
        if (initok)
        {
            try
            {
               restExecuteTimer.start();
            }
            catch (Throwable t)
            {
                // A failure to start the timer is swallowed the same way.
                ResourceLoggerManager.getDiagnosticLogger().finest(t);
            }
        }
    }

    /**
     * Ends REST timer metric.
     */
    @Override
    public void end()
    {

        if (initok)
        {
            try
            {
                //
                // Collect other data when end comes
                //
                
                String requestContentType = requestData.getRequestContentType();
                // A missing request Content-Type is recorded as "none". The response Content-Type
                // is passed on exactly as read from the headers.
                if (requestContentType == null)
                    requestContentType = NONE_CONTENTTYPE;
                // Read here rather than in init() so that headers, byte count and status set while
                // the response was written are included.
                final String responseContentType = responseHandler.getHeaders().get(ContentType.NAME);
                final long byteCount = responseHandler.getByteCount();
                final int statusCode = responseHandler.getStatus();

                // Update state trackers
                restUrlTracker.update(urlpath);
                restUsernameTracker.update(username);
                restRequestTypeTracker.update(requestContentType);
                restResponseTypeTracker.update(responseContentType);
                restOutputByteCountTracker.update(byteCount);
                // This is 0 unless setInputPayloadSize was called before end().
                restInputByteCountTracker.update(inputPayloadSize);
                restHttpMethodTracker.update(httpMethod);
                restResultCodeTracker.update(statusCode);
                
                // Stop timer as last step to make sure DMSSpy view is consistent.
                restExecuteTimer.stop();
            }
            catch (Throwable t)
            {
                ResourceLoggerManager.getDiagnosticLogger().finest(t);
            }
        }
    }

    /**
     * Sets the payload size.
     *
     * @param inputPayloadSize the request input size in bytes
     */
    public void setInputPayloadSize(long inputPayloadSize)
    {
        // Must be called before end() for the value to be reported. It is stored as given, with no
        // range check.
        this.inputPayloadSize = inputPayloadSize;
    }
    
    
    /**
     * This allows to compute a relevant name based on the requested URL
     * @param url the URL being requested
     * @return the name built from the first path segments, joined by "."
     */
    private static String extractRootResourcePath(String url)
    {

        // No path given
        if (url == null)
            return EMPTY_RESOURCENAME;

        // first part up to 2 levels    
        StringBuilder matchString = new StringBuilder();
        // Keeps at most the first two segments, each followed by a "." character. A path with
        // fewer than two segments gets its remaining tail appended without a dot. Examples:
        // "/Departments/10/child" gives "Departments.10.", "/v1/Departments" gives
        // "v1.Departments", "/Departments" gives "Departments", and "/Departments/" gives
        // "Departments.".
        final int maxMatchCount = 2;
        int matchCount = 0;
        int prevMatchIndex = -1;
        
        for (int i = 0; i < url.length(); i++)
        {
            if (url.charAt(i) == '/')
            {
                // A slash right after the previous one adds nothing, and because prevMatchIndex
                // starts at -1 this includes a slash at index 0. As a result, neither the leading
                // slash nor a doubled slash produces an empty segment.
                if (prevMatchIndex == i - 1)
                {
                    // We want to ignore the beginning of the url ("//")
                }
                else
                {
                    matchCount++;
                    matchString.append(url.substring(prevMatchIndex + 1, i) + ".");
                }

                prevMatchIndex = i;
                // Breaking here drops everything after the second segment.
                if (matchCount == maxMatchCount)
                    break;
            }
        }

        // Special handling if ending with version as in "http://server.port/resource/v1".
        // This is to have version in log
        if (matchCount < maxMatchCount)
            matchString.append(url.substring(prevMatchIndex + 1));

        // Reached with an empty builder only for paths such as "" or "/", where no segment text
        // exists.
        if (matchString.length() == 0)
            return REST_VERSIONS;
        else
            return (matchString.toString());        
    }
    
}
