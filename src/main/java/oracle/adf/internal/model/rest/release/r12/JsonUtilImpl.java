/*
 * Builds the Jackson-backed wrappers that JsonUtil hands out, all from one static ObjectMapper.
 * Parsers and generators come from that mapper's factory, which makes the mapper their codec.
 * JsonGeneratorWrapperImpl.createContinuation reads the factory back through that codec, and
 * ObjectMapperWrapperImpl reads trees from these parsers with the same mapper.
 */
package oracle.adf.internal.model.rest.release.r12;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;

import oracle.adf.internal.model.rest.json.JsonGeneratorWrapper;
import oracle.adf.internal.model.rest.json.JsonParserWrapper;
import oracle.adf.internal.model.rest.json.ObjectMapperWrapper;
import oracle.adf.internal.model.rest.json.util.JsonUtil;
import oracle.adf.internal.model.rest.release.r12.json.JsonGeneratorWrapperImpl;
import oracle.adf.internal.model.rest.release.r12.json.JsonParserWrapperImpl;
import oracle.adf.internal.model.rest.release.r12.json.ObjectMapperWrapperImpl;

/**
 * Creates the Jackson parsers, generators and mappers behind the wrappers.
 */
public class JsonUtilImpl extends JsonUtil {
    /**
     * Shared, as it is never reconfigured after creation. Its factory makes the parsers and
     * generators, so that generators can write any value the mapper binds.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper();

    @Override
    protected ObjectMapperWrapper newObjectMapper() {
        return new ObjectMapperWrapperImpl(MAPPER);
    }

    @Override
    protected JsonParserWrapper newParser(InputStream in) throws IOException {
        // Jackson works out the byte encoding of the input from its first bytes.
        return new JsonParserWrapperImpl(MAPPER.getFactory().createParser(in));
    }

    @Override
    protected JsonParserWrapper newParser(Reader reader) throws IOException {
        return new JsonParserWrapperImpl(MAPPER.getFactory().createParser(reader));
    }

    @Override
    protected JsonGeneratorWrapper newGenerator(OutputStream out, boolean prettyPrint) throws IOException {
        // A generator on a byte stream writes UTF-8, Jackson's default encoding.
        JsonGenerator generator = MAPPER.getFactory().createGenerator(out);
        if (prettyPrint) {
            // Must be set before any output is written; createContinuation checks for this printer
            // to indent its continuation the same way.
            generator.useDefaultPrettyPrinter();
        }
        return new JsonGeneratorWrapperImpl(generator);
    }
}
