/*
 * Implements the payload writer for JSON by forwarding each call to a JsonGeneratorWrapper that
 * writes into a ByteBufferedOutputStream wrapped around the caller's stream. The generator is
 * created lazily in setup, so any write before setup fails on the null field. Buffering swaps
 * generators: beginBuffering saves the current one and continues with a continuation, endBuffering
 * keeps the continuation, and discardBuffer drops the bytes and restores the saved generator.
 */
package oracle.adf.internal.model.rest.core.payload.json;

import java.io.IOException;
import java.io.OutputStream;

import oracle.adf.internal.model.rest.core.payload.ByteBufferedOutputStream;
import oracle.adf.internal.model.rest.core.payload.PayloadGenerator;
import oracle.adf.internal.model.rest.core.payload.PayloadType;
import oracle.adf.internal.model.rest.json.JsonGeneratorWrapper;
import oracle.adf.internal.model.rest.json.util.JsonUtil;

/**
 * Writes a JSON payload. A buffered section is written by a continuation of the generator: kept,
 * the continuation writes on; discarded, the generator from before the section writes on, as it
 * has seen nothing of the section. Either way separators and nesting stay right.
 */
public class JSONPayloadGenerator implements PayloadGenerator {
    /**
     * All output passes through this buffering stream; both the saved generator and its
     * continuation write to it.
     */
    private final ByteBufferedOutputStream out;
    private final boolean prettyPrint;
    /**
     * Null until setup, and replaced by a continuation during a buffered section.
     */
    private JsonGeneratorWrapper generator;
    /**
     * The generator as it stood at beginBuffering, until the section ends.
     */
    private JsonGeneratorWrapper generatorBeforeSection;

    public JSONPayloadGenerator(OutputStream out, boolean prettyPrint) {
        this.out = new ByteBufferedOutputStream(out);
        this.prettyPrint = prettyPrint;
    }

    public void setup() throws IOException {
        if (generator == null) {
            generator = JsonUtil.createGenerator(out, prettyPrint);
        }
    }

    public void writeStartObject(String name) throws IOException {
        if (name == null) {
            generator.writeStartObject();
        } else {
            generator.writeObjectFieldStart(name);
        }
    }

    public void writeEndObject() throws IOException {
        generator.writeEndObject();
    }

    public void writeStartArray(String name) throws IOException {
        if (name == null) {
            generator.writeStartArray();
        } else {
            generator.writeArrayFieldStart(name);
        }
    }

    public void writeEndArray() throws IOException {
        generator.writeEndArray();
    }

    public void writeStringField(String name, String value) throws IOException {
        generator.writeStringField(name, value);
    }

    public void writeBooleanField(String name, boolean value) throws IOException {
        generator.writeBooleanField(name, value);
    }

    public void writeObjectField(String name, Object value) throws IOException {
        generator.writeObjectField(name, value);
    }

    public void writeFieldName(String name) throws IOException {
        generator.writeFieldName(name);
    }

    public void writeString(String value) throws IOException {
        generator.writeString(value);
    }

    public void beginBuffering() throws IOException {
        // Flushing first pushes everything written before the section past the buffer, so a later
        // discard cannot remove it.
        generator.flush();
        out.beginBuffering();
        generatorBeforeSection = generator;
        // The continuation writes opening tokens to reach its place, and these land in the buffer
        // that was just started.
        generator = generator.createContinuation(out);
        // Drops the opening tokens the continuation wrote to reach its place.
        out.discardBuffer();
        // A fresh buffer now collects only the bytes of the section itself.
        out.beginBuffering();
    }

    public void endBuffering() throws IOException {
        // Flushing before ending puts the section's last bytes into the buffer, so they are kept
        // with the rest.
        generator.flush();
        out.endBuffering();
        generatorBeforeSection = null;
    }

    public void discardBuffer() throws IOException {
        generator.flush();
        out.discardBuffer();
        // The saved generator never saw the section, so its nesting and separator state is as it
        // was before beginBuffering. A nested beginBuffering would overwrite the saved generator,
        // so sections must not overlap.
        generator = generatorBeforeSection;
        generatorBeforeSection = null;
    }

    /**
     * Does nothing before setup, as nothing was generated.
     */
    public void flush() throws IOException {
        if (generator != null) {
            generator.flush();
        }
    }

    /**
     * @return the JsonGeneratorWrapper writing now, null before setup
     */
    public Object getTarget() {
        return generator;
    }

    public PayloadType getPayloadType() {
        return PayloadType.JSON;
    }
}
