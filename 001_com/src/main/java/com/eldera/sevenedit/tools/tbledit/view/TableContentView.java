/*
 * Shows the items of one table as a read-only three-column grid (row number, value, description)
 * and keeps that grid in step with the shared TableEditorModel. A single instance is created
 * through getInstance(), which also registers it as an observer, so model events arrive in
 * update() and become row-level change notices on the inner TableContentModel. Item commands go
 * through three static actions shared by the popup menu, the Enter and Delete keys and the content
 * toolbar, and refreshActions() updates their enabled state after each selection change and model
 * event. Rows can be dragged to a new insert position, which places a copy there and, on a move,
 * removes the source.
 */
package com.eldera.sevenedit.tools.tbledit.view;

import com.eldera.sevenedit.db.tables.Table;
import com.eldera.sevenedit.db.tables.TableItem;
import com.eldera.sevenedit.tools.tbledit.model.TableEditorModel;
import com.eldera.sevenedit.tools.tbledit.model.TableEditorModelEvent;
import com.eldera.sevenedit.tools.tbledit.view.actions.AddTableItemAction;
import com.eldera.sevenedit.tools.tbledit.view.actions.EditTableItemAction;
import com.eldera.sevenedit.tools.tbledit.view.actions.RemoveTableItemAction;
import com.eldera.sevenedit.util.SwingUtil;
import com.eldera.sevenedit.util.swing.CTable;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Observable;
import java.util.Observer;

import javax.swing.DropMode;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.TransferHandler;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

public class TableContentView extends CTable implements Observer {
	
	static TableContentView _instance;
	
	TableContentModel tableContentModel = new TableContentModel();
	JPopupMenu popupMenu;
	JMenuItem miInsert;
	JMenuItem miEdit;
	JMenuItem miRemove;
	
	/**
	 * Static and shared with the toolbar buttons, popup items and key bindings, so one setEnabled
	 * call updates all of them together.
	 */
	static AddTableItemAction addTableItemAction = new AddTableItemAction();
	static EditTableItemAction editTableItemAction = new EditTableItemAction();
	static RemoveTableItemAction removeTableItemAction = new RemoveTableItemAction();
	
	private TableContentView() {
		// The model must be set before the column setup below, which relies on its three columns
		// at indexes 0 to 2.
		setModel(tableContentModel);
		setGridColor(new Color(225, 225, 225));
		setRowHeight(SwingUtil.scaleForDPI(18));
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		setRowSelectionAllowed(true);
		getTableHeader().setReorderingAllowed(false);
		getColumnModel().getColumn(0).setPreferredWidth(40);
		getColumnModel().getColumn(0).setCellRenderer(new NumberCellRenderer());
		getColumnModel().getColumn(1).setPreferredWidth(60);
		getColumnModel().getColumn(1).setCellRenderer(new ValueCellRenderer());
		getColumnModel().getColumn(2).setPreferredWidth(500);
		getColumnModel().getColumn(2).setCellRenderer(new DescriptionCellRenderer());
		addMouseListener(new EditOnDoubleClick());
		setBackground(Color.WHITE);
		// Lets the table fill the whole viewport, so clicks and drops in the empty area below the
		// last row still reach it.
		setFillsViewportHeight(true);
		// Registered before the popup listener, so on a right-click the selection moves to the row
		// under the pointer before the popup opens for it.
		addMouseListener(new SelectItemOnClick());
		addMouseListener(new PopupListener());
		getSelectionModel().addListSelectionListener(new RefreshActionsOnSelectionChanged());
		// Stays disabled until setTable() receives a non-null table.
		setEnabled(false);
		setDragEnabled(true);
		setTransferHandler(new TableItemTransferHandler());
		// Drops land between rows, never on a row, which matches canImport() accepting only insert
		// locations.
		setDropMode(DropMode.INSERT_ROWS);
		installActions();
		// Sets the starting state of the shared actions; with no row selected yet, Edit and Remove
		// start disabled.
		refreshActions();
	}
	
