/*
 * Keeps XML a recognised payload type on the read side without reading it. Both constructors
 * ignore their input, so creating the factory always succeeds. The failure appears only when a
 * resource, action or batch parser is requested.
 */
package oracle.adf.internal.model.rest.core.payload.xml;

import java.io.InputStream;
import java.io.Reader;

import oracle.adf.internal.model.rest.core.exception.CannotParseContentException;
import oracle.adf.internal.model.rest.core.helper.ResourceDataGraphManager;
import oracle.adf.internal.model.rest.core.payload.ActionParser;
import oracle.adf.internal.model.rest.core.payload.BatchRequestParser;
import oracle.adf.internal.model.rest.core.payload.ParserFactory;
import oracle.adf.internal.model.rest.core.payload.ResourceParser;

/**
 * XML payloads are not read: asking for any parser refuses the payload as unsupported content.
 */
public class XMLParserFactory extends ParserFactory {

    /**
     * The reader is neither kept nor closed here.
     */
    public XMLParserFactory(Reader reader) {
    }

    public XMLParserFactory(InputStream in) {
    }

    @Override
    public ResourceParser getResourceParser(ResourceDataGraphManager parserDataGraphManager) {
        throw new CannotParseContentException();
    }

    @Override
    public ActionParser getActionParser() {
        throw new CannotParseContentException();
    }

    @Override
    public BatchRequestParser getBatchRequestParser() {
        throw new CannotParseContentException();
    }
}
