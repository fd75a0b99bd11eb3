/*
 * Implements the release adapter on Jackson, with JsonFactory, JsonParser, JsonGenerator and
 * JsonNode as the type arguments. Each factory method returns a new wrapper around the Jackson
 * object it is given. Nodes get a wrapper that matches their concrete type. Logger calls go
 * straight to ADFLogger, and metadata context names come from a response header.
 */
package oracle.adf.internal.model.rest.release.r12;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import oracle.adf.internal.model.rest.json.JsonGeneratorWrapper;
import oracle.adf.internal.model.rest.json.JsonNodeWrapper;
import oracle.adf.internal.model.rest.json.JsonParserWrapper;
import oracle.adf.internal.model.rest.json.util.JsonUtil;
import oracle.adf.internal.model.rest.release.r12.json.ArrayNodeWrapperImpl;
import oracle.adf.internal.model.rest.release.r12.json.JsonGeneratorWrapperImpl;
import oracle.adf.internal.model.rest.release.r12.json.JsonNodeWrapperImpl;
import oracle.adf.internal.model.rest.release.r12.json.JsonParserWrapperImpl;
import oracle.adf.internal.model.rest.release.r12.json.ObjectNodeWrapperImpl;
import oracle.adf.share.logging.ADFLogger;

public class ReleaseAdapter extends oracle.adf.internal.model.rest.release.ReleaseAdapter<JsonFactory, JsonParser,
        JsonGenerator, JsonNode> {

    @Override
    public JsonFactory createJsonFactory() {
        // Each call creates a new factory; no instance is kept or shared here.
        return new JsonFactory();
    }

    @Override
    public JsonUtil createJsonUtil() {
        return new JsonUtilImpl();
    }

    @Override
    public JsonParserWrapper createParserWrapper(JsonParser jsonParser) {
        return new JsonParserWrapperImpl(jsonParser);
    }

    @Override
    public JsonNodeWrapper createNodeWrapper(JsonNode jsonNode) {
        // Object and array nodes get wrappers specific to their structure. Every other node kind,
        // such as text, number or null nodes, falls through to the generic wrapper.
        if (jsonNode instanceof ObjectNode) {
            return new ObjectNodeWrapperImpl((ObjectNode)jsonNode);
        } else if (jsonNode instanceof ArrayNode) {
            return new ArrayNodeWrapperImpl((ArrayNode)jsonNode);
        } else {
            return new JsonNodeWrapperImpl(jsonNode);
        }
    }

    @Override
    public JsonGeneratorWrapper createGeneratorWrapper(JsonGenerator jsonGenerator) {
        return new JsonGeneratorWrapperImpl(jsonGenerator);
    }

    @Override
    public void ADFLogger_begin(ADFLogger logger, Level level, String actionName) {
        logger.begin(level, actionName);
    }

    @Override
    public void ADFLogger_end(ADFLogger logger, String actionName) {
        logger.end(actionName);
    }

    @Override
    public List<String> getMetadataContextName(HttpServletRequest request, HttpServletResponse response) {
        // Reads the Metadata-Context header from the response, not the request, and copies its
        // values into a new list. A header that is absent gives an empty list.
        return new ArrayList<String>(response.getHeaders("Metadata-Context"));
    }
}
