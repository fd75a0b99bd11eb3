/*
 * Signals an unreadable request payload as a bad request. It can be built three ways: with a fixed
 * CSMessageBundle message, with a chosen message key and arguments, or around a cause such as the
 * IOException caught by PayloadFactory and JSONResourceParser.
 */
package oracle.adf.internal.model.rest.core.payload;

import oracle.adf.internal.model.rest.core.exception.BadRequestException;
import oracle.jbo.CSMessageBundle;

/**
 * The request payload cannot be read; reported as a client error.
 */
public class UnableParsePayloadException extends BadRequestException {

    /**
     * The payload cannot be parsed, with no more detail.
     */
    public UnableParsePayloadException() {
        super(CSMessageBundle.class, "27500", null);
    }

    /**
     * The payload cannot be parsed for the reason given by the message errorCode of
     * CSMessageBundle, formatted with params.
     */
    public UnableParsePayloadException(String errorCode, Object... params) {
        super(CSMessageBundle.class, errorCode, params);
    }

    public UnableParsePayloadException(Throwable cause) {
        super(cause);
    }
}
