/*
 * Shows a list of objects as table rows, each with a check box in column 0 and text from an
 * ObjectRenderer in column 1. setObjects wraps each object in an Item, initially checked, and
 * gives the model that new list. setSelection, selectAll, deselectAll and getSelection then read
 * or change the checked flags on those same Items, and they fire model events so the view
 * repaints. A row's check changes by editing its column 0 cell or by pressing space while the row
 * is selected. Checked state is kept apart from the table's own row selection.
 */
package com.eldera.sevenedit.util.swing;

import com.eldera.sevenedit.util.SwingUtil;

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

public class JCheckBoxList extends JTable {
	/**
	 * Holds the array given to setObjects; getObjects returns it as is, not the current checked
	 * state.
	 */
	Object[] objects;
	CheckModel model;
	/**
	 * Turns each object into its column 1 text; the default uses toString.
	 */
	ObjectRenderer renderer;
	
	public JCheckBoxList() {
		objects = new Object[0];
		model = new CheckModel();
		renderer = new DefaultObjectRenderer();
		
		setModel(model);
		setShowGrid(false);
		// Column 0 is fixed at 24 px. The large preferred width for column 1 makes it, as the last
		// column, take the remaining space.
		setRowHeight(SwingUtil.scaleForDPI(20));
		setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN); 
		getColumnModel().getColumn(0).setMaxWidth(24);
		getColumnModel().getColumn(0).setMinWidth(24);
		getColumnModel().getColumn(0).setCellRenderer(new CheckBoxCellRenderer());
		getColumnModel().getColumn(1).setPreferredWidth(20000);
		getColumnModel().getColumn(1).setCellRenderer(new LabelCellRenderer());
		
		// Space flips the check of the selected row, which lets the list be used from the
		// keyboard.
		addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_SPACE) {
					toggleSelected();
				}
			}
		});
	}

	
	private class CheckModel extends AbstractTableModel {
		private List<Item> items = new ArrayList<>(0); 
		
		public CheckModel() {
			
		}
		
		@Override
		public int getRowCount() {
			return items.size();
		}

		@Override
		public int getColumnCount() {
			return 2;
		}

		@Override
		public String getColumnName(int col) {
			return "";
		}

		@Override
		public Object getValueAt(int row, int col) {
			Item item = items.get(row);
			// Column 0 returns the Boolean flag that CheckBoxCellRenderer casts, and column 1
			// returns the rendered text.
			if (col == 0) return item.selected;
			if (col == 1) return renderer.getText(item.object);
			return null;
		}
		
		@Override
		public void setValueAt(Object aValue, int row, int col) {
			// Only column 0 is editable, so aValue comes from the check box editor; a value that
			// is not a Boolean would fail the cast.
			boolean b = (Boolean) aValue;
			Item item = items.get(row);
			item.selected = b;
			fireTableRowsUpdated(row, row);
		}
		
		@Override
		public Class<?> getColumnClass(int col) {
			if (col == 0) return Boolean.class;
			if (col == 1) return String.class;
			return String.class;
		}
		
		@Override
		public boolean isCellEditable(int row, int col) {
			return col == 0;
		}

		public List<Item> getItems() {
			return items;
		}


		public void setItems(List<Item> items) {
			// Uses the given list itself, and fireTableDataChanged makes the table reread the row
			// count and all cells.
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
	
	public interface ObjectRenderer {
		public String getText(Object obj);
	}
	
	public static class DefaultObjectRenderer implements ObjectRenderer {
		@Override
		public String getText(Object obj) {
			return obj.toString();
		}
	}
	
	private void toggleSelected() {
		try {
			// getSelectedRow returns the first selected row, or -1 when none is selected. Errors
			// are printed, not thrown.
			int row = getSelectedRow();
			if (row == -1) return;
			Item item = model.getItems().get(row);
			item.selected = !item.selected;
			model.fireTableRowsUpdated(row, row);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	public Object[] getObjects() {return objects;}

	public void setObjects(Object[] objects) {
		this.objects = objects;
		model.setItems(createItemsList(objects));
	}

	/**
	 * Matches by equals through contains, and every item not in the array is unchecked. With
	 * Item-1 to Item-10 and a selection of Item-3, Item-6 and Item-9, exactly those three end up
	 * checked.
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
	 * Overrides JTable.selectAll, so this checks every item rather than selecting every row.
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
	
	/**
	 * Returns the checked objects in list order; the result is empty when nothing is checked.
	 */
	public Object[] getSelection() {
		ArrayList<Object> objects = new ArrayList<>();
		
		List<Item> items = model.getItems();
		for (Item item : items) {
			if (item.selected) objects.add(item.object);
		}
		
		return objects.toArray();
	}
	
	/**
	 * Every item starts checked, and a null array gives an empty list.
	 */
	private List<Item> createItemsList(Object[] objects) {
		ArrayList<Item> list = new ArrayList<>();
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
		@Override
		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int column) {
			// Draws the check box disabled whenever the whole list is disabled.
			setEnabled(JCheckBoxList.this.isEnabled());
			setSelected((Boolean) value);
			return this;
		}
	}

	private final class LabelCellRenderer extends DefaultTableCellRenderer {
		@Override
		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int column) {
			Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			comp.setEnabled(JCheckBoxList.this.isEnabled());
			return comp;
		}
	}
	
	
	/**
	 * Demo that lists ten strings with three checked and adds buttons that check or uncheck all.
	 * The dialog is not modal, so setVisible returns at once and the print runs right after the
	 * dialog opens.
	 */
	public static void main(String[] args) {
		try {
			List<Object> objects = new ArrayList<Object>();
			for (int i = 0; i < 10; i++) objects.add("Item-" + (i + 1));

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
			dlg.setVisible(true);
			
			System.out.println(checkBoxList.getSelection());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
	}
	
	
}
