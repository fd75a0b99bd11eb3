package oracle.adf.internal.model.rest.core.domain;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import oracle.adf.internal.model.rest.core.payload.PayloadGenerator;

/**
 * A link of a resource to a related resource: its relation, the name of the related resource, its
 * href, the kind of the related resource and, for a self link, properties such as the change
 * indicator.
 */
public class Link {
    public static final String SELF_REL = "self";
    public static final String CANONICAL_REL = "canonical";
    public static final String PARENT_REL = "parent";
    public static final String CHILD_REL = "child";
    public static final String LOV_REL = "lov";
    public static final String ACTION_REL = "action";
    public static final String ENCLOSURE_REL = "enclosure";

    /**
     * The property of a self link holding the change indicator of the item.
     */
    public static final String CHANGE_INDICATOR_PROPERTY = "changeIndicator";

    /**
     * The relations of links. toString gives the relation as written in links and accepted by the
     * links parameter.
     */
    public enum Relationship {
        SELF, CANONICAL, PARENT, CHILD, LOV, ACTION, ENCLOSURE, PREDECESSOR_VERSION, SUCCESSOR_VERSION,
        CURRENT_VERSION, DESCRIBE, OPENAPI;

        @Override
        public String toString() {
            return name().toLowerCase().replace('_', '-');
        }
    }

    /**
     * The kinds of the related resources. toString gives the kind as written in links.
     */
    public enum Kind {
        COLLECTION, ITEM, DESCRIBE, OTHER;

        @Override
        public String toString() {
            return name().toLowerCase();
        }
    }

    private final String rel;
    private final String name;
    private final Path href;
    private final Kind kind;
    private final Map<String, String> properties = new LinkedHashMap<String, String>();

    /**
     * @param rel the relation, one of the *_REL constants or a Relationship's string form
     */
    public Link(String rel, String name, Path href, Kind kind) {
        this.rel = rel.intern();
        this.name = name;
        this.href = href;
        this.kind = kind;
    }

    public String getRel() {
        return rel;
    }

    public String getName() {
        return name;
    }

    public Path getHref() {
        return href;
    }

    public Kind getKind() {
        return kind;
    }

    /**
     * @return the properties written with the link, by name; may be changed
     */
    public Map<String, String> getProperties() {
        return properties;
    }

    /**
     * Writes the link as a JSON object: rel, href, name, kind and the properties when there are any.
     */
    public void write(PayloadGenerator generator) throws IOException {
        generator.writeStartObject(null);
        generator.writeStringField("rel", rel);
        generator.writeStringField("href", href.createHref());
        generator.writeStringField("name", name);
        generator.writeStringField("kind", kind.toString());
        if (!properties.isEmpty()) {
            generator.writeStartObject("properties");
            for (Map.Entry<String, String> property : properties.entrySet()) {
                generator.writeStringField(property.getKey(), property.getValue());
            }
            generator.writeEndObject();
        }
        generator.writeEndObject();
    }
}
