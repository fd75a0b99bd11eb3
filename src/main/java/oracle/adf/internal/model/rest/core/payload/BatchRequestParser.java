/*
 * Hands out a batch request's items one at a time as ResourceContextItem values.
 */
package oracle.adf.internal.model.rest.core.payload;

import java.util.Iterator;

import oracle.adf.internal.model.rest.core.common.ResourceContextItem;

public interface BatchRequestParser extends Iterator<ResourceContextItem>
{

}
