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
     * Returns a factory for the payload type reading from toReader; any type other than JSON or
     * XML yields null, so callers must check.
     */
    public static ParserFactory getInstance(PayloadType toType, Reader toReader)
        throws IOException
    {
        switch (toType)
        {
        case JSON:
            return new JSONParserFactory(toReader);
        case XML:
            return new XMLParserFactory(toReader);
        default:
            return null;
        }
    }
    
    /**
     * Same selection as the Reader overload, but reading bytes from toStream.
     */
    public static ParserFactory getInstance(PayloadType toType, InputStream toStream)
        throws IOException
    {
        switch (toType)
        {
        case JSON:
            return new JSONParserFactory(toStream);
        case XML:
            return new XMLParserFactory(toStream);
        default:
            return null;
        }
    }
    
    abstract public ResourceParser getResourceParser(ResourceDataGraphManager parserDataGraphManager);
    abstract public ActionParser getActionParser();
    abstract public BatchRequestParser getBatchRequestParser();
}
