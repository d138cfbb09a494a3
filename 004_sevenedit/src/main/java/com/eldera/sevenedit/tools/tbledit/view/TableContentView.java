/*
 * Shows the items of one Table in a read-only three-column grid of row number, value and
 * description. Items are changed through the add, edit and remove actions, reached by
 * double-click, Enter, Delete or a popup menu. The view observes the editor model and turns its
 * events into whole-table or single-row notifications, then re-enables the actions to fit the
 * current selection. Drag and drop inside the grid moves or copies an item: the drop inserts a
 * copy between rows, and a completed move removes the original afterwards. setTable swaps the
 * displayed table and enables the grid only when one is given.
 */
package com.eldera.sevenedit.tools.tbledit.view;

import com.eldera.sevenedit.db.tables.Table;
import com.eldera.sevenedit.db.tables.TableItem;
import com.eldera.sevenedit.tools.tbledit.model.TableEditorModelEvent;
import com.eldera.sevenedit.tools.tbledit.view.actions.AddTableItemAction;
import com.eldera.sevenedit.tools.tbledit.view.actions.EditTableItemAction;
import com.eldera.sevenedit.tools.tbledit.view.actions.RemoveTableItemAction;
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
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

public class TableContentView extends CTable implements Observer {
	/**
	 * Holds the displayed table, and a null table shows zero rows.
	 */
	TableContentModel tableContentModel;
	JPopupMenu popupMenu;
	JMenuItem miInsert, miEdit, miRemove;
	AddTableItemAction addTableItemAction;
	EditTableItemAction editTableItemAction;
	RemoveTableItemAction removeTableItemAction;
	TableEditorView view;

	public TableContentView(TableEditorView view) {
		this.view = view;
		// The actions are created first because installActions, the mouse listeners and the popup
		// items all use these instances.
		addTableItemAction = new AddTableItemAction(this);
		editTableItemAction = new EditTableItemAction(this);
		removeTableItemAction = new RemoveTableItemAction(this);
		tableContentModel = new TableContentModel();
		setModel(tableContentModel);
		setRowHeight(20);
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		setRowSelectionAllowed(true);
		getTableHeader().setReorderingAllowed(false);
		// Column indexes 0, 1 and 2 follow the order of TableContentModel.columns: number, value,
		// description.
		getColumnModel().getColumn(0).setPreferredWidth(40);
		getColumnModel().getColumn(0).setCellRenderer(new NumberCellRenderer());
		getColumnModel().getColumn(1).setPreferredWidth(60);
		getColumnModel().getColumn(1).setCellRenderer(new ValueCellRenderer());
		getColumnModel().getColumn(2).setPreferredWidth(500);
		getColumnModel().getColumn(2).setCellRenderer(new DescriptionCellRenderer());
		addMouseListener(new EditOnDoubleClick());
		setBackground(Color.WHITE);
		setFillsViewportHeight(true);
		// A press on a row selects it, and a press below the last row clears the selection. Such
		// presses reach the table because setFillsViewportHeight makes it cover the whole
		// viewport.
		addMouseListener(new SelectItemOnClick());
		addMouseListener(new PopupListener());
		getSelectionModel().addListSelectionListener(new RefreshActionsOnSelectionChanged());
		// The grid stays disabled until setTable receives a non-null table.
		setEnabled(false);
		setDragEnabled(true);
		setTransferHandler(new TableItemTransferHandler());
		// INSERT_ROWS makes drop locations fall between rows, which importData and canImport
		// require.
		setDropMode(DropMode.INSERT_ROWS);
		installActions();
		view.getModel().addObserver(this);
	}