	private void installActions() {
		// Putting the key in the table's own ancestor-level input map takes precedence over the
		// look-and-feel Enter binding, so Enter edits the selected item instead of moving to the
		// next row.
		getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "Enter");
		getActionMap().put("Enter", editTableItemAction);
		getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), "Delete");
		getActionMap().put("Delete", removeTableItemAction);
	}

	private void refreshActions() {
		try {
			// Add needs a table selected in the list, while Edit and Remove need a row selected
			// here; a failure is only printed and leaves the actions as they were.
			addTableItemAction.setEnabled(TableListView.getInstance().getSelectedTable() != null);
			editTableItemAction.setEnabled(getSelectedRow() != -1);
			removeTableItemAction.setEnabled(getSelectedRow() != -1);
		} catch (Exception e) {
			handleError(e);
		}
	}

	public static TableContentView getInstance() {
		if(_instance == null) {
			_instance = new TableContentView();
			// Subscribes only once, right after creation, so the model notifies this view a single
			// time per event.
			TableEditorModel.getInstance().addObserver(_instance);
		}
		return _instance;
	}
	
	// Observer
	public void update(Observable o, Object arg) {
		try {
			// A null or non-event argument throws here; the catch prints it and skips
			// refreshActions for that notification.
			TableEditorModelEvent event = (TableEditorModelEvent)arg;
			// A contents change redraws all rows; item added, modified and removed carry a single
			// row index under "index".
			if(event.getId() == TableEditorModelEvent.TABLE_CONTENTS_CHANGED) {
				tableContentModel.fireTableDataChanged();
			} else if(event.getId() == TableEditorModelEvent.TABLE_ITEM_ADDED) {
				Integer idx = (Integer)event.get("index");
				tableContentModel.fireTableRowsInserted(idx, idx);
			} else if(event.getId() == TableEditorModelEvent.TABLE_ITEM_MODIFIED) {
				Integer idx = (Integer)event.get("index");
				tableContentModel.fireTableRowsUpdated(idx, idx);
			} else if(event.getId() == TableEditorModelEvent.TABLE_ITEM_REMOVED) {
				Integer idx = (Integer)event.get("index");
				tableContentModel.fireTableRowsDeleted(idx, idx);
			}
			// Runs after each handled event so the action states follow the new rows and
			// selection.
			refreshActions();
		} catch (Exception e) {
			handleError(e);
		}
	}

	/**
	 * Passing -1 clears the selection; any other index selects just that row and scrolls to it, so
	 * setSelectedRow(4) highlights the fifth row.
	 */
	public void setSelectedRow(int row) {
		if(row == -1) {
			clearSelection();
			return;
		}
		getSelectionModel().setSelectionInterval(row, row);
		scrollToRow(row);
	}
	
	private void scrollToRow(int row) {
		if (getAutoscrolls()) {
			// Only the rectangle of column 0 is used, which is enough to bring the row into
			// vertical view.
			Rectangle cellRect = getCellRect(row, 0, false);
			if (cellRect != null) {
				scrollRectToVisible(cellRect);
			}
		}
	}
	
	/**
	 * Passing null empties the grid, because getRowCount() then returns 0, and disables the table;
	 * clearing the selection stops a row index from the previous table carrying over.
	 */
	public void setTable(Table table) {
		tableContentModel.setTable(table);
		setEnabled(table != null);
		clearSelection();
	}
	
	public Table getTable() {
		return tableContentModel.getTable();
	}
	
	class TableContentModel extends AbstractTableModel {
		
		String columns[] = new String[]{"N", "Value", "Description"}; 
		
		Table table;

		public int getColumnCount() {
			return columns.length;
		}

		public int getRowCount() {
			return table != null ? table.getItemsCount() : 0;
		}

		public Object getValueAt(int rowIndex, int columnIndex) {
			try {
				if(table == null) {
					return null;
				}
				TableItem item = table.getItem(rowIndex);
				if(columnIndex == 0) {
					// Column 0 shows a one-based position, so row index 0 displays "1".
					return "" + (rowIndex + 1); 
				}
				else if(columnIndex == 1)
					return item.getValue();
				else if(columnIndex == 2)
					return item.getDescription();
				return null;				
			} catch (Exception e) {
				// A failed lookup shows a marker text in the cell instead of breaking the paint.
				e.printStackTrace();
				return "!Error!";
			}
		}

		public boolean isCellEditable(int rowIndex, int columnIndex) {
			// Cells are never edited in place; changes go through the edit action.
			return false;
		}
		
		public String getColumnName(int column) {
			// Pads each header name with spaces, so column 0 is titled "  N ".
			return "  " + columns[column] + " ";
		}

		public Table getTable() {
			return table;
		}
		
		public void setTable(Table table) {
			this.table = table;
			fireTableDataChanged();
		}
		
	}
	
	class NumberCellRenderer extends DefaultTableCellRenderer {
		
		Color bgColor = new Color(247, 247, 247);
		Font font = new Font("Dialog", Font.BOLD, SwingUtil.scaleForDPI(11));
		
		public NumberCellRenderer() {
		}

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			// A grey background marks the number column except on selected rows, which keep the
			// table's selection colour.
			setBackground(isSelected ? table.getSelectionBackground() : bgColor);
			setFont(font);
			setBorder(new EmptyBorder(2, 4, 2, 4));
			setText("" + value);
			setHorizontalAlignment(SwingConstants.RIGHT);
			return comp;
		}
	}
	
	class ValueCellRenderer extends DefaultTableCellRenderer {
		
		EmptyBorder border = new EmptyBorder(2, 4, 2, 4);
		Font font = new Font("Dialog", Font.BOLD, SwingUtil.scaleForDPI(11));
		Color color = Color.BLUE;

		public ValueCellRenderer() {
		}

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			// Values are drawn in blue unless the row is selected, when the selection foreground
			// keeps them readable.
			setForeground(isSelected ? table.getSelectionForeground() : color);
			setFont(font);
			setBorder(border);
			setText("" + value);
			return comp;
		}
	}
	
	class DescriptionCellRenderer extends DefaultTableCellRenderer {
		
		Font font = new Font("Dialog", Font.PLAIN, SwingUtil.scaleForDPI(11));
		EmptyBorder border = new EmptyBorder(2, 4, 2, 4);
		
		public DescriptionCellRenderer() {
		}

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			setBorder(border);
			setFont(font);
			setText("" + value);
			return comp;
		}
	}
	
	class EditOnDoubleClick extends MouseAdapter {
		public void mouseClicked(MouseEvent e) {
			try {
				// Only a left-button double-click edits, and it passes a null event straight to
				// the edit action.
				if(e.getButton() == MouseEvent.BUTTON1 && e.getClickCount() == 2) {
					editTableItemAction.actionPerformed(null);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
	
	class SelectItemOnClick extends MouseAdapter {
		public void mousePressed(MouseEvent e) {
			selectItem(e.getPoint());
		}
		
		/**
		 * A press with any button on a row selects that row, and a press below the last row clears
		 * the selection.
		 */
		private void selectItem(Point pos) {
			int row = rowAtPoint(pos);
			if(row != -1) {
				changeSelection(row, 0, false, false);
			} else {
				clearSelection();
			}
		}
	}
	
	class PopupListener extends MouseAdapter {
		public void mousePressed(MouseEvent e) {
			maybeShowPopup(e);
		}

		public void mouseReleased(MouseEvent e) {
			maybeShowPopup(e);
		}

		/**
		 * Checked on both press and release because platforms differ in which of the two is the
		 * popup trigger.
		 */
		private void maybeShowPopup(MouseEvent e) {
			if (e.isPopupTrigger()) {
				getPopupMenu().show(e.getComponent(), e.getX(), e.getY());
			}
		}
	}
	
	/**
	 * Built once, on the first popup; its items share the static actions, so their enabled state
	 * follows refreshActions().
	 */
	private JPopupMenu getPopupMenu() {
		if(popupMenu == null) {
			popupMenu = new JPopupMenu();
			popupMenu.add(getAddMenuItem());
			popupMenu.add(getEditMenuItem());
			popupMenu.addSeparator();
			popupMenu.add(getRemoveMenuItem());
		}
		return popupMenu;
	}
	
	private JMenuItem getAddMenuItem() {
		if(miInsert == null) {
			miInsert = new JMenuItem(addTableItemAction);
		}
		return miInsert;
	}
	
	private JMenuItem getEditMenuItem() {
		if(miEdit == null) {
			miEdit = new JMenuItem(editTableItemAction);
		}
		return miEdit;
	}

	private JMenuItem getRemoveMenuItem() {
		if(miRemove == null) {
			miRemove = new JMenuItem(removeTableItemAction);
		}
		return miRemove;
	}
	
	public class RefreshActionsOnSelectionChanged implements ListSelectionListener {
		public void valueChanged(ListSelectionEvent e) {
			refreshActions();
		}
	}
	
	// --- Inner classes 
	
	private class TableItemTransferHandler extends TransferHandler {

		/**
		 * Only this flavor is imported, so drops of any other data are refused.
		 */
		DataFlavor flavor = TransferableTableItem.FLAVOR;
		/**
		 * Set by importData when it has inserted a copy, then read and cleared by exportDone,
		 * which ties the drop step to the removal of the source on a move.
		 */
		boolean copyInserted;

		public TableItemTransferHandler() {
		}

		/**
		 * Inserts a copy of the dragged item at the drop row, reports that row as inserted, marks
		 * the model as modified and selects the new row. The copy keeps the dropped item and the
		 * source item as separate objects until exportDone removes the source. Any exception, for
		 * example when no table is shown, returns false.
		 */
		public boolean importData(TransferHandler.TransferSupport info) {
			if(!canImport(info)) {
				return false;
			}
			if(hasFlavor(info.getTransferable().getTransferDataFlavors())) {
				TableItem item;
				try {
					item = (TableItem)info.getTransferable().getTransferData(flavor);
					JTable.DropLocation dropLocation = (JTable.DropLocation)info.getDropLocation();
					if(!dropLocation.isInsertRow()) {
						return false;
					}
					TableItem itemCopy = item.copy();
					TableContentView tableComp = (TableContentView)info.getComponent();
					Table table = tableContentModel.getTable();
					table.addItem(dropLocation.getRow(), itemCopy);
					copyInserted = true;
					tableContentModel.fireTableRowsInserted(dropLocation.getRow(), dropLocation.getRow());
					TableEditorModel.getInstance().setModified(true);
					tableComp.getSelectionModel().setSelectionInterval(dropLocation.getRow(), dropLocation.getRow());
					return true;
				} catch (Exception ex) {
					ex.printStackTrace();
					return false;
				}
			}
			return false;
		}
		
		protected void exportDone(JComponent source, Transferable data, int action) {
			try {
				// Only on a move is the source item removed; a copy or a cut (which inserts no
				// copy) leaves the source in place.
				if (action == TransferHandler.MOVE && copyInserted) {
					TableItem item = (TableItem) data.getTransferData(flavor);
					Table table = tableContentModel.getTable();
					// Looks the index up after the drop instead of reusing the dragged row,
					// because a copy inserted above the source shifts it down by one.
					int itemIndex = table.getIndex(item);
					table.removeItem(item);
					TableContentView tableComp = (TableContentView)source;
					tableContentModel.fireTableRowsDeleted(itemIndex, itemIndex);
					// The removal step also sets the modified flag.
					TableEditorModel.getInstance().setModified(true);
				}
				copyInserted = false;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		protected Transferable createTransferable(JComponent comp) {
			if(comp instanceof TableContentView) {
				TableContentView tableComp = (TableContentView)comp;
				// With no row selected there is nothing to drag, and returning null cancels the
				// export.
				int rowIdx = tableComp.getSelectedRow();
				if(rowIdx < 0) {
					return null;
				}
				Table table = tableContentModel.getTable();
				TableItem item = table.getItem(rowIdx);
				return new TransferableTableItem(item);
			}
			return null;
		}

		public int getSourceActions(JComponent comp) {
			if(comp instanceof TableContentView) {
				TableContentView tableComp = (TableContentView)comp;
				int rowIdx = tableComp.getSelectedRow();
				if(rowIdx < 0) {
					return TransferHandler.NONE;
				}
				// Both copy and move are offered, and the drop action finally chosen decides in
				// exportDone whether the source is removed.
				return TransferHandler.COPY_OR_MOVE | TransferHandler.MOVE;
			}
			return TransferHandler.NONE;
		}

		protected boolean hasFlavor(DataFlavor[] flavors) {
			if(flavor == null) {
				return false;
			}
			for(int i = 0; i < flavors.length; i++) {
				if(flavor.equals(flavors[i])) {
					return true;
				}
			}
			return false;
		}
		
		/**
		 * Accepts only an insert position between rows, and refuses the drop if inspecting it
		 * throws.
		 */
		public boolean canImport(TransferHandler.TransferSupport info) {
			try {
				if(!hasFlavor(info.getTransferable().getTransferDataFlavors())) {
					return false;
				}
				JTable.DropLocation dropLocation = (JTable.DropLocation)info.getDropLocation();
				return dropLocation.isInsertRow();
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
		
	} 

	/**
	 * Errors are printed and swallowed, so a failure in one event or refresh does not escape into
	 * Swing's event dispatch.
	 */
	private void handleError(Exception e) {
		e.printStackTrace();
	}
	
}
