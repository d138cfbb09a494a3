/*
 * Shows one segment definition as a single-selection Swing table whose rows come from a
 * SegmentDefinitionDocumentModel, and keeps the table's selection and the model's selected row in
 * step in both directions. Enter, Delete and double-click are routed to the segment definition
 * document controller, which is reached through the DefinitionEditorController. Dragging a row
 * inserts a copy of its field entry at the drop point in both the SegmentDefinition and the table
 * model, and a move then removes the original. setDocumentModel and setController must both be
 * called before the user can interact, since the listeners and handlers dereference both.
 */
package com.eldera.sevenedit.tools.dfnedit.view.segment;

import com.eldera.sevenedit.db.defs.FieldDefinition;
import com.eldera.sevenedit.db.defs.FieldEntry;
import com.eldera.sevenedit.db.defs.IFieldEntryContainer;
import com.eldera.sevenedit.db.defs.SegmentDefinition;
import com.eldera.sevenedit.tools.dfnedit.controller.DefinitionEditorController;
import com.eldera.sevenedit.tools.dfnedit.view.dnd.TransferableFieldEntry;
import com.eldera.sevenedit.tools.dfnedit.view.segment.model.SegmentDefinitionDocumentModel;
import com.eldera.sevenedit.tools.dfnedit.view.segment.model.SegmentDefinitionDocumentModelEvent;
import com.eldera.sevenedit.tools.dfnedit.view.segment.model.SegmentDefinitionRow;
import com.eldera.sevenedit.tools.dfnedit.view.segment.model.SegmentDefinitionTableModel;
import com.eldera.sevenedit.util.SwingUtil;
import com.eldera.sevenedit.util.swing.CTable;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Point;
import java.awt.datatransfer.Clipboard;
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
import javax.swing.BorderFactory;
import javax.swing.DropMode;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.TransferHandler;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;

public class SegmentDefinitionTable extends CTable { 
	private static Logger log = Logger.getLogger("com.eldera.sevenedit.dfnedit");

	/**
	 * Source of the rows and of the selected row; set through setDocumentModel, and every user
	 * selection change is forwarded to it.
	 */
	SegmentDefinitionDocumentModel documentModel;
	
	/**
	 * One observer instance, registered on each model passed to setDocumentModel; it reacts only
	 * to selected-row events.
	 */
	ThisObserver _observer = new ThisObserver();
	
	public SegmentDefinitionTable() {
		super();
		
		setRowHeight( SwingUtil.scaleForDPI(18) );
		setGridColor(new Color(230, 230, 230));
		setBackground(Color.WHITE);
		
		setRowSelectionAllowed(true);
		setColumnSelectionAllowed(false);
		// Single selection matches the transfer handler, which exports only the selected row, and
		// the document model, which tracks one selected row.
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		getSelectionModel().addListSelectionListener( new ThisSelectionListener() );
		
		setDragEnabled(true);
		setTransferHandler( new ThisTransferHandler() );
        // INSERT_ROWS makes drop locations insertion points between rows; canImport and importData
        // reject any other kind.
        setDropMode(DropMode.INSERT_ROWS);
		
		// appearance
		getTableHeader().setReorderingAllowed(false);
		
		getActionMap().put("delete.record", new DeleteRecordAction() );
        getInputMap( JTable.WHEN_FOCUSED).put( KeyStroke.getKeyStroke( KeyEvent.VK_DELETE, 0 ), "delete.record" );

		getActionMap().put("edit.record", new EditRecordAction() );
        getInputMap( JTable.WHEN_FOCUSED).put( KeyStroke.getKeyStroke( KeyEvent.VK_ENTER, 0 ), "edit.record" );
	}
	
	class EditRecordAction extends AbstractAction {

		public void actionPerformed(ActionEvent e) {
			int row = getSelectedRow();
			// Does nothing without a selection; otherwise opens the editor for the selected row.
			if(row == -1) return;
			getController().getSegmentDefinitionDocumentController().editFieldRecord(row); 
		}
		
	}

