/*
 * Writes lifecycle error and warning payloads for REST responses through a PayloadGenerator. The
 * error method builds one object holding a title taken from the status code of the consolidated
 * error's exception, the HTTP status when the handler is an HttpResponseHandler, and a details
 * array with lifecycle errors first and then each execution context's errors, path-prefixed in
 * batch mode. The warnings method writes an "@context" object holding a warnings array into a
 * payload the caller is already generating.
 */
package oracle.adf.internal.model.rest.core.lifecycle;

import java.io.IOException;
import java.util.List;

import oracle.adf.internal.model.rest.core.common.RESTError;
import oracle.adf.internal.model.rest.core.common.ResourceContextProvider;
import oracle.adf.internal.model.rest.core.common.ResponseHandler;
import oracle.adf.internal.model.rest.core.domain.Batch;
import oracle.adf.internal.model.rest.core.http.HTTPRESTUtil;
import oracle.adf.internal.model.rest.core.http.HttpResponseHandler;
import oracle.adf.internal.model.rest.core.http.StatusCode;
import oracle.adf.internal.model.rest.core.payload.PayloadGenerator;
import oracle.javatools.annotations.Concealed;

@Concealed
public final class ResourceLifecycleUtil
{
    /**
     * Joined with text to build error paths such as "/parts/2" for batch parts.
     */
    private static char SEPARATOR = '/';
    
    @Concealed
    public static void generateExceptionDetailPayload(ResponseHandler responseHandler, List<ExecutionContext> execContextsWithError,
                                                      List<RESTError> lifecycleErrors, ResourceContextProvider.Mode mode)
        throws IOException
    {
        // When the handler allows no error body, nothing is written at all, not even the setup
        // call.
        if (responseHandler.isErrorBodyAllowed()) {
            PayloadGenerator gen = responseHandler.getPayloadGenerator();

            // Setup comes before the first write, and the root object opened next is closed at the
            // end of this block.
            gen.setup();
            gen.writeStartObject(null);

            //
            // Write consolidated error
            //
            RESTError consolidatedError = responseHandler.getError();

            // The title comes from the status mapped from the exception, not from the error's own
            // message.
            StatusCode status = HTTPRESTUtil.getStatusCode(consolidatedError.getException());

            String consolidatedMessage = status.getErrorString();

            // A null error string leaves the title field out instead of writing a null value.
            if (consolidatedMessage != null) {
                gen.writeStringField(RESTError.TITLE_ATTR, consolidatedMessage);
            }

            if (responseHandler instanceof HttpResponseHandler) {
                // The numeric status is written as text, so 404 becomes "404".
                gen.writeStringField(RESTError.STATUS_ATTR, Integer.toString(((HttpResponseHandler)responseHandler).getStatus()));
            }

            // The array is opened whenever either list has entries, so contexts whose own error
            // lists are empty still produce an empty details array.
            if (!execContextsWithError.isEmpty() || !lifecycleErrors.isEmpty()) {
                gen.writeStartArray(RESTError.ERROR_DETAILS_ATTR);
                
                // Lifecycle errors carry no path because they belong to no single part.
                for (RESTError lifecycleError : lifecycleErrors) {
                    lifecycleError.generateErrorPayload(gen, null);
                }

                boolean isBatchMode = mode == ResourceContextProvider.Mode.BATCH;

                for (ExecutionContext execContextWithError : execContextsWithError) {
                    ResourceProcessingContext errorProcessingContext = execContextWithError.getResourceProcessingContext();

                    // Outside batch mode the path stays null, so errors are written without a
                    // prefix.
                    String errorPath = null;

                    /*
                     * Only in batch mode is the error path prefixed with the index of the part.
                     */
                    if (isBatchMode) {
                        // For part index 2 this gives "/parts/2". The char separator is joined as
                        // text because PARTS_ATTR is a String.
                        errorPath = SEPARATOR + Batch.PARTS_ATTR + SEPARATOR + errorProcessingContext.getPartIndex();
                    }

                    List<RESTError> errors = execContextWithError.getErrors();

                    for (RESTError error : errors)  {
                        // All errors of one context share that context's path.
                        error.generateErrorPayload(gen, errorPath);
                    }
                }

                gen.writeEndArray();
            }

            gen.writeEndObject();
        }
    }

    /**
     * Generates the lifecycle warnings in the response payload for a batch request.
     * The lifecycle warnings are added to the batch response payload only if there
     * are any warnings.
     * 
     * The warnings appear in the batch response payload as follows:
     * {
     *   "@context" : {
     *      "warnings" : [ ... ]
     *   }
     * }
     */
    static void generateLifecycleWarningsInBatchResponse(List<RESTError> lifecycleWarnings, PayloadGenerator gen)
        throws IOException
    {
        // A null or empty list writes nothing, so no empty "@context" object appears.
        if (lifecycleWarnings != null && !lifecycleWarnings.isEmpty()) {
            gen.writeStartObject("@context");
            gen.writeStartArray(RESTError.WARNINGS_ATTR);

            for (RESTError lifecycleWarning : lifecycleWarnings) {
                lifecycleWarning.generateErrorPayload(gen, null, true);
            }

            gen.writeEndArray();
            gen.writeEndObject();
        }
    }
}
