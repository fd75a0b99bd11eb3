/*
 * Wraps one value binding so a resource can read and write an attribute's value, query its hints
 * and write its description and its raw content. Whether it is a key, its list-of-values
 * annotation and its effective dates come from the owning Resource, and every hint is read in the
 * binding's locale. serializeDescription picks a describer and puts an AttributeHintDescriber in
 * the describer info. When that describer runs, it calls back into getUpdatableAndMandatoryProps,
 * getLOVResourceInfo and getListBindingAnnotation. Content passes through the input handler's
 * stream serializer when there is one, else as raw bytes or UTF-8 text.
 */
package oracle.adf.internal.model.rest.core.domain;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import oracle.adf.internal.model.rest.core.binding.inputhandler.DescriberFactory;
import oracle.adf.internal.model.rest.core.binding.inputhandler.SerializerFactory;
import oracle.adf.internal.model.rest.core.common.SwaggerConstants;
import oracle.adf.internal.model.rest.core.payload.PayloadType;
import oracle.adf.internal.model.rest.json.JsonGeneratorWrapper;
import oracle.adf.model.rest.LOVUtil;
import oracle.adf.model.rest.core.describer.ResourceDescriber;
import oracle.adf.model.rest.core.describer.json.BaseJSONLinkDescriber;
import oracle.adf.model.rest.core.describer.json.BaseJSONValueDescriber;
import oracle.adf.model.rest.core.describer.json.BaseJSONValueDescriberForSwagger;
import oracle.adf.model.rest.core.describer.json.JSONDescriberInfo;
import oracle.adf.model.rest.core.serializer.ResourceStreamSerializer;
import oracle.adf.model.rest.core.serializer.StreamSerializerInfo;
import oracle.adf.model.rest.describe.HintAttrPropertyMapper;
import oracle.jbo.AttributeDef;
import oracle.jbo.JboException;
import oracle.jbo.common.ListBindingDef;
import oracle.jbo.common.rest.JsonTypeMap;
import oracle.jbo.server.ListBindingAnnotation;
import oracle.jbo.server.ViewAnnotations;
import oracle.jbo.uicli.binding.JUCtrlValueBinding;

/**
 * One attribute of a resource, bound with a value binding (a list binding when the attribute has a
 * list of values) to the current row of the resource.
 */
public class Attribute {
    /**
     * The mode of serializeDescription that writes the describe JSON of a resource; modes 2 and 3
     * write the schema of the attribute in Swagger 2.0 and OpenAPI 3 documents.
     */
    public static final byte DESCRIBE_MODE = 1;

    private static final String CONTENT_TYPE_HINT = "contentType";
    private static final String UPDATABLE_HINT = "updatable";
    private static final String DESCRIPTION_HINT = "description";
    private static final String DEPRECATED_TITLE_SUFFIX = " (deprecated)";
    /**
     * The key under which serializeDescription stores the AttributeHintDescriber in the info
     * passed to catalogDescribe.
     */
    private static final String DESCRIBER_INFO_KEY = "describer";

    /**
     * Consulted for key attributes, for the view definition's annotations and effective dates, and
     * for the tree's version definition used to find the list-of-values resource.
     */
    private final Resource resource;
    /**
     * Every accessor reads through this binding: its attribute definition, locale and input value
     * handler drive all hints, describers and serializers.
     */
    private final JUCtrlValueBinding valb;

    Attribute(Resource resource, JUCtrlValueBinding valb) {
        this.resource = resource;
        this.valb = valb;
    }

    public String getName() {
        return valb.getAttributeDef().getName();
    }

    public AttributeDef getAttrDef() {
        return valb.getAttributeDef();
    }

    public JUCtrlValueBinding getValb() {
        return valb;
    }

    public Object getValue() {
        return valb.getInputValue();
    }

    public void setValue(Object value) {
        valb.setInputValue(value);
    }

    public boolean hasLov() {
        return getAttrDef().getListBindingDef() != null;
    }

    public ListBindingDef getListBindingDef() {
        return getAttrDef().getListBindingDef();
    }

    private String getHint(String hintName) {
        // A missing hint is null here. Boolean.parseBoolean(null) gives false, and the
        // "false".equals checks below treat null as not false.
        return getAttrDef().getUIHelper().getHint(valb.getLocaleContext(), hintName);
    }

    /**
     * @return the annotation of the attribute's list of values in its resource's annotations, or
     *         null
     */
    public ListBindingAnnotation getListBindingAnnotation() {
        ViewAnnotations annotations = resource.getViewDef().getAnnotations();
        // Null annotations on the view definition give null instead of an exception; the lookup
        // uses the attribute name.
        return annotations == null ? null : annotations.getListBindingAnnotation(getName());
    }

    /**
     * @return the name the attribute has in the annotations of its resource
     */
    public String getAnnotationName() {
        return getName();
    }

