/*
 * Shows a message definition as a tree table and keeps its selection in step with a document model
 * in both directions. A selection listener pushes the selected row into the document model, and an
 * observer on that model reselects the row when it reports a selected-row change. Edit and delete
 * requests from the keyboard and mouse go to the controller's message definition document
 * controller. A transfer handler lets segment entries be dragged within the tree: each drop
 * inserts a copy of the entry into the target container, and a move then removes the original in
 * exportDone. The selection listener reads the document model, and the actions and drops read the
 * controller, so both must be set before the user works with the table.
 */
package com.eldera.sevenedit.tools.dfnedit.view.message;

import com.eldera.sevenedit.db.defs.ISegmentEntry;
import com.eldera.sevenedit.db.defs.ISegmentEntryContainer;
import com.eldera.sevenedit.db.defs.SegmentEntry;
import com.eldera.sevenedit.tools.dfnedit.controller.DefinitionEditorController;
import com.eldera.sevenedit.tools.dfnedit.view.dnd.TransferableSegmentEntry;
import com.eldera.sevenedit.tools.dfnedit.view.message.model.MessageDefinitionDocumentModel;
import com.eldera.sevenedit.tools.dfnedit.view.message.model.MessageDefinitionDocumentModelEvent;
import com.eldera.sevenedit.util.SwingUtil;
import com.jidesoft.grid.ExpandableRow;
import com.jidesoft.grid.Row;
import com.jidesoft.grid.TreeTable;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Observable;
import java.util.Observer;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.DropMode;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.TransferHandler;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

public class MessageDefinitionTable extends TreeTable {
	/**
	 * Used only to log failures while the observer handles a model update.
	 */
	private static Logger log = Logger.getLogger("com.eldera.sevenedit.dfnedit");
	
	/**
	 * Stays null until setDocumentModel; it receives the selected row and reports selection
	 * changes back through the observer.
	 */
	MessageDefinitionDocumentModel documentModel;
	DefinitionEditorController controller;
	/**
	 * Registered with each non-null document model passed to setDocumentModel.
	 */
	ThisObserver _observer = new ThisObserver();
	/**
	 * Gives the table a model from construction on; setDocumentModel replaces it with the
	 * document's own table model.
	 */
	MessageDefinitionTableModel _tableModel = new MessageDefinitionTableModel();
	
