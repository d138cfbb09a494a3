/*
 * Shows a list of arbitrary objects as a two-column table, with a checkbox in a narrow first
 * column and text from an ObjectRenderer in the second. setObjects wraps each object in an Item
 * that starts checked and replaces the model's list. Clicks, the Space key, setSelection,
 * selectAll and deselectAll then change Item flags and fire model events so rows repaint.
 * getSelection reads the checked objects back in list order. Call setSelection after setObjects,
 * since setObjects resets every item to checked.
 */
package ua.net.tortalin.swing;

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

public class CheckBoxList extends JTable {
	/**
	 * The array last given to setObjects, returned unchanged by getObjects; the model's Items are
	 * built from it but kept apart from it.
	 */
	Object[] objects = new Object[0];
	CheckModel model = new CheckModel();
	/**
	 * Used by the model for column 1 text.
	 */
	ObjectRenderer renderer = new DefaultObjectRenderer();
	
	public CheckBoxList() {
		super();
		setModel(model);
		setShowGrid(false);
		setRowHeight(20);
		setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
		
		// Column 0 is fixed at 24 px, and column 1's huge preferred width makes it take the
		// remaining width.
		getColumnModel().getColumn(0).setMaxWidth(24);
		getColumnModel().getColumn(0).setMinWidth(24);
		getColumnModel().getColumn(0).setCellRenderer(new CheckBoxCellRenderer());
		getColumnModel().getColumn(1).setPreferredWidth(20000);
		getColumnModel().getColumn(1).setCellRenderer(new LabelCellRenderer());
		
		// Space toggles the check state of the selected row
		addKeyListener(new KeyAdapter() {

			@Override
			public void keyPressed(KeyEvent e) {
				// toggleSelected acts on getSelectedRow, the first selected row, so with several
				// rows selected only that one flips.
				if (e.getKeyCode() == KeyEvent.VK_SPACE) {
					toggleSelected();
					
				}
			}
			
		});
	}
	
	/**
	 * Column 0 holds each Item's checked flag and is the only editable column; column 1 holds the
	 * renderer's text for its object.
	 */
	private class CheckModel extends AbstractTableModel {
		private List<Item> items = new ArrayList<Item>(0);
		
		public CheckModel() {
			super();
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
			if (col == 0) {
				return item.selected;
			} else if (col == 1) {
				return renderer.getText(item.object);
			}
			return null;
		}

		@Override
		public void setValueAt(Object aValue, int row, int col) {
			// Only column 0 is editable, so aValue comes from the Boolean checkbox editor and col
			// is not checked.
			boolean b = (Boolean) aValue;
			Item item = items.get(row);
			item.selected = b;
			fireTableRowsUpdated(row, row);
		}
		
		@Override
		public Class<?> getColumnClass(int col) {
			if (col == 0) {
				// Reporting Boolean lets JTable use its default checkbox editor for column 0, so
				// clicking toggles the flag through setValueAt.
				return Boolean.class;
			} else if (col == 1) {
				return String.class;
			}
			return String.class;
		}

		@Override
		public boolean isCellEditable(int row, int col) {
			return col == 0;
		}

		/**
		 * Returns the live list, so callers change Item flags directly and must fire a table event
		 * themselves.
		 */
		public List<Item> getItems() {
			return items;
		}

		public void setItems(List<Item> items) {
			this.items = items;
			// A full data-changed event makes the table re-read the row count after the list is
			// replaced.
			fireTableDataChanged();
		}
	}
	
	/**
	 * Pairs one listed object with its checked flag.
	 */
	private static class Item {
		boolean selected;
		Object object;

		public Item(boolean selected, Object object) {
			this.selected = selected;
			this.object = object;
		}
	}
	
	/**
	 * Maps a listed object to the text shown in its row.
	 */
	public interface ObjectRenderer {
		
		String getText(Object obj);
	}
	
	public static class DefaultObjectRenderer implements ObjectRenderer {

		@Override
		public String getText(Object obj) {
			// A null element makes this throw NullPointerException when its row is painted.
			return obj.toString();
		}
	}
	
	

