/*
 * Shows the items of one table as a read-only grid with three columns: row number, value and
 * description. Editing goes through shared add, edit and remove actions, whose enabled states it
 * keeps in step with the list selection and its own row selection. getInstance creates the single
 * instance and subscribes it to the editor model. Model events then fire the matching row or data
 * change on the inner table model, which reads straight from the current Table. setTable swaps the
 * displayed table and enables the grid only when a table is set. Rows can be dragged within the
 * grid: the handler inserts a copy at the drop point and, for a move, removes the original when
 * the drag ends.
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
import javax.swing.JPanel;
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

public class TableContentView  extends JTable implements Observer {
	static TableContentView _instance;
	/**
	 * Adapter over the current Table; getValueAt and getRowCount call into the table on every
	 * request.
	 */
	TableContentModel tableContentModel=new TableContentModel();
	JPopupMenu popupMenu;
	JMenuItem miInsert;
	JMenuItem miEdit;
	JMenuItem miRemove;
	
	/**
	 * Static, so every user of the class shares these action objects; the popup items and key
	 * bindings below point to these same instances, and setEnabled on one affects them all.
	 */
	static AddTableItemAction addTableItemAction=new AddTableItemAction();
	static EditTableItemAction editTableItemAction=new EditTableItemAction();
	static RemoveTableItemAction removeTableItemAction = new RemoveTableItemAction();
	
	private TableContentView() {
		setModel(tableContentModel);
		setGridColor(new Color(225,225,225));
		setRowHeight(SwingUtil.scaleForDPI(18));
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		setRowSelectionAllowed(true);
		this.getTableHeader().setReorderingAllowed(false);

		// Column 0 holds the row number, column 1 the value and column 2 the description, in the
		// same order TableContentModel.getValueAt uses.
		getColumnModel().getColumn(0).setPreferredWidth(  35);
		getColumnModel().getColumn(0).setMinWidth(  50);
		getColumnModel().getColumn(0).setCellRenderer(new NumberCellRenderer());
		
		getColumnModel().getColumn(1).setPreferredWidth(  50);
		getColumnModel().getColumn(1).setMinWidth(  80);
		getColumnModel().getColumn(1).setCellRenderer(new ValueCellRenderer());

		// The very large preferred width lets the description column take most of the width left
		// over after the two narrow columns.
		getColumnModel().getColumn(2).setPreferredWidth(  5000);
		getColumnModel().getColumn(2).setCellRenderer(new DescriptionCellRenderer());
		addMouseListener(new EditOnDoubleClick());
		setBackground(Color.WHITE);
		// Filling the viewport makes the blank area below the last row part of the table, so
		// presses there reach the listeners and clear the selection.
		setFillsViewportHeight(true);
		// Selecting the row under the pointer on press fires the selection listener, which
		// refreshes the action states the popup items show.
		addMouseListener(new SelectItemOnClick());
		addMouseListener(new PopupListener());
		getSelectionModel().addListSelectionListener(new RefreshActionsOnSelectionChanged());
		// Stays disabled until setTable supplies a non-null table.
		setEnabled(false);
		
		setDragEnabled(true);
		setTransferHandler(new TableItemTransferHandler());
		// Drops are accepted only between rows, because canImport rejects any location that is not
		// an insert position.
		setDropMode(DropMode.INSERT_ROWS);
		
		installActions();
		refreshActions();
	}
	
	
	
	private void installActions() {
		// Entries in this component's own map override the table's default bindings for the same
		// keys, so Enter runs the edit action instead of moving to the next row, and Delete runs
		// the remove action.
		this.getInputMap(JPanel.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0 ), "Enter");
		this.getActionMap().put("Enter", editTableItemAction);
		this.getInputMap(JPanel.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0 ), "Delete");
		this.getActionMap().put("Delete", removeTableItemAction);
		
	}

	/**
	 * Add needs a table selected in the list view, while edit and remove need a selected row here,
	 * where getSelectedRow is -1 when nothing is selected. Any exception is only logged.
	 */
	private void refreshActions() {
		try {
			addTableItemAction.setEnabled(TableListView.getInstance().getSelectedTable()!=null);
			editTableItemAction.setEnabled(getSelectedRow()!=-1);
			removeTableItemAction.setEnabled(getSelectedRow()!=-1);
		} catch(Exception e) {
			handleError(e);
		}
		
	}

	/**
	 * Creates the instance on the first call and subscribes it to the model then, so later calls
	 * return the same object without subscribing again.
	 */
	public static TableContentView getInstance() {
		if (_instance==null) {
			_instance = new TableContentView();
			TableEditorModel.getInstance().addObserver(_instance);
		}
		return _instance;
	}
	
	
	/**
	 * TABLE_CONTENTS_CHANGED reloads all rows; TABLE_ITEM_ADDED, TABLE_ITEM_MODIFIED and
	 * TABLE_ITEM_REMOVED insert, update or delete the single row at "index". The action states are refreshed after any event, including ids not listed here.
	 */
	public void update(Observable o, Object arg) {
		try {
			TableEditorModelEvent event = (TableEditorModelEvent)arg;
			
			if (event.getId()==TableEditorModelEvent.TABLE_CONTENTS_CHANGED) {
				tableContentModel.fireTableDataChanged();
			} else if (event.getId()==TableEditorModelEvent.TABLE_ITEM_ADDED) {
				// The Integer is unboxed by the fire call, so an event with no index entry throws
				// here and lands in the catch, where it is only logged.
				Integer idx = (Integer)event.get("index");
				tableContentModel.fireTableRowsInserted(idx, idx);
			} else if (event.getId()==TableEditorModelEvent.TABLE_ITEM_MODIFIED) {
				Integer idx = (Integer)event.get("index");
				tableContentModel.fireTableRowsUpdated(idx, idx);				
			} else if (event.getId()==TableEditorModelEvent.TABLE_ITEM_REMOVED) {
				Integer idx = (Integer)event.get("index");
				tableContentModel.fireTableRowsDeleted(idx, idx);				
			}
			refreshActions();

		} catch(Exception e) {
			handleError(e);
		}
	}

	/**
	 * -1 is the no-selection value, matching getSelectedRow; any other row becomes the only
	 * selected row and is scrolled into view.
	 */
	public void setSelectedRow(int row) {
		if (row==-1) {
			clearSelection();
			return;
		}
		getSelectionModel().setSelectionInterval(row, row);
		scrollToRow(row);
	}
	
	private void scrollToRow(int row) {
		// Scrolls only while autoscrolling is on; the rectangle of column 0 is enough to bring the
		// row into view vertically.
		if (this.getAutoscrolls()) {
			Rectangle cellRect = this.getCellRect(row, 0, false);
			if (cellRect != null) {
				this.scrollRectToVisible(cellRect);
			}
		}

	}



	/**
	 * Clearing the selection stops a row index from the previous table pointing into the new one,
	 * and any selection change this makes refreshes the actions.
	 */
	public void setTable(Table table) {
		tableContentModel.setTable(table);
		setEnabled(table!=null);
		clearSelection();
	}
	public Table getTable() {
		return tableContentModel.getTable();
	}

	class TableContentModel extends AbstractTableModel {
		String columns[]=new String [] {"N","Value","Description"};
		Table table;
		
		public int getColumnCount() {
			return columns.length;
		}

		public int getRowCount() {
			// With no table the grid has zero rows, so getValueAt is not asked for any row.
			return table!=null?table.getItemsCount():0;
		}

		public Object getValueAt(int rowIndex, int columnIndex) {
			try {
				if (table==null) {
					return null;
				}
				TableItem item = table.getItem(rowIndex);
				// Column 0 is a position, not stored data, and is 1-based: row index 0 shows as
				// "1".
				if (columnIndex==0) {
					return ""+(rowIndex+1);
				} else if (columnIndex==1) {
					return item.getValue();
				} else if (columnIndex==2) {
					return item.getDescription();
				}
				return null;
			} catch (Exception e) {
				e.printStackTrace();
				return "!Error!";
			}
		}

		/**
		 * Every cell is read-only; changes go through the edit action instead.
		 */
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			return false;
		}
		
		public String getColumnName(int column) {
			// Pads the header text, so for example "Value" becomes "  Value ".
			return "  "+columns[column]+" ";
		}
		
		public Table getTable() {
			return table;
		}

		public void setTable(Table table) {
			this.table = table;
			// Signals that every row may have changed, since both the row count and the content
			// now come from the new table.
			fireTableDataChanged();
		}


	}

	class NumberCellRenderer extends DefaultTableCellRenderer {

		Color bgColor=new Color(243,243,243);
		Font font=new Font( "Dialog", Font.BOLD, SwingUtil.scaleForDPI(11) );

		
		@Override
		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int column) {
			// One renderer component is reused for every cell, so background, font, border and
			// alignment are set again on each call. The light gray background applies to every row
			// except the selected one.
			Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			setBackground(isSelected?table.getSelectionBackground():bgColor);
			setFont(font);
			setBorder(new EmptyBorder(2, 4, 2, 4));
			setText(""+value);
			setHorizontalAlignment(SwingConstants.RIGHT);
			return comp;
		}
		
	}

	class ValueCellRenderer extends DefaultTableCellRenderer {

		EmptyBorder border=new EmptyBorder(2, 4, 2, 4);
		Font font=new Font( "Dialog", Font.BOLD, SwingUtil.scaleForDPI(11) );
		Color color=Color.BLUE;
		
		@Override
		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int column) {
			Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			// Values are drawn in blue, except in the selected row, where the table's selection
			// foreground is used.
			setForeground(isSelected?table.getSelectionForeground():color);
			setFont(font);
			setBorder(border);
			setText(""+value);
			return comp;
		}
	}

	class DescriptionCellRenderer extends DefaultTableCellRenderer {
		Font font=new Font( "Dialog", Font.PLAIN, SwingUtil.scaleForDPI(11) );
		EmptyBorder border=new EmptyBorder(2, 4, 2, 4);

		@Override
		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int column) {
			Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			// Only the border and font are overridden, so colors follow the default renderer's
			// handling of selection.
			setBorder(border);
			setFont(font);
			setText(""+value);
			return comp;
		}
	}
	
	
	class EditOnDoubleClick extends MouseAdapter {

		@Override
		public void mouseClicked(MouseEvent e) {
			try {
				// Only a left-button double-click edits. The action gets a null event, and the
				// second press has already selected the row under the pointer.
				if (e.getButton()==MouseEvent.BUTTON1 && e.getClickCount()==2)  {
					editTableItemAction.actionPerformed(null);
				}
			} catch(Exception ex) {
				ex.printStackTrace();
			}
		}
				
	}

	class SelectItemOnClick  extends MouseAdapter {

		@Override
		public void mousePressed(MouseEvent e) {
			selectItem(e.getPoint());
		}

		private void selectItem(Point pos) {
			// rowAtPoint gives -1 below the last row, and there the selection is cleared;
			// changeSelection with both flags false replaces the selection with that single row.
			int row = rowAtPoint(pos);
			if (row!=-1) {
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
	     * Some platforms raise the popup trigger on press and others on release, so both handlers
	     * check it.
	     */
	    private void maybeShowPopup(MouseEvent e) {
	        if (e.isPopupTrigger()) {
	            getPopupMenu().show(e.getComponent(),
	                       e.getX(), e.getY());
	        }
	    }		
	}

	/**
	 * Built once, on first use; its items wrap the shared actions, so their enabled state follows
	 * refreshActions.
	 */
	private JPopupMenu getPopupMenu() {
		if (popupMenu==null) {
			popupMenu=new JPopupMenu();
			popupMenu.add(getAddMenuItem());
			popupMenu.add(getEditMenuItem());
			popupMenu.addSeparator();
			popupMenu.add(getRemoveMenuItem());
		}
		return popupMenu;
	}

	private JMenuItem getAddMenuItem() {
		if (miInsert==null) {
			miInsert=new JMenuItem(addTableItemAction);
		}
		return miInsert;
	}
	
	private JMenuItem getEditMenuItem() {
		if (miEdit==null) {
			miEdit=new JMenuItem(editTableItemAction);
		}
		return miEdit;
	}

	private JMenuItem getRemoveMenuItem() {
		if (miRemove==null) {
			miRemove=new JMenuItem(removeTableItemAction);
		}
		return miRemove;
	}

	public class RefreshActionsOnSelectionChanged implements ListSelectionListener {

		public void valueChanged(ListSelectionEvent e) {
			refreshActions();
		}
		
	}
	
	private class TableItemTransferHandler extends TransferHandler {
		DataFlavor flavor = TransferableTableItem.FLAVOR;
		/**
		 * Set by importData when a drop into this grid inserted a copy, then read and reset by
		 * exportDone when the drag ends; a drop anywhere else leaves it false.
		 */
		boolean copyInserted;

		public boolean importData(TransferSupport info) {
			// Repeats the canImport check itself before touching the table, rather than relying on
			// an earlier call.
			if (!canImport(info)) {
	            return false;
	        }

			if (hasFlavor(info.getTransferable().getTransferDataFlavors())) {
				try {
					TableItem item = (TableItem)info.getTransferable().getTransferData(flavor);
					JTable.DropLocation dropLocation = (JTable.DropLocation)info.getDropLocation();
					if (!dropLocation.isInsertRow()) {
						return false;
					}
					// Inserts a copy, never the dragged object itself, so during a move the table
					// holds both the copy and the original until exportDone removes the original.
					TableItem itemCopy = item.copy();
		            TableContentView tableComp = (TableContentView)info.getComponent();
		            Table table = tableContentModel.getTable();
		            // Marks the model modified for both copy and move.
		            table.addItem(dropLocation.getRow(), itemCopy);
		            copyInserted = true;
		            TableEditorModel.getInstance().setModified(true);
		            // The drop row is the insert index: dropping just above row 3 gives 3, so the
		            // copy becomes row 3, the rows below move down one, and the copy is selected.
		            tableContentModel.fireTableRowsInserted(dropLocation.getRow(), dropLocation.getRow());
		            tableComp.getSelectionModel().setSelectionInterval(dropLocation.getRow(), dropLocation.getRow());		            
				} catch(Exception ex) {
					ex.printStackTrace();
					return false;
				}
				return true;
			}
			return false;
		}
		
		protected void exportDone(javax.swing.JComponent source, Transferable data, int action) {
			try {
				// A cut inserts no copy, so the original stays.
				if (action == TransferHandler.MOVE && copyInserted) {
					TableItem item = (TableItem)data.getTransferData(flavor);
					Table table = tableContentModel.getTable();
					// The original's index is looked up now, after the copy was inserted, so a
					// drop above the original is taken into account: if the copy went in above it,
					// the original has moved down one and that shifted row is the one deleted.
					int itemIndex = table.getIndex(item);
					table.removeItem(item);
					TableContentView tableComp = (TableContentView)source;					
					tableContentModel.fireTableRowsDeleted(itemIndex, itemIndex);		            
					TableEditorModel.getInstance().setModified(true);
				}
				// Reset after every drag, whether a copy, a move or a drop outside this grid, so
				// the next drag starts from false.
				copyInserted = false;
			} catch(Exception e) {
				e.printStackTrace();
			}

		}

		
		/**
		 * Wraps the item of the selected row; with no selection there is nothing to transfer, so
		 * no drag begins.
		 */
		protected Transferable createTransferable(JComponent comp) {
			if (comp instanceof TableContentView) {
				TableContentView tableComp = (TableContentView)comp;
				int rowIdx = tableComp.getSelectedRow();
				if (rowIdx<0) {
					return null;
				}
				Table table = tableContentModel.getTable();
				TableItem item =  table.getItem(rowIdx);
				return new TransferableTableItem(item);
			}
			return null;
		}
		
		/**
		 * Offers both copy and move when a row is selected, so the drop gesture decides whether
		 * exportDone removes the original.
		 */
		public int getSourceActions(JComponent comp) {
			if (comp instanceof TableContentView) {
				TableContentView tableComp = (TableContentView)comp;
				int rowIdx = tableComp.getSelectedRow();
				if (rowIdx<0) {
					return TransferHandler.NONE;
				}
				return TransferHandler.COPY_OR_MOVE;
			}
			return TransferHandler.NONE;
		}

		protected boolean hasFlavor(DataFlavor[] flavors) {
			// Accepts the transfer only if the item flavor is among those offered; an empty array
			// gives false.
			if (flavor==null) {
				return false;
			}
			for (int i = 0; i < flavors.length; i++) {
				if (flavor.equals(flavors[i])) {
					return true;
				}
			}
			return false;
		}

		public boolean canImport(TransferHandler.TransferSupport info) {
			try {
				if (!hasFlavor(info.getTransferable().getTransferDataFlavors())) {
					return false;
				}
				// For a paste rather than a drop, getDropLocation throws; the catch then returns
				// false, so clipboard pastes are rejected.
				JTable.DropLocation dropLocation = (JTable.DropLocation) info.getDropLocation();
				return dropLocation.isInsertRow();
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
	}
	/**
	 * Errors are only printed, and the caller carries on after the failed step.
	 */
	private void handleError(Exception e) {
		e.printStackTrace();
	}
	
}
