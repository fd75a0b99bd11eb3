package oracle.adf.internal.model.rest.core.http.payload;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Interface with all methods required for content-coding processing.
 *
 */
public interface ContentCodingProcessor {
    /**
     * Wraps the passed in output stream with an output stream used for content-coding.
     *
     * @param out the output stream to be wrapped
     * @return the wrapped output stream
     *
     * @throws IOException if an error occurs
     */
    public OutputStream wrapOutput(OutputStream out) throws IOException;

    /**
     * Wraps the passed in input stream with an input stream used for content-coding.
     *
     * @param in the input stream to be wrapped
     * @return the wrapped input stream
     *
     * @throws IOException if an error occurs
     */
    public InputStream wrapInput(InputStream in) throws IOException;
}
