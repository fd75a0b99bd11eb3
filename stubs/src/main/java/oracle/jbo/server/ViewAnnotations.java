/* Stand-in for the host framework: the documenting annotations of a view object. */
package oracle.jbo.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Documenting annotations of a view object: its description, keywords and category values, the
 * descriptions of its attributes, child accessors, finders and finder variables (by name; a
 * finder variable as "finder.variable"), the labels of its finders, and the annotations of its
 * operations and lists of values.
 * The texts do not vary by locale.
 */
public final class ViewAnnotations {
    private final String description;
    private final List<String> keywords = new ArrayList<String>();
    private final Map<String, List<String>> categories = new LinkedHashMap<String, List<String>>();
    private final Map<String, String> descriptions = new LinkedHashMap<String, String>();
    private final Map<String, String> labels = new LinkedHashMap<String, String>();
    private final Map<String, OperationAnnotation> operationAnnotations =
        new LinkedHashMap<String, OperationAnnotation>();
    private final Map<String, ListBindingAnnotation> listBindingAnnotations =
        new LinkedHashMap<String, ListBindingAnnotation>();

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

    /**
     * @param description the description of the view object, may be null
     */
    public ViewAnnotations(String description) {
        this.description = description;
    }

    /**
     * @return the description of the view object, or null
     */
    public String getDescription() {
        return description;
    }

    /**
     * @return this annotations
     */
    public ViewAnnotations addKeyword(String keyword) {
        keywords.add(keyword);
        return this;
    }

    /**
     * @return the keywords, in the order added
     */
    public List<String> getKeywords() {
        return Collections.unmodifiableList(keywords);
    }

    /**
     * @return this annotations
     */
    public ViewAnnotations addCategoryValue(Category category, String value) {
        List<String> values = categories.get(category.getName());
        if (values == null) {
            values = new ArrayList<String>();
            categories.put(category.getName(), values);
        }
        values.add(value);
        return this;
    }

    /**
     * @return the category values by category name
     */
    public Map<String, List<String>> getCategories() {
        return Collections.unmodifiableMap(categories);
    }

    /**
     * Sets the description of an attribute, child accessor, finder or finder variable.
     * @return this annotations
     */
    public ViewAnnotations setDescription(String name, String text) {
        descriptions.put(name, text);
        return this;
    }

    /**
     * @return the description of an attribute, child accessor, finder or finder variable, or null
     */
    public String getDescription(String name) {
        return descriptions.get(name);
    }

    /**
     * Sets the label of a finder.
     * @return this annotations
     */
    public ViewAnnotations setLabel(String name, String label) {
        labels.put(name, label);
        return this;
    }

    /**
     * @return the label of a finder, or null
     */
    public String getLabel(String name) {
        return labels.get(name);
    }

    /**
     * @return this annotations
     */
    public ViewAnnotations setOperationAnnotation(String operationName, OperationAnnotation annotation) {
        operationAnnotations.put(operationName, annotation);
        return this;
    }

    /**
     * @return the annotation of the operation, or null
     */
    public OperationAnnotation getOperationAnnotation(String operationName) {
        return operationAnnotations.get(operationName);
    }

    /**
     * @return this annotations
     */
    public ViewAnnotations setListBindingAnnotation(String attributeName, ListBindingAnnotation annotation) {
        listBindingAnnotations.put(attributeName, annotation);
        return this;
    }

    /**
     * @return the annotation of the list of values of the attribute, or null
     */
    public ListBindingAnnotation getListBindingAnnotation(String attributeName) {
        return listBindingAnnotations.get(attributeName);
    }
}
