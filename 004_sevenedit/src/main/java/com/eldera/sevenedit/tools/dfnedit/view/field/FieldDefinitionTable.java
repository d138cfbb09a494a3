/*
 * Shows the field entries of one field definition in a single-selection table and keeps its
 * selection in step with the document model in both directions. The selection listener writes the
 * selected row into the model, and the model's row-changed event selects and scrolls back, with
 * isNotifying breaking the loop. Enter, Delete and a left double-click go to the controller's
 * field-definition document controller. Rows can be dragged as TransferableFieldEntry objects and
 * dropped between rows. A drop inserts a copy into both the definition and the table model, and on
 * a move the original is then removed from its parent container.
 */
package com.eldera.sevenedit.tools.dfnedit.view.field;

import com.eldera.sevenedit.db.defs.FieldDefinition;
import com.eldera.sevenedit.db.defs.FieldEntry;
import com.eldera.sevenedit.db.defs.IFieldEntryContainer;
import com.eldera.sevenedit.tools.dfnedit.controller.DefinitionEditorController;
import com.eldera.sevenedit.tools.dfnedit.view.dnd.TransferableFieldEntry;
import com.eldera.sevenedit.tools.dfnedit.view.field.model.FieldDefinitionDocumentModel;
import com.eldera.sevenedit.tools.dfnedit.view.field.model.FieldDefinitionDocumentModelEvent;
import com.eldera.sevenedit.tools.dfnedit.view.field.model.FieldDefinitionRow;
import com.eldera.sevenedit.tools.dfnedit.view.field.model.FieldDefinitionTableModel;
import com.eldera.sevenedit.util.swing.CTable;

