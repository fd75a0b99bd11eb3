/*
 * Checks how the HTTP method factory turns a verb, an Accept header, a Content-Type and an upsert
 * mode into an operation. Helpers build a Content-Type handler or the framework's JSON vendor
 * media type for an entity type, then run the factory for GET with the describe verb or for POST.
 * Describe negotiates which description document to produce. POST picks creation, upsert, action
 * execution or batch from the content type. Unsupported combinations throw.
 */
package oracle.adf.internal.model.rest.core.http.method;

import oracle.adf.internal.model.rest.core.common.OperationType;
import oracle.adf.internal.model.rest.core.common.ResourceEntityType;
import oracle.adf.internal.model.rest.core.common.Verb;
import oracle.adf.internal.model.rest.core.exception.CannotGenerateContentException;
import oracle.adf.internal.model.rest.core.exception.CannotParseContentException;
import oracle.adf.internal.model.rest.core.http.HttpOperation;
import oracle.adf.internal.model.rest.core.http.exception.OperationNotSupportedException;
import oracle.adf.internal.model.rest.core.http.header.Accept;
import oracle.adf.internal.model.rest.core.http.header.MediaType;
import oracle.adf.internal.model.rest.core.http.header.UpsertMode;
import oracle.adf.internal.model.rest.core.http.media.ContentTypeHandler;
import oracle.adf.internal.model.rest.core.http.media.MediaTypeHandler;
import oracle.adf.internal.model.rest.core.payload.PayloadType;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

class HttpMethodFactoryTest {

    private static ContentTypeHandler contentType(String mediaType) {
        return MediaTypeHandler.createContentTypeHandler(MediaType.parseMediaType(mediaType));
    }

    private static String vendorType(ResourceEntityType entityType) {
        // Yields the framework's JSON vendor type for the entity, for use in Accept and
        // Content-Type values.
        return MediaTypeHandler.createMediaType(entityType, PayloadType.JSON).toString();
    }

    private static HttpOperation describe(String accept) {
        HttpMethodInfo info = new HttpMethodInfo(Verb.DESCRIBE, null, new Accept(accept));
        // Creating the method is enough to run the negotiation, and no request is sent.
        return HttpMethodFactory.createHTTPMethod(HttpMethod.Type.GET, info).getHttpOperation();
    }

    private static HttpOperation post(ContentTypeHandler contentType, UpsertMode upsertMode) {
        // There is no verb and no Accept, so only the content type and the upsert mode decide the
        // operation.
        HttpMethodInfo info = new HttpMethodInfo(null, contentType, null, upsertMode);
        return HttpMethodFactory.createHTTPMethod(HttpMethod.Type.POST, info).getHttpOperation();
    }

    @Test
    void describeNegotiatesTheDocumentType() {
        // The vendor Swagger type has the implicit q=1 and outranks application/json at 0.5.
        assertEquals(OperationType.SWAGGER,
                     describe("application/json;q=0.5, " + vendorType(ResourceEntityType.SWAGGER)).getOperationType());
        assertEquals(OperationType.OPENAPI3,
                     describe(MediaTypeHandler.createMediaTypeNoAdf(ResourceEntityType.OPENAPI3, PayloadType.JSON) +
                              ", */*;q=0.1").getOperationType());
        // Plain JSON, with no vendor type, yields the general description.
        assertEquals(OperationType.DESCRIPTION, describe("application/json").getOperationType());
        // No range covers any description type, so creating the method fails.
        assertThrows(CannotGenerateContentException.class, () -> describe("text/html"));
    }

    @Test
    void openAPIIsOfferedOnlyWithItsCompatibilityFlag() {
        // The property is set to false for this test only, and the finally block clears it so
        // other tests see the default.
        System.setProperty("oracle.jbo.compatibility.Rest_OpenAPI", "false");
        try {
            HttpMethodInfo info = new HttpMethodInfo(Verb.DESCRIBE_OPENAPI, null, new Accept("*/*"));
            assertThrows(CannotGenerateContentException.class,
                         () -> HttpMethodFactory.createHTTPMethod(HttpMethod.Type.GET, info));
            assertThrows(CannotGenerateContentException.class,
                         () -> describe(MediaTypeHandler.createMediaTypeNoAdf(ResourceEntityType.OPENAPI3,
                                                                              PayloadType.JSON).toString()));
        } finally {
            System.clearProperty("oracle.jbo.compatibility.Rest_OpenAPI");
        }
    }

    @Test
    void postSelectsTheOperationFromTheContentType() {
        // Plain JSON with Upsert-Mode true upserts rather than creates.
        assertEquals(OperationType.UPSERT, post(contentType("application/json"), new UpsertMode("true")).getOperationType());
        assertEquals(OperationType.CREATION,
                     post(contentType(vendorType(ResourceEntityType.RESOURCEITEM)), null).getOperationType());
        assertEquals(OperationType.EXECUTION,
                     post(contentType(vendorType(ResourceEntityType.ACTION) + ";charset=UTF-8"), null).getOperationType());
        HttpOperation batch = post(contentType(vendorType(ResourceEntityType.BATCH)), null);
        assertEquals(HttpOperationType.BATCH, batch.getHttpOperationType());
        // A batch is identified by its HTTP operation type, and its operation type stays null.
        assertNull(batch.getOperationType());
        // A POST with no content type, or with one no operation accepts, cannot be parsed.
        assertThrows(CannotParseContentException.class, () -> post(null, null));
        assertThrows(CannotParseContentException.class, () -> post(contentType("text/plain"), null));
    }

    @Test
    void aVerbOnPatchIsNotSupported() {
        // A describe verb arriving on PATCH is refused as an unsupported operation.
        HttpMethodInfo info = new HttpMethodInfo(Verb.DESCRIBE_JSON, contentType("application/json"), null);
        assertThrows(OperationNotSupportedException.class,
                     () -> HttpMethodFactory.createHTTPMethod(HttpMethod.Type.PATCH, info));
    }
}