    /**
     * @return the description hint of the attribute, or null
     */
    public String getDescription() {
        return getHint(DESCRIPTION_HINT);
    }

    /**
     * @return true for a key attribute and for one whose "mandatory" hint is "true"
     */
    public boolean isMandatory() {
        // A key attribute counts as mandatory whatever its hint says. Example: a non-key attribute
        // with no mandatory hint gives false.
        return Boolean.parseBoolean(getHint(HintAttrPropertyMapper.mandatory.getHintName())) ||
               resource.isKeyAttribute(getAttrDef());
    }

    /**
     * @return "updatable" and "mandatory" with their values, a map that may be changed
     */
    public Map<String, Object> getUpdatableAndMandatoryProps() {
        // A new map on every call, so a caller can putAll its overrides into it without touching
        // other calls. Updatable is put first, then mandatory.
        Map<String, Object> properties = new LinkedHashMap<String, Object>();
        properties.put(HintAttrPropertyMapper.updatable.getPropertyName(), isUpdatable());
        properties.put(HintAttrPropertyMapper.mandatory.getPropertyName(), isMandatory());
        return properties;
    }

    /**
     * @param properties the updatable and mandatory properties of the attribute
     * @return 2 when it is updatable, 1 when it can only be set on create (a key whose "updatable"
     *         hint is not "false"), else 0
     */
    public Byte getAllowChangesFlag(Map<String, Object> properties) {
        // Only Boolean.TRUE counts, so a missing entry, or the string "true", falls through to the
        // key check.
        if (Boolean.TRUE.equals(properties.get(HintAttrPropertyMapper.updatable.getPropertyName()))) {
            return 2;
        }
        // Example: a key attribute with no updatable hint returns 1 and with hint "false" returns
        // 0; a non-key attribute whose updatable entry is false returns 0. The conditional is not
        // a constant expression, so it needs the cast to byte before it boxes to Byte.
        return (byte) (resource.isKeyAttribute(getAttrDef()) && !"false".equals(getHint(UPDATABLE_HINT)) ? 1 : 0);
    }

    /**
     * Writes the description of the attribute into the target: through the describer its input
     * handler supplies for the mode, else the default JSON describer of the mode (in the describe
     * JSON, for an attachment or a link the link describer, which writes the actions on the
     * content), with the structure the attribute's hints give.
     *
     * @param target the output target of the payload generator
     * @param mode DESCRIBE_MODE, or 2 (Swagger 2.0) or 3 (OpenAPI 3)
     * @param annotationsShowable whether the annotation of a list of values is described
     * @param properties properties overriding those derived from the hints, e.g. "updatable", or
     *        null
     */
    public void serializeDescription(PayloadType payloadType, Object target, byte mode, boolean annotationsShowable,
                                     Map<String, Object> properties) throws IOException {
        // The input value handler may supply a describer for this mode; null means use one of the
        // defaults below.
        ResourceDescriber describer = DescriberFactory.getDescriber(payloadType, getAttrDef(),
                                                                    valb.getInputValueHandler(), mode);
        if (describer == null && mode == DESCRIBE_MODE) {
            // In describe mode, attachments and attributes whose values serialize as links get the
            // link describer, and all others get the value describer.
            boolean link = isAttachment() ||
                           SerializerFactory.isLinkValueSerializer(valb.getInputValueHandler(), getAttrDef());
            describer = link ? new BaseJSONLinkDescriber(properties) : new BaseJSONValueDescriber(properties);
        } else if (describer == null) {
            // Any other mode (Swagger 2.0 or OpenAPI 3) without a describer from the handler uses
            // the Swagger value describer.
            describer = new BaseJSONValueDescriberForSwagger(properties);
        }
        JSONDescriberInfo info = new JSONDescriberInfo();
        // A new AttributeHintDescriber on each call carries this call's mode and
        // annotationsShowable, so nothing is shared between calls.
        info.put(DESCRIBER_INFO_KEY, new AttributeHintDescriber(this, mode, annotationsShowable));
        describer.catalogDescribe(getAttrDef(), getAttrDef().getUIHelper(), null, valb.getLocaleContext(), target,
                                  info);
    }

    /**
     * Writes the value field and display fields of the attribute's list of values, for an x-link
     * of a Swagger document.
     */
    public void writeLOVAttrDetailsForSwagger(JsonGeneratorWrapper out) throws IOException {
        // The attribute must have a list of values, because describeLOV reads getListBindingDef()
        // without a null check. With annotationsShowable false and an empty option map, only the
        // value field and the display fields are written.
        new AttributeHintDescriber(this, SwaggerConstants.SWAGGER_DESCRIPTION_MODE, false).describeLOV(getAttrDef(), getAttrDef().getUIHelper(),
                                                                      valb.getLocaleContext(), out,
                                                                      new JSONDescriberInfo(),
                                                                      Collections.<String, String>emptyMap());
    }

