/*
 * A tree node holding a value of type V, with a typed child list that addChild and removeChild
 * keep alongside the node's own linkage.
 */
package ua.net.tortalin.swing.tree;

import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

public class CTreeItem<V> extends DefaultMutableTreeNode {
    // hides the node's own child vector; kept in sync by addChild/removeChild
    ArrayList<CTreeItem<V>> children = new ArrayList<CTreeItem<V>>();

    public CTreeItem(V value) {
        super(value);
    }

    public V getValue() {
        return (V)getUserObject();
    }

    public void addChild(CTreeItem<V> item) {
        TreeNode oldParent = item.getParent();
        // add detaches the item from its former parent, so that parent's list is pruned too;
        // removing the item from this list first avoids a duplicate and moves a re-added child to
        // the end, as add does.
        add(item);
        if (oldParent instanceof CTreeItem) {
            ((CTreeItem<?>) oldParent).children.remove(item);
        }
        children.remove(item);
        children.add(item);
    }

    public void removeChild(CTreeItem<V> item) {
        remove(item);
        children.remove(item);
    }

    public List<CTreeItem<V>> getChildren() {
        return children;
    }
}
