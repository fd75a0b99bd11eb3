/*
 * Forwards each write call to one Jackson generator and keeps no state of its own.
 * createContinuation is the one method with its own logic. It opens a second generator on another
 * stream from the codec's factory and replays the objects, arrays and field names that enclose the
 * current write position. Values written through the continuation then nest and are
 * comma-separated as if they followed the original output.
 */
package oracle.adf.internal.model.rest.release.r12.json;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonStreamContext;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayDeque;
import java.util.Deque;

import oracle.adf.internal.model.rest.json.JsonGeneratorWrapper;

/**
 * Delegates to a Jackson generator.
 */
public class JsonGeneratorWrapperImpl implements JsonGeneratorWrapper {
    private final JsonGenerator generator;

    public JsonGeneratorWrapperImpl(JsonGenerator generator) {
        this.generator = generator;
    }

    /**
     * @return the Jackson generator this wrapper delegates to
     */
    public JsonGenerator getGenerator() {
        return generator;
    }

    @Override
    public void writeStartObject() throws IOException {
        generator.writeStartObject();
    }

    @Override
    public void writeObjectFieldStart(String name) throws IOException {
        generator.writeObjectFieldStart(name);
    }

    @Override
    public void writeEndObject() throws IOException {
        generator.writeEndObject();
    }

    @Override
    public void writeStartArray() throws IOException {
        generator.writeStartArray();
    }

    @Override
    public void writeArrayFieldStart(String name) throws IOException {
        generator.writeArrayFieldStart(name);
    }

    @Override
    public void writeEndArray() throws IOException {
        generator.writeEndArray();
    }

    @Override
    public void writeFieldName(String name) throws IOException {
        generator.writeFieldName(name);
    }

    @Override
    public void writeString(String value) throws IOException {
        generator.writeString(value);
    }

    @Override
    public void writeStringField(String name, String value) throws IOException {
        generator.writeStringField(name, value);
    }

    @Override
    public void writeBooleanField(String name, boolean value) throws IOException {
        generator.writeBooleanField(name, value);
    }

    @Override
    public void writeObject(Object value) throws IOException {
        generator.writeObject(value);
    }

    @Override
    public void writeObjectField(String name, Object value) throws IOException {
        generator.writeObjectField(name, value);
    }

    @Override
    public void flush() throws IOException {
        generator.flush();
    }

    /**
     * The continuation comes from the factory of this generator's codec (the generators made by
     * JsonUtil have one) and is indented when this generator is.
     */
    @Override
    public JsonGeneratorWrapper createContinuation(OutputStream out) throws IOException {
        JsonGenerator continuation = generator.getCodec().getFactory().createGenerator(out);
        if (generator.getPrettyPrinter() != null) {
            continuation.useDefaultPrettyPrinter();
        }
        // The enclosing objects and arrays, outermost first.
        Deque<JsonStreamContext> path = new ArrayDeque<JsonStreamContext>();
        for (JsonStreamContext context = generator.getOutputContext(); !context.inRoot();
             context = context.getParent()) {
            // push adds at the front while the walk climbs from the innermost context, so the loop
            // below starts at the outermost one; the root context itself is never pushed.
            path.push(context);
        }
        for (JsonStreamContext context : path) {
            // A container inside an object was opened under a field name, the parent's current
            // name, so that name is written first. Example: after {"items":[1 the path is object
            // then array, and the continuation writes {"items":[ from it.
            if (context.getParent().inObject()) {
                continuation.writeFieldName(context.getParent().getCurrentName());
            }
            if (context.inObject()) {
                continuation.writeStartObject();
            } else {
                continuation.writeStartArray();
            }
        }
        // Entries already written make the next one start with a separator.
        JsonStreamContext current = generator.getOutputContext();
        if (current.getEntryCount() > 0) {
            if (current.inObject()) {
                // Inside an object a value needs a name, so the placeholder is an empty-named
                // null; in an array it is a bare null. Continuing the example, the continuation
                // holds {"items":[null, so its next value is preceded by a comma.
                continuation.writeFieldName("");
            }
            continuation.writeNull();
        }
        // Flushing sends the replayed prefix to out before the wrapper is returned.
        continuation.flush();
        return new JsonGeneratorWrapperImpl(continuation);
    }
}
