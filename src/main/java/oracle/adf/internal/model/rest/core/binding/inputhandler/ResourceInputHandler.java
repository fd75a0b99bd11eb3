package oracle.adf.internal.model.rest.core.binding.inputhandler;

import oracle.adf.model.rest.core.describer.ResourceDescriber;
import oracle.adf.model.rest.core.serializer.ResourceStreamSerializer;
import oracle.adf.model.rest.core.serializer.ResourceValueSerializer;
import oracle.jbo.AttributeDef;
import oracle.jbo.uicli.binding.JUCtrlValueHandler;

/**
 * Interface RestFramework additions to standard input handlers.
 * This interface provides additional methods for getting RestFramework-specific
 * serializers and describers.
 *
 * @see oracle.jbo.uicli.binding.JUCtrlValueHandler
 */
interface ResourceInputHandler extends JUCtrlValueHandler {
  
  /** Gets the JSON serializer for the attribute.
   *
   * @param adef The attribute
   */
  public ResourceValueSerializer getJSONSerializer(AttributeDef adef);
  
  
  /**
   *  Gets the JSON describer for the attribute.
   *
   * @param adef The attribute
   * @param describerType The describer type
   */
  public ResourceDescriber getJSONDescriber(AttributeDef adef,
                                            byte describerType);
 
                   
  /**
   * Gets any stream serializer for the attribute.
   *
   * @param adef The attribute
   */
  public ResourceStreamSerializer getStreamSerializer(AttributeDef adef);

  
  /**
   * Returns true if this is a Link
   *
   * @param adef The attribute
   */
  public boolean isLink(AttributeDef adef);
  
  
}
