package oracle.adf.model.rest.core.serializer;

import java.io.IOException;

import oracle.adf.internal.model.rest.core.payload.PayloadGenerator;
import oracle.jbo.AttributeDef;

/**
 * Writes the value of an attribute in a payload. Supplied for an attribute by its input handler.
 */
public interface ResourceValueSerializer {

  /**
   * Writes the field of the attribute in the current object of the payload.
   * @param attrDef the attribute
   * @param fieldName the name of the field
   * @param value its value, may be null
   * @param generator the payload generator
   */
  void serialize(AttributeDef attrDef, String fieldName, Object value, PayloadGenerator generator)
    throws IOException;
}
