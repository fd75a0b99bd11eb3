/*
 * Writes an attribute's structure fields into a JSON generator for a describer and chooses the
 * field set by mode. Updatable and mandatory come from the Attribute and are overridden by
 * whatever map setOverriddenProperties received; that call must come before describeStructure to
 * take effect. The Swagger modes also read an allowChanges entry from the overrides to decide
 * read-only. describeLOV is shared by the lov object written here and by the Attribute's Swagger
 * x-link output.
 */
package oracle.adf.internal.model.rest.core.domain;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.Collections;
import java.util.Map;

import oracle.adf.internal.model.rest.core.common.SwaggerConstants;
import oracle.adf.internal.model.rest.json.JsonGeneratorWrapper;
import oracle.adf.model.rest.LOVUtil;
import oracle.adf.model.rest.core.describer.json.JSONDescriberInfo;
import oracle.adf.model.rest.describe.HintAttrPropertyMapper;
import oracle.jbo.AttributeDef;
import oracle.jbo.AttributeHints;
import oracle.jbo.LocaleContext;
import oracle.jbo.ViewObject;
import oracle.jbo.common.ListBindingDef;
import oracle.jbo.common.rest.JsonTypeMap;
import oracle.jbo.server.ListBindingAnnotation;

/**
 * Describes the structure of an attribute from its hints. In the describe JSON: its type, whether
 * it is updatable and mandatory, its title, length and range, content type and list of values. In
 * a Swagger or OpenAPI schema: its type and format, title, length and range, and whether it is
 * nullable (OpenAPI) or read only.
 */
class AttributeHintDescriber implements AttributeDescriber {
    private static final String LABEL_HINT = "label";
    private static final String CONTENT_TYPE_HINT = "contentType";
    private static final String ALLOW_CHANGES_PROPERTY = "allowChanges";
    /**
     * Fields are written in this order: min value, max value, min length, max length.
     */
    private static final HintAttrPropertyMapper[] LENGTH_AND_RANGE = {
        HintAttrPropertyMapper.minValue, HintAttrPropertyMapper.maxValue, HintAttrPropertyMapper.minLength,
        HintAttrPropertyMapper.maxLength
    };

    private final Attribute attribute;
    private final byte mode;
    private final boolean annotationsShowable;
    /**
     * Null until setOverriddenProperties is called; describeStructure then applies no overrides.
     */
    private Map<String, Object> overriddenProperties;

    /**
     * @param mode Attribute.DESCRIBE_MODE, 2 (Swagger 2.0) or 3 (OpenAPI 3)
     * @param annotationsShowable whether the annotation of the list of values is described
     */
    AttributeHintDescriber(Attribute attribute, byte mode, boolean annotationsShowable) {
        this.attribute = attribute;
        this.mode = mode;
        this.annotationsShowable = annotationsShowable;
    }

    @Override
    public void setOverriddenProperties(Map<String, Object> overriddenProperties) {
        this.overriddenProperties = overriddenProperties;
    }

    /**
     * @param serializedObjectType the type the describer resolved, null to write the Swagger type
     *        and format of the attribute's JSON type
     */
    @Override
    public void describeStructure(AttributeDef attrDef, AttributeHints attrHints, ViewObject vo,
                                  LocaleContext localeContext, JsonGeneratorWrapper jsonGen,
                                  JSONDescriberInfo describerInfo, String serializedObjectType) throws IOException {
        // A fresh map from the Attribute, so putting the overrides into it never changes the
        // Attribute.
        Map<String, Object> properties = attribute.getUpdatableAndMandatoryProps();
        if (overriddenProperties != null) {
            // Overrides win. Example: a key attribute (updatable false) with the override
            // updatable=true is described as updatable. The map can also bring allowChanges, which
            // only the Swagger branch reads.
            properties.putAll(overriddenProperties);
        }
        // Only Boolean.TRUE counts; a missing entry or a non-Boolean value gives false.
        boolean updatable = Boolean.TRUE.equals(properties.get(HintAttrPropertyMapper.updatable.getPropertyName()));
        boolean mandatory = Boolean.TRUE.equals(properties.get(HintAttrPropertyMapper.mandatory.getPropertyName()));
        JsonTypeMap.JSONType jsonType = JsonTypeMap.getJSONType(attrDef);
        String label = attrHints.getHint(localeContext, LABEL_HINT);
        if (mode == Attribute.DESCRIBE_MODE) {
            // In describe mode the type is written only when the describer resolved one; there is
            // no fallback.
            if (serializedObjectType != null) {
                jsonGen.writeStringField("type", serializedObjectType);
            }
            jsonGen.writeBooleanField(HintAttrPropertyMapper.updatable.getPropertyName(), updatable);
            jsonGen.writeBooleanField(HintAttrPropertyMapper.mandatory.getPropertyName(), mandatory);
            writeTitle(jsonGen, label);
            writeLengthAndRange(attrHints, localeContext, jsonGen, jsonType);
            String contentType = attrHints.getHint(localeContext, CONTENT_TYPE_HINT);
            if (contentType != null) {
                jsonGen.writeStringField(CONTENT_TYPE_HINT, contentType);
            }
            ListBindingDef listBindingDef = attrDef.getListBindingDef();
            // The LOV resource is looked up only when a list binding exists, and the lov object is
            // written only when a serving resource is found.
            LOVUtil.LOVResourceInfo lov = listBindingDef == null ? null : attribute.getLOVResourceInfo();
            if (lov != null) {
                jsonGen.writeObjectFieldStart("lov");
                // link names the list view object. Inside the same object, describeLOV then adds
                // resource, the value field, the display fields and, when shown, the annotation's
                // title and description.
                jsonGen.writeStringField("link", listBindingDef.getListVOName());
                describeLOV(attrDef, attrHints, localeContext, jsonGen, describerInfo,
                            Collections.singletonMap("resource", lov.getRootResourceName()));
                jsonGen.writeEndObject();
            }
        } else {
            SwaggerConstants.StringTuple swaggerType = SwaggerConstants.jsonTypeToSwagger.get(jsonType);
            if (serializedObjectType != null) {
                jsonGen.writeStringField("type", serializedObjectType);
            } else {
                // With no Swagger mapping for the JSON type, the type's own name is written and no
                // format. With a mapping, the tuple's first entry is the type and its second the
                // format.
                jsonGen.writeStringField("type", swaggerType != null ? swaggerType.getFirst() : jsonType.toString());
                if (swaggerType != null) {
                    jsonGen.writeStringField(SwaggerConstants.FORMAT_ATTR, swaggerType.getSecond());
                }
            }
            writeTitle(jsonGen, label);
            writeLengthAndRange(attrHints, localeContext, jsonGen, jsonType);
            // Only OpenAPI 3 writes this field, as the negation of mandatory: a mandatory
            // attribute gets false and an optional one true.
            if (mode == SwaggerConstants.OPENAPI3_DESCRIPTION_MODE) {
                jsonGen.writeBooleanField(SwaggerConstants.attrPropertyNames.get(HintAttrPropertyMapper.mandatory),
                                          !mandatory);
            }
            Object allowChanges = properties.get(ALLOW_CHANGES_PROPERTY);
            // The read-only field is written as true unless the attribute is updatable or
            // allowChanges is the Byte 1 (settable on create), as getAllowChangesFlag returns. An
            // Integer 1 does not match; allowChanges 0 or absent with updatable false writes it.
            if (!updatable && !Byte.valueOf((byte) 1).equals(allowChanges)) {
                jsonGen.writeBooleanField(SwaggerConstants.attrPropertyNames.get(HintAttrPropertyMapper.updatable),
                                          true);
            }
        }
    }

