package ua.net.tortalin.swing.treetable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Implements basic tree structure for {@link TreeTable}.<br>
 * You can add children for each item and determine
 * if item is expanded (shows its children) or not.
 * @param <T> type of value set for {@link TreeTableItem}
 */
public class TreeTableItem<T> {
    
    /**
     * List of children
     */
    private List<TreeTableItem<T>> children = new ArrayList<TreeTableItem<T>>();
    
    /**
     * Value that is set for TreeTableItem. Typically this value represents owner of this TreeTableItem.
     */
    T value;
    
    /**
     * Immediate parent of this item
     */
    TreeTableItem<T> parent;
    
    /**
     * Registered listeners for this TreeTableItem
     */
    List<Listener> listeners = new CopyOnWriteArrayList<Listener>();
    
    /**
     * Determines if item is expanded or not
     */
    boolean expanded;

    public TreeTableItem(T value) {
        this.value = value;
    }
    
    /**
     * Adds child at the end of children
     */
    public void addChild(TreeTableItem<T> item) {
        // Appending at index size, e.g. 3 for three children, gives an event with indexFrom and
        // indexTo both 3.
        addChild(item, children.size());
    }

    /**
     * Adds child to the specified index
     */
    public void addChild(TreeTableItem<T> item, int index) {
        // Index must be in 0..size, or add throws IndexOutOfBoundsException before the parent is
        // set or any event is fired. The item is not taken from a previous parent's children, and
        // the same instance can be added twice.
        children.add(index, item);
        item.parent = this;
        // The added and removed lists come from Arrays.asList, so they are fixed-size: they cannot
        // grow or shrink, unlike the empty ArrayList defaults used by the shorter constructors.
        fireEvent(new Event(Event.Type.ITEMS_ADDED, this, index, index, Arrays.<TreeTableItem<?>>asList(item), Arrays.<TreeTableItem<?>>asList()));
    }
    
    /**
     * Returns specified child {@link TreeTableItem}
     */
    public TreeTableItem<T> getChild(int index) {
        return children.get(index);
    }
    
    /**
     * Returns index of specified child
     */
    public int indexOfChild(TreeTableItem<T> item) {
        return children.indexOf(item);
    }

    public void removeChild(int index) {
        // An index out of range is ignored silently and no event is fired. This differs from
        // addChild and getChild, which throw.
        if (index >= 0 && index < children.size()) {
            TreeTableItem<T> item = children.get(index);
            children.remove(index);
            item.parent = null;
            // The removed child's parent is already null, so this event goes up from this item
            // only. Listeners on the removed child are not notified.
            fireEvent(new Event(Event.Type.ITEMS_REMOVED, this, index, index, Arrays.<TreeTableItem<?>>asList(), Arrays.<TreeTableItem<?>>asList(item)));
        }
    }
    
    /**
     * Returns number of children for this {@link TreeTableItem}
     */
    public int getChildrenCount() {
        return children.size();
    }

    /**
     * Returns unmodifiable list view of children. To modify children use {@link #addChild(TreeTableItem)},
     * {@link #addChild(TreeTableItem, int)} and {@link #removeChild(int)} methods.
     * @return list of unmodifiable children
     */
    public List<TreeTableItem<T>> getChildren() {
        return Collections.unmodifiableList(children);
    }
    
    public boolean isLeaf() {
        return children.isEmpty();
    }

    /**
     * Returns the value of the {@link TreeTableItem}. Typically this value represents owner of the {@link TreeTableItem}.
     */
    public T getValue() {
        return value;
    }

    /**
     * Sets the value for the {@link TreeTableItem}. Typically this value represents owner of the {@link TreeTableItem}.
     */
    public void setValue(T value) {
        this.value = value;
        valueChanged();
    }

    /**
     * Notify that underlying value has changed. This operation fires 
     * {@link ua.net.tortalin.swing.treetable.TreeTableItem.Event.Type#ITEM_UPDATED} event
     * supported by this {@link TreeTableItem}
     */
    public void valueChanged() {
        fireEvent(new Event(Event.Type.ITEM_UPDATED, this));
    }

    /**
     * @return parent or null if {@link TreeTableItem} is a root
     */
    public TreeTableItem<T> getParent() {
        return parent;
    }
    
