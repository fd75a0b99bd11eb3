/*
 * Holds one value and a flag that tells Path.createHref whether to encode it. The one-argument
 * constructor marks the value as plain text, which is encoded at output.
 */
package oracle.adf.internal.model.rest.core.domain;

/**
 * One segment of a path or one query parameter ("name=value"), either plain text that is encoded
 * when the href is created, or text that is already encoded.
 */
public class PathSegment {
    private final String value;
    private final boolean encoded;

    public PathSegment(String value, boolean encoded) {
        this.value = value;
        this.encoded = encoded;
    }

    public PathSegment(String value) {
        this(value, false);
    }

    public String getValue() {
        return value;
    }

    public boolean isEncoded() {
        return encoded;
    }
}
