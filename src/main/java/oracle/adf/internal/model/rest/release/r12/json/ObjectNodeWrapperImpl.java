/*
 * Gives wrapped Jackson object nodes their own type; all behaviour is inherited from
 * JsonNodeWrapperImpl.
 */
package oracle.adf.internal.model.rest.release.r12.json;

import com.fasterxml.jackson.databind.node.ObjectNode;

/**
 * Wraps a Jackson object node.
 */
public class ObjectNodeWrapperImpl extends JsonNodeWrapperImpl {
    public ObjectNodeWrapperImpl(ObjectNode node) {
        super(node);
    }
}
