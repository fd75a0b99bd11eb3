/*
 * Builds hrefs for links from a base string, an ordered list of segments and an ordered list of
 * query parameters, which are joined only when createHref runs. Constructors that take a parent
 * copy its base and segments into new lists, so extending a path leaves the parent unchanged, but
 * they drop its parameters. Segments are stored raw and encoded only at output. Segments marked
 * encoded and identifier templates such as {id} pass through unchanged.
 */
package oracle.adf.internal.model.rest.core.domain;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import oracle.adf.model.rest.RestURLEncoder;

/**
 * The path of a resource: a base (an absolute URL, a URL path or "") followed by segments, and
 * optionally query parameters.
 */
public class Path {
    private static final String SEPARATOR = "/";

    private final String base;
    /**
     * Both lists belong to this path. PathSegment has only final fields, so copied paths may share
     * its elements.
     */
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
        // The parent's segments come first, e.g. parent [Departments, {id}] and segments [child,
        // Employees] give [Departments, {id}, child, Employees].
        this.segments.addAll(parent.segments);
        for (String segment : segments) {
            this.segments.add(new PathSegment(segment));
        }
    }

    /**
     * @param parent the path to extend; its parameters are not kept
     * @param segment the plain segment that follows the parent's segments
     */
    public Path(Path parent, String segment) {
        this(parent, Collections.singletonList(segment));
    }

    /**
     * @param segments the segments of the path, after an empty base
     */
    public Path(List<PathSegment> segments) {
        this.base = "";
        this.segments.addAll(segments);
    }

    /**
     * @param base the base, without a trailing separator; null means ""
     * @param path the path that follows the base, its segments separated by "/", e.g. "/a/{b}/c"
     */
    public Path(String base, String path) {
        this(base, Collections.<String>emptyList());
        // Splitting on "/" leaves empty strings for a leading, trailing or doubled separator.
        // These are skipped, so "/a/{b}/c" gives a, {b} and c.
        for (String segment : path.split(SEPARATOR)) {
            if (!segment.isEmpty()) {
                segments.add(new PathSegment(segment));
            }
        }
    }

    /**
     * @return the values of the segments, in order
     */
    public List<String> getPathSegments() {
        List<String> values = new ArrayList<String>(segments.size());
        for (PathSegment segment : segments) {
            values.add(segment.getValue());
        }
        return values;
    }

    /**
     * @return true for an identifier segment: a name in braces, e.g. "{id}", that stands for the
     *         key of an item
     */
    public static boolean isIdentifierString(String segment) {
        // The length check keeps a lone "{" from counting as an identifier; "{}" still counts.
        return segment.length() > 1 && segment.startsWith("{") && segment.endsWith("}");
    }

    /**
     * @return the identifier segment of the name: the name in braces
     */
    public static String createIdentifierString(String name) {
        return "{" + name + "}";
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
            // The separator depends on whether the href so far already holds a "?". For example,
            // base /rest, segment Departments and parameters limit=5 and offset=0 give
            // /rest/Departments?limit=5&offset=0.
            href.append(href.indexOf("?") < 0 ? '?' : '&').append(encode(parameter));
        }
        return href.toString();
    }

    private static String encode(PathSegment segment) {
        String value = segment.getValue();
        // Segments marked encoded and identifier templates are copied as they are. Every other
        // value goes through RestURLEncoder.encodeSegment.
        return segment.isEncoded() || isIdentifierString(value) ? value : RestURLEncoder.encodeSegment(value);
    }

    @Override
    public String toString() {
        return createHref();
    }
}
