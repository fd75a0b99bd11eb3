/*
 * Static entry points that turn a payload type and a stream into a reader or a writer. Reading
 * takes two steps: first a config holding the type and the input stream is made, then a parser
 * factory is created from it by ParserFactory.getInstance, with IO failures turned into a
 * bad-request exception. Writing creates a JSON generator directly, or returns null for any other
 * type, so callers must check the result before writing.
 */
package oracle.adf.internal.model.rest.core.payload;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import oracle.adf.internal.model.rest.core.common.FrameworkVersion;
import oracle.adf.internal.model.rest.core.payload.json.JSONPayloadGenerator;

/**
 * Creates the readers of request payloads and the writers of response payloads.
 */
public final class PayloadFactory {

    /**
     * Private, because only the static methods are meant to be used.
     */
    private PayloadFactory() {
    }

    /**
     * The payload is read the same way in every framework version, so frameworkVersion is not
     * kept.
     */
    public static ParserFactoryConfig createParserFactoryConfig(PayloadType payloadType, InputStream in,
                                                                FrameworkVersion frameworkVersion) {
        return new ParserFactoryConfig(payloadType, in);
    }

    /**
     * @return the parser factory for the payload type, or null for a type that has none
     * @throws UnableParsePayloadException when the payload cannot be read
     */
    public static ParserFactory createParserFactory(ParserFactoryConfig config) {
        try {
            return ParserFactory.getInstance(config.payloadType, config.inputStream);
        } catch (IOException e) {
            // The IOException is kept as the cause, so the client sees a bad request rather than a
            // server error.
            throw new UnableParsePayloadException(e);
        }
    }

    /**
     * @return a generator writing to out, indented when prettyPrint is true; null for a type other
     *         than JSON
     */
    public static PayloadGenerator createPayloadGenerator(PayloadType payloadType, OutputStream out,
                                                          boolean prettyPrint) {
        return payloadType == PayloadType.JSON ? new JSONPayloadGenerator(out, prettyPrint) : null;
    }

    /**
     * What a parser factory reads: the payload type and the stream of the payload.
     */
    public static final class ParserFactoryConfig {
        /**
         * Read directly by createParserFactory, which can reach these private fields because this
         * class is nested in PayloadFactory.
         */
        private final PayloadType payloadType;
        private final InputStream inputStream;

        private ParserFactoryConfig(PayloadType payloadType, InputStream inputStream) {
            this.payloadType = payloadType;
            this.inputStream = inputStream;
        }
    }
}
