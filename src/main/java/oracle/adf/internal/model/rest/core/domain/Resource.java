package oracle.adf.internal.model.rest.core.domain;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import oracle.adf.model.binding.DCIteratorBinding;
import oracle.jbo.AttributeDef;
import oracle.jbo.CSMessageBundle;
import oracle.jbo.ListBindingMismatchException;
import oracle.jbo.server.OperationPrivilege;
import oracle.jbo.server.ViewDefImpl;
import oracle.jbo.server.ViewLinkDefImpl;
import oracle.jbo.uicli.binding.JUCtrlActionBinding;
import oracle.jbo.uicli.binding.JUCtrlHierNodeBinding;
import oracle.jbo.uicli.binding.JUCtrlListBinding;
import oracle.jbo.uicli.binding.JUCtrlValueBinding;

/**
 * A resource of a resource tree: a collection of items or one item, bound to a node of the tree
 * binding of its top-level resource.
 */
public abstract class Resource {
    private final ResourceTree tree;
    private final JUCtrlHierNodeBinding node;
    private final Resource parent;
    private final String name;

    /**
     * @param parent the collection of an item; the item owning a child collection; null for a
     *        top-level collection
     * @param name the name of the collection, for an item the name of its collection
     */
    Resource(ResourceTree tree, JUCtrlHierNodeBinding node, Resource parent, String name) {
        this.tree = tree;
        this.node = node;
        this.parent = parent;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public ResourceTree getTree() {
        return tree;
    }

    public JUCtrlHierNodeBinding getNode() {
        return node;
    }

    /**
     * @return the collection of an item, the item owning a child collection, or null for a
     *         top-level collection
     */
    public Resource getParent() {
        return parent;
    }

    /**
     * @return true for a top-level collection and its items
     */
    public boolean isRoot() {
        return isCollection() ? parent == null : parent.isRoot();
    }

    public abstract boolean isCollection();

    public boolean isItem() {
        return !isCollection();
    }

    /**
     * @return the path of the resource under the base path of the request
     */
    public abstract Path getPath();

    /**
     * @return the state of the resource for conditional requests, null when it has none
     */
    public String getChangeIndicator() {
        return null;
    }

    /**
     * @return the view object definition of the resource; for an item that of its row's subtype
     */
    abstract ViewDefImpl getViewDef();

    /**
     * @return the iterator binding whose current row the bindings of the resource work on
     */
    abstract DCIteratorBinding getIteratorBinding();

    public boolean isEffectiveDated() {
        return getViewDef().isEffectiveDated();
    }

    /**
     * @return true unless the operation is denied on the resource's view object
     */
    boolean isOperationAllowed(String operation) {
        return getViewDef().getPrivilege(operation) == OperationPrivilege.AUTHORIZED;
    }

    /**
     * @return the attribute bound with a value binding (a list binding when it has a list of
     *         values), or null when the resource has no attribute of that name
     */
    public Attribute getAttribute(String attributeName) {
        AttributeDef attributeDef = getViewDef().findAttributeDef(attributeName);
        return attributeDef == null ? null : createAttribute(attributeDef);
    }

    /**
     * @return the attributes of the resource, in definition order
     */
    public List<Attribute> getAttributes() {
        List<Attribute> attributes = new ArrayList<Attribute>();
        for (AttributeDef attributeDef : getViewDef().getAttributeDefs()) {
            attributes.add(createAttribute(attributeDef));
        }
        return attributes;
    }

    /**
     * @return the names of the attributes of the resource's definition, or of the child collection
     *         at the accessor path below it, with those of its subtypes; null when there is no
     *         child collection at that path
     */
    public Set<String> getAttributeNames(String accessorPath) {
        ViewDefImpl viewDef = getViewDef();
        for (String accessor : accessorPath.isEmpty() ? new String[0] : accessorPath.split("\\.")) {
            ViewLinkDefImpl viewLink = viewDef.findViewLink(accessor);
            if (viewLink == null) {
                return null;
            }
            viewDef = viewLink.getDestination();
        }
        Set<String> names = new LinkedHashSet<String>();
        List<ViewDefImpl> defs = new ArrayList<ViewDefImpl>(viewDef.getSubTypes().values());
        defs.add(0, viewDef);
        for (ViewDefImpl def : defs) {
            for (AttributeDef attributeDef : def.getAttributeDefs()) {
                names.add(attributeDef.getName());
            }
        }
        return names;
    }

    /**
     * @return the names of the child collections of the resource's items
     */
    public List<String> getChildNames() {
        List<String> names = new ArrayList<String>();
        for (ViewLinkDefImpl viewLink : getViewDef().getViewLinks()) {
            names.add(viewLink.getAccessorName());
        }
        return names;
    }

    boolean isKeyAttribute(AttributeDef attributeDef) {
        return Arrays.asList(getViewDef().getKeyAttributeDefs()).contains(attributeDef);
    }

    Attribute createAttribute(AttributeDef attributeDef) {
        JUCtrlValueBinding valueBinding = attributeDef.getListBindingDef() != null ?
            new JUCtrlListBinding(getIteratorBinding(), attributeDef, tree.getLocaleContext(), false, null) :
            new JUCtrlValueBinding(getIteratorBinding(), attributeDef, tree.getLocaleContext());
        return new Attribute(this, valueBinding);
    }

    /**
     * Returns an action binding of the resource: "Create" and "Update" (of the current row) on a
     * collection, "Update" and "Delete" on an item, and the methods of an item's row by name.
     * @return the action binding, or null when the resource has none of that name
     */
    public JUCtrlActionBinding getActionBinding(String bindingName) {
        int actionId = -1;
        if (ActionType.UPDATE.getActionBindingName().equals(bindingName)) {
            actionId = JUCtrlActionBinding.ACTION_UPDATE;
        } else if (isCollection() && ActionType.CREATE.getActionBindingName().equals(bindingName)) {
            actionId = JUCtrlActionBinding.ACTION_CREATE;
        } else if (isItem() && ActionType.DELETE.getActionBindingName().equals(bindingName)) {
            actionId = JUCtrlActionBinding.ACTION_DELETE;
        }
        if (actionId >= 0) {
            return new JUCtrlActionBinding(getIteratorBinding(), actionId);
        }
        ViewDefImpl.MethodDef method = isItem() ? getViewDef().findMethod(bindingName) : null;
        return method == null ? null : new JUCtrlActionBinding(getIteratorBinding(), method);
    }

    /**
     * Nothing to refresh: the attributes read their values from the row when asked.
     */
    public void refreshIfNeeded() {
    }

    /**
     * Checks that the value is an entry of the attribute's list of values.
     * @throws ListBindingMismatchException when it is not
     */
    public void validateLOV(Attribute attribute, Object value) {
        if (value != null && ((JUCtrlListBinding) attribute.getValb()).findListIndex(value) < 0) {
            throw new ListBindingMismatchException(CSMessageBundle.class, "26003",
                                                   new Object[] { String.valueOf(value), attribute.getName() });
        }
    }
}
