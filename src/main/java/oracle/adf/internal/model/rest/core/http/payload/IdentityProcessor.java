package oracle.adf.internal.model.rest.core.http.payload;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Implementation of {@link ContentCodingProcessor} which handles the Accept-Encoding field 'identity'.
 * 
 */
public class IdentityProcessor implements ContentCodingProcessor {
    /**
     * Wraps the passed in output stream with an (identity) output stream used for content-coding.
     * That means there will be no wrapping since the identity output stream simply returns the original output stream.
     *
     * @param out the output stream to be wrapped
     * @return the wrapped output stream
     */
    @Override
    public OutputStream wrapOutput(OutputStream out) {
        // The caller's own instance is returned, so closing the result also closes the stream that
        // was passed in.
        return out;
    }

    /**
     * Wraps the passed in input stream with an (identity) input stream used for content-coding.
     * That means there will be no wrapping since the identity input stream simply returns the original input stream.
     *
     * @param in the input stream to be wrapped
     * @return the wrapped input stream
     */
    @Override
    public InputStream wrapInput(InputStream in) {
        // The same instance is returned unchanged. Reads go straight to the original stream, with
        // no buffering or decoding in between.
        return in;
    }
}