import java.awt.Color;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Observable;
import java.util.Observer;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.DropMode;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.TransferHandler;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class FieldDefinitionTable extends CTable {

	private static Logger log = Logger.getGlobal();
	
	FieldDefinitionDocumentModel documentModel;
	DefinitionEditorController controller;
	
	ThisObserver _observer = new ThisObserver();


	
	

	public FieldDefinitionTable () { 
		super();
		setRowHeight(20);
		setBackground(Color.WHITE);
		setRowSelectionAllowed(true);
		setColumnSelectionAllowed(false);
		// Every handler below reads only getSelectedRow, which relies on single-row selection.
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		getSelectionModel().addListSelectionListener(new ThisSelectionListener());
		
		// dnd  
		setDragEnabled(true);
		setTransferHandler(new ThisTransferHandler());
		// Drops land only between rows, which is also the only kind of drop canImport accepts.
		setDropMode(DropMode.INSERT_ROWS);
		
		getTableHeader().setReorderingAllowed(false);
		// Delete and Enter are bound only while the table has focus, and both handlers do nothing
		// when no row is selected.
		getActionMap().put("delete.record", new DeleteRecordAction());
		getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), "delete.record");
		
		getActionMap().put("edit.record", new EditRecordAction());
		getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "edit.record");
		
	}
	
	class EditRecordAction extends AbstractAction {
		public void actionPerformed(ActionEvent e) {
			int row = getSelectedRow();
			if ( row != -1 ) { 
				// Passes the selected row index; the controller must already be set.
				getController().getFieldDefinitionDocumentController().editFieldRecord(row);
			}
		}
	}
	
	class DeleteRecordAction extends AbstractAction {
		public void actionPerformed(ActionEvent e) {
			int row = getSelectedRow();
			if ( row != -1 ) { 
				// The selected row is only checked for presence; deleteFieldRecord takes no index.
				getController().getFieldDefinitionDocumentController().deleteFieldRecord();
			}
		}
	}
	
	/**
	 * Sets preferred widths in pixels by column position: column 0 gets 55, column 1 gets 250,
	 * columns 2 to 5 get 50 each and column 6 gets 160. The model must supply at least seven
	 * columns, or getColumn throws.
	 */
	private void updateColumns() {
		int x = 0;
		getColumnModel().getColumn(x++).setPreferredWidth(55);
		getColumnModel().getColumn(x++).setPreferredWidth(250);
		getColumnModel().getColumn(x++).setPreferredWidth(50);
		getColumnModel().getColumn(x++).setPreferredWidth(50);
		getColumnModel().getColumn(x++).setPreferredWidth(50);
		getColumnModel().getColumn(x++).setPreferredWidth(50);
		getColumnModel().getColumn(x++).setPreferredWidth(160);
	}
	
	
	public class ThisSelectionListener implements ListSelectionListener {
		ThisSelectionListener() {
		}

		public void valueChanged(ListSelectionEvent  e) {
			// Changes made while the document model is sending notifications are not written back,
			// such as the one handleSelectedRowChanged applies. This stops the table and the model
			// from echoing each other.
			if ( FieldDefinitionTable.this.documentModel.isNotifying() ) return;
			int row = getSelectedRow();
			int col = getSelectedColumn();
			FieldDefinitionTable.this.documentModel.setSelectedRow(row);
		}
	}
	
	
	protected void processMouseEvent(MouseEvent e) { 
		// A left double-click opens the editor for the row under the pointer. It returns without
		// calling super, so the normal mouse handling and the mouse listeners never see that
		// click.
		if ( e.getButton() == MouseEvent.BUTTON1 && e.getClickCount() == 2 ) { 
			int row = rowAtPoint(e.getPoint());
			int col = columnAtPoint(e.getPoint());
			getController().getFieldDefinitionDocumentController().editFieldRecord(row);
			return;
		}
		super.processMouseEvent(e);
	}

	
	public FieldDefinitionDocumentModel getDocumentModel() {
		return documentModel;
	}
	
	public void setDocumentModel(FieldDefinitionDocumentModel documentModel) {
		this.documentModel = documentModel;
		// A null argument only clears the field. Otherwise the table observes the model, adopts
		// its table model and then sizes the columns.
		if ( documentModel != null ) {
			documentModel.addObserver(_observer);
			setModel(documentModel.getTableModel());
			updateColumns();
		}
	}
	

	class ThisObserver implements Observer {
		public void update(java.util.Observable o, Object arg) {
			try { 
				if ( o instanceof FieldDefinitionDocumentModel ) { 
					FieldDefinitionDocumentModelEvent event = (FieldDefinitionDocumentModelEvent)arg;
					// 5: the selected row of the document model changed
					if ( event.getId() == 5 ) { 
						handleSelectedRowChanged(event);
					}
				}
			} catch(Exception e) {
				log.log(Level.SEVERE, "Error processing model update.", e);
			}
		}
	}
	
	private void handleSelectedRowChanged(FieldDefinitionDocumentModelEvent event) {
		// Reads the row from the model that sent the event. Example: -1 clears the selection,
		// while 4 selects row 4 alone and scrolls its first cell, spacing included, into view.
		int idx = event.getSource().getSelectedRow();
		if ( idx == -1 ) { 
			getSelectionModel().clearSelection();
			return;
		} 
		getSelectionModel().setSelectionInterval(idx, idx);
		scrollRectToVisible(getCellRect(idx, 0, true));
	}

	public DefinitionEditorController getController() {
		return controller;
	}
	
	public void setController(DefinitionEditorController controller) {
		this.controller = controller;
		
	}
	
	
	class ThisTransferHandler extends TransferHandler {
		
		/**
		 * The only flavor this handler exports or accepts.
		 */
		DataFlavor flavor = TransferableFieldEntry.FLAVOR;
		
		public ThisTransferHandler() {
			
		}

		@Override
		public boolean importData(TransferSupport info) {
			if (!canImport(info)) {
	            return false;
	        }
			if ( hasFlavor(info.getTransferable().getTransferDataFlavors()) ) { 
				try { 
					FieldEntry srcObject = (FieldEntry)info.getTransferable().getTransferData(flavor);
					JTable.DropLocation dropLocation = (JTable.DropLocation)info.getDropLocation();
					if (!dropLocation.isInsertRow() ){
						return false;
					} 
					// The dragged entry's name is looked up among the field definitions of the
					// selected version to mark the new row as primitive or composite. A name with
					// no matching definition counts as primitive.
					FieldDefinition fieldDefinition = documentModel.getDefinitionFileModel().getSelectedVersionModel().findFieldDefinitionByName(srcObject.getName());
					boolean primitive = fieldDefinition != null ?  fieldDefinition.isPrimitive() : true;
					// The copy is inserted, not the dragged object, so on a move exportDone can
					// still find the original in its own container and remove it.
					FieldEntry srcObjectCopy = new FieldEntry(srcObject);
					FieldDefinitionTable table = (FieldDefinitionTable)info.getComponent();
					FieldDefinitionTableModel tableModel = (FieldDefinitionTableModel)table.getModel();
					FieldDefinition definition = table.getDocumentModel().getDefinition();
					// The definition and the table model get the entry at the same index, so row
					// numbers keep matching entry positions. Example: dropping between rows 1 and
					// 2 inserts at index 2 in both, and row 2 is then selected.
					definition.addFieldEntry(dropLocation.getRow(), srcObjectCopy);
					tableModel.addRow(dropLocation.getRow(), new FieldDefinitionRow(srcObjectCopy, primitive));
					table.getSelectionModel().setSelectionInterval(dropLocation.getRow(), dropLocation.getRow());
					// Marks the definition file as modified.
					controller.getModel().setModified(true);
					return true;
				} catch(Exception ex) { 
					ex.printStackTrace();	
					return false;
				}
			}
			return false;
		}
		
		public void exportToClipboard(javax.swing.JComponent comp, java.awt.datatransfer.Clipboard clip, int action) {
			// importData needs a drop location, so a cut row could never be pasted back; the
			// clipboard only ever gets a copy.
			super.exportToClipboard(comp, clip, TransferHandler.COPY);
		}
		
		/**
		 * Runs on the source after the target's importData; a COPY leaves the source untouched.
		 * For a move, the original is removed at the index its container reports now, and the same
		 * index is removed from this table's model. That matches only while the table lists that
		 * container's entries in order. Example within one table: moving row 0 to insert index 3
		 * puts the copy at 3, then removing row 0 leaves the copy at 2.
		 */
		protected void exportDone(javax.swing.JComponent source, java.awt.datatransfer.Transferable data, int action) { 
			try { 
				if ( action == MOVE ) { 
					FieldDefinitionTable table = (FieldDefinitionTable)source;
					FieldDefinitionTableModel tableModel = (FieldDefinitionTableModel)table.getModel();
					FieldEntry obj = (FieldEntry)data.getTransferData(flavor);
					IFieldEntryContainer container = obj.getParentContainer();
					int idx = container.getFieldEntryIndex(obj);
					container.removeFieldEntry(idx);
					tableModel.removeRow(idx);
					controller.getModel().setModified(true);
				}
			} catch(Exception e) { 
				e.printStackTrace();
			}
		};
		
		
		protected Transferable createTransferable(javax.swing.JComponent comp) {
			if ( comp instanceof FieldDefinitionTable ) { 
				FieldDefinitionTable table = (FieldDefinitionTable)comp;
				int rowIdx = table.getSelectedRow();
				// Returns null when nothing is selected or the table has at most one row, so a
				// single entry offers nothing to drag or copy.
				if  ( rowIdx < 0 ) return null;
				if ( table.getRowCount() <= 1 ) return null;
				FieldDefinitionTableModel model = (FieldDefinitionTableModel)table.getModel();
				FieldDefinitionRow row = model.getRow(rowIdx);
				if ( row == null ) return null;
				return new TransferableFieldEntry(row.getFieldEntry());
			}
			return null;
		}
		
		public int getSourceActions(javax.swing.JComponent comp) {
			if ( comp instanceof FieldDefinitionTable ) { 
				FieldDefinitionTable table = (FieldDefinitionTable)comp;
				int rowIdx = table.getSelectedRow();
				// Offers both move and copy for any selected row. The row-count rule is left to
				// createTransferable, which then returns null.
				if  ( rowIdx < 0 ) return TransferHandler.NONE;
				FieldDefinitionTableModel model = (FieldDefinitionTableModel)table.getModel();
				FieldDefinitionRow row = model.getRow(rowIdx);
				if ( row == null ) return TransferHandler.NONE;
				return TransferHandler.MOVE | TransferHandler.COPY;
			}
			return TransferHandler.NONE;
		}
		

		protected boolean hasFlavor(DataFlavor[] flavors ) {
	        if ( flavor == null ) {
	            return false;
	        } 
	        // Scans the offered flavors one by one for the field-entry flavor.
	        for (int i=0; i < flavors.length; i++ ) {
	        	if(flavor.equals(flavors[i]) ) {
	                return true;
	            } 
	        } 
	        return false;
		}
		
		
		public boolean canImport(TransferSupport info) {
			try {
				// Only insert-row drops that carry a field entry are accepted. A paste has no drop
				// location, so getDropLocation throws and the catch rejects it.
				if (!hasFlavor(info.getTransferable().getTransferDataFlavors())) return false;
				JTable.DropLocation dropLocation = (JTable.DropLocation)info.getDropLocation();
				if ( dropLocation.isInsertRow() ) { 
					return true;
				} else return false;
			} catch(Exception e) {
				e.printStackTrace();
				return false;
			}
		}
	}
	
}
