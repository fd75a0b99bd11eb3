package oracle.adf.internal.model.rest.core.domain;

import java.util.ArrayList;
import java.util.List;

import oracle.adf.model.rest.RestURLEncoder;

/**
 * The path of a resource: a base (an absolute URL, a URL path or "") followed by segments, and
 * optionally query parameters.
 */
public class Path {
    private static final String SEPARATOR = "/";

    private final String base;
    private final List<PathSegment> segments = new ArrayList<PathSegment>();
    private final List<PathSegment> parameters = new ArrayList<PathSegment>();

    /**
     * @param base the base, without a trailing separator; null means ""
     * @param segments the plain segments that follow the base
     */
    public Path(String base, List<String> segments) {
        this.base = base == null ? "" : base;
        for (String segment : segments) {
            this.segments.add(new PathSegment(segment));
        }
    }

    /**
     * @param parent the path to extend; its parameters are not kept
     * @param segments the plain segments that follow the parent's segments
     */
    public Path(Path parent, List<String> segments) {
        this.base = parent.base;
        this.segments.addAll(parent.segments);
        for (String segment : segments) {
            this.segments.add(new PathSegment(segment));
        }
    }

    /**
     * Adds a query parameter, "name=value".
     */
    public void addParameter(PathSegment parameter) {
        parameters.add(parameter);
    }

    /**
     * @return the href: the base, each segment after a separator, then "?" and the parameters
     *         joined by "&amp;". Plain segments are URL-encoded except identifiers ("{id}").
     */
    public String createHref() {
        StringBuilder href = new StringBuilder(base);
        for (PathSegment segment : segments) {
            href.append(SEPARATOR).append(encode(segment));
        }
        for (PathSegment parameter : parameters) {
            href.append(href.indexOf("?") < 0 ? '?' : '&').append(encode(parameter));
        }
        return href.toString();
    }

    private static String encode(PathSegment segment) {
        String value = segment.getValue();
        boolean identifier = value.startsWith("{") && value.endsWith("}");
        return segment.isEncoded() || identifier ? value : RestURLEncoder.encodeSegment(value);
    }

    @Override
    public String toString() {
        return createHref();
    }
}
