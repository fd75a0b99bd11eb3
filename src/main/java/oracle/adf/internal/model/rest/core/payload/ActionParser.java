/*
 * Parses a text payload into an Action for the given Resource.
 */
package oracle.adf.internal.model.rest.core.payload;

import java.io.IOException;

import oracle.adf.internal.model.rest.core.domain.Action;
import oracle.adf.internal.model.rest.core.domain.Resource;

public interface ActionParser
{
    public Action parse(Resource resource, String payload) throws IOException;
}
