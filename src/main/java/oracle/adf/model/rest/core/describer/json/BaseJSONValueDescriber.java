package oracle.adf.model.rest.core.describer.json;

import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.adf.internal.model.rest.core.domain.AttributeDescriber;
import oracle.adf.internal.model.rest.json.JsonGeneratorWrapper;
import oracle.adf.model.rest.core.describer.ResourceDescriber;
import oracle.jbo.AttributeDef;
import oracle.jbo.AttributeHints;
import oracle.jbo.JboException;
import oracle.jbo.LocaleContext;
import oracle.jbo.ViewObject;
import oracle.jbo.common.rest.JsonTypeMap;
import oracle.jbo.uicli.binding.JUCtrlValueBinding;

/**
 * Defines a basic JSONValueDescriber which draws its describer information via using the describer
 * available via the describerInfo associated with the describerType.
 */
public class BaseJSONValueDescriber extends AbstractJSONValueDescriber 
        implements ResourceDescriber<JsonGeneratorWrapper, JSONDescriberInfo> 
{



    /**
     * Null means no overrides; otherwise this is a copy owned by this describer. It is handed to
     * the AttributeDescriber before each describeStructure and describeLOV call, and writeProperty
     * consults it.
     */
    private final Map<String, Object> overriddenProperties;

    /**
     * Constructor for a basic JSONValueDescriber with specific overriddenProperties.
     * @param overriddenProperties any properties that are to be overridden in the describer
     */
    public BaseJSONValueDescriber(Map<String, Object> overriddenProperties) {
        // defensive copy of the overridden properties
        this.overriddenProperties = (overriddenProperties != null) ? new HashMap<String, Object>(overriddenProperties) : null;
    }


    /**
     * Constructor for a basic JSONValueDescriber.
     */
    public BaseJSONValueDescriber() {
        // With no overrides, writeProperty writes every value unchanged.
        this(null);
    }

    @Override
    /**
     * Extension point for adjusting the default catalogDescribe behavior.
     *
     * @param attrDef JBO attribute
     * @param vo the view object
     * @param out the Json Output Target
     * @param info the base info
     * @throws JboException wrapping any IOException
     */
    public void catalogDescribe(final AttributeDef attrDef,
                                final AttributeHints attrHints,
                                final ViewObject vo,
                                final LocaleContext localeContext,
                                final JsonGeneratorWrapper out,
                                final JSONDescriberInfo info) {
        // The order fixes the JSON output: the type is resolved first because
        // describeCatalogStructure needs it, then the structure is written, then the actions.
        // Overriding one hook leaves the others in place.
        try {
            // obtain the serializedObjectType through a possible override
            String serializedObjectType = getCatalogSerializedObjectType(attrDef, localeContext, out, info);

            // write serialized structure description
            describeCatalogStructure(attrDef, attrHints, vo, localeContext, out, info, serializedObjectType);

            // write catalog actions
            describeCatalogActions(attrDef, localeContext, out, info);
        } catch (IOException ex) {
            // Generator IOExceptions are rethrown as unchecked JboException, so the
            // ResourceDescriber methods declare no checked exception.
            throw new JboException(ex);
        }
    }

    /**
     * Method to allow subclasses to override only the 'getSerializedObjectType' within the catalogDescribe.
     * @param attrDef JBO attribute
     * @param localeContext the locale context
     * @param out the Json Output Target
     * @param info the base info
     */
    protected String getCatalogSerializedObjectType(AttributeDef attrDef,  LocaleContext localeContext, JsonGeneratorWrapper out,
                                                    JSONDescriberInfo info) {
        // The catalog path has no row, so hints come from the attribute definition's UI helper
        // instead of the current row.
        return getSerializedObjectType(attrDef, attrDef.getUIHelper(), localeContext, out, info);
    }

    /**
     * Method to allow slightly customized catalog serialization with serializedObjectType being passed.
     *
     * @param attrDef
     * @param hints
     * @param vo
     * @param localeContext
     * @param out
     * @param info
     * @param serializedObjectType
     */
    protected void describeCatalogStructure(AttributeDef attrDef,
                                            AttributeHints hints,
                                            ViewObject vo,
                                            LocaleContext localeContext,
                                            JsonGeneratorWrapper out,
                                            JSONDescriberInfo info,
                                            String serializedObjectType) throws IOException {
        // invoke the describeStructure with the serialized type
        describeStructure(attrDef, hints, vo, localeContext, out, info, serializedObjectType);
    }

    /**
     * Method to allow subclasses to override only the action description within the catalogDescribe.
     * @param attr
     * @param localeContext
     * @param out
     * @param info
     */
    protected void describeCatalogActions(AttributeDef attr, LocaleContext localeContext, JsonGeneratorWrapper out,
                                          JSONDescriberInfo info) throws IOException {
        // The catalog path uses definition-level hints, as in getCatalogSerializedObjectType.
        describeActions(attr, attr.getUIHelper(), localeContext, out, info);
    }



    /**
     * Constructs a JSON representation for the attribute defined on the view object given by the
     * <code>valb</code> argument to the describer.
     *
     * <code>valb</code> is typically a JUCtrlValueBinding or one of its sub-interfaces (JUCtrlHierBinding,
     * JUCtrlListBinding, JUCtrlActionBinding), which describes the current state of the named parameter.
     * Even if the current state of the value is irrelevant, it can be used to determine how the value for that
     * attribute is currently being used and what business components constraints apply.
     *
     * @param valb the value binding
     * @param vo the view object
     * @param out the Json Output Target
     * @param info the base info
     * @throws JboException wrapping any IOException
     */
    @Override
    public void describe(JUCtrlValueBinding valb, ViewObject vo, JsonGeneratorWrapper out, JSONDescriberInfo info) {
        // These are the same three steps as catalogDescribe, but hints and locale come from the
        // binding and its current row.
        try {
            // get the serialized object type associated with the attribute
            String serializedObjectType = getSerializedObjectType(valb, out, info);

            // write serialized structure description
            describeStructure(valb, vo, out, info, serializedObjectType);

            // write catalog actions
            describeActions(valb, out, info);
        } catch (IOException ex) {
            throw new JboException(ex);
        }
    }

    /**
     * Allow only the serialized object type to be overridden.  Once the serializedObjectType is known,
     * then the describeStructure may be invoked.  The default implementation forwards the resolution
     * of the serializedObjectType to getSerializedObjectType passing all of the same information
     * as it would have.
     * @param valb
     * @param out
     * @param info
     */
    protected String getSerializedObjectType(JUCtrlValueBinding valb, JsonGeneratorWrapper out, JSONDescriberInfo info) {
        AttributeDef attr = valb.getAttributeDef();
        // Hints come from the binding's current row, so row-level hint values can affect the
        // result; the binding must have a current row.
        return getSerializedObjectType(attr,
                                       valb.getCurrentRow().getAttributeHints(attr.getName()),
                                       valb.getLocaleContext(),
                                       out,
                                       info);
    }


    /**
     * Allow only the describeStructure to be overridden.  This is useful when there are common aspects of
     * the rendering provided in the describeStructure.
     *
     * @param valb
     * @param vo
     * @param out
     * @param info
     * @param serializedObjectType
     * @throws IOException
     */
    protected void describeStructure(JUCtrlValueBinding valb,
                                     ViewObject vo,
                                     JsonGeneratorWrapper out,
                                     JSONDescriberInfo info,
                                     String serializedObjectType) throws IOException {

        AttributeDef attributeDef = valb.getAttributeDef();

        // This resolves the binding to the definition-level overload, so subclasses that override
        // only that overload cover both paths.
        describeStructure(attributeDef, 
                          valb.getCurrentRow().getAttributeHints(attributeDef.getName()),
                          vo,
                          valb.getLocaleContext(),
                          out,
                          info,
                          serializedObjectType);
    }

    /**
     * Establishes the methods supported by the describerInfo
     *
     * @param valb
     * @param out
     * @param info
     * @throws IOException
     */
    protected void describeActions(JUCtrlValueBinding valb, JsonGeneratorWrapper out, JSONDescriberInfo info)
        throws IOException {
        AttributeDef attributeDef = valb.getAttributeDef();
        // Delegates like describeStructure; with the default definition-level describeActions,
        // nothing is written.
        describeActions(attributeDef, valb.getCurrentRow().getAttributeHints(attributeDef.getName()),
                        valb.getLocaleContext(), out, info);
    }

    /**
     * Resolves the JSON representation for the type of object associated with the attribute
     *
     * @param attributeDef the attributeDefinition to describe.
     * @param attrHints the attribute hints for attributeDef
     * @param localeContext the locale associated with the description
     * @param out the Json Output Target
     * @param info the base info
     */
    protected String getSerializedObjectType(AttributeDef attributeDef, AttributeHints attrHints,
                                             LocaleContext localeContext, JsonGeneratorWrapper out, JSONDescriberInfo info) {
        // The default ignores hints, locale, out and info; the type depends only on the attribute
        // definition.
        return JsonTypeMap.getJSONType(attributeDef).toString();
    }

    /**
     * Generates a description of the attribute appearing within the describer info
     *
     * @param attributeDef attribute to describe
     * @param attributeHints the set of attribute hints associated with the definition
     * @param vo the view object
     * @param localeContext the locale associated with the description
     * @param out the Json Output Target
     * @param info the base info
     * @param serializedObjectType the serialized object type of the attribute
     */
    protected void describeStructure(AttributeDef attributeDef, AttributeHints attributeHints, ViewObject vo,
                                     LocaleContext localeContext, JsonGeneratorWrapper out, JSONDescriberInfo info,
                                     String serializedObjectType) throws IOException {
        // obtain the appropriate describer
        AttributeDescriber describer = (AttributeDescriber)info.get("describer");
        // Without a "describer" entry in info, no structure is written. An entry of another type
        // fails the cast.
        if (describer != null) {
            // set the overridden properties if that's relevant
            describer.setOverriddenProperties(overriddenProperties);
            // actually describes the structure
            describer.describeStructure(attributeDef, attributeHints, vo, localeContext, out, info, serializedObjectType);
        }
    }
    /**
     * Generates a set of actions associated with the attribute ascribed within the describer info
     *
     * @param attributeDef attribute to describe
     * @param attributeHints hints associated with the attributeDef
     * @param localeContext the locale associated with the description
     * @param out the Json Output Target
     * @param info the base info
     */
    protected void describeActions(AttributeDef attributeDef, AttributeHints attributeHints,
                                   LocaleContext localeContext, JsonGeneratorWrapper out, JSONDescriberInfo info)
        throws IOException {
        // no actions are written by default
    }

    /**
     * method to write a given property and its value to describer info.  This is
     * to support the ability to override describer properties as raw JSON values.
     *
     * @param out the output generator
     * @param propertyName the name of the property
     * @param value the value of the property to write
     */
    protected final void writeProperty(JsonGeneratorWrapper out,  String propertyName, Object value) throws IOException {
        // it's possible we're getting an array or collection as the output
        if (value instanceof Collection) {
            // Collections are turned into Object[] so that they take the array path below; a List
            // of "a" and "b" is written as ["a","b"].
            Collection<Object> valueCollection = (Collection<Object>)value;
            value = valueCollection.toArray(new Object[valueCollection.size()]);
        }
        // replace any overridden properties where possible
        if (overriddenProperties != null) {
            // A null override value counts as no override, so the original value is kept.
            Object overriddenValue = overriddenProperties.get(propertyName);
            if (overriddenValue != null) {
                // A scalar override on an array value is wrapped: ["application/json"] with
                // override "text/plain" becomes ["text/plain"]. An array override replaces the
                // value as it is. An override given as a Collection is not converted, because
                // conversion happened earlier, so it goes through writeObjectField.
                if (value != null && value.getClass().isArray() && !overriddenValue.getClass().isArray()) {
                    // use the value as a singleton array
                    value = new Object[]{overriddenValue};
                } else {
                    value = overriddenValue;
                }
            }
        }
        
        // Only Object arrays may reach this branch, because a primitive array such as int[] passes
        // isArray but fails the Object[] cast. A null value is written as a JSON null field.
        if (value != null && value.getClass().isArray()) {
            // it's possible that we're getting an array as the output
            // if that's the case, then we need to walk the value and write each
            out.writeArrayFieldStart(propertyName);
            for (Object item : (Object[])value) {
                out.writeObject(item);
            }
            out.writeEndArray();
        } else {
            out.writeObjectField(propertyName, value);
        }
    }

    /**
     * method to capture action serialization (using string-object maps)
     * @param actions List of action definition (as maps)
     * @param out the output generator
     */
    protected final void serializeActions(List<? extends Map<String, Object>> actions,
                                          JsonGeneratorWrapper out)
        throws IOException {
        // This writes a named field, so the generator must be inside an object; an empty list
        // gives "actions": [].
        out.writeArrayFieldStart("actions");
        for (Map<String, Object> actionProperties : actions) {
            serializeAction(out, actionProperties);
        }
        out.writeEndArray();
    }
    

    /**
     * method to capture individual action serialization
     * (where the action is, itself, represented by a string-object map)
     * 
     * @param actionProperties map of actions for the resource type
     * @param out the output generator
     */
    protected final void serializeAction(JsonGeneratorWrapper out, Map<String, Object> actionProperties) throws IOException {
        // Each map becomes one JSON object whose fields follow the map's entrySet order. Every
        // entry goes through writeProperty, so an override applies to every action with that key.
        out.writeStartObject();
        for (Map.Entry<String, Object> entry : actionProperties.entrySet()) {
            writeProperty(out, entry.getKey(), entry.getValue());
        }
        out.writeEndObject();
    }

    /**
     * returns a map of HTTP support mime-types for a given action
     * @param attributeDef JBO attribute
     * @param localeContext the locale context
     * @param desciberInfo the describer info
     */
    protected Map<Action, String[]> getCatalogRequestType(AttributeDef attributeDef, LocaleContext localeContext,
                                                          JSONDescriberInfo desciberInfo) {
        // Catalog variant: uses definition-level hints, since there is no row.
        return getRequestType(attributeDef, attributeDef.getUIHelper(), localeContext, desciberInfo);
    }

    /**
     * returns a map of HTTP support mime-types for a given action
     * @param attributeDef JBO attribute
     * @param localeContext the locale context
     * @param desciberInfo  the describer info
     */
    protected Map<Action, String[]> getCatalogResponseType(AttributeDef attributeDef, LocaleContext localeContext,
                                                           JSONDescriberInfo desciberInfo) {
        // Catalog variant: uses definition-level hints, since there is no row.
        return getResponseType(attributeDef, attributeDef.getUIHelper(), localeContext, desciberInfo);
    }

    /**
     * returns a map of HTTP support mime-types for a given action
     * 
     * @param valb the value binding
     * @param desciberInfo the describer info
     */
    protected Map<Action, String[]> getResponseType(JUCtrlValueBinding valb, JSONDescriberInfo desciberInfo) {
        AttributeDef attributeDef = valb.getAttributeDef();
        // Row-level hints are used, so a contentType hint set on the current row takes effect.
        return getResponseType(attributeDef, valb.getCurrentRow().getAttributeHints(attributeDef.getName()), valb.getLocaleContext(),
                        desciberInfo);
    }

    /**
     * returns a map of HTTP support mime-types for a given action
     * 
     * @param valb the value binding
     * @param desciberInfo the describer info
     */
    protected Map<Action, String[]> getRequestType(JUCtrlValueBinding valb, JSONDescriberInfo desciberInfo) {
        AttributeDef attributeDef = valb.getAttributeDef();
        return getRequestType(attributeDef, valb.getCurrentRow().getAttributeHints(attributeDef.getName()), valb.getLocaleContext(),
                       desciberInfo);
    }

    /**
     * returns a map of HTTP support mime-types for a given action
     * 
     * @param    attributeDef
     * @param attributeHints
     * @param localeContext
     * @param desciberInfo
     * @return
     */
    protected Map<Action, String[]> getResponseType(AttributeDef attributeDef, AttributeHints attributeHints, LocaleContext localeContext,
                                                    JSONDescriberInfo desciberInfo) {
        // Only READ is mapped for responses. A non-null contentType hint replaces the default with
        // a one-element array.
        Map<Action, String[]> map = new HashMap<Action, String[]>(1);
        String contentTypeHint = attributeHints.getHint(localeContext, "contentType");
        // The map holds the RESPONSE_TYPE array itself, not a copy, so callers must not modify the
        // returned arrays.
        String[] responseType = RESPONSE_TYPE;
        if (contentTypeHint != null) {
            // override the response type for this attribute
            responseType = new String[]{contentTypeHint};
        }
        map.put(Action.READ, responseType);
        return map;
    }

    /**
     * returns a map of HTTP support mime-types for a given action
     * 
     * @param    attributeDef
     * @param attributeHints
     * @param localeContext
     * @param desciberInfo
     * @return
     */
    protected Map<Action, String[]> getRequestType(AttributeDef attributeDef, AttributeHints attributeHints, LocaleContext localeContext,
                                                   JSONDescriberInfo desciberInfo) {
        // Only CREATE, UPDATE and REPLACE are mapped for requests, and READ has no entry.
        Map<Action, String[]> map = new HashMap<Action, String[]>();
        String contentTypeHint = attributeHints.getHint(localeContext, "contentType");
        String[] requestType = REQUEST_TYPE;
        if (contentTypeHint != null) {
            // override the request type for this attribute
            requestType = new String[]{contentTypeHint};
        }
        // All three actions share one array instance, so changing one entry's array changes all
        // three.
        map.put(Action.CREATE, requestType);
        map.put(Action.UPDATE, requestType);
        map.put(Action.REPLACE, requestType);
        return map;
    }

    /**
     * Generates a description of the attribute appearing within the describer info
     *
     * @param attributeDef attribute to describe
     * @param attributeHints the set of attribute hints associated with the definition
     * @param localeContext the locale associated with the description
     * @param out the Json Output Target
     * @param info the base info
     * @param lovProperties The properties of the LOV to describe
     */
    protected void describeLOV(AttributeDef attributeDef, AttributeHints attributeHints, LocaleContext localeContext,
                               JsonGeneratorWrapper out, JSONDescriberInfo info, Map<String, String> lovProperties) throws IOException {
        // obtain the appropriate describer
        AttributeDescriber describer = (AttributeDescriber)info.get("describer");
        // Without a "describer" entry in info, no LOV is written. The overrides are set right
        // before use, as in describeStructure.
        if (describer != null) {
            // set the overridden properties if that's relevant
            describer.setOverriddenProperties(overriddenProperties);
            // actually describes the LOV
            describer.describeLOV(attributeDef, attributeHints, localeContext, out, info, lovProperties);
        }
    }
}
