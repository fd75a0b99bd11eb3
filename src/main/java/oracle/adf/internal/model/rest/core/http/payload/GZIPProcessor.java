package oracle.adf.internal.model.rest.core.http.payload;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Implementation of {@link ContentCodingProcessor} which handles the Accept-Encoding field 'gzip'.
 * 
 */
public class GZIPProcessor implements ContentCodingProcessor {
    /**
     * Wraps the passed in output stream with a (gzip) output stream used for content-coding.
     *
     * @param out the output stream to be wrapped
     * @return the wrapped output stream
     *
     * @throws IOException if the gzip header cannot be written
     */
    @Override
    public OutputStream wrapOutput(OutputStream out) throws IOException {
        // The caller must close or finish the stream, or the gzip trailer is never written.
        return new GZIPOutputStream(out);
    }

    /**
     * Wraps the passed in input stream with a (gunzip) input stream used for content-coding.
     *
     * @param in the input stream to be wrapped
     * @return the wrapped input stream
     *
     * @throws IOException if the gzip header cannot be read
     */
    @Override
    public InputStream wrapInput(InputStream in) throws IOException {
        // The gzip header is read here, so input that is not gzip fails at once.
        return new GZIPInputStream(in);
    }
}
