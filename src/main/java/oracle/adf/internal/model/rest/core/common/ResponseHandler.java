/*
 * Declares the bridge between the lifecycle and the HTTP layer. It picks how content can be
 * generated, supplies the generator and stream, and holds the error and operation info that finish
 * writes out.
 */
package oracle.adf.internal.model.rest.core.common;

import java.io.OutputStream;

import oracle.adf.internal.model.rest.core.operation.OperationInfo;
import oracle.adf.internal.model.rest.core.payload.PayloadGenerator;

/**
 * Receives the outcome of the lifecycle and writes it to the client: it decides which content can
 * be generated, supplies the payload generator and the output stream, and writes the status, the
 * headers and the error.
 */
public interface ResponseHandler {

    /**
     * Returns how content of the given entity type can be generated for the client.
     */
    ContentGenerationInfo getContentGenerationInfo(ResourceEntityType entityType);

    /**
     * Returns how content of the given media type (for example an attachment) can be generated.
     */
    ContentGenerationInfo getContentGenerationInfo(String contentType);

    void setMode(ResourceContextProvider.Mode mode);

    /**
     * Tells whether an error body may be written in the response.
     */
    boolean isErrorBodyAllowed();

    PayloadGenerator getPayloadGenerator();

    /**
     * Sets the consolidated error of the request.
     */
    void setError(RESTError error);

    /**
     * Returns the error given to setError.
     */
    RESTError getError();

    /**
     * Sets the information of the performed operation, from which the success status and headers
     * are written.
     */
    void setOperationInfo(OperationInfo operationInfo);

    /**
     * The stream the response content is written to, as used with the payload generator.
     */
    OutputStream getOutputStream();

    /**
     * Completes the response, whether or not the request succeeded. Only the first call counts.
     */
    void finish();
}