	public MessageDefinitionTable() {
		setModel(_tableModel);
		
		setRowHeight(SwingUtil.scaleForDPI(18));
		setSelectRowWhenToggling(false);
		setExpandAllAllowed(false);
		setShowTreeLines(true);
		setGridColor(new Color(230,230,230));
		setBackground(Color.WHITE);
		setFillsViewportHeight(true);
		setSortable(false);
		// Cell editing starts only on a double click.
		setClickCountToStart(2);
		setRowSelectionAllowed(true);
		setColumnSelectionAllowed(false);
		// Only one row can be selected, because the actions and the drag code act on
		// getSelectedRow alone.
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		getSelectionModel().addListSelectionListener(new ThisSelectionListener());
		setDragEnabled(true);
		setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		getTableHeader().setBackground(UIManager.getColor("Table.background"));
		// A drop can land on a row, which only a group accepts, or on an insert line between rows.
		setDropMode(DropMode.ON_OR_INSERT_ROWS);
		setTransferHandler(new SegmentEntryTransferHandler());
		getTableHeader().setReorderingAllowed(false);
		addMouseListener(new EditOnDoubleClick());
		// Delete and Enter act only while the table has focus, through the actions registered just
		// below.
		getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), "delete");
		getActionMap().put("delete", new DeleteRecordAction());
		getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "edit");
		getActionMap().put("edit", new EditRecordAction());
		// The delete action ignores its event, so passing null here is enough.
		addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if(e.getKeyCode() == KeyEvent.VK_DELETE) {
					new DeleteRecordAction().actionPerformed(null);
				}
			}			
		});
	}
	
	/**
	 * Passes the selected view row index to the controller; with no selection (-1) nothing
	 * happens.
	 */
	class EditRecordAction extends AbstractAction {
		@Override
		public void actionPerformed(ActionEvent e) {
			int row = getSelectedRow();
			if(row != -1) {
				getController().getMessageDefinitionDocumentController().editSegmentRecord(row);
			}
		}
	}

	/**
	 * Only checks that some row is selected; the controller call takes no row and decides what to
	 * delete itself.
	 */
	class DeleteRecordAction extends AbstractAction {
		@Override
		public void actionPerformed(ActionEvent e) {
			int row = getSelectedRow();
			if(row != -1) {
				getController().getMessageDefinitionDocumentController().deleteSegmentRecord();
			}
		}
	}
	
	/**
	 * Run after each model swap, since JTable.setModel rebuilds the columns when they are
	 * auto-created and would drop these widths and renderers; the model needs at least two
	 * columns.
	 */
	private void updateColumns() {
		getColumnModel().getColumn(0).setPreferredWidth(380);
		getColumnModel().getColumn(0).setCellRenderer(new MessageDefinitionTableCellRenderer());
		
		getColumnModel().getColumn(1).setPreferredWidth(60);
		getColumnModel().getColumn(1).setMinWidth(40);		
		getColumnModel().getColumn(1).setCellRenderer(new CustomCellRenderer());
	}
	
	/**
	 * Forwards every selection change, including -1 when the selection is cleared, to the document
	 * model.
	 */
	public class ThisSelectionListener implements ListSelectionListener {
		ThisSelectionListener() {
		}
		
		@Override
		public void valueChanged(ListSelectionEvent e) {
			int row = getSelectedRow();
			documentModel.setSelectedRow(row);
		}
	}

	
	/**
	 * Only a plain left double click on a single segment or a choice starts an edit; groups and
	 * other row kinds are ignored.
	 */
	private final class EditOnDoubleClick extends MouseAdapter {	
		@Override
		public void mouseClicked(MouseEvent e) {
			if (e.getButton() != MouseEvent.BUTTON1) {
				return;
			}

			if (e.getClickCount() != 2) {
				return;
			}

			int rowIndex = rowAtPoint(e.getPoint());
			Row row = getRowAt(rowIndex);

			if (!(row instanceof SegmentEntryRow)) {
				return;
			}

			SegmentEntryRow segmentEntryRow = (SegmentEntryRow) row;
			int type = segmentEntryRow.getSegmentEntry().getType();
			// groups are not edited here
			if(type == ISegmentEntry.TYPE_SINGLE_SEGMENT || type == ISegmentEntry.TYPE_SEGMENT_CHOICE) {
				getController().getMessageDefinitionDocumentController().editSegmentRecord(rowIndex);
			}
		}
	}
			
	public MessageDefinitionDocumentModel getDocumentModel() {
		return documentModel;
	}
		
	/**
	 * A null argument only clears the field; the current table model and columns stay as they are.
	 */
	public void setDocumentModel(MessageDefinitionDocumentModel documentModel) {
		this.documentModel = documentModel;
		if(documentModel != null) {
			documentModel.addObserver(_observer);
			setModel(documentModel.getTableModel());
			updateColumns();
		}
	}
	
	/**
	 * Adds 2 pixels of padding above and below and 5 pixels left and right to the default
	 * rendering.
	 */
	class CustomCellRenderer extends DefaultTableCellRenderer {
		public CustomCellRenderer(Color foregroundColor) {
			this.setForeground(foregroundColor);
		}
		
		public CustomCellRenderer() {
		}

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, 
				boolean isSelected, boolean hasFocus, int row, int column) {
			Component comp = super.getTableCellRendererComponent(
					table, value, isSelected, hasFocus, row, column);			
			this.setBorder(BorderFactory.createEmptyBorder(2,5,2,5));
			// A null value keeps whatever text the default renderer has already set.
			if (value != null) {
				this.setText(value.toString());
			}
			return comp;
		}
	}
	/**
	 * Reacts only to event id 5 from a MessageDefinitionDocumentModel; a failing cast or handler
	 * is logged, not thrown.
	 */
	class ThisObserver implements Observer {
		@Override
		public void update(Observable o, Object arg) {
			try {
				if(o instanceof MessageDefinitionDocumentModel) {
					MessageDefinitionDocumentModelEvent event = (MessageDefinitionDocumentModelEvent)arg;
					// 5 = selected row changed
					if (event.getId() == 5) {
						handleSelectedRowChanged(event);
					}
				}
			} catch (Exception e) {
				log.log(Level.SEVERE, "Error processing model update.", e);
			}
		}
		
	}	
	/**
	 * Copies the model's selected row into the table's selection; -1 clears it.
	 */
	private void handleSelectedRowChanged(MessageDefinitionDocumentModelEvent event) {
		int idx = event.getSource().getSelectedRow();
		if(idx == -1) {
			getSelectionModel().clearSelection();
			return;
		}
		getSelectionModel().setSelectionInterval(idx, idx);		
	}
	/**
	 * Shows the tooltip 20 pixels right of and below the pointer, and only when a tip exists.
	 */
	@Override
	public Point getToolTipLocation(MouseEvent event) {
		if (getToolTipText(event) == null) {
			return null;
		}
		return new Point(event.getPoint().x + 20, event.getPoint().y + 20);
	}
	public DefinitionEditorController getController() {
		return controller;
	}
	
	public void setController(DefinitionEditorController controller) {
		this.controller = controller;
	}

	/**
	 * Gives a tooltip only for a cell whose rendered content does not fit. For example, a cell 100
	 * pixels wide whose renderer wants 140 gets the full value as its tip, while one wanting 90
	 * gets none.
	 */
	@Override
	public String getToolTipText(MouseEvent event) {
		try {			
			Point p = event.getPoint();
			int col = columnAtPoint(p);
			int row = rowAtPoint(p);
			if(row == -1 || col == -1) {
				return null;
			}
			
			
			Object value = getValueAt(row, col);

			TableCellRenderer renderer = getCellRenderer(row, col);
			// Renders the cell unselected and unfocused only to measure its preferred size.
			Component comp = renderer.getTableCellRendererComponent(this,
					value, false, false, row, col);
			Dimension d = comp.getPreferredSize();

			Rectangle cellRect = getCellRect(row, col, false);
			if (cellRect.width >= d.width) {
				return null;
			}

			return valueToString(value);
		} catch(Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * String concatenation turns null into the text "null".
	 */
	private String valueToString(Object value) {
		return "" + value;
	}
	
	
	/**
	 * Drags segment entries within this table; a drop always inserts a copy, and for a move
	 * exportDone then removes the dragged original.
	 */
	class SegmentEntryTransferHandler extends TransferHandler {
		DataFlavor flavor = TransferableSegmentEntry.FLAVOR;

		public SegmentEntryTransferHandler() {
		}

		@Override
		public boolean importData(TransferSupport info) {
			if (!canImport(info)) {
				return false;
			}
			if (hasFlavor(info.getTransferable().getTransferDataFlavors())) {
				try {
					SegmentEntry srcObject = (SegmentEntry)info.getTransferable().getTransferData(flavor);
					// An entry named MSH is never dropped, whatever the case of its name.
					if ( "MSH".equalsIgnoreCase(srcObject.getName()) ) {
						return false;
					}
					JTable.DropLocation dropLocation = (JTable.DropLocation) info.getDropLocation();
					MessageDefinitionTable table = (MessageDefinitionTable)info.getComponent();
					MessageDefinitionTableModel tableModel = (MessageDefinitionTableModel)table.getModel();					
					
					// An insert index can equal the row count, meaning after the last row. The
					// last row's entry is then the target, and its container index is raised by
					// one. For example, with 10 rows a drop at 10 uses row 9's entry at index 4
					// and inserts at 5.
					int targetRowIdx = dropLocation.getRow();
					if(dropLocation.isInsertRow()) {
						SegmentEntryRow targetRow = targetRowIdx < table.getRowCount()? (SegmentEntryRow)tableModel.getRowAt(targetRowIdx):(SegmentEntryRow)tableModel.getRowAt(table.getRowCount() - 1);
						ISegmentEntry targetObject = targetRow.getSegmentEntry();								
						ISegmentEntryContainer targetContainer = targetObject.getParentContainer();
						int targetIndex = targetContainer.getSegmentEntryIndex(targetObject);
						if(targetRowIdx >= table.getRowCount()) {
							targetIndex++;
						}							
						if(srcObject == targetObject) {
							return false;
						}
						// The copy is inserted, not the original, so the original stays in place
						// until exportDone removes it after a move.
						SegmentEntry srcObjectCopy = new SegmentEntry(srcObject);
						targetContainer.addSegmentEntry(targetIndex, srcObjectCopy);
						// The view row goes under the container's row, at the same index as the
						// entry in the container, so the tree and the data stay aligned.
						ExpandableRow targetContainerRow = (ExpandableRow)tableModel.findRowForObject(targetContainer);
						SegmentEntryRow newRow = new SegmentEntryRow(srcObjectCopy);
						
						newRow.setParent(targetContainerRow);
						tableModel.addRow(targetContainerRow, targetIndex, newRow);
						tableModel.refresh();
						// The new row's index is looked up after refresh because the insert shifts
						// the row positions.
						int selectRow = tableModel.getRowIndex(newRow);
						table.changeSelection(selectRow, 0, false, false);
						controller.getModel().setModified(true);
						return true;
					} 
					// A drop on a row uses the same clamping to the last row as an insert.
					SegmentEntryRow targetRow = targetRowIdx < table.getRowCount()? (SegmentEntryRow)tableModel.getRowAt(targetRowIdx):(SegmentEntryRow)tableModel.getRowAt(table.getRowCount() - 1);
					ISegmentEntry targetObject = targetRow.getSegmentEntry();					
					if(srcObject == targetObject) {
						return false;
					}					
					// only groups accept a drop onto the row
					if(targetObject.getType() != ISegmentEntry.TYPE_SEGMENT_GROUP) {
						return false;							
					}
					ISegmentEntryContainer targetContainer = targetObject;
					// A drop onto a group appends the copy as its last child.
					int targetIndex = targetContainer.getSegmentEntriesCount();
					SegmentEntry srcObjectCopy = new SegmentEntry(srcObject);
					targetContainer.addSegmentEntry(targetIndex, srcObjectCopy);
					ExpandableRow targetContainerRow = (ExpandableRow)tableModel.findRowForObject(targetContainer);
					SegmentEntryRow newRow = new SegmentEntryRow(srcObjectCopy);						
					newRow.setParent(targetContainerRow);
					tableModel.addRow(targetContainerRow, targetIndex, newRow);						
					tableModel.refresh();
					// Expands the group so that the new child has a visible row to select.
					tableModel.expandRow(targetContainerRow, true);
					int selectRow = tableModel.getRowIndex(newRow);
					table.changeSelection(selectRow, 0, false, false);
					controller.getModel().setModified(true);
					return true;
				} catch (Exception ex) {
					ex.printStackTrace();
				}

			}
			return false;
		}
		@Override
		public void exportToClipboard(JComponent comp, Clipboard clip, int action) {
			// importData needs a drop location, so a cut row could never be pasted back; the
			// clipboard only ever gets a copy.
			super.exportToClipboard(comp, clip, TransferHandler.COPY);
		}
		/**
		 * After a move, removes the dragged original from its parent container and its row from
		 * the tree. It then reselects the row that was selected before the removal, which after a
		 * drop within this table is the inserted copy, because its index may have shifted.
		 */
		@Override
		protected void exportDone(JComponent source, Transferable data,
				int action) {
			try {								
				if (action == TransferHandler.MOVE) {
					MessageDefinitionTable table = (MessageDefinitionTable)source;
					MessageDefinitionTableModel tableModel = (MessageDefinitionTableModel)table.getModel();
					SegmentEntry obj = (SegmentEntry)data.getTransferData(flavor);
					ISegmentEntryContainer container = obj.getParentContainer();
					// The original is located by its index in its own parent, so the copy inserted
					// in that same container is left alone.
					container.removeSegmentEntry(container.getSegmentEntryIndex(obj));
					ExpandableRow row = (ExpandableRow)tableModel.findRowForObject(obj);
					ExpandableRow selectedRow = (ExpandableRow)tableModel.getRowAt(table.getSelectedRow());
					tableModel.removeRow(row);
					tableModel.refresh();
					int selectRow = tableModel.getRowIndex(selectedRow);
					table.changeSelection(selectRow, 0, false, false);
					controller.getModel().setModified(true);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		@Override
		protected Transferable createTransferable(JComponent comp) {
			// No selection (-1) and row 0 both return null, so the first row can never be dragged.
			if(comp instanceof MessageDefinitionTable) {
				MessageDefinitionTable table = (MessageDefinitionTable)comp;				
				int rowIdx = table.getSelectedRow();
				if(rowIdx <= 0) {
					return null;
				}
				// Resolves to the enclosing table's model, not to the model of comp.
				MessageDefinitionTableModel model = (MessageDefinitionTableModel)getModel();
				Row row = model.getRowAt(rowIdx);
				if(row instanceof SegmentEntryRow) {
					SegmentEntryRow segmentEntryRow = (SegmentEntryRow)row;
					return new TransferableSegmentEntry(segmentEntryRow.getSegmentEntry());
				}
			}			
			return null;
		}

		/**
		 * Uses the same rules as createTransferable, so a drag starts only for rows that can be
		 * exported.
		 */
		@Override
		public int getSourceActions(JComponent comp) {
			if(comp instanceof MessageDefinitionTable) {
				MessageDefinitionTable table = (MessageDefinitionTable)comp;				
				int rowIdx = table.getSelectedRow();
				if(rowIdx <= 0) {
					return TransferHandler.NONE;
				}
				MessageDefinitionTableModel model = (MessageDefinitionTableModel)getModel();
				Row row = model.getRowAt(rowIdx);
				if(row instanceof SegmentEntryRow) {
					return TransferHandler.COPY_OR_MOVE;
				}
			}
			return TransferHandler.NONE;
		}

		/**
		 * Accepts only the segment entry flavor; any other data is refused.
		 */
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

		/**
		 * Checks run in order: the flavor, a non-negative drop row, and the row kind. Next come
		 * the on-row rule, a drop onto itself, MSH as the source, and MSH as the target. Last, for
		 * a dragged group, whether the target lies inside it. Any exception rejects the drop.
		 */
		@Override
		public boolean canImport(TransferSupport info) {
			try {
				if (!hasFlavor(info.getTransferable().getTransferDataFlavors())) {
					return false;
				}
				MessageDefinitionTable table = (MessageDefinitionTable)info.getComponent();
				JTable.DropLocation dropLocation = (JTable.DropLocation) info.getDropLocation();
				int rowIdx = dropLocation.getRow();
				if (rowIdx < 0) {
					return false;
				}
				MessageDefinitionTableModel model = (MessageDefinitionTableModel)table.getModel();
				// A drop index past the last row is checked against the last row, as importData
				// does.
				Row row = model.getRowAt(rowIdx >= table.getRowCount()? table.getRowCount() - 1:rowIdx);
				if(row instanceof MessageDefinitionRow) {
					// A message definition row accepts a drop only at an index above 0.
					return rowIdx > 0;
				} else if(!(row instanceof SegmentEntryRow)) {
					return false;
				}					
				SegmentEntryRow segmentEntryRow = (SegmentEntryRow)row;												
					
				ISegmentEntry dropObject = (ISegmentEntry)info.getTransferable().getTransferData(flavor);													
				ISegmentEntry targetObject = segmentEntryRow.getSegmentEntry();				
				// Only groups accept a drop onto the row itself; other entries accept
				// only insert lines.
				if(!dropLocation.isInsertRow() && targetObject.getType() != ISegmentEntry.TYPE_SEGMENT_GROUP) {
					return false;
				}
				if(dropObject == targetObject) {
					return false;
				}
				if("MSH".equalsIgnoreCase(dropObject.getName())) {
					return false;
				}
				// Dropping onto an MSH row is refused; an insert line next to it is accepted only
				// at row index 2 or higher.
				if("MSH".equalsIgnoreCase(targetObject.getName())) {
					if(dropLocation.isInsertRow()) {
						return rowIdx > 1;
					}					
					return false;
				} 
				//if targetObject is a descendant of dropObject return false
				if(dropObject.getType() == ISegmentEntry.TYPE_SEGMENT_GROUP) {							
					if(containsSegmentEntry(dropObject, targetObject)) {
						return false;
					}
				}
				return true;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;

		}
		
		/**
		 * Searches depth first, comparing entries by identity. Only groups are searched, and an
		 * entry does not count as containing itself.
		 */
		private boolean containsSegmentEntry(ISegmentEntry container, ISegmentEntry child) {
			if(container == child) {
				return false;
			}
			if(container.getType() != ISegmentEntry.TYPE_SEGMENT_GROUP) {
				return false;
			}
			int n = container.getSegmentEntriesCount();
			for(int i=0; i < n; i++) {
				ISegmentEntry segmentEntry = container.getSegmentEntry(i);
				if(segmentEntry == child) {
					return true;
				}
				if(containsSegmentEntry(segmentEntry, child)) {
					return true;
				}					
			}			
			return false;
		}
	}


}
