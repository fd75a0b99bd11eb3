/*
 * Checks that the JSON generator's buffering lets sections be written and then thrown away without
 * breaking the surrounding JSON, in both arrays and objects. write produces the same document in
 * two ways, and the test requires both outputs to be identical and to parse to the expected tree.
 */
package oracle.adf.internal.model.rest.core.payload.json;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import oracle.adf.internal.model.rest.core.payload.PayloadGenerator;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class JSONPayloadGeneratorTest {

    /**
     * Lets each section be given as a lambda that may throw IOException.
     */
    private interface Section {
        void writeTo(PayloadGenerator gen) throws IOException;
    }

    /**
     * Writes a document with kept and dropped sections, in arrays and objects, first and later
     * ones. With buffered, kept sections are buffered and dropped ones are written, unfinished,
     * and discarded; otherwise kept sections are written directly and dropped ones not at all.
     */
    private static String write(boolean buffered) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PayloadGenerator gen = new JSONPayloadGenerator(out, true);
        gen.setup();
        gen.setup();
        gen.writeStartObject(null);
        gen.writeStartArray("tags");
        // Dropped sections stop unfinished, such as an object left open or a field name without a
        // value, so discarding must undo the open structure as well as the written text.
        drop(gen, buffered, g -> { g.writeStartObject(null); g.writeStringField("name", "x"); });
        keep(gen, buffered, g -> { g.writeStartObject(null); g.writeStringField("name", "a"); g.writeEndObject(); });
        drop(gen, buffered, g -> g.writeString("y"));
        keep(gen, buffered, g -> g.writeString("c"));
        // b is written directly after the buffered c. The expected order a, c, b shows that
        // buffered content is written out at endBuffering, ahead of later direct writes.
        gen.writeString("b");
        gen.writeEndArray();
        gen.writeStartObject("definitions");
        // In the object, dropped sections are named members, so discarding must also undo any
        // field names and separators they added.
        drop(gen, buffered, g -> { g.writeStartObject("A"); g.writeFieldName("x"); });
        keep(gen, buffered, g -> { g.writeStartObject("B"); g.writeObjectField("n", 1); g.writeEndObject(); });
        drop(gen, buffered, g -> g.writeBooleanField("C", true));
        keep(gen, buffered, g -> g.writeBooleanField("D", true));
        gen.writeEndObject();
        gen.writeEndObject();
        gen.flush();
        return out.toString("UTF-8");
    }

    private static void keep(PayloadGenerator gen, boolean buffered, Section section) throws IOException {
        if (buffered) {
            gen.beginBuffering();
        }
        section.writeTo(gen);
        if (buffered) {
            gen.endBuffering();
        }
    }

    /**
     * Without buffering, a dropped section is not written at all, which gives the reference
     * output.
     */
    private static void drop(PayloadGenerator gen, boolean buffered, Section section) throws IOException {
        if (buffered) {
            gen.beginBuffering();
            section.writeTo(gen);
            gen.discardBuffer();
        }
    }

    @Test
    void discardedSectionsLeaveValidJson() throws IOException {
        String text = write(true);
        // Equal text shows that discarded sections left nothing behind, not even a separator.
        // Parsing with ObjectMapper shows the text is valid JSON with the expected content.
        assertEquals(write(false), text);
        assertEquals("{\"tags\":[{\"name\":\"a\"},\"c\",\"b\"],\"definitions\":{\"B\":{\"n\":1},\"D\":true}}",
                     new ObjectMapper().readTree(text).toString());
    }
}
