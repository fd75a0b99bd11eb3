/*
 * Converts compressed data held in byte arrays: one method inflates deflate-coded bytes and
 * re-encodes them through the GZIPProcessor output wrapper, and the other gzips raw bytes with
 * GZIPOutputStream. Each closes its compressing stream before reading the buffer, and turns any
 * IOException into an unchecked JboException.
 */
package oracle.adf.internal.model.rest.core.http.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPOutputStream;

import oracle.adf.internal.model.rest.core.http.payload.DeflateProcessor;
import oracle.adf.internal.model.rest.core.http.payload.GZIPProcessor;
import oracle.javatools.annotations.Concealed;
import oracle.jbo.JboException;

/**
 * Helper class for compression: GZip and Deflate.
 * 
 */
@Concealed
public class CompressionUtil {
    /**
     * Interpret the response as deflated and return it gzipped.
     *
     * @param deflatedResponse byte array with deflated response data
     * @return byte array with gzipped response data
     */
    public static byte[] getInflatedGzippedReponse(final byte[] deflatedResponse) {
        byte[] result = new byte[0];

        InputStream deflatedIs = null;
        ByteArrayOutputStream bos = null;
        try {
            deflatedIs = new DeflateProcessor().wrapInput(new ByteArrayInputStream(deflatedResponse));
            bos = new ByteArrayOutputStream();

            OutputStream output  = new GZIPProcessor().wrapOutput(bos);

            byte[] buffer = new byte[1024];
            // Copies until read returns -1, writing exactly len bytes each time because a read may
            // fill only part of the 1024-byte buffer.
            int len = deflatedIs.read(buffer);

            while (len != -1) {
                output.write(buffer, 0, len);
                len = deflatedIs.read(buffer);
            }
            // Closing the wrapper first flushes its remaining compressed bytes into bos; calling
            // toByteArray before this would give truncated output.
            output.close();

            result = bos.toByteArray();
        } catch (IOException e) {
            // Malformed deflate input arrives here as a ZipException, which is an IOException.
            throw new JboException(e);
        } finally {
            // A failure while closing is also rethrown as JboException and replaces any exception
            // already leaving the try block.
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    throw new JboException(e);
                }
            }
            if (deflatedIs != null) {
                try {
                    deflatedIs.close();
                } catch (IOException e) {
                    throw new JboException(e);
                }
            }
        }
        return result;
    }


    /**
     * Gzip the passed in data.
     *
     * @param uncompressedData uncompressed data
     * @return compressed data
     */
    public static byte[] gzip(byte[] uncompressedData) {
        byte[] result = new byte[0];

        ByteArrayOutputStream bos = null;
        try {
            // A null argument fails here with an uncaught NullPointerException; the buffer starts
            // at the input length and grows if needed.
            bos = new ByteArrayOutputStream(uncompressedData.length);
            GZIPOutputStream gzipos = new GZIPOutputStream(bos);
            gzipos.write(uncompressedData);
            gzipos.close();

            result = bos.toByteArray();
        } catch (IOException e) {
            throw new JboException(e);
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    throw new JboException(e);
                }
            }
        }
        return result;
    }
}
