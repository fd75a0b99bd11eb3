/*
 * Collects the result of one REST request in memory and sends it all in one step. The lifecycle
 * negotiates the media type through getContentGenerationInfo, which stores it as contentType. It
 * reports success with setOperationInfo or failure with setError, and writes the body into one
 * shared buffer, through the payload generator or getOutputStream. finish then settles the status,
 * adds Content-Type, coding and version headers, lets the wrapper's HeaderConfigurator adjust the
 * headers, and writes the headers before the body. Nothing reaches the client before finish runs.
 */
package oracle.adf.internal.model.rest.core.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import oracle.adf.internal.model.rest.core.common.ContentGenerationInfo;
import oracle.adf.internal.model.rest.core.common.FrameworkVersion;
import oracle.adf.internal.model.rest.core.common.RESTError;
import oracle.adf.internal.model.rest.core.common.ResourceContextProvider;
import oracle.adf.internal.model.rest.core.common.ResourceEntityType;
import oracle.adf.internal.model.rest.core.common.ResponseHandler;
import oracle.adf.internal.model.rest.core.http.header.ContentEncoding;
import oracle.adf.internal.model.rest.core.http.header.HeaderConfigurator;
import oracle.adf.internal.model.rest.core.http.header.HeaderConfiguratorInfo;
import oracle.adf.internal.model.rest.core.http.header.Location;
import oracle.adf.internal.model.rest.core.http.header.RESTFrameworkVersion;
import oracle.adf.internal.model.rest.core.http.header.Vary;
import oracle.adf.internal.model.rest.core.http.media.ContentTypeHandler;
import oracle.adf.internal.model.rest.core.http.payload.ContentCodingProcessor;
import oracle.adf.internal.model.rest.core.lifecycle.ResourceLifecycleContextInfo;
import oracle.adf.internal.model.rest.core.operation.OperationInfo;
import oracle.adf.internal.model.rest.core.operation.ResourceOperationInfo;
import oracle.adf.internal.model.rest.core.payload.PayloadFactory;
import oracle.adf.internal.model.rest.core.payload.PayloadGenerator;
import oracle.adf.internal.model.rest.core.payload.PayloadType;
import oracle.jbo.JboException;

/**
 * Writes the outcome of the lifecycle as an HTTP response. The body is kept until finish, which
 * writes the status, the headers and the body (encoded as the client accepts) to the response.
 */
public class HttpResponseHandler implements ResponseHandler {

    private static final String CONTENT_TYPE = "Content-Type";
    private static final String ETAG = "ETag";
    private static final String TEXT_PLAIN = "text/plain";

    private final RESTHttpResponseWrapper responseWrapper;
    private final AcceptHeaderManager acceptHeaderManager;
    private final ContentCodingProcessor contentCodingProcessor;
    private final String contentCoding;
    private final boolean prettyPrint;
    /**
     * Both the JSON generator and getOutputStream write here, so their output lands in one buffer
     * in call order and stays there until finish.
     */
    private final ByteArrayOutputStream body = new ByteArrayOutputStream();
    /**
     * Insertion order is kept; a later put with the same name replaces the value, which is how
     * operation properties can override Location or ETag.
     */
    private final Map<String, String> headers = new LinkedHashMap<String, String>();

    /**
     * Only BATCH changes anything: at finish it replaces the content type of a response that has
     * no error.
     */
    private ResourceContextProvider.Mode mode = ResourceContextProvider.Mode.SINGLE;
    private PayloadGenerator payloadGenerator;
    private RESTError error;
    /**
     * Stays 200 unless an operation or an error sets it; finish turns a 200 with an empty body
     * into 204.
     */
    private int status = StatusCode.OK.getCode();
    private String contentType;
    /**
     * Length of the body after content coding; set only when finish completes, 0 before.
     */
    private long byteCount;
    /**
     * Set at the start of finish, before any write, so a finish that threw is never run a second
     * time.
     */
    private boolean finished;