    /**
     * Flips the flag of the row under the keyboard selection and repaints just that row; does
     * nothing when no row is selected.
     */
    private void toggleSelected() {
        try {
            int row = getSelectedRow();
            if (row == -1) {
                return;
            }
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
	
	/**
	 * Any earlier check state is discarded, because every new Item starts checked.
	 */
	public void setObjects(Object[] objects) {
		this.objects = objects;
		model.setItems(createItemsList(objects));
	}
	
	/**
	 * Matches with equals through List.contains: items found in the array are checked, all others
	 * unchecked, and array entries not in the list are ignored. Example: with Item-1..Item-10
	 * listed and {Item-3, Item-6, Item-9} passed, only those three rows stay checked.
	 */
	public void setSelection(Object[] objects) {
		List<Object> tmpAry = Arrays.asList(objects);
		List<Item> items = model.getItems();
		for (Item item : items ) {
			item.selected = tmpAry.contains(item.object);
		}
		model.fireTableDataChanged();
	}
	
	/**
	 * Replaces JTable's row highlighting: calling selectAll checks every item instead of selecting
	 * rows.
	 */
	@Override
	public void selectAll() {
		List<Item> items = model.getItems();
		for (Item item : items ) {
			item.selected = true;
		}
		model.fireTableDataChanged();
	}
	
	public void deselectAll() {
		List<Item> items = model.getItems();
		for (Item item : items ) {
			item.selected = false;
		}
		model.fireTableDataChanged();
	}
	
	/**
	 * Returns the checked objects in list order, or an empty array when none are checked.
	 */
	public Object[] getSelection() {
		ArrayList<Object> objects = new ArrayList<Object>();
		List<Item> items = model.getItems();
		for (Item item : items ) {
			if (item.selected) {
				objects.add(item.object);
			}
		}
		return objects.toArray();
	}
	
	private List<Item> createItemsList(Object[] objects) {
		ArrayList<Item> list = new ArrayList<Item>();
		// A null array gives an empty list, so the table shows no rows.
		if (objects != null) {
			for (Object obj : objects) {
				list.add(new Item(true, obj));
			}
		}
		return list;
	}
	
	/**
	 * One checkbox instance is reused to paint every cell in column 0; it is non-opaque so the row
	 * background shows through, and it greys out with the table.
	 */
	private final class CheckBoxCellRenderer extends JCheckBox implements TableCellRenderer {

        public CheckBoxCellRenderer() {
            super();
            setOpaque(false);
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            setEnabled(CheckBoxList.this.isEnabled());
            setSelected((Boolean)value);
            return this;
        }
    }
    
    /**
     * Keeps the default label look but greys the text when the whole table is disabled.
     */
    private final class LabelCellRenderer extends DefaultTableCellRenderer {

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        	Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            comp.setEnabled(CheckBoxList.this.isEnabled());
            return comp;
        }
    }
    
    
    /**
     * Lists Item-1..Item-10 and checks the 3rd, 6th and 9th.
     */
    public static void main(String[] args) {
    	try {
    		List<Object> objects = new ArrayList<Object>();
    		for (int i = 0; i < 10; i++) {
    			objects.add("Item-" + (i+1));
    		}
    		List<Object> selection = new ArrayList<Object>();
    		selection.add(objects.get(2));
    		selection.add(objects.get(5));
    		selection.add(objects.get(8));
    		
    		final CheckBoxList checkBoxList = new CheckBoxList();
    		checkBoxList.setObjects(objects.toArray());
    		checkBoxList.setSelection(selection.toArray());
    		
    		JDialog dlg = new JDialog();
    		dlg.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
    		
    		JScrollPane sp = new JScrollPane(checkBoxList);
    		dlg.add(sp);
    		
    		JPanel buttonsPanel = new JPanel(new FlowLayout());
    		JButton selectAllButton = new JButton("Select All");
    		selectAllButton.addActionListener(new ActionListener() {
    			@Override
    			public void actionPerformed(ActionEvent e) {
    				checkBoxList.selectAll();
    			}
    		});
    		buttonsPanel.add(selectAllButton);
    		JButton deselectAllButton = new JButton("Deselect All");
    		deselectAllButton.addActionListener(new ActionListener() {
    			@Override
    			public void actionPerformed(ActionEvent e) {
    				checkBoxList.deselectAll();
    			}
    		});
    		buttonsPanel.add(deselectAllButton);
    		dlg.add(buttonsPanel, BorderLayout.SOUTH);
    		
    		dlg.setSize(new Dimension(400, 400));
    		dlg.setLocationRelativeTo(null);
    		dlg.setVisible(true);
    		
    		// The dialog is modeless, so setVisible returns at once and this prints the starting
    		// selection [Item-3, Item-6, Item-9], not later edits.
    		System.out.println(Arrays.toString(checkBoxList.getSelection()));
    		
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
	}
}
