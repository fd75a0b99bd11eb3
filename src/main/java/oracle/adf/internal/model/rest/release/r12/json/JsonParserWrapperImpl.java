/*
 * Steps a Jackson streaming parser and reports its tokens as JsonTokenWrapper constants; no
 * position is kept here, so every call reads the parser's current state.
 */
package oracle.adf.internal.model.rest.release.r12.json;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

import oracle.adf.internal.model.rest.json.JsonParserWrapper;
import oracle.adf.internal.model.rest.json.JsonTokenWrapper;

/**
 * Delegates to a Jackson parser; tokens map by name.
 */
public class JsonParserWrapperImpl implements JsonParserWrapper {
    private final JsonParser parser;

    public JsonParserWrapperImpl(JsonParser parser) {
        this.parser = parser;
    }

    /**
     * @return the Jackson parser, for the mapper to read from
     */
    JsonParser getJsonParser() {
        return parser;
    }

    private static JsonTokenWrapper wrap(JsonToken token) {
        // Needs a JsonTokenWrapper constant with the name of every token Jackson returns, or
        // valueOf throws IllegalArgumentException. No token, as at end of input, stays null.
        return token == null ? null : JsonTokenWrapper.valueOf(token.name());
    }

    @Override
    public JsonTokenWrapper nextValue() throws IOException {
        return wrap(parser.nextValue());
    }

    @Override
    public JsonTokenWrapper getCurrentToken() {
        return wrap(parser.currentToken());
    }

    @Override
    public String getCurrentName() throws IOException {
        return parser.currentName();
    }

    @Override
    public String getText() throws IOException {
        // Jackson gives the text "null" for a JSON null, so a null value reads as a Java null
        // here.
        return parser.currentToken() == JsonToken.VALUE_NULL ? null : parser.getText();
    }

    @Override
    public boolean isClosed() {
        return parser.isClosed();
    }
}
