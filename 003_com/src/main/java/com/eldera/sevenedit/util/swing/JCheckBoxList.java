/*
 * Presents a list of arbitrary objects as table rows, each with a checkbox column and a text
 * column. The objects array is kept only for getObjects. The CheckModel's Item list holds each
 * row's object and checked flag. setSelection, selectAll and deselectAll change those flags in
 * place and then fire a data-changed event, and getSelection reads them back in row order. A user
 * flips a flag either by clicking the checkbox, which goes through the editable column 0 and
 * setValueAt, or by pressing space on the highlighted row.
 */
package com.eldera.sevenedit.util.swing;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

/**
 * Swing JTable-based widget that allows multiple object selection with checkboxes.
 * 
 * The objects are set by a call to setObjects(Object[]); all of them start out selected.
 * A selection may be made by a call to setSelection(Object[]). The object selection can be retrieved by calling getSelection().
 * 
 * The text shown for each object is provided by an ObjectRenderer.
 */
public class JCheckBoxList extends JTable {

	/**
	 * Called on every paint of a column 1 cell through getValueAt, so an implementation should be
	 * cheap and return a non-null string.
	 */
	public interface ObjectRenderer {
		public String getText(Object obj);
	}

	/**
	 * Kept as passed to setObjects; the selection methods work on the model's items, not on this
	 * array.
	 */
	Object[] objects = new Object[0];
	CheckModel model = new CheckModel();
	JCheckBoxList.ObjectRenderer renderer = new DefaultObjectRenderer();

