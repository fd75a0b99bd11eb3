/*
 * Turns a JSON item body into calls on a ResourceDataGraphManager by recursive descent over the
 * tokens from parser.nextValue. Every object opens and closes an item, every array opens and
 * closes a collection named after its field, and each scalar becomes either the current attribute
 * value or an element of the open array. The manager tracks the current item, collection and
 * attribute, so its calls must arrive in document order, as they do here.
 */
package oracle.adf.internal.model.rest.core.payload.json;

import java.io.IOException;

import oracle.adf.internal.model.rest.core.helper.ResourceDataGraphManager;
import oracle.adf.internal.model.rest.core.payload.ResourceParser;
import oracle.adf.internal.model.rest.core.payload.UnableParsePayloadException;
import oracle.adf.internal.model.rest.json.JsonParserWrapper;
import oracle.adf.internal.model.rest.json.JsonTokenWrapper;

/**
 * Reads a JSON resource item into a data graph: each object is an item, each array a collection
 * (of items, or of simple values for an array valued attribute), and each simple value is kept as
 * its JSON text, null for a JSON null.
 */
public final class JSONResourceParser implements ResourceParser {
    private final JsonParserWrapper parser;
    private final ResourceDataGraphManager manager;

    JSONResourceParser(final JsonParserWrapper parser, final ResourceDataGraphManager manager) {
        this.parser = parser;
        this.manager = manager;
    }

    /**
     * @throws UnableParsePayloadException when the payload is not a JSON object, or does not fit
     *         the data graph
     */
    public void parse() {
        try {
            // The first value must be an object; an array, a scalar or empty input (null) is
            // refused.
            if (parser.nextValue() != JsonTokenWrapper.START_OBJECT) {
                throw new UnableParsePayloadException();
            }
            readValue(JsonTokenWrapper.START_OBJECT, false);
        } catch (IOException e) {
            throw new UnableParsePayloadException(e);
        }
    }

    /**
     * Reads the value starting with token. A simple value is an element of the open collection
     * when inCollection, else the value of the current attribute.
     */
    private void readValue(JsonTokenWrapper token, boolean inCollection) throws IOException {
        switch (token) {
        case START_OBJECT:
            manager.startResourceItem();
            while ((token = parser.nextValue()) != JsonTokenWrapper.END_OBJECT) {
                // Names the attribute before its value is read; for a nested object or array, this
                // is the field that holds it.
                manager.setCurrentAttribute(parser.getCurrentName());
                readValue(token, false);
            }
            manager.endResourceItem();
            break;
        case START_ARRAY:
            // getCurrentName gives the field that holds the array; for an array nested directly in
            // an array, it is null.
            manager.startResourceCollection(parser.getCurrentName());
            while ((token = parser.nextValue()) != JsonTokenWrapper.END_ARRAY) {
                readValue(token, true);
            }
            manager.endResourceCollection();
            break;
        default:
            if (inCollection) {
                // For example, with {"tags":["a","b"]} the collection tags receives the values a
                // and b through this call.
                manager.addArrayAttributeValue(parser.getText());
            } else {
                manager.setAttributeValue(parser.getText());
            }
            break;
        }
    }
}
