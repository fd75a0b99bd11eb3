package oracle.adf.internal.model.rest.core.http.payload;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

/**
 * Implementation of {@link ContentCodingProcessor} which handles the Accept-Encoding field 'deflate'.
 * 
 */
public class DeflateProcessor implements ContentCodingProcessor {
    /**
     * Wraps the passed in output stream with a (deflate) output stream used for content-coding.
     *
     * @param out the output stream to be wrapped
     * @return the wrapped output stream
     */
    @Override
    public OutputStream wrapOutput(OutputStream out) {
        // DeflaterOutputStream writes zlib-wrapped data at default compression. The caller must
        // close or finish it, or the last compressed block is never written.
        return new DeflaterOutputStream(out);
    }

    /**
     * Wraps the passed in input stream with an (inflate) input stream used for content-coding.
     *
     * @param in the input stream to be wrapped
     * @return the wrapped input stream
     */
    @Override
    public InputStream wrapInput(InputStream in) {
        // InflaterInputStream expects zlib-wrapped input. Raw deflate data without the zlib header
        // fails with a ZipException on read.
        return new InflaterInputStream(in);
    }
}
