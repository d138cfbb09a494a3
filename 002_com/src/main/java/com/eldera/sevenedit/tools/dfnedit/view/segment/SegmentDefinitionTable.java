/*
 * A Swing table that shows and edits a segment definition's field entries, backed by a
 * SegmentDefinitionDocumentModel and driven through a DefinitionEditorController. setDocumentModel
 * installs the model's table model, sets column widths and renderers, and registers an observer.
 * Selection flows both ways: a user selection is written into the document model, and selection
 * events from the model are mirrored back into the table. The Delete and Enter keys and double
 * clicks call the controller's segment document controller. Drag and drop inserts a copy of a
 * dropped entry into both the definition and the table model, and a finished move removes the
 * original from its parent container; setDocumentModel and setController need to run first, since
 * these handlers read both fields.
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

/** A table showing the field entries of a segment definition.
 */
public class SegmentDefinitionTable extends JTable { 
	/**
	 * Used only by ThisObserver to log failures while handling model updates.
	 */
	private static Logger log = Logger.getLogger("com.eldera.sevenedit.dfnedit");
		
	/**
	 * Set by setDocumentModel; supplies the table model and selection state, and holds the
	 * definition that drops insert into.
	 */
	SegmentDefinitionDocumentModel documentModel;
	/**
	 * Supplies the segment document controller for edit and delete, and the model that is flagged
	 * modified after a drop or a move.
	 */
	DefinitionEditorController controller;
	/**
	 * A single observer instance, registered on each non-null document model passed to
	 * setDocumentModel.
	 */
	ThisObserver _observer = new ThisObserver();
	
