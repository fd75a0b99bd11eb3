/*
 * Gives wrapped Jackson array nodes their own type; all behaviour is inherited from
 * JsonNodeWrapperImpl.
 */
package oracle.adf.internal.model.rest.release.r12.json;

import com.fasterxml.jackson.databind.node.ArrayNode;

/**
 * Wraps a Jackson array node.
 */
public class ArrayNodeWrapperImpl extends JsonNodeWrapperImpl {
    public ArrayNodeWrapperImpl(ArrayNode node) {
        super(node);
    }
}