    /**
     * @param responseWrapper the response to write to
     * @param acceptHeaderManager the negotiation of the response media type
     * @param contentCoding the content coding of the response body, or null for none
     * @param contentCodingProcessor the processor that encodes the body with that coding
     * @param prettyPrint whether JSON is written indented
     */
    public HttpResponseHandler(RESTHttpResponseWrapper responseWrapper, AcceptHeaderManager acceptHeaderManager,
                               String contentCoding, ContentCodingProcessor contentCodingProcessor,
                               boolean prettyPrint) {
        this.responseWrapper = responseWrapper;
        this.acceptHeaderManager = acceptHeaderManager;
        this.contentCoding = contentCoding;
        this.contentCodingProcessor = contentCodingProcessor;
        this.prettyPrint = prettyPrint;
    }

    /**
     * Negotiates the media type of the given entity with the Accept header. The chosen media type
     * becomes the Content-Type of the response.
     */
    @Override
    public ContentGenerationInfo getContentGenerationInfo(ResourceEntityType entityType) {
        // No entity means no body: the result is (false, false) and the current contentType is
        // left unchanged.
        if (entityType == null) {
            return new ContentGenerationInfo(false, false);
        }
        return toContentGenerationInfo(acceptHeaderManager.process(entityType, getFrameworkVersion()));
    }

    @Override
    public ContentGenerationInfo getContentGenerationInfo(String contentType) {
        if (contentType == null) {
            return new ContentGenerationInfo(false, false);
        }
        return toContentGenerationInfo(acceptHeaderManager.process(contentType));
    }

    private ContentGenerationInfo toContentGenerationInfo(ContentTypeHandler contentTypeHandler) {
        if (contentTypeHandler == null) {
            return new ContentGenerationInfo(false, false);
        }
        // The negotiated media type is remembered and later written as Content-Type by finish,
        // overriding any earlier value such as the text/plain from setError.
        contentType = contentTypeHandler.getMediaType().toString();
        return new ContentGenerationInfo(true, true);
    }

    private static FrameworkVersion getFrameworkVersion() {
        ResourceLifecycleContextInfo contextInfo = ResourceLifecycleContextInfo.getCurrent();
        // When there is no current lifecycle context, the default framework version is used.
        return contextInfo == null ? FrameworkVersion.getDefaultVersion(null) : contextInfo.getFrameworkVersion();
    }

    @Override
    public void setMode(ResourceContextProvider.Mode mode) {
        this.mode = mode;
    }

    /**
     * A not-modified response carries no body.
     */
    @Override
    public boolean isErrorBodyAllowed() {
        return status != StatusCode.NOT_MODIFIED.getCode();
    }

    @Override
    public PayloadGenerator getPayloadGenerator() {
        if (payloadGenerator == null) {
            // Created on first use over the body buffer and reused afterwards; finish flushes it
            // so that everything it holds reaches the body.
            payloadGenerator = PayloadFactory.createPayloadGenerator(PayloadType.JSON, body, prettyPrint);
        }
        return payloadGenerator;
    }

    @Override
    public void setError(RESTError error) {
        this.error = error;
        // The status comes from the exception through HTTPRESTUtil and replaces any status set by
        // setOperationInfo.
        this.status = HTTPRESTUtil.getStatusCode(error.getException()).getCode();
        // A plain text message is written unless the error entity is negotiated.
        this.contentType = TEXT_PLAIN;
    }

    @Override
    public RESTError getError() {
        return error;
    }

    /**
     * Takes the success status and headers from the performed operation: 201 for a created
     * resource, its Location, its ETag and the operation's own headers.
     */
    @Override
    public void setOperationInfo(OperationInfo operationInfo) {
        // Sets the status unconditionally, so calling this after setError replaces the error
        // status.
        status = operationInfo.isCreatingResource() ? StatusCode.CREATED.getCode() : StatusCode.OK.getCode();
        if (operationInfo instanceof ResourceOperationInfo) {
            ResourceOperationInfo resourceOperationInfo = (ResourceOperationInfo)operationInfo;
            if (resourceOperationInfo.getResourceHref() != null) {
                headers.put(Location.NAME, resourceOperationInfo.getResourceHref());
            }
            if (resourceOperationInfo.getChangeIndicator() != null) {
                headers.put(ETAG, resourceOperationInfo.getChangeIndicator());
            }
        }
        // Entries with a null value are skipped; names equal to Location or ETag replace the
        // values put above.
        for (Map.Entry<String, String> property : operationInfo.getProperties().entrySet()) {
            if (property.getValue() != null) {
                headers.put(property.getKey(), property.getValue());
            }
        }
    }