	class DeleteRecordAction extends AbstractAction {

		public void actionPerformed(ActionEvent e) {
			int row = getSelectedRow();
			// The selection check only guards the call; deleteFieldRecord takes no row, so which
			// record is removed is left to the controller.
			if(row == -1) return;
			getController().getSegmentDefinitionDocumentController().deleteFieldRecord(); 
		}
		
	}
	
	/**
	 * Sets preferred widths for the first eight columns in order, so the table model must supply
	 * at least eight columns or getColumn throws. It runs after each setModel, because the new
	 * model can bring a rebuilt column model.
	 */
	private void updateColumns() {
		getColumnModel().getColumn(0).setPreferredWidth(55);
		getColumnModel().getColumn(1).setPreferredWidth(260);
		getColumnModel().getColumn(2).setPreferredWidth(45);
		getColumnModel().getColumn(3).setPreferredWidth(50);
		getColumnModel().getColumn(4).setPreferredWidth(50);
		getColumnModel().getColumn(5).setPreferredWidth(50);
		getColumnModel().getColumn(6).setPreferredWidth(50);
		getColumnModel().getColumn(7).setPreferredWidth(100);
	}

	// ListSelectionListener
	public class ThisSelectionListener implements ListSelectionListener {
		ThisSelectionListener() {
		}

		public void valueChanged(ListSelectionEvent e){
			// Skipping here breaks a loop: handleSelectedRowChanged changes this selection in
			// response to the model, and forwarding that change back would set the model's
			// selected row again while it is still notifying.
			if(documentModel.isNotifying()) return; // this is a reaction to documentModel event
			
			int row = getSelectedRow();
			int column = getSelectedColumn();
			// row is -1 when the selection is cleared, and that value is passed on unchanged.
			documentModel.setSelectedRow(row);
		}
    }

	@Override
	protected void processMouseEvent(MouseEvent e) {
		// Left-button events with a click count of 2 (press, release and click) are kept from the
		// default JTable handling, and only the MOUSE_CLICKED one opens the editor for the row
		// under the pointer. All other mouse events go through normally.
		if(e.getButton() == MouseEvent.BUTTON1 && e.getClickCount() == 2) {
			Point p = e.getPoint();
			int row = rowAtPoint(p);
			int column = columnAtPoint(p);
			
			if(e.getID() == MouseEvent.MOUSE_CLICKED) {
				getController().getSegmentDefinitionDocumentController().editFieldRecord(row);
			}
		} else {
			super.processMouseEvent(e);
		}
	}

	public SegmentDefinitionDocumentModel getDocumentModel() {
		return documentModel;
	}

	/**
	 * The observer is registered before the table model and column widths are installed. A null
	 * model is stored but nothing else is done, so the previous table model stays in place.
	 */
	public void setDocumentModel(SegmentDefinitionDocumentModel documentModel) {
		this.documentModel = documentModel;
		if(documentModel != null) {
			documentModel.addObserver(_observer);
			setModel( documentModel.getTableModel() );
			updateColumns();
		}
	}
	
	class ThisObserver implements Observer {
		public void update(Observable o, Object arg) {
			try { 
				// Only events from a document model are handled, and arg is cast to the event
				// type; any exception, such as a failed cast, is logged instead of escaping the
				// notification.
				if(o instanceof SegmentDefinitionDocumentModel) {
					SegmentDefinitionDocumentModelEvent event = (SegmentDefinitionDocumentModelEvent)arg;
					// 5: selected row changed
					if(event.getId() == 5) {
						handleSelectedRowChanged((SegmentDefinitionDocumentModelEvent)arg);
					} 
				}
			} catch(Exception e) {
				log.log(Level.SEVERE, "Error processing model update.", e);
			}
		}
	}

