/*
 * Implements Resource for a collection. Its rows come from the child iterator binding of its node,
 * its definition from that row set, and its items are found by key among the node's child nodes.
 * Callers either read the items of the current range or resolve one item from a key string, which
 * is split, converted to the key attribute types and looked up.
 */
package oracle.adf.internal.model.rest.core.domain;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import oracle.adf.model.binding.DCIteratorBinding;
import oracle.adf.model.rest.RestTypeConverter;
import oracle.jbo.AttributeDef;
import oracle.jbo.Key;
import oracle.jbo.Row;
import oracle.jbo.RowSet;
import oracle.jbo.ViewCriteria;
import oracle.jbo.domain.DataCreationException;
import oracle.jbo.server.ViewDefImpl;
import oracle.jbo.server.ViewRowSetImpl;
import oracle.jbo.uicli.binding.JUCtrlHierNodeBinding;

/**
 * A collection of items: a top-level resource, or the child collection of an item.
 */
public final class ResourceCollection extends Resource {
    private static final String KEY_SEPARATOR = ",";

    ResourceCollection(ResourceTree tree, JUCtrlHierNodeBinding node, ResourceItem parentItem, String name) {
        super(tree, node, parentItem, name);
    }

    @Override
    public boolean isCollection() {
        return true;
    }

    @Override
    ViewDefImpl getViewDef() {
        // The cast requires the iterator's row set to be a ViewRowSetImpl.
        return ((ViewRowSetImpl) getRowSet()).getViewDef();
    }

    @Override
    DCIteratorBinding getIteratorBinding() {
        return getNode().getChildIteratorBinding();
    }

    /**
     * @return the rows of the collection, to filter, order and read by range
     */
    public RowSet getRowSet() {
        return getIteratorBinding().getRowSetIterator().getRowSet();
    }

    @Override
    public Path getPath() {
        ResourceItem parentItem = (ResourceItem) getParent();
        // A top-level path is the base path plus the collection name. A child path extends the
        // parent item's path, e.g. Departments/10 gives Departments/10/child/Employees.
        return parentItem == null ? new Path(getTree().getBasePath(), Collections.singletonList(getName())) :
               new Path(parentItem.getPath(), Arrays.asList(Link.CHILD_REL, getName()));
    }

    /**
     * @return the attribute of the definition of the items, or of one of its subtypes, or null
     */
    @Override
    public Attribute getAttribute(String attributeName) {
        Attribute attribute = super.getAttribute(attributeName);
        // Subtypes are tried in map order only while nothing has been found, and the first match
        // wins.
        for (Iterator<ViewDefImpl> subTypes = getViewDef().getSubTypes().values().iterator();
             attribute == null && subTypes.hasNext(); ) {
            AttributeDef attributeDef = subTypes.next().findAttributeDef(attributeName);
            attribute = attributeDef == null ? null : createAttribute(attributeDef);
        }
        return attribute;
    }

    /**
     * @return the finder of that name of the items, or null
     */
    public ViewCriteria findFinder(String finderName) {
        return getViewDef().getViewCriteria(finderName);
    }

    /**
     * @return the items of the rows in the range of the row set
     */
    public List<ResourceItem> getItemsInRange() {
        List<ResourceItem> items = new ArrayList<ResourceItem>();
        for (Row row : getRowSet().getAllRowsInRange()) {
            // Each row goes back through its key, so every item is built on a child node of this
            // collection's node.
            items.add(findItem(row.getKey()));
        }
        return items;
    }

    /**
     * @return the definitions of the key attributes of the items
     */
    public AttributeDef[] getKeyAttributeDefs() {
        return getViewDef().getKeyAttributeDefs();
    }

    /**
     * @param keyString the string form of a key: the key values joined by commas
     * @return the item with that key, or null when there is none
     */
    public ResourceItem findItem(String keyString) {
        AttributeDef[] keyDefs = getKeyAttributeDefs();
        // The limit -1 keeps trailing empty parts, so "10," has two parts and cannot match a key
        // with one attribute. For example, two key attributes and "10,A" give the values 10 and A,
        // each converted to its attribute's Java type.
        String[] parts = keyString.split(KEY_SEPARATOR, -1);
        if (parts.length != keyDefs.length) {
            return null;
        }
        Object[] values = new Object[parts.length];
        try {
            for (int i = 0; i < parts.length; i++) {
                values[i] = RestTypeConverter.toJavaType(parts[i], keyDefs[i].getJavaType());
            }
        } catch (DataCreationException e) {
            return null;
        }
        return findItem(new Key(values));
    }

    /**
     * @return the item with that key, or null when there is none
     */
    public ResourceItem findItem(Key key) {
        JUCtrlHierNodeBinding itemNode = getNode().findChildNodeByKey(key);
        // Each call builds a new ResourceItem around the node it finds.
        return itemNode == null ? null : new ResourceItem(getTree(), itemNode, this);
    }
}
