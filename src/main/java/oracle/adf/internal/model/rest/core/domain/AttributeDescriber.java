package oracle.adf.internal.model.rest.core.domain;

import java.io.IOException;
import java.util.Map;

import oracle.adf.internal.model.rest.json.JsonGeneratorWrapper;
import oracle.adf.model.rest.core.describer.json.JSONDescriberInfo;
import oracle.jbo.AttributeDef;
import oracle.jbo.AttributeHints;
import oracle.jbo.LocaleContext;
import oracle.jbo.ViewObject;

/**
 * Writes JSON describe metadata for one attribute through the supplied generator wrapper. Any
 * write failure surfaces as IOException.
 */
public interface AttributeDescriber
{
  /**
   * Sets a map of properties that were overridden by fieldsets that 
   * have a corresponding boolean property value that this describer 
   * evaluates
   * @param overriddenProperties
   */
  public void setOverriddenProperties(Map<String, Object> overriddenProperties);

  /**
   * Writes the list-of-values description for the attribute, shaped by the caller-supplied
   * describe options.
   */
  void describeLOV(AttributeDef attrDef,
                   AttributeHints attrHints,
                   LocaleContext localeContext,
                   JsonGeneratorWrapper jsonGen,
                   JSONDescriberInfo describerInfo,
                   Map<String, String> describeOptions) throws IOException;

  /**
   * Writes the attribute's structure, with the view object and serialized object type passed
   * alongside the hints.
   */
  void describeStructure(AttributeDef attrDef,
                         AttributeHints attrHints,
                         ViewObject vo,
                         LocaleContext localeContext,
                         JsonGeneratorWrapper jsonGen,
                         JSONDescriberInfo describerInfo,
                         String serializedObjectType) throws IOException;
}
