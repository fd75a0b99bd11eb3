/*
 * A plain mutable HashMap of request or response properties by name, which a stream serializer and
 * its caller share.
 */
package oracle.adf.model.rest.core.serializer;

import java.util.HashMap;

/**
 * The properties of the request or response a stream serializer reads or writes content for,
 * for example its headers, by name.
 */
public class StreamSerializerInfo extends HashMap<String, Object> {
  private static final long serialVersionUID = 1L;
}
