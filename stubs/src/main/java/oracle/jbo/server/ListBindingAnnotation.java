/* Stand-in for the host framework: the label and description of a list of values. */
package oracle.jbo.server;

/**
 * Describing texts of a list of values.
 */
public class ListBindingAnnotation extends AnnotationTexts {

    /**
     * @param label the label, may be null
     * @param description the description, may be null
     */
    public ListBindingAnnotation(String label, String description) {
        super(label, description);
    }
}