    @Override
    public OutputStream getOutputStream() {
        // Bytes written here go into the same buffer as the generator's output; closing this
        // stream has no effect on the response.
        return body;
    }

    /**
     * Writes the status, the headers and the body to the response. Later calls have no effect.
     */
    @Override
    public void finish() {
        if (finished) {
            return;
        }
        finished = true;
        try {
            if (payloadGenerator != null) {
                // The generator may still hold output; flushing first makes body.size() below
                // count everything written.
                payloadGenerator.flush();
            }
            // Only batch responses without an error switch to the first media type mapped to
            // BATCH; an error keeps text/plain or whatever was negotiated after it.
            if (mode == ResourceContextProvider.Mode.BATCH && error == null) {
                contentType = HTTPRESTUtil.ENTITY_MEDIA_MAPPING.getMediaTypes(ResourceEntityType.BATCH).iterator()
                                                                .next().toString();
            }
            // Example: an operation that reported 200 and wrote nothing goes out as 204, while a
            // 201 stays 201 even with an empty body.
            if (status == StatusCode.OK.getCode() && body.size() == 0) {
                status = StatusCode.NO_CONTENT.getCode();
            }
            byte[] content = body.toByteArray();
            // An empty body gets neither a Content-Type nor any coding headers.
            if (content.length > 0) {
                headers.put(CONTENT_TYPE, contentType);
                if (contentCoding != null) {
                    ByteArrayOutputStream encoded = new ByteArrayOutputStream();
                    OutputStream encoder = contentCodingProcessor.wrapOutput(encoded);
                    encoder.write(content);
                    // Closing the encoder before its bytes are taken makes it write out everything
                    // it holds, so the coded body is complete.
                    encoder.close();
                    content = encoded.toByteArray();
                    // Content-Encoding and Vary are added only when the body was actually coded.
                    headers.put(ContentEncoding.NAME, contentCoding);
                    headers.put(Vary.NAME, Vary.VALUE);
                }
            }
            // Sent on every response, including empty and error responses.
            headers.put(RESTFrameworkVersion.NAME, getFrameworkVersion().toString());
            HeaderConfigurator headerConfigurator = responseWrapper.getHeaderConfigurator();
            HeaderConfiguratorInfo headerConfiguratorInfo = new HeaderConfiguratorInfo();
            // The configurator gets a copy, so it can affect the response only through the
            // suppressed names and the headers it returns below.
            headerConfiguratorInfo.setSetupMap(new HashMap<String, String>(headers));
            headerConfigurator.setup(headerConfiguratorInfo);
            // Suppression runs before the configurator's headers are added, so a name that it both
            // suppresses and returns ends up with its returned value.
            headers.keySet().removeAll(headerConfigurator.getSuppressedHeaderNames());
            headers.putAll(headerConfigurator.getHeaders());
            // The status and headers go out before any body bytes, the order the wrapper expects.
            responseWrapper.setupResponseHeaders(status, headers);
            OutputStream out = responseWrapper.getOutpuStream();
            out.write(content);
            out.flush();
            byteCount = content.length;
        } catch (IOException e) {
            // An I/O failure surfaces as a JboException; finished stays true, so nothing is
            // written a second time.
            throw new JboException(e);
        }
    }

    public int getStatus() {
        return status;
    }

    /**
     * Returns the number of bytes written to the client.
     */
    public long getByteCount() {
        return byteCount;
    }

    /**
     * Returns the headers of the response.
     */
    public Map<String, String> getHeaders() {
        // Returns the live map, not a copy.
        return headers;
    }
}
