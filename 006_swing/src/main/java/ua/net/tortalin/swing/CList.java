/*
 * Generic single-selection list backed by its own DefaultListModel, with cells drawn through
 * pluggable icon and label providers and a separate action-listener list. The constructor installs
 * the model and renderer and fixes the cell height. It also wires a right-click handler that
 * selects the row under the pointer, plus a double-click and Enter binding. Both of these call
 * fireActionEvent with the command "action". The item methods edit the model field directly.
 */
package ua.net.tortalin.swing;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;

/**
 * Generic list for customized view of an arbitrary generic type of data.
 * 
 *
 * @param <T> the type of the elements of this list
 */
public class CList<T> extends JList<T> {
    IIconProvider<T> iconProvider;

    ILabelProvider<T> labelProvider = new DefaultLabelProvider<T>();
    
    /**
     * Created once and kept: setItems and clear empty and refill this same instance instead of
     * installing a new model.
     */
    DefaultListModel<T> model = new DefaultListModel<T>();
    
    /**
     * A listener added twice is notified twice, once per registration, in the order of addition.
     */
    ArrayList<ActionListener> actionsListeners = new ArrayList<ActionListener>();
    
    public CList() {
	super();
	setModel(model);
	setCellRenderer(new CellRenderer());
	// A fixed height of 20 pixels lets the list skip measuring each cell through the renderer.
	setFixedCellHeight(20);
	setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	addMouseListener(new SelectItemOnRightClick());
	triggerActionOnDoubleClick();
    }

    /**
     *  Forces to trigger actions on DoubleClick or Enter Key
     */
    private void triggerActionOnDoubleClick() {
	addMouseListener(new MouseAdapter() {
	    @Override
	    public void mouseClicked(MouseEvent e) {
		// Only a left-button event with a click count of exactly 2 fires, so the third click of a
		// triple click does not fire again.
		if(e.getButton() == MouseEvent.BUTTON1 && e.getClickCount() == 2){
		    fireActionEvent(new ActionEvent(CList.this, ActionEvent.ACTION_PERFORMED, "action"));
		}
	    }
	});
	getActionMap().put("action", new AbstractAction(){
	    @Override
	    public void actionPerformed(ActionEvent e) {
		fireActionEvent(new ActionEvent(CList.this, ActionEvent.ACTION_PERFORMED, "action"));
	    }
	});
	// The binding goes into the default input map, which applies while the list has focus.
	getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "action");
	
    }

    public void addItem(T item){
	// The current count is used as the index, so the item is appended; for example, with 3 items
	// the new one lands at index 3.
	addItem(item, getItemsCount());
    }

    public void addItem(T item, int index){
	model.add(index,item);
    }

    public void removeItemAt(int index) {
	model.removeElementAt(index);
    }

    public void removeItem(T obj) {
	// Removes only the first element equal to obj and does nothing if none matches.
	model.removeElement(obj);
    }
    
    /**
     * Returns -1 when obj is not in the model.
     */
    public int indexOf(T obj){
	return model.indexOf(obj);
    }

    public void setItems(List<T> items){
	model.clear();
	// A null list leaves the list empty, because the model was already cleared.
	if (items != null) {
	    for (int i = 0; i < items.size(); i++) {
		model.addElement(items.get(i));
	    }
	}
    }
    
    public List<T> getItems(){
	ArrayList<T> items = new ArrayList<T>();
	for (int i = 0; i < model.getSize(); i++) {
	    items.add(model.getElementAt(i));
        }
	return items;
    }
    
    public int getItemsCount(){
	return getModel().getSize();
    }
    
    public void selectFirst(){
	if(getItemsCount()>0){
	    // The true flag scrolls the list so the first item becomes visible.
	    setSelectedValue(getItem(0), true);
	}
    }
    
    public void selectFirstIfNothingSelected(){
	if(this.getSelectedIndex()==-1){
	    selectFirst();
	}
    }

    public T getItem(int index) {
	return getModel().getElementAt(index);
    }

    public void clear() {
	model.clear();
    }

    public void setIconProvider(IIconProvider<T> iconProvider) {
	this.iconProvider = iconProvider;
    }

    public IIconProvider<T> getIconProvider() {
	return iconProvider;
    }

    class CellRenderer extends DefaultListCellRenderer {
	public CellRenderer() {
	    super();
	}

	public Component getListCellRendererComponent(JList<?> list,
		Object value, int index, boolean isSelected,
		boolean cellHasFocus) {
	    Component c = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

	    try {
		// One component paints every cell, so text and icon are cleared first. A null value
		// therefore shows blank, and a throwing provider leaves only what was set before the
		// exception.
		setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 2));
		setText(""); //$NON-NLS-1$
		setIcon(null);
		if (value != null) {
		    if (iconProvider != null) {
			setIcon(iconProvider.getIcon((T) value));
		    }
		    if(labelProvider != null){
			setText(labelProvider.getLabel((T) value));
		    }
		}
	    } catch (Exception e) {
		e.printStackTrace();
	    }

	    return c;
	}
    }

    public ILabelProvider<T> getLabelProvider() {
        return labelProvider;
    }

    public void setLabelProvider(ILabelProvider<T> labelProvider) {
        this.labelProvider = labelProvider;
    }
    
    public synchronized void addActionListener(ActionListener l) {
	actionsListeners.add(l);
    }

    public synchronized void removeActionListener(ActionListener l) {
	actionsListeners.remove(l);
    }

    protected void fireActionEvent(ActionEvent e) {
	// Listeners run synchronously on the calling thread, in registration order, all receiving the
	// same event object.
	for (ActionListener listener : actionsListeners) {
	    listener.actionPerformed(e);
	}
    }
    
    class SelectItemOnRightClick extends MouseAdapter {
	@Override
	public void mousePressed(MouseEvent e) {
	    if (e.getButton() == MouseEvent.BUTTON3) {
		selectItem(e.getPoint());
	    }
	}

	private void selectItem(Point pos) {
	    // locationToIndex returns the nearest row, so a right-click below the last item selects
	    // that last item; it returns -1 only for an empty list.
	    int row = locationToIndex(pos);
	    if (row != -1 && !isSelected(row)) {
		// Under the single-selection mode set in the constructor, adding an interval replaces the
		// current selection rather than extending it.
		CList.this.getSelectionModel().addSelectionInterval(row,
			row);
	    }
	}

	private boolean isSelected(int row) {
	    // Linear scan of the selected indices; an empty array means no row is selected.
	    int[] selectedRows = CList.this.getSelectedIndices();
	    if (selectedRows == null || selectedRows.length == 0) {
		return false;
	    } else {
		for (int i = 0; i < selectedRows.length; i++) {
		    if (selectedRows[i] == row) {
			return true;
		    }
		}
		return false;
	    }
	}
    }
}
