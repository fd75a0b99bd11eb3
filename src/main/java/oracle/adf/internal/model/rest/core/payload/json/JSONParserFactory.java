/*
 * Builds the JSON readers for a request body, and all of them share the one JsonParserWrapper
 * created in the constructor from a stream or a reader. Each getter returns a new reader object
 * over that same parser, so whichever reader consumes tokens first leaves the others mid-stream.
 * The batch reader also gets a fresh object mapper, used to read values as trees.
 */
package oracle.adf.internal.model.rest.core.payload.json;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

import oracle.adf.internal.model.rest.core.helper.ResourceDataGraphManager;
import oracle.adf.internal.model.rest.core.payload.ActionParser;
import oracle.adf.internal.model.rest.core.payload.BatchRequestParser;
import oracle.adf.internal.model.rest.core.payload.ParserFactory;
import oracle.adf.internal.model.rest.core.payload.ResourceParser;
import oracle.adf.internal.model.rest.json.JsonParserWrapper;
import oracle.adf.internal.model.rest.json.util.JsonUtil;

/**
 * Creates the parsers of a JSON payload. They all read from one JSON parser, which is handed over
 * before its first token, so only one of them can be used.
 */
public class JSONParserFactory extends ParserFactory {
    private final JsonParserWrapper parserWrapper;

    public JSONParserFactory(Reader reader) throws IOException {
        // Parser creation can fail with IOException, which the constructor passes on to its
        // caller.
        parserWrapper = JsonUtil.createParser(reader);
    }

    public JSONParserFactory(InputStream in) throws IOException {
        parserWrapper = JsonUtil.createParser(in);
    }

    @Override
    public ResourceParser getResourceParser(ResourceDataGraphManager parserDataGraphManager) {
        return new JSONResourceParser(parserWrapper, parserDataGraphManager);
    }

    @Override
    public ActionParser getActionParser() {
        return new JSONActionParser(parserWrapper);
    }

    @Override
    public BatchRequestParser getBatchRequestParser() {
        return new JSONBatchRequestParser(JsonUtil.createObjectMapper(), parserWrapper);
    }
}