	public JCheckBoxList() {
		super();
		setModel(model);
		setShowGrid(false);
		setRowHeight(20);
		// With column 0 pinned at 24 pixels and column 1 asking for a very large preferred width,
		// the text column takes up all the remaining width.
		setAutoResizeMode(AUTO_RESIZE_LAST_COLUMN);

		getColumnModel().getColumn(0).setMaxWidth(24);
		getColumnModel().getColumn(0).setMinWidth(24);
		getColumnModel().getColumn(0).setCellRenderer(new CheckBoxCellRenderer());

		getColumnModel().getColumn(1).setPreferredWidth(20000);
		getColumnModel().getColumn(1).setCellRenderer(new LabelCellRenderer());

		addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {

				// Toggles the checkbox of the highlighted row, which gives keyboard users the same
				// action as a mouse click.
				if (e.getKeyCode() == KeyEvent.VK_SPACE) {					
					toggleSelected();
				}
			}
		});
	}

	private class CheckModel extends AbstractTableModel {

		private List<Item> items = new ArrayList<Item>(0);

		public int getRowCount() {
			return items.size();
		}

		public int getColumnCount() {
			return 2;
		}

		public String getColumnName(int col) {
			return "";
		}

		/**
		 * Column 0 returns the Boolean flag, which both the checkbox renderer and the default
		 * Boolean editor depend on.
		 */
		public Object getValueAt(int row, int col) {
			Item item = items.get(row);
			if (col == 0) {
				return item.selected;
			} else if (col == 1) {
				return renderer.getText(item.object);
			} else {
				return null;
			}
		}

		/**
		 * Reached when the table's checkbox editor commits a click in column 0; the cast assumes a
		 * Boolean value.
		 */
		public void setValueAt(Object aValue, int row, int col) {			
			boolean b = (((Boolean)aValue).booleanValue());
			Item item = items.get(row);
			item.selected = b;
			fireTableRowsUpdated(row, row);
		}

		public Class<?> getColumnClass(int col) {
			if (col == 0) {
				return Boolean.class;
			} else if (col == 1) {
				return String.class;
			} else {
				return String.class;
			}
		}

		/**
		 * Only the checkbox column accepts edits; the text column stays read-only.
		 */
		public boolean isCellEditable(int row, int col) {
			return (col == 0);
		}

		/**
		 * Returns the live list, which outer methods change directly before firing their own
		 * events.
		 */
		public List<Item> getItems() {
			return items;
		}

		public void setItems(List<Item> items) {
			this.items = items;
			fireTableDataChanged();
		}
	}

	private static class Item {

		boolean selected;
		Object object;

		public Item(boolean selected, Object object) {
			this.selected = selected;
			this.object = object;
		}
	}

	public static class DefaultObjectRenderer implements ObjectRenderer {
		public String getText(Object obj) {
			return obj.toString();
		}
	}
	
	/**
	 * toggle selected value
	 */
	private void toggleSelected(){
		
		try {
			int row = getSelectedRow();
			if(row == -1){
				return;
			}
			// Table row indexes line up with item indexes, because the model returns the items in
			// list order.
			Item item = model.getItems().get(row);
			item.selected = !item.selected;
			model.fireTableRowsUpdated(row, row);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public Object[] getObjects() {
		return objects;
	}

	public void setObjects(Object[] objects) {
		this.objects = objects;
		model.setItems(createItemsList(objects));
	}

	/**
	 * Each item is checked only if an equal object appears in the argument, so items left out
	 * become unchecked and unknown objects are ignored. With items Item-1..Item-10 and a selection
	 * of Item-3, Item-6 and Item-9, rows 2, 5 and 8 end up checked.
	 */
	public void setSelection(Object[] objects) {
		List<Object> tmpAry = Arrays.asList(objects);
		List<Item> items = model.getItems();
		for (Item item : items) {
			item.selected = tmpAry.contains(item.object);
		}
		model.fireTableDataChanged();
	}

	/**
	 * This replaces JTable's row-selection selectAll: it checks every box and leaves the
	 * highlighted rows as they are.
	 */
	@Override
	public void selectAll() {
		List<Item> items = model.getItems();
		for (Item item : items) {
			item.selected = true;
		}
		model.fireTableDataChanged();
	}

	public void deselectAll() {
		List<Item> items = model.getItems();
		for (Item item : items) {
			item.selected = false;
		}
		model.fireTableDataChanged();
	}

	public Object[] getSelection() {
		ArrayList<Object> objects = new ArrayList<Object>();

		List<Item> items = model.getItems();
		for (Item item : items) {
			if (item.selected) {
				objects.add(item.object);
			}
		}
		// Objects come back in row order, and the result is an empty array when nothing is
		// checked.
		return objects.toArray();
	}

	private List<Item> createItemsList(Object[] objects) {
		ArrayList<Item> list = new ArrayList<Item>();
		// A null array gives an empty list, which clears the table.
		if (objects != null) {
			for (Object obj : objects) {
				list.add(new Item(true, obj));
			}
		}
		return list;
	}

	private final class CheckBoxCellRenderer extends JCheckBox implements TableCellRenderer {
		public CheckBoxCellRenderer() {
			setOpaque(false);
		}

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			// Greys out the checkbox whenever the whole list is disabled.
			setEnabled(JCheckBoxList.this.isEnabled());
			setSelected(((Boolean)value).booleanValue());			
			return this;
		}
	}

	private final class LabelCellRenderer extends DefaultTableCellRenderer {
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			comp.setEnabled(JCheckBoxList.this.isEnabled());
			return comp;
		}
	}

	/**
	 * Demo: ten strings are all checked at first, then setSelection reduces the checked set to the
	 * 3rd, 6th and 9th.
	 */
	public static void main(String[] args) {
		try {
			List<Object> objects = new ArrayList<Object>();
			for (int i = 0; i < 10; i++) {
				objects.add("Item-" + (i + 1));
			}
			List<Object> selection = new ArrayList<Object>();
			selection.add(objects.get(2));
			selection.add(objects.get(5));
			selection.add(objects.get(8));

			final JCheckBoxList checkBoxList = new JCheckBoxList();
			checkBoxList.setObjects(objects.toArray());
			checkBoxList.setSelection(selection.toArray());

			JDialog dlg = new JDialog();
			dlg.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			
			JScrollPane sp = new JScrollPane(checkBoxList);
			dlg.add(sp);

			JPanel buttonsPanel = new JPanel(new FlowLayout());

			JButton selectAllButton = new JButton("Select All");
			selectAllButton.addActionListener(new ActionListener() {				
				public void actionPerformed(ActionEvent e) {
					checkBoxList.selectAll();					
				}
			});
			buttonsPanel.add(selectAllButton);

			JButton deselectAllButton = new JButton("Deselect All");
			deselectAllButton.addActionListener(new ActionListener() {				
				public void actionPerformed(ActionEvent e) {
					checkBoxList.deselectAll();					
				}
			});
			buttonsPanel.add(deselectAllButton);

			dlg.add(buttonsPanel, BorderLayout.SOUTH);

			dlg.setSize(new Dimension(400, 400));
			dlg.setLocationRelativeTo(null);
			// A JDialog created this way is modeless, so setVisible returns at once and the print
			// runs as soon as the dialog opens.
			dlg.setVisible(true);
			System.out.println(checkBoxList.getSelection());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
