package oracle.adf.internal.model.rest.core.domain;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import oracle.adf.internal.model.rest.core.binding.inputhandler.SerializerFactory;
import oracle.adf.model.rest.LOVUtil;
import oracle.adf.model.rest.core.serializer.ResourceStreamSerializer;
import oracle.adf.model.rest.core.serializer.StreamSerializerInfo;
import oracle.jbo.AttributeDef;
import oracle.jbo.JboException;
import oracle.jbo.common.rest.JsonTypeMap;
import oracle.jbo.uicli.binding.JUCtrlValueBinding;

/**
 * One attribute of a resource, bound with a value binding (a list binding when the attribute has a
 * list of values) to the current row of the resource.
 */
public class Attribute {
    private static final String CONTENT_TYPE_HINT = "contentType";
    private static final String UPDATABLE_HINT = "updatable";

    private final Resource resource;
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

    /**
     * @return the resource serving the attribute's list of values, or null
     */
    public LOVUtil.LOVResourceInfo getLOVResourceInfo() {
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
        return dateAttributes != null && Arrays.asList(dateAttributes).contains(getName());
    }

    /**
     * @return the link to the content of the attribute: the item's path, "enclosure" and the
     *         attribute name
     */
    public Link createContentLink(Path itemPath) {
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
            if (serializer != null) {
                setValue(serializer.deserialize(getAttrDef(), in, info));
                return;
            }
            ByteArrayOutputStream content = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int read = in.read(buffer); read >= 0; read = in.read(buffer)) {
                content.write(buffer, 0, read);
            }
            setValue(getAttrDef().getJavaType() == String.class ? content.toString(StandardCharsets.UTF_8.name()) :
                     content.toByteArray());
        } catch (IOException e) {
            throw new JboException(e);
        }
    }

    /**
     * Writes the value as content: through the stream serializer of the attribute's input handler
     * when it has one, else the bytes (text in UTF-8). A null value writes nothing.
     */
    public void writeContent(OutputStream out) throws IOException {
        Object value = getValue();
        if (value == null) {
            return;
        }
        ResourceStreamSerializer serializer = SerializerFactory.getStreamSerializer(valb.getInputValueHandler(),
                                                                                    getAttrDef());
        if (serializer != null) {
            serializer.serialize(getAttrDef(), value, out, new StreamSerializerInfo());
        } else {
            out.write(value instanceof byte[] ? (byte[]) value : value.toString().getBytes(StandardCharsets.UTF_8));
        }
    }
}