    private static void writeTitle(JsonGeneratorWrapper jsonGen, String label) throws IOException {
        if (label != null) {
            jsonGen.writeStringField("title", label);
        }
    }

    /**
     * Writes the range hints, and for text the length hints, as numbers.
     */
    private void writeLengthAndRange(AttributeHints attrHints, LocaleContext localeContext,
                                     JsonGeneratorWrapper jsonGen, JsonTypeMap.JSONType jsonType) throws IOException {
        for (HintAttrPropertyMapper mapper : LENGTH_AND_RANGE) {
            boolean lengthHint =
                mapper == HintAttrPropertyMapper.minLength || mapper == HintAttrPropertyMapper.maxLength;
            String value = attrHints.getHint(localeContext, mapper.getHintName());
            if (value != null && (!lengthHint || jsonType == JsonTypeMap.JSONType.STRING)) {
                String propertyName = SwaggerConstants.attrPropertyNames.get(mapper);
                // Describe mode always uses the mapper's property name, and the Swagger modes use
                // the Swagger name when one is mapped. Values go out as BigDecimal, so the hint
                // "10" becomes the number 10, and a non-numeric hint throws NumberFormatException.
                jsonGen.writeObjectField(mode == Attribute.DESCRIBE_MODE || propertyName == null ?
                                         mapper.getPropertyName() : propertyName, new BigDecimal(value));
            }
        }
    }

    /**
     * Writes the properties of the list of values given, then its value field and display fields
     * and, when annotations are shown, the title and description of its annotation.
     */
    @Override
    public void describeLOV(AttributeDef attrDef, AttributeHints attrHints, LocaleContext localeContext,
                            JsonGeneratorWrapper jsonGen, JSONDescriberInfo describerInfo,
                            Map<String, String> describeOptions) throws IOException {
        // Options are written first, e.g. the single resource entry describeStructure passes.
        for (Map.Entry<String, String> option : describeOptions.entrySet()) {
            jsonGen.writeStringField(option.getKey(), option.getValue());
        }
        ListBindingDef listBindingDef = attrDef.getListBindingDef();
        // A list binding is required, since listBindingDef is used without a null check. Only the
        // first list attribute becomes the value field, and none is written when the array is
        // empty.
        String[] listAttrNames = listBindingDef.getListAttrNames();
        if (listAttrNames.length > 0) {
            jsonGen.writeStringField(SwaggerConstants.LOV_VALUE_FIELD_ATTR, listAttrNames[0]);
        }
        // The display fields array is always written, empty when there are none.
        jsonGen.writeArrayFieldStart(SwaggerConstants.DISPLAY_FIELDS_ATTR);
        for (String displayField : listBindingDef.getListDisplayAttrNames()) {
            jsonGen.writeString(displayField);
        }
        jsonGen.writeEndArray();
        // The annotation is looked up only when annotations are shown; its label becomes the
        // title, which is skipped when null.
        ListBindingAnnotation annotation = annotationsShowable ? attribute.getListBindingAnnotation() : null;
        if (annotation != null) {
            writeTitle(jsonGen, annotation.getLabel(localeContext));
            String description = annotation.getDescription(localeContext);
            if (description != null) {
                jsonGen.writeStringField("description", description);
            }
        }
    }
}
