/*
 * Holds what the describe output shows of one finder: its name, its variables, and its title and
 * texts. The title and texts are looked up in the owning ResourceDescription on every call, so
 * they follow that description's annotationsShowable flag at the time they are asked for.
 */
package oracle.adf.internal.model.rest.core.domain;

import java.util.List;

/**
 * The describe-time view of one finder of a collection: a named filter whose variables a client
 * sets in the finder parameter.
 */
public class FinderDescription {
    private final String name;
    private final List<Attribute> attributes;
    private final ResourceDescription resourceDescription;

    FinderDescription(String name, List<Attribute> attributes, ResourceDescription resourceDescription) {
        this.name = name;
        this.attributes = attributes;
        this.resourceDescription = resourceDescription;
    }

    public String getName() {
        return name;
    }

    /**
     * @return the label of the finder in the annotations of the resource, or null
     */
    public String getTitle() {
        return resourceDescription.getAnnotationLabel(name);
    }

    /**
     * @return the description of the finder in the annotations of the resource, or null
     */
    public String getDescriptionText() {
        return resourceDescription.getDescriptionText(name);
    }

    /**
     * @return the variables of the finder
     */
    public List<Attribute> getAttributes() {
        return attributes;
    }

    /**
     * @return the description of a variable of the finder in the annotations of the resource, or
     *         null
     */
    public String getDescriptionTextForAttr(String annotationName) {
        // Variable texts are keyed by finder name and variable name joined by a dot, e.g. finder
        // EmpFinder and variable deptNo give the key EmpFinder.deptNo.
        return resourceDescription.getDescriptionText(name + "." + annotationName);
    }
}
