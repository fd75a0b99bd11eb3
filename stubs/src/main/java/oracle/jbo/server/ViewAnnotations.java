/* Stand-in for the host framework: the categories of annotations a view object can carry. */
package oracle.jbo.server;

/**
 * Annotation categories of a view object.
 */
public final class ViewAnnotations {

    private ViewAnnotations() {
    }

    /**
     * A category, with the name used for it in descriptions.
     */
    public enum Category {
        /** Annotations of a list of values. */
        LBO("lbo");

        private final String name;

        Category(String name) {
            this.name = name;
        }

        /**
         * @return the name of the category
         */
        public String getName() {
            return name;
        }
    }
}
