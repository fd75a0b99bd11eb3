/*
 * Models one row of a resource tree as an addressable item whose path is its parent collection's
 * path plus the row key's string form. It reads row data, the view definition and the change
 * indicator from the node's row. On first use it builds a separate row iterator over the parent
 * collection's rows, positioned on this row. Child collections and the owning collection are
 * resolved through the shared ResourceTree.
 */
package oracle.adf.internal.model.rest.core.domain;

import java.util.Arrays;
import java.util.Collections;

import oracle.adf.model.binding.DCIteratorBinding;
import oracle.jbo.RowSet;
import oracle.jbo.server.ViewDefImpl;
import oracle.jbo.server.ViewRowImpl;
import oracle.jbo.uicli.binding.JUCtrlHierNodeBinding;
import oracle.jbo.version.VersionResolver;

/**
 * One item of a collection: a row, identified in paths by the string form of its key.
 */
public class ResourceItem extends Resource {
    /**
     * Created lazily by getIteratorBinding and reused afterwards; null until the first call.
     */
    private DCIteratorBinding iteratorBinding;

    /**
     * @param node the node of the item's row, a child node of the node of a collection of the tree
     */
    public ResourceItem(ResourceTree tree, JUCtrlHierNodeBinding node) {
        // The owning collection is looked up from the parent node, so the node must already sit
        // under a collection node the tree knows.
        this(tree, node, tree.findCollection(node.getParent()));
    }

    ResourceItem(ResourceTree tree, JUCtrlHierNodeBinding node, ResourceCollection collection) {
        // The item takes the collection's name as its own rather than a key-based name.
        super(tree, node, collection, collection.getName());
    }

    @Override
    public boolean isCollection() {
        return false;
    }

    ViewRowImpl getRow() {
        return (ViewRowImpl) getNode().getRow();
    }

    @Override
    ViewDefImpl getViewDef() {
        return getRow().getViewDef();
    }

    /**
     * @return an iterator binding of its own over the collection's rows, positioned on this item
     */
    @Override
    synchronized DCIteratorBinding getIteratorBinding() {
        if (iteratorBinding == null) {
            // A fresh iterator is created over the parent's row set, so positioning it on this row
            // leaves the parent node's child iterator where it is.
            RowSet rows = getNode().getParent().getChildIteratorBinding().getRowSetIterator().getRowSet();
            iteratorBinding = new DCIteratorBinding(rows.createRowSetIterator());
            iteratorBinding.getRowSetIterator().setCurrentRow(getRow());
        }
        return iteratorBinding;
    }

    /**
     * @return the string form of the item's key, as in its path
     */
    public String getKeyString() {
        return getRow().getKey().toStringFormat();
    }

    @Override
    public Path getPath() {
        return new Path(getParent().getPath(), Collections.singletonList(getKeyString()));
    }

    /**
     * @return the path of the item in the top-level resource serving its rows, or its own path when
     *         no top-level resource does
     */
    public Path getCanonicalPath() {
        if (isRoot()) {
            return getPath();
        }
        String resourceName =
            VersionResolver.findResourceName(getTree().getVersionDef(), getRow().getViewDef().getBaseDef().getName());
        // For example, with base path B, resource name R and key string K the canonical path is
        // B/R/K, regardless of how deeply the item is nested.
        return resourceName == null ? getPath() :
               new Path(getTree().getBasePath(), Arrays.asList(resourceName, getKeyString()));
    }

    /**
     * @return the item owning the collection of this item, or null for an item of a top-level
     *         collection
     */
    public ResourceItem getParentItem() {
        return (ResourceItem) getParent().getParent();
    }

    @Override
    public String getChangeIndicator() {
        return getRow().getChangeIndicator();
    }

    /**
     * @return the child collection of that name, or null when the item has none
     */
    public ResourceCollection getChild(String childName) {
        JUCtrlHierNodeBinding childNode = getNode().findAccessorNode(childName);
        // Found child nodes are passed to the tree, which registers them with this item as parent
        // under the requested name.
        return childNode == null ? null : getTree().registerCollection(childNode, this, childName);
    }
}
