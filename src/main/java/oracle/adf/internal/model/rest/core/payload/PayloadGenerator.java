/*
 * Format-neutral writer through which operations emit response bodies. VersionRepresentation, for
 * instance, calls setup, opens the root object and its arrays, writes fields, and then closes
 * everything in matching order. Start and end calls must nest properly, and every write needs
 * setup first. Each beginBuffering is closed by exactly one endBuffering or discardBuffer.
 */
package oracle.adf.internal.model.rest.core.payload;

import java.io.IOException;

/**
 * Writes a response payload independently of its format. A section of the payload can be
 * buffered and then either kept or discarded, leaving a well-formed payload either way.
 */
public interface PayloadGenerator {

    /**
     * Prepares the generator for writing. Calling it again has no effect.
     */
    void setup() throws IOException;

    /**
     * Starts an object: a named field of the current object, or an anonymous object (the root or
     * an array element) when name is null.
     */
    void writeStartObject(String name) throws IOException;

    /**
     * Closes the innermost object opened by writeStartObject.
     */
    void writeEndObject() throws IOException;

    /**
     * Starts an array: a named field of the current object, or an anonymous array when name is
     * null.
     */
    void writeStartArray(String name) throws IOException;

    void writeEndArray() throws IOException;

    void writeStringField(String name, String value) throws IOException;

    void writeBooleanField(String name, boolean value) throws IOException;

    /**
     * Writes a field whose value is a String, a Number, a Boolean or null.
     */
    void writeObjectField(String name, Object value) throws IOException;

    /**
     * Must be followed by one value, such as writeString or a start call.
     */
    void writeFieldName(String name) throws IOException;

    void writeString(String value) throws IOException;

    /**
     * Starts buffering what is written next, until endBuffering or discardBuffer.
     */
    void beginBuffering() throws IOException;

    /**
     * Keeps what was written since beginBuffering.
     */
    void endBuffering() throws IOException;

    /**
     * Drops what was written since beginBuffering.
     */
    void discardBuffer() throws IOException;

    /**
     * Writes out what was generated so far.
     */
    void flush() throws IOException;

    /**
     * Returns the format-specific writer behind this generator.
     */
    Object getTarget();

    /**
     * The JSON implementation always returns JSON.
     */
    PayloadType getPayloadType();
}
