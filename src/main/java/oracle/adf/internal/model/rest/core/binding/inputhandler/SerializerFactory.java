package oracle.adf.internal.model.rest.core.binding.inputhandler;

import oracle.adf.internal.model.rest.core.payload.PayloadType;
import oracle.adf.model.rest.core.serializer.ResourceStreamSerializer;
import oracle.adf.model.rest.core.serializer.ResourceValueSerializer;
import oracle.javatools.annotations.Concealed;
import oracle.jbo.AttributeDef;
import oracle.jbo.uicli.binding.JUCtrlInputValueHandler;

/**
 * Factory for the serializers exposed by REST framework input handlers.
 */
@Concealed
public final class SerializerFactory {
  
  /**
   * Creates a new SerializerFactory.
   */
  private SerializerFactory() {
    super();
  }

  /**
   * Gets the value serializer of the input handler for the given payload
   * type, if the handler is a REST framework input handler.
   *
   * @param payloadType  The type of output payload to produce
   * @param attrDef      The attribute to serialize
   * @param inputHandler Standard input handler
   * @return The Serializer, or null if there is none
   */
  public static ResourceValueSerializer getValueSerializer(PayloadType payloadType,
                                                     AttributeDef attrDef, 
                                                     JUCtrlInputValueHandler inputHandler) {
  
    ResourceValueSerializer serializer = null;
    // Handlers that are not REST framework input handlers, including null, yield null.
    if (inputHandler instanceof ResourceInputHandler) {
      // Only JSON payloads get a value serializer; other types return null. A null payloadType
      // throws NullPointerException in this switch.
      switch (payloadType) {        
        case JSON:
          serializer = ((ResourceInputHandler)inputHandler).getJSONSerializer(attrDef);
          break;          
      }
    }
    return serializer;
  }

  
  /**
   * Gets any stream serializer for the value, if any.
   * @param handler          Standard input handler
   * @param adef             Attribute treated as media
   * @return                 Any stream serializer based upon the handler
   */
  public static ResourceStreamSerializer getStreamSerializer(JUCtrlInputValueHandler handler,
                                                             AttributeDef adef) {
    ResourceStreamSerializer retval = null;
    // Unlike the value serializer, the stream serializer does not depend on the payload type.
    if (handler instanceof ResourceInputHandler) {
      retval = ((ResourceInputHandler)handler).getStreamSerializer(adef);
    }
    return retval;
  }
 
  
  /**
   * Returns true if the handler is a REST framework input handler that treats
   * the attribute as a link.
   */
  public static boolean isLinkValueSerializer(JUCtrlInputValueHandler handler,
                                              AttributeDef adef) {
    // The && short-circuits, so a non-REST handler returns false without consulting adef.
    return (handler instanceof ResourceInputHandler && 
            ((ResourceInputHandler)handler).isLink(adef));
  }
      
}
