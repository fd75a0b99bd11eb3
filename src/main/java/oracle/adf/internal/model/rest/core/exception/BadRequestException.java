/*
 * Base for the REST layer's client errors. Each constructor delegates to ResourceException and
 * then marks the new exception through RESTError.markAsClientException, so every subclass carries
 * that mark whichever constructor it uses.
 */
package oracle.adf.internal.model.rest.core.exception;

import oracle.adf.internal.model.rest.core.common.RESTError;
import oracle.adf.internal.model.rest.core.common.ResourceException;
import oracle.jbo.CSMessageBundle;

public abstract class BadRequestException extends ResourceException {
    public BadRequestException(Class<CSMessageBundle> csMessageBundle, String errorCode, Object[] params) {
        super(csMessageBundle, errorCode, params);
        RESTError.markAsClientException(this);
    }

    public BadRequestException(String msg) {
        super(msg);
        RESTError.markAsClientException(this);
    }

    /**
     * Variant that also attaches the given exceptions alongside the message code and parameters.
     */
    public BadRequestException(Class resBundleClass, String errorCode, Object[] params, Exception[] excs) {
        super(resBundleClass, errorCode, params, excs);
        RESTError.markAsClientException(this);
    }

    public BadRequestException(Throwable throwable) {
        super(throwable);
        RESTError.markAsClientException(this);
    }
}
