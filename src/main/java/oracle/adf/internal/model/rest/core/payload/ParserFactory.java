package oracle.adf.internal.model.rest.core.payload;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

import oracle.adf.internal.model.rest.core.helper.ResourceDataGraphManager;
import oracle.adf.internal.model.rest.core.payload.json.JSONParserFactory;
import oracle.adf.internal.model.rest.core.payload.xml.XMLParserFactory;

public abstract class ParserFactory
{
    /**
     * Returns a factory for the payload type reading from reader; any type other than JSON or
     * XML yields null, so callers must check.
     */
    public static ParserFactory getInstance(PayloadType payloadType, Reader reader)
        throws IOException
    {
        switch (payloadType)
        {
        case JSON:
            return new JSONParserFactory(reader);
        case XML:
            return new XMLParserFactory(reader);
        default:
            return null;
        }
    }
    
    /**
     * Same selection as the Reader overload, but reading bytes from stream.
     */
    public static ParserFactory getInstance(PayloadType payloadType, InputStream stream)
        throws IOException
    {
        switch (payloadType)
        {
        case JSON:
            return new JSONParserFactory(stream);
        case XML:
            return new XMLParserFactory(stream);
        default:
            return null;
        }
    }
    
    abstract public ResourceParser getResourceParser(ResourceDataGraphManager parserDataGraphManager);
    abstract public ActionParser getActionParser();
    abstract public BatchRequestParser getBatchRequestParser();
}
