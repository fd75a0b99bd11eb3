package oracle.adf.internal.model.rest.json;

import java.io.IOException;
import java.io.Reader;

/**
 * Reads JSON values as trees, hiding the JSON library behind it.
 */
public interface ObjectMapperWrapper {

    /**
     * Reads the value the parser stands on, or the next one, leaving the parser on its last
     * token.
     * @param valueType JsonNodeWrapper.class
     */
    <T> T readValue(JsonParserWrapper parser, Class<T> valueType) throws IOException;

    /**
     * Reads the JSON text of reader.
     * @param valueType JsonNodeWrapper.class
     */
    <T> T readValue(Reader reader, Class<T> valueType) throws IOException;
}