	/**
	 * Single selection keeps getSelectedRow as the one row that the key actions, dragging and
	 * model sync work on. INSERT_ROWS makes drop locations fall between rows, which canImport
	 * requires.
	 */
	public SegmentDefinitionTable() {
		this.setRowHeight(SwingUtil.scaleForDPI(18));
		this.setGridColor(new Color(230,230,230));
		this.setBackground(Color.WHITE);
		this.setRowSelectionAllowed(true);
		this.setColumnSelectionAllowed(false);
		this.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		this.getSelectionModel().addListSelectionListener(new ThisSelectionListener());
		this.setDragEnabled(true);
		this.setTransferHandler(new ThisTransferHandler());
		this.setDropMode(DropMode.INSERT_ROWS);
		
		// Both bindings use WHEN_FOCUSED, so Delete and Enter act only while the table itself has
		// keyboard focus.
		getActionMap().put("delete.record", new DeleteRecordAction());
		getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), "delete.record");          
		getActionMap().put("edit.record", new EditRecordAction());
		getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "edit.record");          
	}	

	/**
	 * Opens the field editor for the selected row; with no selection (-1) the key does nothing.
	 */
	class EditRecordAction extends AbstractAction {		
		@Override
		public void actionPerformed(ActionEvent e) {
			int row = SegmentDefinitionTable.this.getSelectedRow();
			if(row!=-1) {
				SegmentDefinitionTable.this.getController().getSegmentDefinitionDocumentController().editFieldRecord(row);
			}
		}		
	}
	
	/**
	 * No row index is passed, so the controller decides which record goes; the -1 check only stops
	 * the call when nothing is selected.
	 */
	class DeleteRecordAction extends AbstractAction {
		@Override
		public void actionPerformed(ActionEvent e) {
			int row = SegmentDefinitionTable.this.getSelectedRow();
			if(row!=-1) {
				SegmentDefinitionTable.this.getController().getSegmentDefinitionDocumentController().deleteFieldRecord();
			}
		}		
	}
	
	/**
	 * Expects the table model to have at least eight columns, since getColumn throws for a missing
	 * index. Column 0 gets the shaded position renderer and columns 1 to 7 show null values as
	 * empty text.
	 */
	private void updateColumns() {
		getColumnModel().getColumn(0).setPreferredWidth(55);
		getColumnModel().getColumn(0).setCellRenderer(new PositionCellRenderer());

		getColumnModel().getColumn(1).setPreferredWidth(260);
		getColumnModel().getColumn(1).setCellRenderer(new CustomCellRenderer());
		
		getColumnModel().getColumn(2).setPreferredWidth(45);
		getColumnModel().getColumn(2).setCellRenderer(new CustomCellRenderer());
		
		getColumnModel().getColumn(3).setPreferredWidth(35);
		getColumnModel().getColumn(3).setCellRenderer(new CustomCellRenderer());

		getColumnModel().getColumn(4).setPreferredWidth(30);
		getColumnModel().getColumn(4).setCellRenderer(new CustomCellRenderer());
		
		getColumnModel().getColumn(5).setPreferredWidth(50);
		getColumnModel().getColumn(5).setCellRenderer(new CustomCellRenderer());
		
		getColumnModel().getColumn(6).setPreferredWidth(30);
		getColumnModel().getColumn(6).setCellRenderer(new CustomCellRenderer());
		
		getColumnModel().getColumn(7).setPreferredWidth(100);
		getColumnModel().getColumn(7).setCellRenderer(new CustomCellRenderer());
		
		this.getTableHeader().setReorderingAllowed(false);
	}
	
	
    /**
     * Handle table cell selection changes 
     */
    public class ThisSelectionListener implements ListSelectionListener {

        ThisSelectionListener() {
        }

        /**
         * While the document model is notifying, the change comes from handleSelectedRowChanged
         * and is not written back, which keeps the two selections from feeding each other. A
         * cleared selection forwards -1, and adjusting events are forwarded as well.
         */
        public void valueChanged(ListSelectionEvent e) {
            if (documentModel.isNotifying()) return;
            int row = SegmentDefinitionTable.this.getSelectedRow();
            SegmentDefinitionTable.this.getSelectedColumn();
            SegmentDefinitionTable.this.documentModel.setSelectedRow(row);
        }
    }
    
    /**
     * A left double click opens the field editor for the row under the pointer and consumes the
     * click event, so the default handling never sees it. rowAtPoint gives -1 below the last row, and
     * that -1 is passed on unchanged.
     */
    protected void processMouseEvent(MouseEvent e) {
		if(e.getButton()==MouseEvent.BUTTON1) {
			if(e.getClickCount() == 2 && e.getID() == MouseEvent.MOUSE_CLICKED) {
				int row = this.rowAtPoint(e.getPoint());
				this.columnAtPoint(e.getPoint());
				getController().getSegmentDefinitionDocumentController().editFieldRecord(row);
				return;
			}
		}
		super.processMouseEvent(e);
	}


	public SegmentDefinitionDocumentModel getDocumentModel() {
		return documentModel;
	}


	/**
	 * A null model is stored, but the table model, columns and observers stay as they were.
	 */
	public void setDocumentModel(SegmentDefinitionDocumentModel documentModel) {
		this.documentModel = documentModel;
		if(documentModel!=null) {
			documentModel.addObserver(this._observer);
			this.setModel(documentModel.getTableModel());
			updateColumns();
		}
	}
	
	/**
	 * Renders the cell as the table would and compares its preferred width with the visible cell
	 * width: for a 100-pixel cell whose text needs 140, the full value is returned as the tooltip;
	 * if it fits, null means no tooltip. Any exception is printed and also yields null.
	 */
	public String getToolTipText(MouseEvent event) {
        try {
            Point p = event.getPoint();
            int col = columnAtPoint(p);
            int row = rowAtPoint(p);
            
            if (row == -1 || col == -1) return null;
            
            Object value = getValueAt(row, col);
            
            // Preferred size of the rendered cell
            TableCellRenderer renderer = getCellRenderer(row, col);
            Component comp = renderer.getTableCellRendererComponent(this, value, false, false, row, col);
            Dimension d = comp.getPreferredSize();
            
            // Get the actual cell size
            Rectangle cellRect = getCellRect(row, col, false);
            
            // If the cell is not wide enough, show the non-truncated text
            if (cellRect.width < d.width)
                return "" + value;
        } catch(Exception e) {
        	e.printStackTrace();
        }

        // No tooltip is shown
        return null;
    }
	
	/**
	 * Casts arg to a document model event; any other argument type throws inside the try and is
	 * logged instead of reaching the caller.
	 */
	class ThisObserver implements Observer {

		@Override
		public void update(Observable o, Object arg) {
			try {
				if(o instanceof SegmentDefinitionDocumentModel) {
					SegmentDefinitionDocumentModelEvent event = (SegmentDefinitionDocumentModelEvent) arg;
					// 5: selected row changed
					if(event.getId()==5) {
						handleSelectedRowChanged(event);
					}
				}
			} catch(Exception e) {
				log.log(Level.SEVERE,"Error processing model update.", e);
			}
		}
		
	}
	
	
    /**
     * Reads the row from the source model rather than the event, so the table always matches the
     * model's current selection; -1 clears it, and any other index is selected and scrolled into
     * view, including intercell spacing.
     */
    private void handleSelectedRowChanged(SegmentDefinitionDocumentModelEvent event) {
    	int idx = event.getSource().getSelectedRow();
    	if(idx==-1) {
    		getSelectionModel().clearSelection();
    	} else {
    		getSelectionModel().setSelectionInterval(idx, idx);
    		scrollRectToVisible(getCellRect(idx, 0, true));
    	}
	}

    
    /**
     * Shows the tooltip 20 pixels right of and below the pointer; null lets Swing place it by
     * default when there is no tooltip text.
     */
    public Point getToolTipLocation(MouseEvent event)
    {
        if (getToolTipText(event) == null) return null;
        return new Point(event.getPoint().x + 20, event.getPoint().y + 20);
    }


	public DefinitionEditorController getController() {
		return controller;
	}
	
	public void setController(DefinitionEditorController controller) {
		this.controller = controller;
	}
	
	
	/**
	 * Shades the position column light grey, but only for unselected rows, so the selection
	 * highlight still shows; padding is 2 pixels vertically and 5 horizontally.
	 */
	class PositionCellRenderer extends DefaultTableCellRenderer {
	    Font font = new Font("Dialog", Font.BOLD, 11);
	    Color background = new Color(245,245,245);
	    
	    public PositionCellRenderer() {
	    }

	    public Component getTableCellRendererComponent(
	            JTable table, Object value, boolean isSelected, boolean hasFocus,
	            int row, int column) {
	        Component comp = super.getTableCellRendererComponent(
	                table, value, isSelected, hasFocus, row, column);
	        SegmentDefinitionTableModel model = (SegmentDefinitionTableModel) table.getModel();
	        model.getRow(row);
	        this.setBorder(BorderFactory.createEmptyBorder(2, 5, 2, 5));
    		if(!isSelected) {
    			this.setBackground(background);
    		}
	        setText(value.toString());	        
	        return comp;
	    }
	}

	
	/**
	 * Adds the same padding as the position column and renders null values as empty strings.
	 */
	class CustomCellRenderer extends DefaultTableCellRenderer {
	    
	    public CustomCellRenderer() {
	    	
	    }

	    public Component getTableCellRendererComponent(
	            JTable table, Object value, boolean isSelected, boolean hasFocus,
	            int row, int column) {
	        Component comp = super.getTableCellRendererComponent(
	                table, value, isSelected, hasFocus, row, column);
	        this.setBorder(BorderFactory.createEmptyBorder(2, 5, 2, 5));
	        setText(value!=null ? value.toString() : "");	        
	        return comp;
	    }
	}
	
	/**
	 * Moves and copies rows as TransferableFieldEntry data, within this table or between tables of
	 * this type.
	 */
	class ThisTransferHandler extends TransferHandler {
		DataFlavor flavor =  TransferableFieldEntry.FLAVOR;

		public ThisTransferHandler() {
		}

		/**
		 * canImport is checked again here because importData is also reached through paste. The
		 * dropped entry is copied, so the original stays in its container until exportDone removes
		 * it after a move.
		 */
		public boolean importData(TransferHandler.TransferSupport info) {
			if (!canImport(info)) {
				return false;
			}
			if (hasFlavor(info.getTransferable().getTransferDataFlavors())) {
				try {
					FieldEntry srcObject = (FieldEntry) info.getTransferable().getTransferData(flavor);

					JTable.DropLocation dropLocation = (JTable.DropLocation)info.getDropLocation();
					if(!dropLocation.isInsertRow()) {
						return false;
					}
					
					// lookup the field definition
					FieldDefinition fieldDefinition = SegmentDefinitionTable.this.documentModel.getDefinitionFileModel().getSelectedVersionModel().findFieldDefinitionByName(srcObject.getName());
					// The primitive flag comes from the field definition of the same name in the
					// selected version; a name with no definition counts as primitive.
					boolean primitive = fieldDefinition!=null ? fieldDefinition.isPrimitive() :true;
					
					// insert a copy of the dropped entry			    	
					FieldEntry srcObjectCopy = new FieldEntry(srcObject);

					SegmentDefinitionTable table = (SegmentDefinitionTable) info.getComponent();

					SegmentDefinitionTableModel tableModel = (SegmentDefinitionTableModel) table.getModel();
					SegmentDefinition definition = table.getDocumentModel().getDefinition();

					// The definition and the table model get the same insert index, so row numbers
					// stay equal to field entry indices, which exportDone relies on when it
					// removes by index.
					definition.addFieldEntry(dropLocation.getRow(), srcObjectCopy);
					tableModel.addRow(dropLocation.getRow(), new SegmentDefinitionRow(srcObjectCopy, primitive));
					table.getSelectionModel().setSelectionInterval(dropLocation.getRow(), dropLocation.getRow());
					controller.getModel().setModified(true);
					
					return true;
				} catch (Exception ex) {
					ex.printStackTrace();
					return false;
				}
			} else {
				return false;
			}
		}

		public void exportToClipboard(JComponent comp, Clipboard clip, int action) {
			// importData needs a drop location, so a cut row could never be pasted back; the
			// clipboard only ever gets a copy.
			super.exportToClipboard(comp, clip, TransferHandler.COPY);
		}

		/**
		 * Runs after a drag ends; only MOVE removes anything. The index is read from the entry's
		 * parent container at this point, after the drop, and that index is removed from both the
		 * container and this table's model.
		 */
		protected void exportDone(JComponent source, Transferable data, int action) {
			try {
				if(action==MOVE) {				
					SegmentDefinitionTable table = (SegmentDefinitionTable) source;
					SegmentDefinitionTableModel tableModel = (SegmentDefinitionTableModel) table.getModel();
			    	FieldEntry obj = (FieldEntry) data.getTransferData(flavor);			    	
			    	IFieldEntryContainer container = obj.getParentContainer();
			    	int idx = container.getFieldEntryIndex(obj);
			    	container.removeFieldEntry(idx);
			    	tableModel.removeRow(idx);
			    	controller.getModel().setModified(true);
				}
			} catch(Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * Returning null stops the drag or copy before it starts; the row-count check keeps at
		 * least one field in the segment.
		 */
		protected Transferable createTransferable(JComponent comp) {
			if(comp instanceof SegmentDefinitionTable) {
				SegmentDefinitionTable table = (SegmentDefinitionTable) comp;
				int rowIdx = table.getSelectedRow();
				if(rowIdx<0) return null;
				if(table.getRowCount()<=1) return null; // don't allow removing last field
				SegmentDefinitionTableModel model = (SegmentDefinitionTableModel) table.getModel();
				SegmentDefinitionRow row = model.getRow(rowIdx);
				if(row==null) return null;
				return new TransferableFieldEntry(row.getFieldEntry());
			} else {
				return null;
			}
		}

		/**
		 * Offering COPY_OR_MOVE leaves the choice to the drop; a MOVE result is what makes
		 * exportDone delete the source row.
		 */
		public int getSourceActions(JComponent comp) {
			if(comp instanceof SegmentDefinitionTable) {
				SegmentDefinitionTable table = (SegmentDefinitionTable) comp;
				int rowIdx = table.getSelectedRow();
				if(rowIdx<0) return TransferHandler.NONE;
				SegmentDefinitionTableModel model = (SegmentDefinitionTableModel) table.getModel();
				SegmentDefinitionRow row = model.getRow(rowIdx);
				if(row==null) return TransferHandler.NONE;
				return TransferHandler.COPY_OR_MOVE;
			} else {
				return TransferHandler.NONE;
			}
		}

		/**
		 * Returns false when the handler has no flavor; otherwise true only if the offered flavors
		 * include TransferableFieldEntry's flavor.
		 */
		protected boolean hasFlavor(DataFlavor[] flavors) {
			if(flavor==null) return false;
			for (int i = 0; i < flavors.length; i++) {
				if (flavor.equals(flavors[i])) {
					return true;
				}
			}
			return false;
		}

		/**
		 * Accepts only positions between rows. For a clipboard paste, getDropLocation throws
		 * IllegalStateException, which is caught here, so pasting is refused.
		 */
		public boolean canImport(TransferHandler.TransferSupport info) {
			try {
				DataFlavor flavors[] = info.getTransferable().getTransferDataFlavors();
				if (!hasFlavor(flavors)) {
					return false;
				} else {
					JTable.DropLocation dropLocation = (JTable.DropLocation)info.getDropLocation();
					return dropLocation.isInsertRow();
				}
			} catch(Exception e) {
				e.printStackTrace();
				return false;
			}
		}
	}

	
}
