/* Stand-in for the host framework: a node of a tree binding, with its row and its child rows. */
package oracle.jbo.uicli.binding;

import java.util.HashMap;
import java.util.Map;

import oracle.adf.model.binding.DCIteratorBinding;
import oracle.jbo.Key;
import oracle.jbo.Row;
import oracle.jbo.RowSet;
import oracle.jbo.RowSetIterator;
import oracle.jbo.server.ViewRowImpl;
import oracle.jbo.server.ViewRowSetImpl;

/**
 * Tree node binding: a row (null for the node of a collection) and the iterator binding over its
 * child rows. A collection node's child nodes are the nodes of its rows, found by key; a row's
 * child nodes are the collection nodes of its view link accessors. Child nodes are created on
 * demand and kept.
 */
public class JUCtrlHierNodeBinding {
    private final Row row;
    private final DCIteratorBinding childIteratorBinding;
    private final boolean allLevelsOptimizedKeyAccess;
    private final Map<Key, JUCtrlHierNodeBinding> childNodes = new HashMap<Key, JUCtrlHierNodeBinding>();
    private final Map<String, JUCtrlHierNodeBinding> accessorNodes = new HashMap<String, JUCtrlHierNodeBinding>();
    private JUCtrlHierNodeBinding parent;
    private boolean released;

    /**
     * @param row the row of this node, or null for a root node
     * @param childIteratorBinding the iterator binding over the child rows, or null for a leaf
     * @param allLevelsOptimizedKeyAccess whether child rows are found by key without running the
     *        child query first
     */
    public JUCtrlHierNodeBinding(Row row, DCIteratorBinding childIteratorBinding,
                                 boolean allLevelsOptimizedKeyAccess) {
        this.row = row;
        this.childIteratorBinding = childIteratorBinding;
        this.allLevelsOptimizedKeyAccess = allLevelsOptimizedKeyAccess;
    }

    /**
     * @return the row of this node, or null for a root node
     */
    public Row getRow() {
        return row;
    }

    /**
     * @return the iterator binding over the child rows, or null
     */
    public DCIteratorBinding getChildIteratorBinding() {
        return childIteratorBinding;
    }

    /**
     * @return the node this one is a child node of, or null for a root node
     */
    public JUCtrlHierNodeBinding getParent() {
        return parent;
    }

    /**
     * @return whether child rows are found by key without running the child query first
     */
    public boolean isAllLevelsOptimizedKeyAccess() {
        return allLevelsOptimizedKeyAccess;
    }

    /**
     * Releases this node and its child nodes.
     */
    public synchronized void release() {
        released = true;
        for (JUCtrlHierNodeBinding child : childNodes.values()) {
            child.release();
        }
        for (JUCtrlHierNodeBinding child : accessorNodes.values()) {
            child.release();
        }
        childNodes.clear();
        accessorNodes.clear();
    }

    /**
     * @return true once the node was released
     */
    public synchronized boolean isReleased() {
        return released;
    }

    /**
     * Finds the child node of the child row with the given key.
     * @param key the key of the child row
     * @return the child node, or null if no child row has that key
     */
    public synchronized JUCtrlHierNodeBinding findChildNodeByKey(Key key) {
        if (key == null || childIteratorBinding == null || !childIteratorBinding.hasRSI()) {
            return null;
        }
        JUCtrlHierNodeBinding child = childNodes.get(key);
        if (child != null && !child.isReleased()) {
            return child;
        }
        RowSetIterator rsi = childIteratorBinding.getRowSetIterator();
        RowSet rowSet = rsi.getRowSet();
        Row[] rows = rowSet.findByKey(key, 1);
        if (rows.length == 0) {
            childNodes.remove(key);
            return null;
        }
        child = new JUCtrlHierNodeBinding(rows[0], null, allLevelsOptimizedKeyAccess);
        child.parent = this;
        childNodes.put(key, child);
        return child;
    }

    /**
     * Finds the collection node of a view link accessor of this node's row. Its rows are the
     * detail rows of the row, valid at the effective date of this node's row set.
     * @param accessorName the accessor
     * @return the collection node, or null if the node has no row or the row no such accessor
     */
    public synchronized JUCtrlHierNodeBinding findAccessorNode(String accessorName) {
        JUCtrlHierNodeBinding child = accessorNodes.get(accessorName);
        if (child == null && row instanceof ViewRowImpl) {
            RowSet rowSet = parent.getChildIteratorBinding().getRowSetIterator().getRowSet();
            RowSet detailRows =
                ((ViewRowImpl) row).createDetailRowSet(accessorName, ((ViewRowSetImpl) rowSet).getEffectiveDate());
            if (detailRows != null) {
                child = new JUCtrlHierNodeBinding(null, new DCIteratorBinding(detailRows), allLevelsOptimizedKeyAccess);
                child.parent = this;
                accessorNodes.put(accessorName, child);
            }
        }
        return child;
    }
}
