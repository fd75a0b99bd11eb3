package oracle.adf.internal.model.rest.core.http;

import oracle.jbo.CSMessageBundle;
import oracle.jbo.common.StringManager;

/**
 * Each constant pairs an HTTP status with its message text. getErrorString() returns null for
 * constants built with null.
 */
public enum StatusCode {
    /**
     * Standard response for successful HTTP requests.
     */
    OK(200, null),

    /**
     * The request has been fulfilled and resulted in a new resource being created.
     */
    CREATED(201, null),

    /**
     * The server successfully processed the request, but is not returning any content.
     */
    NO_CONTENT(204, null),

    /**
     * The request is for something previously moved permanently; the request should be sent to the URI given
     * by the Location response header.
     */
    MOVED_PERMANENTLY(301, prepareErrorString("11301")),

    /**
     * Tells the client to look at (browse to) another URL.
     */
    FOUND(302, prepareErrorString("11302")),

    /**
     * Indicates that the resource has not been modified since the version specified by the request headers.
     */
    NOT_MODIFIED(304, prepareErrorString("11304")),

    /**
     * Indicates that the resource has moved to a URI specified by the Location header, and the client
     * should repeat the request with the new URI.
     */
    TEMPORARY_REDIRECT(307, prepareErrorString("11307")),

    /**
     * Indicates that the request and all future requests should be repeated using another URI.
     */
    PERMANENT_REDIRECT(308, prepareErrorString("11308")),

    /**
     * Client errors
     *
     * The request cannot be fulfilled due to bad syntax.
     */
    BAD_REQUEST(400, "Bad Request"),

    /**
     * The request requires user authentication.
     */
    UNAUTHORIZED(401, null),

    /**
     * The server refuse to give any response; if you were an authenticated user, this resource would be
     * available to you.
     */
    FORBIDDEN(403, prepareErrorString("11403")),

    /**
     * The requested resource could not be found but may be available again in the future.
     */
    NOT_FOUND(404, prepareErrorString("11404")),

    /**
     * The request resource is only capable of generating content not acceptable.
     */
    NOT_ACCEPTABLE(406, prepareErrorString("11406")),

    /**
     * The server timed out waiting for the request.
     */
    REQUEST_TIMEOUT(408, null),

    /**
     * Indicates that the request could not be processed because of conflict in the request, such as an
     * edit conflict between multiple simultaneous updates.
     */
    CONFLICT(409, "Conflict"),

    /**
     * The server does not meet one of the preconditions that the requester put on the request.
     */
    PRECONDITION_FAILED(412, prepareErrorString("11412")),

    /**
     * The URI is longer than the server is willing to interpret.
     */
    URI_TOO_LONG(414, prepareErrorString("11414")),

    /**
     * The media-type given in Content-Type header is not supported by the location server.
     */
    UNSUPPORTED_MEDIA_TYPE(415, prepareErrorString("11415")),

    /**
     * The server refuse brewing coffee with a teapot.
     */
    IAM_A_TEA_POT(418, null),

    /**
     * Server errors
     *
     * A generic error message given when an unexpected condition was encountered and no more specific message is suitable.
     */
    INTERNAL_SERVER_ERROR(500, prepareErrorString("11500")),

    /**
     * The server either does not recognize the request method, or it lacks the ability to fulfill the request.
     */
    NOT_IMPLEMENTED(501, null);

    final int code;
    /**
     * Literal text for BAD_REQUEST and CONFLICT, bundle text for constants built with
     * prepareErrorString, and null for the rest.
     */
    final String errorString;

    StatusCode(int code, String errorString) {
        this.code = code;
        this.errorString = errorString;
    }

    /**
     * Runs while the enum constants are being constructed, so each message is looked up once, at
     * class initialization. Keys are "11" followed by the status, for example "11404" for
     * NOT_FOUND.
     */
    private static String prepareErrorString(String code) {
        return StringManager.getString(StatusCodeConstants.RES_BUNDLE_CLASS, code, null, null);
    }

    public int getCode() {
        return code;
    }

    public String getErrorString() {
        return errorString;
    }

    /**
     * The bundle name sits in a nested interface because it is not a compile-time constant. As a
     * static field of the enum it would still be null while the constants are constructed. The
     * interface is initialized on first access, so the value is ready when prepareErrorString
     * needs it.
     */
    interface StatusCodeConstants {
        String RES_BUNDLE_CLASS = CSMessageBundle.class.getName();
    }
}
