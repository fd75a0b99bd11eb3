/*
 * Reads a JSON tree with the given mapper and returns it wrapped by node kind through
 * JsonNodeWrapperImpl.wrap, cast to the requested type.
 */
package oracle.adf.internal.model.rest.release.r12.json;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.Reader;

import oracle.adf.internal.model.rest.json.JsonParserWrapper;
import oracle.adf.internal.model.rest.json.ObjectMapperWrapper;

/**
 * Reads trees with a Jackson mapper and hands them out wrapped; JsonNodeWrapper is the one value
 * type read through the wrappers.
 */
public class ObjectMapperWrapperImpl implements ObjectMapperWrapper {
    private final ObjectMapper mapper;

    public ObjectMapperWrapperImpl(ObjectMapper mapper) {
        this.mapper = mapper;
    }

    @Override
    public <T> T readValue(JsonParserWrapper parser, Class<T> valueType) throws IOException {
        // Only parsers built by this release's wrappers can be read; any other JsonParserWrapper
        // throws ClassCastException.
        JsonParserWrapperImpl parserImpl = (JsonParserWrapperImpl) parser;
        // The cast throws ClassCastException when the wrapper chosen for the node is not a
        // valueType.
        return valueType.cast(JsonNodeWrapperImpl.wrap(mapper.readTree(parserImpl.getJsonParser())));
    }

    @Override
    public <T> T readValue(Reader reader, Class<T> valueType) throws IOException {
        return valueType.cast(JsonNodeWrapperImpl.wrap(mapper.readTree(reader)));
    }
}
