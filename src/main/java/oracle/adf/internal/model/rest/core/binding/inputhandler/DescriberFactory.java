package oracle.adf.internal.model.rest.core.binding.inputhandler;

import oracle.adf.internal.model.rest.core.payload.PayloadType;
import oracle.adf.model.rest.core.describer.ResourceDescriber;
import oracle.javatools.annotations.Concealed;
import oracle.jbo.AttributeDef;
import oracle.jbo.uicli.binding.JUCtrlInputValueHandler;

/**
 * Factory for the describers exposed by REST framework input handlers.
 */
@Concealed
public final class DescriberFactory {
  
  /**
   * Creates a new DescriberFactory.
   */
  private DescriberFactory() {
    super();
  }  
 
   
  /**
   * Gets the describer of the input handler for the given payload type, if
   * the handler is a REST framework input handler.
   *
   * @param payloadType   The type of output payload to produce
   * @param attrDef       The attribute to describe
   * @param inputHandler  Standard input handler
   * @param describerType The describer type
   * @return The Describer, or null in cases where there is none
   */
  public static ResourceDescriber getDescriber(PayloadType payloadType, 
                                               AttributeDef attrDef, 
                                               JUCtrlInputValueHandler inputHandler, 
                                               byte describerType) {
    ResourceDescriber describer = null;
    // Only REST framework input handlers supply describers. Any other handler, or a null one,
    // yields null.
    if (inputHandler instanceof ResourceInputHandler) {
      // Only JSON has a describer; other payload types fall through to null. A null payloadType
      // throws NullPointerException in this switch.
      switch (payloadType) {        
        case JSON:
          describer = ((ResourceInputHandler)inputHandler).getJSONDescriber(attrDef, describerType);
          break;
      }
    }
      
    return describer;
  }
    
}
