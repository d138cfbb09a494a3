/*
 * Generic combo box whose cells are drawn through pluggable icon and label providers. Every
 * constructor installs the inner CellRenderer, which reads the iconProvider and labelProvider
 * fields each time it renders, so a changed provider shows on the next paint. setItems swaps in a
 * fresh DefaultComboBoxModel, and the select and get helpers work on whichever model is current.
 */
package ua.net.tortalin.swing;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;

/**
 * Constructed by generic type combo box with icon and label providers
 * 
 *
 * @param <T> the type of the elements of this combo box
 */
public class CComboxBox<T> extends JComboBox<T> {
    /**
     * Null by default, in which case cells show no icon.
     */
    IIconProvider<T> iconProvider;

    /**
     * Defaults to DefaultLabelProvider; if set to null, cells show empty text.
     */
    ILabelProvider<T> labelProvider = new DefaultLabelProvider<T>();


    public CComboxBox() {
	super();
	init();
    }

    public CComboxBox(ComboBoxModel<T> aModel) {
	super(aModel);
	init();
    }

    public CComboxBox(T[] items) {
	super(items);
	init();
    }

    public CComboxBox(Vector<T> items) {
	super(items);
	init();
    }

    private void init() {
	setRenderer(new CellRenderer());
    }

    public void select(T item) {
	setSelectedItem(item);
    }

    /**
     * Unchecked cast of the selected item; the result is null when nothing is selected.
     */
    @SuppressWarnings("unchecked")
    public T getSelection() {
	return (T) getSelectedItem();
    }

    public void selectFirst() {
	if(getModel().getSize()>0){
	    setSelectedItem(getModel().getElementAt(0));
	}
    }

    public void selectFirstIfNothingSelected() {
	// The index is -1 when nothing is selected or the selected item is not in the model.
	if(getSelectedIndex()==-1){
	    selectFirst();
	}
    }

    public void setItems(Collection<T> items) {
	// A null collection installs an empty model instead of keeping the old items.
	if(items==null){
	    setModel(new DefaultComboBoxModel<T>());
	    return;
	}
	DefaultComboBoxModel<T> m = new DefaultComboBoxModel<T>();
	for (T t : items) {
	    m.addElement(t);
	}
	setModel(m);
    }

    public void setItems(T[] items) {
	if(items==null){
	    setModel(new DefaultComboBoxModel<T>());
	    return;
	}
	DefaultComboBoxModel<T> m = new DefaultComboBoxModel<T>();
	for (T t : items) {
	    m.addElement(t);
	}
	setModel(m);
    }

    public List<T> getItems() {
	ArrayList<T> items = new ArrayList<T>();
	ComboBoxModel<T> m = getModel();
	for (int i = 0; i < m.getSize(); i++) {
	    items.add(m.getElementAt(i));
	}
	return items;
    }

    public T getItem(int index) {
	ComboBoxModel<T> m = getModel();
	return m.getElementAt(index);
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
		// One renderer component paints every cell, so text and icon are reset here before each
		// cell. Without the reset, a null value would keep the toString text set by super, and a
		// throwing provider would leave stale content.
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
}