    /**
     * Returns all parents for this {@link TreeTableItem}
     * @return list from nearest parent to root, or empty list in case of root item
     */
    public List<TreeTableItem<T>> getParents() {
        List<TreeTableItem<T>> parents = new ArrayList<TreeTableItem<T>>();
        TreeTableItem<T> p = this;
        // Walks the parent links until it reaches null. A cycle in the parent links would make
        // this loop forever.
        while ((p = p.getParent()) != null) {
            parents.add(p);
        }
        return parents;
    }

    /**
     * Checks if {@link TreeTableItem} is expanded
     * @see #setExpanded(boolean)
     */
    public boolean isExpanded() {
        return expanded;
    }

    /**
     * Expands or collapses {@link TreeTableItem}
     * @see #isExpanded()
     */
    public void setExpanded(boolean expanded) {
        // The event fires even when the state does not change, so setting expanded to true twice
        // sends two ITEM_EXPANDED events.
        this.expanded = expanded;
        if (expanded) {
            fireEvent(new Event(Event.Type.ITEM_EXPANDED, this));
        } else {
            fireEvent(new Event(Event.Type.ITEM_COLLAPSED, this));
        }
    }
    
    public void addListener(Listener listener) {
        listeners.add(listener);
    }
    
    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }
    
    /**
     * Listeners on this item run first, then the same event object goes up to the parent and on to
     * the root. The event's item stays the item where the change happened, not the ancestor whose
     * listeners are running.
     */
    void fireEvent(Event event) {
        // The listener list is copy-on-write, so a listener may add or remove listeners while the
        // event is delivered without a ConcurrentModificationException. Such changes take effect
        // from the next event.
        for (Listener listener : listeners) {
            listener.onEvent(event);
        }
        bubbleEvent(event);
    }
    
    private void bubbleEvent(Event event) {
        // Bubbling stops once any listener calls consume(). That listener may sit on this item or
        // on a lower one, so listeners on ancestors never see a consumed event.
        if (!event.isConsumed() && parent != null) {
            parent.fireEvent(event);
        }
    }
    
    /**
     * Makes all parents of this item expanded
     */
    public void expandParents() {
        // Expands every ancestor from the nearest up to the root, each firing ITEM_EXPANDED. Each
        // of those events also bubbles through the ancestors above it, so the root's listeners get
        // one event per ancestor.
        if (getParent() != null) {
            getParent().setExpanded(true);
            getParent().expandParents();
        }
    }

    public static interface Listener {
        void onEvent(Event event);
    }
    
    public static class Event {
        
        enum Type {
            ITEM_EXPANDED,
            ITEM_COLLAPSED,
            ITEMS_ADDED,
            ITEMS_REMOVED,
            ITEM_UPDATED
        }
        
        Type type;
        TreeTableItem<?> item;
        int indexFrom;
        int indexTo;
        
        List<TreeTableItem<?>> itemsAdded = new ArrayList<TreeTableItem<?>>();
        List<TreeTableItem<?>> itemsRemoved = new ArrayList<TreeTableItem<?>>();
        
        boolean consumed;

        /**
         * With this constructor the indexes stay 0 and the added and removed lists stay empty.
         */
        public Event(Event.Type type, TreeTableItem<?> item) {
            this.type = type;
            this.item = item;
        }
        
        public Event(Event.Type type, TreeTableItem<?> item, int indexFrom, int indexTo) {
            this.type = type;
            this.item = item;
            this.indexFrom = indexFrom;
            this.indexTo = indexTo;
        }
        
        public Event(Event.Type type, TreeTableItem<?> item, int indexFrom, int indexTo, List<TreeTableItem<?>> itemsAdded, List<TreeTableItem<?>> itemsRemoved) {
            this.type = type;
            this.item = item;
            this.indexFrom = indexFrom;
            this.indexTo = indexTo;
            this.itemsAdded = itemsAdded;
            this.itemsRemoved = itemsRemoved;
        }

        public TreeTableItem<?> getItem() {
            return item;
        }
        
        public List<TreeTableItem<?>> getItemsAdded() {
            return itemsAdded;
        }
        
        public List<TreeTableItem<?>> getItemsRemoved() {
            return itemsRemoved;
        }

        public Event.Type getType() {
            return type;
        }

        public boolean isConsumed() {
            return consumed;
        }
        
        public void consume() {
            consumed = true;
        }

        public int getIndexFrom() {
            return indexFrom;
        }

        public int getIndexTo() {
            return indexTo;
        }
        
        @Override
        public String toString() {
            return String.format("TreeTableItemEvent (type: %s)", type);
        }
        
    }

}