	/**
	 * Applies the model's selected row to the table: -1 clears the selection, and any other index
	 * selects that row and scrolls its first cell into view.
	 */
	private void handleSelectedRowChanged(SegmentDefinitionDocumentModelEvent event) {
		int idx = event.getSource().getSelectedRow();
		if(idx == -1) {
			getSelectionModel().clearSelection();
		} else {
			getSelectionModel().setSelectionInterval(idx, idx);
			scrollRectToVisible(getCellRect(idx, 0, true)); 
		}
	}
	
	/**
	 * Needed by the edit and delete actions, double-click handling and the transfer handler; set
	 * it before any of those can fire.
	 */
	DefinitionEditorController controller;
	
	public DefinitionEditorController getController() {
		return controller;
	}
	public void setController(DefinitionEditorController controller) {
		this.controller = controller;
	}

	/**
	 * Draws a cell from its value's text with 2 and 5 pixel padding, and a light grey background
	 * when the cell is not selected.
	 */
	class PositionCellRenderer extends DefaultTableCellRenderer {
		Font font = new Font( "Dialog", Font.BOLD, 11 );
		Color background = new Color(245, 245, 245);
		
		public PositionCellRenderer() {
		}

		public Component getTableCellRendererComponent(JTable table, Object value,
				boolean isSelected, boolean hasFocus, int row, int column) {
			Component comp = super.getTableCellRendererComponent( table, value, isSelected, hasFocus, row, column );
			SegmentDefinitionTableModel model = (SegmentDefinitionTableModel)table.getModel();
			SegmentDefinitionRow segmentRow = model.getRow(row);
			
			setBorder(BorderFactory.createEmptyBorder(2,5,2,5));
	        if(!isSelected){
	        	setBackground(background);
	        }

			setText(value.toString());
			return comp;
	    }
	}
	
	
	/**
	 * Moves single field entries using TransferableFieldEntry.FLAVOR. A drag calls
	 * getSourceActions and createTransferable on the source table, the target's canImport and
	 * importData insert a copy at the drop point, and exportDone removes the original on a move.
	 */
	class ThisTransferHandler extends TransferHandler {
		DataFlavor flavor = TransferableFieldEntry.FLAVOR;
		
		public ThisTransferHandler() {
			super();
		}

		public boolean importData(TransferHandler.TransferSupport info) {
			if(!canImport(info)) return false;
	        if(hasFlavor(info.getTransferable().getTransferDataFlavors())) {
	        	try {
					FieldEntry srcObject = (FieldEntry)info.getTransferable().getTransferData(flavor);
	        	
					JTable.DropLocation dropLocation = (JTable.DropLocation)info.getDropLocation();
					if(!dropLocation.isInsertRow()) return false;
					
					FieldDefinition fieldDefinition = documentModel.getDefinitionFileModel().getSelectedVersionModel().findFieldDefinitionByName(srcObject.getName());
					// A field name with no definition in the selected version is treated as
					// primitive.
					boolean primitive = (fieldDefinition != null) ? fieldDefinition.isPrimitive() : true;
					
					// The inserted entry is a separate copy, so the original stays its own object,
					// which exportDone can locate and remove after a move.
					FieldEntry srcObjectCopy = new FieldEntry(srcObject); // make a copy
					
					SegmentDefinitionTable table = (SegmentDefinitionTable)info.getComponent();
					SegmentDefinitionTableModel tableModel = (SegmentDefinitionTableModel)table.getModel();

					SegmentDefinition definition = table.getDocumentModel().getDefinition();
					
					// we insert one row after another here
					// therefore position is just row index
					definition.addFieldEntry(dropLocation.getRow(), srcObjectCopy);
					// The table model gets the row at the same index as the definition so their
					// rows stay aligned; the new row is then selected and the controller's model
					// is marked modified.
					tableModel.addRow( dropLocation.getRow(), new SegmentDefinitionRow(srcObjectCopy, primitive) );
					table.getSelectionModel().setSelectionInterval( dropLocation.getRow(), dropLocation.getRow() );
					controller.getModel().setModified( true );
					
	            } catch(Exception ex) {
	                // Any failure in reading the transfer or inserting makes the import report
	                // false.
	                ex.printStackTrace();
	                return false;
	            }
	        } else {
	            return false;
	        }
	        return true;
	    }

