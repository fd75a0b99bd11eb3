/* Stand-in for the host framework: the label and description of an annotated element. */
package oracle.jbo.server;

import oracle.jbo.LocaleContext;

/**
 * Describing texts of an annotated element: its label and description. The texts do not vary by
 * locale.
 */
public class AnnotationTexts {
    private final String label;
    private final String description;

    /**
     * @param label the label, may be null
     * @param description the description, may be null
     */
    public AnnotationTexts(String label, String description) {
        this.label = label;
        this.description = description;
    }

    /**
     * @param locale the locale of the request
     * @return the label, or null
     */
    public String getLabel(LocaleContext locale) {
        return label;
    }

    /**
     * @param locale the locale of the request
     * @return the description, or null
     */
    public String getDescription(LocaleContext locale) {
        return description;
    }
}
