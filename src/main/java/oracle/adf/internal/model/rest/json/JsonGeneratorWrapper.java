/*
 * Streaming JSON writer, created by JsonUtil.createGenerator, to which JSONPayloadGenerator
 * forwards each call. Start and end calls must be balanced, and field-writing methods apply only
 * inside an object. createContinuation lets a caller write a section to another stream, and that
 * section can later be kept or dropped.
 */
package oracle.adf.internal.model.rest.json;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes a JSON text, hiding the JSON library behind it. Separators between fields and elements
 * are written as needed.
 */
public interface JsonGeneratorWrapper {

    void writeStartObject() throws IOException;

    /**
     * Writes the name of a field whose value is an object, and starts that object.
     */
    void writeObjectFieldStart(String name) throws IOException;

    /**
     * Closes the innermost open object.
     */
    void writeEndObject() throws IOException;

    void writeStartArray() throws IOException;

    /**
     * Writes the name of a field whose value is an array, and starts that array.
     */
    void writeArrayFieldStart(String name) throws IOException;

    void writeEndArray() throws IOException;

    /**
     * Must be followed by exactly one value, such as writeString or a start call.
     */
    void writeFieldName(String name) throws IOException;

    void writeString(String value) throws IOException;

    void writeStringField(String name, String value) throws IOException;

    void writeBooleanField(String name, boolean value) throws IOException;

    /**
     * Writes a value of any type the JSON library can bind: null, a String, a Number, a Boolean,
     * an array, a Collection, a Map or a bean.
     */
    void writeObject(Object value) throws IOException;

    void writeObjectField(String name, Object value) throws IOException;

    /**
     * JSONPayloadGenerator calls this before each buffering step, so that bytes reach the stream
     * at the expected point.
     */
    void flush() throws IOException;

    /**
     * Creates a generator writing to out that stands where this one stands in the document: what
     * it writes next gets the nesting and the separator that this generator's next output would
     * get. To reach that place it writes the opening tokens of the enclosing objects and arrays
     * (and a placeholder entry when the current one already has entries) to out and flushes them;
     * the caller drops those bytes.
     */
    JsonGeneratorWrapper createContinuation(OutputStream out) throws IOException;
}