		public void exportToClipboard(JComponent comp, Clipboard clip, int action) {
			// importData needs a drop location, so a cut row could never be pasted back; the
			// clipboard only ever gets a copy.
			super.exportToClipboard(comp, clip, COPY);
		}

		/**
		 * Runs on the source after the drop, and does nothing for COPY. For MOVE the original's
		 * index is looked up in its parent container rather than taken from the old selection,
		 * because the drop may have inserted the copy above it: dragging row 3 to the insertion
		 * point before row 1 puts the copy at 1 and shifts the original to 4, which is the row
		 * removed from both container and table model.
		 */
		protected void exportDone(JComponent source, Transferable data, int action) {
			try { 
				if(action == MOVE) {
					SegmentDefinitionTable table = (SegmentDefinitionTable)source;
					SegmentDefinitionTableModel tableModel = (SegmentDefinitionTableModel)table.getModel();
					
					FieldEntry obj = (FieldEntry)data.getTransferData( flavor );
					IFieldEntryContainer container = obj.getParentContainer();
					int idx = container.getFieldEntryIndex(obj);
					container.removeFieldEntry( idx );
					tableModel.removeRow( idx );
					controller.getModel().setModified( true );
				}
			} catch(Exception e) {
				e.printStackTrace();
			}
		}

		protected Transferable createTransferable(JComponent comp) {
			if(comp instanceof SegmentDefinitionTable ) {
				SegmentDefinitionTable table = (SegmentDefinitionTable)comp;
				int rowIdx = table.getSelectedRow(); 
				if( rowIdx < 0 ) return null;
				// Nothing is exported with no selection or with one row or fewer, so a sole
				// remaining row can be neither dragged nor copied out.
				if( table.getRowCount() <= 1 ) return null;
				SegmentDefinitionTableModel model = (SegmentDefinitionTableModel)table.getModel();
				SegmentDefinitionRow row = model.getRow( rowIdx );
				if( row == null ) return null;
				
				return new TransferableFieldEntry( row.getFieldEntry() );
			} else {
				return null;
			}
		}

		/**
		 * Offers copy or move whenever a row is selected and the model returns a row for it; this
		 * check does not apply the row-count limit used by createTransferable.
		 */
		public int getSourceActions(JComponent comp) {
			if(comp instanceof SegmentDefinitionTable ) {
				SegmentDefinitionTable table = (SegmentDefinitionTable)comp;
				int rowIdx = table.getSelectedRow(); 
				if( rowIdx < 0 ) return NONE;
				SegmentDefinitionTableModel model = (SegmentDefinitionTableModel)table.getModel();
				SegmentDefinitionRow row = model.getRow( rowIdx );
				if( row == null ) return NONE;
				
				return COPY_OR_MOVE; 
			} else {
				return NONE;
			}
		}

		/**
		 * Linear search for this handler's flavor; false when the flavor is null.
		 */
		protected boolean hasFlavor( DataFlavor[] flavors) {
			if(flavor == null) return false;
	    	for( int i=0; i<flavors.length; i++ ) { 
	    		if( flavor.equals( flavors[i] ) ) return true;
	    	}
	    	return false;
	    }
    
        /**
         * Accepts only transfers carrying the field-entry flavor and only insert-row drop
         * locations. For a paste rather than a drop, getDropLocation throws IllegalStateException,
         * and the catch turns that into false.
         */
        public boolean canImport(TransferHandler.TransferSupport info) {
        	try { 
	            if (!hasFlavor(info.getTransferable().getTransferDataFlavors())) {
	                return false;
	            }
	            JTable.DropLocation dropLocation = (JTable.DropLocation)info.getDropLocation();
	            return dropLocation.isInsertRow();
            } catch(Exception e) {
            	e.printStackTrace();
            	return false;
            }
        }
    }

}
