/*
 * Round-trips a repetitive JSON body through the gzip and deflate processors. Each compressed form
 * must be smaller and must decode to the original bytes. It then checks CompressionUtil's gzip
 * output and its recoding of deflated bytes as gzip.
 */
package oracle.adf.internal.model.rest.core.http.payload;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import oracle.adf.internal.model.rest.core.http.util.CompressionUtil;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ContentCodingTest {

    /**
     * Twenty copies of the same record make the data compressible enough for the size check to
     * hold.
     */
    private static final byte[] DATA =
        "{\"items\":[{\"DepartmentId\":10,\"DepartmentName\":\"Administration\"}]}".repeat(20)
                                                                                  .getBytes(StandardCharsets.UTF_8);

    private static byte[] encode(ContentCodingProcessor processor, byte[] data) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The wrapping stream is closed before the bytes are read, which finishes the encoded
        // stream so its end is included.
        try (OutputStream out = processor.wrapOutput(bytes)) {
            out.write(data);
        }
        return bytes.toByteArray();
    }

    private static byte[] decode(ContentCodingProcessor processor, byte[] data) throws IOException {
        try (InputStream in = processor.wrapInput(new ByteArrayInputStream(data))) {
            // Reading to the end through the wrapper returns the fully decoded bytes.
            return in.readAllBytes();
        }
    }

    @Test
    void gzipAndDeflateRoundTrip() throws IOException {
        for (ContentCodingProcessor processor : new ContentCodingProcessor[] {
             new GZIPProcessor(), new DeflateProcessor() }) {
            byte[] encoded = encode(processor, DATA);
            assertTrue(encoded.length < DATA.length);
            assertArrayEquals(DATA, decode(processor, encoded));
        }
    }

    @Test
    void compressionUtilGzipsAndRecodesDeflatedBytes() throws IOException {
        GZIPProcessor gzip = new GZIPProcessor();
        assertArrayEquals(DATA, decode(gzip, CompressionUtil.gzip(DATA)));
        byte[] deflated = encode(new DeflateProcessor(), DATA);
        // Deflated bytes recoded by getInflatedGzippedReponse must be readable by the gzip
        // processor.
        assertArrayEquals(DATA, decode(gzip, CompressionUtil.getInflatedGzippedReponse(deflated)));
    }
}
