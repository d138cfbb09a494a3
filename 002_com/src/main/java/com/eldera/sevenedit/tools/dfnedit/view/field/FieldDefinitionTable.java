/*
 * A Swing table that lists the field entries of one field definition and keeps its row selection
 * in step with a FieldDefinitionDocumentModel in both directions. setDocumentModel installs the
 * model's table model, registers an observer and configures the columns, and setController
 * supplies the controller that the keyboard, double-click and drop code all call. User selection
 * goes into the document model through a selection listener, and selection driven by the model
 * comes back through the observer. A transfer handler lets rows be dragged within the table: the
 * drop inserts a new entry, and a move then removes the original from its parent container.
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
import com.eldera.sevenedit.util.SwingUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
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
import javax.swing.table.TableCellRenderer;

public class FieldDefinitionTable extends JTable{
	/**
	 * Used only to report exceptions thrown while handling document model updates.
	 */
	private static Logger log = Logger.getLogger("com.eldera.sevenedit.dfnedit");
	
	/**
	 * Null until setDocumentModel is called, but ThisSelectionListener reads it on every selection
	 * change, so it must be set before any row can be selected.
	 */
	FieldDefinitionDocumentModel documentModel;
	DefinitionEditorController controller;
	
	/**
	 * A single instance is registered with each document model passed to setDocumentModel.
	 */
	ThisObserver _observer = new ThisObserver();

	
	public FieldDefinitionTable(){
		this.setRowHeight(SwingUtil.scaleForDPI(18));
		this.setGridColor(new Color(230, 230, 230));
		this.setBackground(Color.WHITE);
		
		this.setRowSelectionAllowed(true);
		this.setColumnSelectionAllowed(false);
		// The actions, the drag code and the observer all work with a single selected row index.
		this.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		

		this.getSelectionModel().addListSelectionListener(new ThisSelectionListener());
		
		//accept draggable and targets
		this.setDragEnabled(true);
		this.setTransferHandler(new ThisTransferHandler());
		// Drops land between rows, which canImport requires through isInsertRow.
		this.setDropMode(DropMode.INSERT_ROWS);
		
		// delete action
		this.getActionMap().put("delete.record", new DeleteRecordAction());
        // WHEN_FOCUSED binds Delete and Enter only while the table itself has keyboard focus.
        this.getInputMap(WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), "delete.record");
		
        // edit action
        this.getActionMap().put("edit.record", new EditRecordAction());
        this.getInputMap(WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "edit.record");
	}
	
	/**
	 * Opens the editor for the selected row and does nothing when no row is selected.
	 */
	class EditRecordAction extends AbstractAction{
		public void actionPerformed(ActionEvent e) {		
			int row = FieldDefinitionTable.this.getSelectedRow();
			if (row != -1){
				getController().getFieldDefinitionDocumentController().editFieldRecord(row);
			}
		}		
	}
	
	/**
	 * Runs only when a row is selected, but passes no index, so which record goes is decided by
	 * deleteFieldRecord.
	 */
	class DeleteRecordAction extends AbstractAction{
		public void actionPerformed(ActionEvent e) {		
			int row = FieldDefinitionTable.this.getSelectedRow();
			if (row != -1){
				getController().getFieldDefinitionDocumentController().deleteFieldRecord();
			}
		}		
	}
	
	
	/**
	 * Expects the table model to have at least seven columns, or getColumn throws. It must run
	 * after setModel, because JTable rebuilds the column model from the new model and would drop
	 * these widths and renderers. Turning off header reordering keeps each renderer and width tied
	 * to the same model column.
	 */
	private void updateColumns(){
		getColumnModel().getColumn(0).setPreferredWidth(55);
		getColumnModel().getColumn(0).setCellRenderer(new PositionCellRenderer());

		getColumnModel().getColumn(1).setPreferredWidth(250);
		getColumnModel().getColumn(1).setCellRenderer(new CustomCellRenderer());
		
		getColumnModel().getColumn(2).setPreferredWidth(45);
		getColumnModel().getColumn(2).setCellRenderer(new CustomCellRenderer());
		
		getColumnModel().getColumn(3).setPreferredWidth(35);
		getColumnModel().getColumn(3).setCellRenderer(new CustomCellRenderer());
		
		getColumnModel().getColumn(4).setPreferredWidth(50);
		getColumnModel().getColumn(4).setCellRenderer(new CustomCellRenderer());

		getColumnModel().getColumn(5).setPreferredWidth(50);
		getColumnModel().getColumn(5).setCellRenderer(new CustomCellRenderer());

		getColumnModel().getColumn(6).setPreferredWidth(160);
		getColumnModel().getColumn(6).setCellRenderer(new CustomCellRenderer());

		this.getTableHeader().setReorderingAllowed(false);
	}
	
	
	public class ThisSelectionListener implements ListSelectionListener {
		ThisSelectionListener(){}
		
		/**
		 * Writes the user's selection into the document model, including -1 when the selection is
		 * cleared.
		 */
		public void valueChanged(ListSelectionEvent e) {		
			// when property update, the observer handles setting the selected row
			if (documentModel.isNotifying())
				return;
			
			int row = getSelectedRow();
			getSelectedColumn();
			documentModel.setSelectedRow(row);				
		}
	}
	
	
	/**
	 * On the second click of a left double-click, this returns without calling super for press,
	 * release and click alike, so the default handler never processes that click. Only the
	 * MOUSE_CLICKED event opens the editor. rowAtPoint gives -1 for a click below the last row,
	 * and that value is passed on unchanged.
	 */
	protected void processMouseEvent(MouseEvent e) {
		// double-click opens the field record editor
		if (e.getButton() == MouseEvent.BUTTON1 && e.getClickCount() == 2) {
			if (e.getID() == MouseEvent.MOUSE_CLICKED) {
				int row = this.rowAtPoint(e.getPoint());
				this.columnAtPoint(e.getPoint());
				getController().getFieldDefinitionDocumentController().editFieldRecord(row);
			}
			return;
		}
		super.processMouseEvent(e);
	}
	
	public FieldDefinitionDocumentModel getDocumentModel() {
		return documentModel;
	}

	/**
	 * Order matters: the observer is attached and the table model installed before updateColumns,
	 * which needs the model's columns. Passing null only clears the field.
	 */
	public void setDocumentModel(FieldDefinitionDocumentModel documentModel) {
		this.documentModel = documentModel;
		
		//initialize
		if (documentModel != null){
			documentModel.addObserver(_observer);
			setModel(documentModel.getTableModel());
			
			updateColumns();
		}
	}
	

	
	/**
	 * Shows the full cell text only when it is clipped. The cell is rendered with its own
	 * renderer, and that preferred width is compared to the cell width. For example, text that
	 * needs 300 px in the 250 px name column gets a tooltip, and text that needs 200 px gets none.
	 * Any exception is printed and no tooltip is shown.
	 */
	public String getToolTipText(MouseEvent event){
		try {
			Point p = event.getPoint( );
			int col = columnAtPoint( p );
			int row = rowAtPoint( p );
			if (row == -1 || col == -1)	return null;
			Object value = getValueAt( row, col );
			
			// show the tooltip only when the cell text does not fit
			TableCellRenderer renderer = getCellRenderer(row, col);
			Component comp = renderer.getTableCellRendererComponent(this, value, false,  false, row, col);
			Dimension d = comp.getPreferredSize();
			Rectangle cellRect = getCellRect(row, col, false);
			if (cellRect.width >= d.width) return null;
	
			return ""+value;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	
	class ThisObserver implements Observer {
		public void update(Observable o, Object arg) {
			try {
				if (o instanceof FieldDefinitionDocumentModel) {
					// Assumes every notification from the document model carries this event type;
					// a failed cast is caught and logged below.
					FieldDefinitionDocumentModelEvent e = (FieldDefinitionDocumentModelEvent)arg;
					
					if (e.getId() == 5)		handleSelectedRowChanged(e);
					
				}
				
			} catch (Exception e) {
				log.log(Level.SEVERE, "Error processing model update.", e);
			}
		}
		
	}
	
	
	/**
	 * Applies a selection set from the model. A value of -1 clears the table's selection.
	 * Otherwise the row is selected and scrolled into view. Setting the selection fires
	 * ThisSelectionListener, which writes nothing back while the model is notifying.
	 */
	private void handleSelectedRowChanged(FieldDefinitionDocumentModelEvent e){
		int idx = e.getSource().getSelectedRow();
		if (idx == -1)	getSelectionModel().clearSelection();
		else{
			getSelectionModel().setSelectionInterval(idx, idx);
			scrollRectToVisible(this.getCellRect(idx, 0, true));
		}
	}
	
	/**
	 * Places the tooltip 20 px right of and below the cursor. It returns null, which means default
	 * placement, when the cell needs no tooltip.
	 */
	public Point getToolTipLocation(MouseEvent event){
		if (this.getToolTipText(event) == null) return null;
		return new Point(event.getPoint().x + 20, event.getPoint().y + 20);
	}

	
	public DefinitionEditorController getController() {
		return controller;
	}


	public void setController(DefinitionEditorController controller) {
		this.controller = controller;
	}

	
	/**
	 * Renders the first column on a light grey background with 5 px side padding. Unlike
	 * CustomCellRenderer, it calls toString on the value, so that column must never hold null.
	 */
	class PositionCellRenderer extends DefaultTableCellRenderer {
		Font font = new Font("Dialog", Font.BOLD, 11);
		Color background = new Color(245, 245, 245);
		
		public PositionCellRenderer(){
			super();
		}
		
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			Component comp = super.getTableCellRendererComponent(table,value,isSelected,hasFocus,row,column);
			
			FieldDefinitionTableModel model = (FieldDefinitionTableModel)table.getModel();
			model.getRow(row);
			
			setBorder(BorderFactory.createEmptyBorder(1, 5, 1, 5));
			// This is set after super, which resets the background on every call, so selected rows
			// keep the table's selection colour.
			if (!isSelected)	setBackground(background);
			setText(value.toString());
	        return comp;
		}

	}
	
	
	/**
	 * Adds 5 px of side padding and shows null values as empty text.
	 */
	class CustomCellRenderer extends DefaultTableCellRenderer {
		
		public CustomCellRenderer(){
			super();
		}
		
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			setBorder(BorderFactory.createEmptyBorder(1, 5, 1, 5));
			setText(value != null ? value.toString() : "");

	        return comp;
		}
	}
	
	
	/**
	 * Supports drag and drop of FieldEntry objects within a FieldDefinitionTable. Exports offer
	 * copy or move, imports accept only insert-row drops, and each change sets the editor model's
	 * modified flag.
	 */
	class ThisTransferHandler extends TransferHandler
	{
	    DataFlavor flavor = TransferableFieldEntry.FLAVOR;

	    public ThisTransferHandler(){
	    	
	    }

	    public boolean importData(TransferHandler.TransferSupport info)
	    {
	    	// Returns false for anything canImport rejects, before any transfer data is read.
	    	if (!canImport(info))	    		return false;

	    	if (hasFlavor(info.getTransferable().getTransferDataFlavors())){
		    	
			    try {
			    	FieldEntry srcObject = (FieldEntry)info.getTransferable().getTransferData(flavor);
			        JTable.DropLocation dropLocation = (JTable.DropLocation) info.getDropLocation();
			        if (!dropLocation.isInsertRow())	return false;
			        
			        // determine whether field is primitive or group
			        FieldDefinition fieldDefinition = documentModel.getDefinitionFileModel().getSelectedVersionModel().findFieldDefinitionByName(srcObject.getName());
			        // A name that is not found in the selected version's field definitions is
			        // treated as primitive.
			        boolean primitive = fieldDefinition != null ? fieldDefinition.isPrimitive() : true;
			        
			        // The definition and the row receive a new FieldEntry built from the dragged
			        // one, because exportDone may afterwards remove the dragged entry itself.
			        FieldEntry srcObjectCopy = new FieldEntry(srcObject);
		    		FieldDefinitionTable table = (FieldDefinitionTable)info.getComponent();
		    		FieldDefinitionTableModel tableModel = (FieldDefinitionTableModel)table.getModel();
		    		FieldDefinition definition = table.getDocumentModel().getDefinition();
		    		// The definition is updated before the table model at the same index so that
		    		// row indices keep matching entry indices. Dropping between rows 2 and 3 gives
		    		// getRow() == 3, so the entry goes in at index 3 in both.
		    		definition.addFieldEntry(dropLocation.getRow(), srcObjectCopy);
		    		tableModel.addRow(dropLocation.getRow(), new FieldDefinitionRow(srcObjectCopy, primitive));
		    		
		    		table.getSelectionModel().setSelectionInterval(dropLocation.getRow(), dropLocation.getRow());
		    		controller.getModel().setModified(true);
		    		
			        return true;
		    	
			    }
			    catch(Exception ex){
			      // Any failure while reading or inserting the dropped entry is printed, and the
			      // drop is refused by the false below.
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

	    @Override
	    protected void exportDone(JComponent source, Transferable data, int action) {
	    	// For a move, the original is removed after the drop has already inserted the new
	    	// entry. Its index is looked up at this point, so it reflects any shift caused by an
	    	// insert above it. The same index is used for the table model, which relies on rows
	    	// mirroring the container's entry order.
	    	try{
	    		if (action == TransferHandler.MOVE){
		    		FieldDefinitionTable table = (FieldDefinitionTable)source;
		    		FieldDefinitionTableModel tableModel = (FieldDefinitionTableModel)table.getModel();
		    		FieldEntry obj = (FieldEntry)data.getTransferData(flavor);
		    		IFieldEntryContainer container = obj.getParentContainer();
		    		int idx = container.getFieldEntryIndex(obj);
		    		container.removeFieldEntry(idx);
		    		tableModel.removeRow(idx);
		    		controller.getModel().setModified(true);
	    		}
	    	}
	    	catch(Exception e){
	    		e.printStackTrace();
	    	}

	    }

	    /**
	     * Returns null, which cancels the export, when no row is selected, when the table has one
	     * row or fewer, or when the model has no row at the selected index. Because of the
	     * row-count check, the last remaining entry can never be dragged out.
	     */
	    protected Transferable createTransferable(JComponent comp) {

			if (comp instanceof FieldDefinitionTable){
				FieldDefinitionTable table = (FieldDefinitionTable)comp;
				int rowIdx = table.getSelectedRow();
				if (rowIdx < 0)	return null;
				
				// if only one row, then deny move operation.
				if (table.getRowCount() <= 1)	return null;
				
				// get the source object
				FieldDefinitionTableModel model = (FieldDefinitionTableModel)table.getModel();
				FieldDefinitionRow row = model.getRow(rowIdx);
				if (row == null)	return null;
				return new TransferableFieldEntry(row.getFieldEntry());
		    	
			}
    		return null;
	    	
	    }


	    /**
	     * Offers copy or move whenever a selected row exists in the model. The row-count limit is
	     * enforced only in createTransferable.
	     */
	    public int getSourceActions(JComponent comp) {
	    	if (comp instanceof FieldDefinitionTable){
				FieldDefinitionTable table = (FieldDefinitionTable)comp;
				int rowIdx = table.getSelectedRow();
				if (rowIdx < 0)	return TransferHandler.NONE;
			
				// get the source object
				FieldDefinitionTableModel model = (FieldDefinitionTableModel)table.getModel();
				FieldDefinitionRow row = model.getRow(rowIdx);
				if (row == null)	return TransferHandler.NONE;

	    		return TransferHandler.COPY_OR_MOVE;	    		
	    	}
	    	else return TransferHandler.NONE;
	    }

	    /**
	     * A linear search for TransferableFieldEntry.FLAVOR among the offered flavors.
	     */
	    protected boolean hasFlavor(DataFlavor[] flavors) {
	        if (flavor == null)	return false;
	        
	        for (int i = 0; i < flavors.length; i++) {
	            if (flavor.equals(flavors[i])) {
	                return true;
	            }
	        }
	        return false;
	    }

	    /**
	     * For a paste rather than a drop, getDropLocation throws IllegalStateException, which is
	     * caught here and turned into false.
	     */
	    public boolean canImport(TransferHandler.TransferSupport info){
	    	try{		    	
	    		if (!hasFlavor(info.getTransferable().getTransferDataFlavors())) return false;
		    	JTable.DropLocation dropLocation = (JTable.DropLocation) info.getDropLocation();
		        return dropLocation.isInsertRow();
	    	}catch(Exception e){e.printStackTrace();}
	    	return false;
	    }
	}
	

}