    /**
     * @return the title marked as deprecated, e.g. "Locations (deprecated)"
     */
    public static String deprecateTitle(String title) {
        // Plain concatenation, so a null title gives "null (deprecated)".
        return title + DEPRECATED_TITLE_SUFFIX;
    }

    /**
     * @return the resource serving the attribute's list of values, or null
     */
    public LOVUtil.LOVResourceInfo getLOVResourceInfo() {
        // Looked up with the version definition of the resource's tree.
        return LOVUtil.getLOVResourceInfo(getAttrDef(), resource.getTree().getVersionDef());
    }

    /**
     * @return the content type hint of the attribute, or null
     */
    public String getContentType() {
        return getAttrDef().getUIHelper().getHint(valb.getLocaleContext(), CONTENT_TYPE_HINT);
    }

    /**
     * @return false for a key attribute and for one whose "updatable" hint is "false"
     */
    public boolean isUpdatable() {
        // Example: a non-key attribute with no updatable hint is updatable. A key attribute never
        // is here, although getAllowChangesFlag can still report 1 for it.
        return !"false".equals(getAttrDef().getUIHelper().getHint(valb.getLocaleContext(), UPDATABLE_HINT)) &&
               !resource.isKeyAttribute(getAttrDef());
    }

    /**
     * @return true for a binary attachment, whose content is served at its own path
     */
    public boolean isAttachment() {
        return JsonTypeMap.getJSONType(getAttrDef()) == JsonTypeMap.JSONType.ATTACHMENT;
    }

    /**
     * @return true for the start or end date attribute of an effective-dated resource
     */
    public boolean isEffectiveDateAttribute() {
        String[] dateAttributes = resource.getViewDef().getEffectiveDateAttributes();
        // A view definition with no effective date attributes (null) gives false.
        return dateAttributes != null && Arrays.asList(dateAttributes).contains(getName());
    }

    /**
     * @return the link to the content of the attribute: the item's path, "enclosure" and the
     *         attribute name
     */
    public Link createContentLink(Path itemPath) {
        // Example: for attribute Photo the link has rel Link.ENCLOSURE_REL and name Photo, and its
        // path is the item path extended by the two segments ENCLOSURE_REL and Photo.
        return new Link(Link.ENCLOSURE_REL, getName(), new Path(itemPath, Arrays.asList(Link.ENCLOSURE_REL, getName())),
                        Link.Kind.OTHER);
    }

    /**
     * Replaces the value with content read from the stream: through the stream serializer of the
     * attribute's input handler when it has one, else the bytes (text in UTF-8 for a character
     * attribute).
     */
    public void updateContent(StreamSerializerInfo info, InputStream in) {
        try {
            ResourceStreamSerializer serializer = SerializerFactory.getStreamSerializer(valb.getInputValueHandler(),
                                                                                        getAttrDef());
            // When a serializer exists, it converts the whole stream and nothing below runs.
            if (serializer != null) {
                setValue(serializer.deserialize(getAttrDef(), in, info));
                return;
            }
            ByteArrayOutputStream content = new ByteArrayOutputStream();
            // Reads 8192-byte chunks until read returns -1; an empty stream leaves content empty.
            byte[] buffer = new byte[8192];
            for (int read = in.read(buffer); read >= 0; read = in.read(buffer)) {
                content.write(buffer, 0, read);
            }
            // Text only when the Java type is exactly String, decoded as UTF-8; every other type
            // gets the raw byte array.
            setValue(getAttrDef().getJavaType() == String.class ? content.toString(StandardCharsets.UTF_8.name()) :
                     content.toByteArray());
        } catch (IOException e) {
            // IOException is wrapped in the unchecked JboException, so this method declares no
            // checked exception.
            throw new JboException(e);
        }
    }

    /**
     * Writes the value as content: through the stream serializer of the attribute's input handler
     * when it has one, else the bytes (text in UTF-8). A null value writes nothing.
     */
    public void writeContent(OutputStream out) throws IOException {
        Object value = getValue();
        // A null value leaves the stream untouched; the serializer is never looked up.
        if (value == null) {
            return;
        }
        ResourceStreamSerializer serializer = SerializerFactory.getStreamSerializer(valb.getInputValueHandler(),
                                                                                    getAttrDef());
        if (serializer != null) {
            serializer.serialize(getAttrDef(), value, out, new StreamSerializerInfo());
        } else {
            // A byte[] is written as is; any other value is written as its toString in UTF-8, e.g.
            // the Integer 42 as the two bytes of "42".
            out.write(value instanceof byte[] ? (byte[]) value : value.toString().getBytes(StandardCharsets.UTF_8));
        }
    }
}
