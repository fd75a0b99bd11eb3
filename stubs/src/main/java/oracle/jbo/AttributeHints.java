/* Stand-in for the host framework: named presentation hints of an attribute. */
package oracle.jbo;

/**
 * Presentation hints of an attribute (label, content type, ...), by hint name.
 */
public interface AttributeHints {

    /**
     * @param locale the locale of the request, may be null
     * @param hintName the hint name, e.g. "contentType"
     * @return the hint value, or null if the hint is not set
     */
    String getHint(LocaleContext locale, String hintName);
}