	private void installActions() {
		// With WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, the Enter and Delete bindings fire while the
		// table or any component inside it has focus.
		getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "Enter");
		getActionMap().put("Enter", editTableItemAction);
		getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), "Delete");
		getActionMap().put("Delete", removeTableItemAction);
	}

	/**
	 * Adding needs a table selected in the list view, while editing and removing need a selected
	 * row. This runs after each model event and each selection change.
	 */
	public void refreshActions() {
		try {
			addTableItemAction.setEnabled(view.getMainPanel().getListView().getSelectedTable() != null);
			editTableItemAction.setEnabled(getSelectedRow() != -1);
			removeTableItemAction.setEnabled(getSelectedRow() != -1);
		} catch (Exception e) {
			handleError(e);
		}
	}

	@Override
	public void update(Observable o, Object arg) {
		try {
			// A contents change reloads all rows, while an item added, modified or removed event
			// inserts, updates or deletes the single row given by "index". Any other id only
			// refreshes the actions. An argument that is not a TableEditorModelEvent is caught and
			// printed.
			TableEditorModelEvent event = (TableEditorModelEvent) arg;
			if (event.getId() == TableEditorModelEvent.TABLE_CONTENTS_CHANGED) {
				tableContentModel.fireTableDataChanged();
			} else if (event.getId() == TableEditorModelEvent.TABLE_ITEM_ADDED) {
				Integer idx = (Integer) event.get("index");
				tableContentModel.fireTableRowsInserted(idx, idx);
			} else if (event.getId() == TableEditorModelEvent.TABLE_ITEM_MODIFIED) {
				Integer idx = (Integer) event.get("index");
				tableContentModel.fireTableRowsUpdated(idx, idx);
			} else if (event.getId() == TableEditorModelEvent.TABLE_ITEM_REMOVED) {
				Integer idx = (Integer) event.get("index");
				tableContentModel.fireTableRowsDeleted(idx, idx);
			}
			refreshActions();
		} catch (Exception e) {
			handleError(e);
		}
	}

	/**
	 * -1 clears the selection. Any other index becomes the single selected row and is scrolled
	 * into view, e.g. 5 selects only row 5.
	 */
	public void setSelectedRow(int row) {
		if (row == -1) {
			clearSelection();
			return;
		}
		getSelectionModel().setSelectionInterval(row, row);
		scrollToRow(row);
	}

	private void scrollToRow(int row) {
		// Scrolling happens only when autoscrolls is on, and targets the first cell of the row
		// without intercell spacing.
		if (getAutoscrolls()) {
			Rectangle cellRect = getCellRect(row, 0, false);
			if (cellRect != null) {
				scrollRectToVisible(cellRect);
			}
		}
	}

	public void setTable(Table table) {
		tableContentModel.setTable(table);
		setEnabled(table != null);
		// Clearing after the swap stops a row index chosen in the old table from carrying over to
		// the new one.
		clearSelection();
	}

	public Table getTable() {
		return tableContentModel.getTable();
	}

	class TableContentModel extends AbstractTableModel {
		String[] columns = new String[] { "N", "Value", "Description" };
		Table table;

		@Override
		public int getColumnCount() {
			return columns.length;
		}

		@Override
		public int getRowCount() {
			// A null table reports zero rows, so getValueAt is not asked for rows in that case.
			return table != null ? table.getItemsCount() : 0;
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			try {
				if (table == null) {
					return null;
				}
				TableItem item = table.getItem(rowIndex);
				if (columnIndex == 0) {
					// Numbers are one-based for display, so row index 0 shows "1".
					return "" + (rowIndex + 1);
				} else if (columnIndex == 1) {
					return item.getValue();
				} else if (columnIndex == 2) {
					return item.getDescription();
				}
				return null;
			} catch (Exception e) {
				e.printStackTrace();
				// A failed item lookup shows the text "!Error!" in the cell instead of throwing
				// during painting.
				return "!Error!";
			}
		}

		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			// Every cell is read-only, so values change only through the edit action.
			return false;
		}

		@Override
		public String getColumnName(int column) {
			// The header pads each name, e.g. "N" becomes "  N ".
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

		public NumberCellRenderer() {
		}

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
				int row, int column) {
			Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			// The number column keeps a light gray background except on the selected row.
			setBackground(isSelected ? table.getSelectionBackground() : bgColor);
			setBorder(new EmptyBorder(2, 4, 2, 4));
			setText("" + value);
			setHorizontalAlignment(SwingConstants.RIGHT);
			return comp;
		}
	}

	class ValueCellRenderer extends DefaultTableCellRenderer {
		EmptyBorder border = new EmptyBorder(2, 4, 2, 4);
		/**
		 * The bold font is derived from the look-and-feel label font once per renderer, not on
		 * every paint.
		 */
		Font font = UIManager.getFont("Label.font").deriveFont(Font.BOLD);
		Color color = Color.BLUE;

		public ValueCellRenderer() {
		}

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
				int row, int column) {
			Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			// Values are drawn in blue unless their row is selected, where the selection color
			// keeps them readable.
			setForeground(isSelected ? table.getSelectionForeground() : color);
			setFont(font);
			setBorder(border);
			setText("" + value);
			return comp;
		}
	}

	class DescriptionCellRenderer extends DefaultTableCellRenderer {
		EmptyBorder border = new EmptyBorder(2, 4, 2, 4);

		public DescriptionCellRenderer() {
		}

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
				int row, int column) {
			Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			setBorder(border);
			setText("" + value);
			return comp;
		}
	}

	class EditOnDoubleClick extends MouseAdapter {
		@Override
		public void mouseClicked(MouseEvent e) {
			try {
				if (e.getButton() == MouseEvent.BUTTON1) {
					if (e.getClickCount() == 2) {
						// The edit action runs with a null event, so it must work from the current
						// selection rather than the event.
						editTableItemAction.actionPerformed(null);
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	class SelectItemOnClick extends MouseAdapter {
		@Override
		public void mousePressed(MouseEvent e) {
			selectItem(e.getPoint());
		}

		private void selectItem(Point pos) {
			int row = rowAtPoint(pos);
			if (row != -1) {
				// Passing false for toggle and extend replaces any selection with just this row.
				changeSelection(row, 0, false, false);
			} else {
				clearSelection();
			}
		}
	}

	class PopupListener extends MouseAdapter {
		@Override
		public void mousePressed(MouseEvent e) {
			maybeShowPopup(e);
		}

		@Override
		public void mouseReleased(MouseEvent e) {
			maybeShowPopup(e);
		}

		private void maybeShowPopup(MouseEvent e) {
			if (e.isPopupTrigger()) {
				// Popup triggers arrive on press on some platforms and on release on others, so
				// both events are checked.
				getPopupMenu().show(e.getComponent(), e.getX(), e.getY());
			}
		}
	}

	/**
	 * The popup is built once. Its items share the view's actions, so their enabled state follows
	 * refreshActions.
	 */
	private JPopupMenu getPopupMenu() {
		if (popupMenu == null) {
			popupMenu = new JPopupMenu();
			popupMenu.add(getAddMenuItem());
			popupMenu.add(getEditMenuItem());
			popupMenu.addSeparator();
			popupMenu.add(getRemoveMenuItem());
		}
		return popupMenu;
	}

	private JMenuItem getAddMenuItem() {
		if (miInsert == null) {
			miInsert = new JMenuItem(addTableItemAction);
		}
		return miInsert;
	}

	private JMenuItem getEditMenuItem() {
		if (miEdit == null) {
			miEdit = new JMenuItem(editTableItemAction);
		}
		return miEdit;
	}

	private JMenuItem getRemoveMenuItem() {
		if (miRemove == null) {
			miRemove = new JMenuItem(removeTableItemAction);
		}
		return miRemove;
	}

	public class RefreshActionsOnSelectionChanged implements ListSelectionListener {
		@Override
		public void valueChanged(ListSelectionEvent e) {
			refreshActions();
		}
	}

	private class TableItemTransferHandler extends TransferHandler {
		DataFlavor flavor = TransferableTableItem.FLAVOR;
		/**
		 * This flag is set only when a drop into this handler inserted a copy. exportDone uses it
		 * to remove the original only after such a drop, then resets it after every export.
		 */
		boolean copyInserted;

		public TableItemTransferHandler() {
		}

		@Override
		public boolean importData(TransferHandler.TransferSupport info) {
			if (!canImport(info)) {
				return false;
			}
			if (!hasFlavor(info.getTransferable().getTransferDataFlavors())) {
				return false;
			}
			try {
				TableItem item = (TableItem) info.getTransferable().getTransferData(flavor);
				JTable.DropLocation dropLocation = (JTable.DropLocation) info.getDropLocation();
				if (!dropLocation.isInsertRow()) {
					return false;
				}
				// A copy is inserted so that the dragged object itself can still be found and
				// removed when a move finishes.
				TableItem itemCopy = item.copy();
				TableContentView tableComp = (TableContentView) info.getComponent();
				Table table = tableContentModel.getTable();
				table.addItem(dropLocation.getRow(), itemCopy);
				copyInserted = true;
				tableContentModel.fireTableRowsInserted(dropLocation.getRow(), dropLocation.getRow());
				view.getModel().setModified(true);
				// The inserted row becomes the selection, so the moved or copied item is
				// highlighted where it landed.
				tableComp.getSelectionModel().setSelectionInterval(dropLocation.getRow(), dropLocation.getRow());
				return true;
			} catch (Exception ex) {
				ex.printStackTrace();
				return false;
			}
		}

		@Override
		protected void exportDone(JComponent source, Transferable data, int action) {
			try {
				// A cut inserts no copy, so the original stays.
				if (action == TransferHandler.MOVE && copyInserted) {
					TableItem item = (TableItem) data.getTransferData(flavor);
					Table table = tableContentModel.getTable();
					// The original's index is looked up at removal time, not taken from the drag
					// start, because the insert may have shifted it. For example, dragging row 3
					// of [A,B,C,D,E] to insert at 0 gives [D',A,B,C,D,E], where the original D now
					// sits at index 4.
					int itemIndex = table.getIndex(item);
					table.removeItem(item);
					TableContentView tableComp = (TableContentView) source;
					tableContentModel.fireTableRowsDeleted(itemIndex, itemIndex);
					// A move marks the model modified here for the removal; the drop side sets the
					// flag for the insert.
					view.getModel().setModified(true);
				}
				copyInserted = false;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected Transferable createTransferable(JComponent comp) {
			if (comp instanceof TableContentView) {
				TableContentView tableComp = (TableContentView) comp;
				// With no selected row, no transferable is created and no drag starts.
				int rowIdx = tableComp.getSelectedRow();
				if (rowIdx < 0) {
					return null;
				}
				Table table = tableContentModel.getTable();
				TableItem item = table.getItem(rowIdx);
				return new TransferableTableItem(item);
			}
			return null;
		}

		@Override
		public int getSourceActions(JComponent comp) {
			if (comp instanceof TableContentView) {
				TableContentView tableComp = (TableContentView) comp;
				int rowIdx = tableComp.getSelectedRow();
				if (rowIdx < 0) {
					return TransferHandler.NONE;
				}
				// A selected row may be dragged either as a move or as a copy.
				return TransferHandler.MOVE | TransferHandler.COPY;
			}
			return TransferHandler.NONE;
		}

		protected boolean hasFlavor(DataFlavor[] flavors) {
			if (flavor == null) {
				return false;
			}
			for (int i = 0; i < flavors.length; i++) {
				if (flavor.equals(flavors[i])) {
					return true;
				}
			}
			return false;
		}

		@Override
		public boolean canImport(TransferHandler.TransferSupport info) {
			try {
				if (!hasFlavor(info.getTransferable().getTransferDataFlavors())) {
					return false;
				}
				JTable.DropLocation dropLocation = (JTable.DropLocation) info.getDropLocation();
				// Only drops between rows are accepted, never drops onto an existing row.
				return dropLocation.isInsertRow();
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
	}

	private void handleError(Exception e) {
		e.printStackTrace();
	}
}
