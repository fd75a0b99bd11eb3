package oracle.adf.model.rest.core.serializer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import oracle.jbo.AttributeDef;

/**
 * Reads and writes the content of an attribute that is served as a stream, such as a binary
 * attachment. Supplied for an attribute by its input handler.
 */
public interface ResourceStreamSerializer {

  /**
   * Writes the value of the attribute as content.
   * @param attrDef the attribute
   * @param value its value, not null
   * @param out the stream of the response
   * @param info the properties of the response
   */
  void serialize(AttributeDef attrDef, Object value, OutputStream out, StreamSerializerInfo info) throws IOException;

  /**
   * Reads content as a value of the attribute.
   * @param attrDef the attribute
   * @param in the stream of the request
   * @param info the properties of the request
   * @return the value
   */
  Object deserialize(AttributeDef attrDef, InputStream in, StreamSerializerInfo info) throws IOException;
}
