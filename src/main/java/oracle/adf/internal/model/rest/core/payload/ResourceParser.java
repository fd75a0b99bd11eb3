package oracle.adf.internal.model.rest.core.payload;

import java.io.IOException;

/**
 * Reads one resource item payload into the data graph manager it was created with.
 */
public interface ResourceParser {

    /**
     * Reads the payload: an object, whose fields holding arrays of objects are nested child
     * collections.
     */
    void parse() throws IOException;
}
