/*
 * Shows one segment definition's field entries as a single-selection table and keeps its selection
 * in step with a SegmentDefinitionDocumentModel in both directions: user selection is written to
 * the model, and the model's selected-row events move the table's selection. Delete, Enter and
 * double click forward to the segment document controller, reached through the
 * DefinitionEditorController given to setController. Rows can be dragged to reorder or copy them:
 * the transfer handler wraps the selected FieldEntry, importData inserts a copy into both the
 * SegmentDefinition and the table model, and exportDone removes the original after a move.
 * setDocumentModel and setController must be called before the table is used.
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
import com.eldera.sevenedit.util.swing.CTable;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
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

/**
 * JTable for displaying a Segment Definition in tabular form.
 * 
 * @see SegmentDefinitionTableModel
 */
public class SegmentDefinitionTable extends CTable 
{ 
    /**
     * Shared global logger; only the document observer writes to it, for failed model updates.
     */
    private static Logger log = Logger.getGlobal();
    
    /**
     * Set by setDocumentModel and read by the selection listener, the observer path and
     * importData, so it must be set before any selection or drop happens.
     */
    SegmentDefinitionDocumentModel documentModel;
    DefinitionEditorController controller;
    
    /** Create segment definition table. */
    public SegmentDefinitionTable()
    {
        
        this.setRowHeight(20);
        setBackground(Color.WHITE);
        setRowSelectionAllowed(true);
        setColumnSelectionAllowed(false);
        // With single selection, getSelectedRow is the one row that the key actions, the document
        // model and drag export all act on.
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        ListSelectionModel rowSelect = getSelectionModel();
        // Pushes user selection changes into the document model; see ThisSelectionListener.
        rowSelect.addListSelectionListener(new ThisSelectionListener());
        
        setDragEnabled(true);
        setTransferHandler(new RowTransferHandler());
        // INSERT_ROWS makes drops land between rows, which is the only kind of drop location
        // canImport accepts.
        setDropMode(DropMode.INSERT_ROWS);
        
        // don't allow column header reordering
        (this.getTableHeader()).setReorderingAllowed(false);
        
        getActionMap().put("delete.record", new DeleteRecordAction());
        // Bound with WHEN_FOCUSED so the key acts only while the table itself has focus.
        getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), "delete.record");

        getActionMap().put("edit.record", new EditRecordAction());
        // The WHEN_FOCUSED binding takes precedence over JTable's own Enter binding, which would
        // otherwise move the selection to the next row.
        getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "edit.record");
    }
    
    /** Action to edit a selected record. */
    class EditRecordAction extends AbstractAction {
        @Override
        public void actionPerformed(ActionEvent e) {
            // get selected field record
            int row = getSelectedRow();
            // -1 means nothing is selected, and then Enter does nothing.
            if (row != -1)
                getController().getSegmentDefinitionDocumentController().editFieldRecord(row);

        }
    }
    
    /** Action to delete a selected record. */
    class DeleteRecordAction extends AbstractAction {
        @Override
        public void actionPerformed(ActionEvent e) {
            // get selected field record
            int row = getSelectedRow();
            // The selected row only gates the call; deleteFieldRecord takes no index.
            if (row != -1)
                getController().getSegmentDefinitionDocumentController().deleteFieldRecord();
        }
    }
    
    /* 
     * Sets column widths.
     */
    private void updateColumns()
    {
        // Column indices 0 to 7 are fixed, so the table model must expose at least eight columns
        // or getColumn throws; these are preferred widths, which the table's resize mode may still
        // adjust.
        this.getColumnModel().getColumn(0).setPreferredWidth(55);
        this.getColumnModel().getColumn(1).setPreferredWidth(260);
        this.getColumnModel().getColumn(2).setPreferredWidth(45);
        this.getColumnModel().getColumn(3).setPreferredWidth(50);
        this.getColumnModel().getColumn(4).setPreferredWidth(50);
        this.getColumnModel().getColumn(5).setPreferredWidth(50);
        this.getColumnModel().getColumn(6).setPreferredWidth(50);
        this.getColumnModel().getColumn(7).setPreferredWidth(100);
    }
    
    //
    //
    // Handle Row Selection
    //
    //

    public class ThisSelectionListener implements ListSelectionListener
    {
        ThisSelectionListener() {
            
        }
        
        @Override
        public void valueChanged(ListSelectionEvent e) 
        {
            // Selection changes made while the model is notifying its observers come from
            // handleSelectedRowChanged; writing them back would re-enter the model during its own
            // notification.
            if (documentModel.isNotifying())
                return;
            int row    = getSelectedRow();
            getSelectedColumn();
            // Forwards the new row, or -1 when the selection was cleared.
            documentModel.setSelectedRow(row);
        }
    }

    // trap double click to open field record details view
    @Override
    protected void processMouseEvent(MouseEvent e) {
        // Only a left-button double click is intercepted; every other mouse event goes through
        // normal JTable handling.
        if ((e.getButton() == MouseEvent.BUTTON1) && (e.getClickCount() == 2)) {
            int row = rowAtPoint(e.getPoint());
            columnAtPoint(e.getPoint());
                        
            // open the selected field record view
            getController().getSegmentDefinitionDocumentController().editFieldRecord(row);
            // Returning without calling super keeps this second click from also being processed as
            // an ordinary table click.
            return;
        }
        super.processMouseEvent(e);
    }
    
    //
    //
    // Handle Model Change
    //
    //    
    
    /**
     * Gets the model used to display the Segment Definition in the table.
     * 
     * @return Model used to display segment definition.
     */
    public SegmentDefinitionDocumentModel getDocumentModel()
    {
        return documentModel;
    }
    
    /**
     * Sets model used to display the Segment Definition in the table.
     * 
     * @param documentModel Model used to display segment definition.
     */
    public void setDocumentModel(SegmentDefinitionDocumentModel documentModel)
    {
        this.documentModel = documentModel;
        if (documentModel != null) {
            // Registering the observer lets model events such as selected-row changes reach
            // DocumentObserver; on null only the field is cleared and the current table model
            // stays.
            documentModel.addObserver(observer);
            setModel(documentModel.getTableModel());
            
            // Widths are applied after setModel because replacing the model can rebuild the column
            // model and drop widths set earlier.
            updateColumns();
        }
    }
                
    //
    //
    // Handle SegmentDefinitionDocument Model Updates
    //
    //

    DocumentObserver observer = new DocumentObserver();
    
    /**
     * Reacts to document model notifications; only the selected-row event is handled and every
     * other event id is ignored.
     */
    class DocumentObserver implements Observer
    {
        @Override
        public void update(Observable o, Object arg) 
        {
            try {
                // Notifications from any other Observable are ignored; arg is cast to
                // SegmentDefinitionDocumentModelEvent, and any other type ends in the catch below.
                if ((o instanceof SegmentDefinitionDocumentModel) == false)
                    return;
                SegmentDefinitionDocumentModelEvent event = (SegmentDefinitionDocumentModelEvent)arg;
                
                // selected row changed: (Integer row)
                if (event.getId() == 5)
                    handleSelectedRowChanged(event);
            }
            catch (Exception e) {
                // Catching here keeps a failing update from propagating out of the model's
                // notifyObservers call.
                log.log(Level.SEVERE, "Error processing model update.", e);
            }
            
        }        
    }
    
    //
    // handle model selected field row changed event...
    //
    //    (Integer row)
    //
    private void handleSelectedRowChanged(SegmentDefinitionDocumentModelEvent event)
    {
        // Reads the row from the event's source model rather than from the event payload, so the
        // table shows the model's current selection.
        int idx = event.getSource().getSelectedRow();
        if (idx == -1) {
            getSelectionModel().clearSelection();
            return;
        }
        getSelectionModel().setSelectionInterval(idx, idx);
        // Scrolls the selected row into view; includeSpacing true adds the intercell gap to the
        // rectangle.
        scrollRectToVisible(getCellRect(idx, 0, true));
    }

    public DefinitionEditorController getController()
    {
        return controller;
    }
    
    public void setController(DefinitionEditorController controller)
    {
        this.controller = controller;
    }
    
    /**
     * Renderer that pads cells by 2 pixels vertically and 5 horizontally and paints unselected
     * cells light grey.
     */
    class PositionCellRenderer extends DefaultTableCellRenderer
    {
        Font font = new Font("Dialog", Font.BOLD, 11);
        Color background = new Color(245, 245, 245);
        
        public PositionCellRenderer() {

        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) 
        {
            Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            SegmentDefinitionTableModel model = (SegmentDefinitionTableModel)table.getModel();
            model.getRow(row);
                        
            setBorder(BorderFactory.createEmptyBorder(2, 5, 2, 5));
            // Selected cells keep the selection background set by the superclass call.
            if (isSelected == false)
                setBackground(background);

            setText(value.toString());
                        
            return comp;
        }
    }
    
    //
    // support row drag 'n drop...
    //
    
    class RowTransferHandler extends TransferHandler
    {
        /**
         * Only TransferableFieldEntry data is exported and accepted.
         */
        DataFlavor flavor = TransferableFieldEntry.FLAVOR;

        public RowTransferHandler()
        {

        }

        @Override
        public boolean importData(TransferSupport info) 
        {
            // Repeats the flavor and insert-row checks so importData refuses anything canImport
            // would.
            if (canImport(info) == false)
                return false;

            if (hasFlavor(info.getTransferable().getTransferDataFlavors())) {
                try {
                    FieldEntry srcObject = (FieldEntry)info.getTransferable().getTransferData(flavor);
                    JTable.DropLocation dropLocation = (JTable.DropLocation)info.getDropLocation();
                    if (dropLocation.isInsertRow() == false)
                        return false;

                    // if the dropped field is primitive, use primitive row ui control type...
                    FieldDefinition fieldDefinition = documentModel.getDefinitionFileModel().getSelectedVersionModel().findFieldDefinitionByName(srcObject.getName()); 
                    // A field with no definition in the selected version is treated as primitive.
                    boolean primitive = (fieldDefinition != null ? fieldDefinition.isPrimitive() : true);                                                
                    // The document receives a copy, separate from the dragged entry, which
                    // exportDone may still remove after a move.
                    FieldEntry srcObjectCopy = new FieldEntry(srcObject);
                    
                    SegmentDefinitionTable table = (SegmentDefinitionTable)info.getComponent();
                    SegmentDefinitionTableModel tableModel = (SegmentDefinitionTableModel)table.getModel();
                    // Document and view get the same index, keeping SegmentDefinition entries and
                    // table rows aligned; for example a drop between rows 1 and 2 reports row 2,
                    // so the copy becomes entry 2 and row 2 and is then selected.
                    SegmentDefinition definition = table.getDocumentModel().getDefinition();
                    // insert into document
                    definition.addFieldEntry(dropLocation.getRow(), srcObjectCopy);
                    // insert into view
                    tableModel.addRow(dropLocation.getRow(), new SegmentDefinitionRow(srcObjectCopy, primitive));
                    
                    // select the inserted row
                    table.getSelectionModel().setSelectionInterval(dropLocation.getRow(), dropLocation.getRow());
                    // Marks the definition file as changed.
                    controller.getModel().setModified(true);
                    return true;
                }
                catch (Exception ex) {
                    // Any failure is printed and the drop is reported as not done.
                    ex.printStackTrace();
                }
            }

            return false;
        }        
        
        @Override
        public void exportToClipboard(JComponent comp, Clipboard clip, int action) 
        {
            // importData needs a drop location, so a cut row could never be pasted back; the
            // clipboard only ever gets a copy.
            super.exportToClipboard(comp, clip, TransferHandler.COPY);
        }
        
        @Override
        protected void exportDone(JComponent source, Transferable data, int action) 
        {
            try {
                // Only a move removes the original; after a copy both entries stay.
                if (action == TransferHandler.MOVE) {
                    SegmentDefinitionTable table = (SegmentDefinitionTable)source;
                    SegmentDefinitionTableModel tableModel = (SegmentDefinitionTableModel)table.getModel();
                    
                    // data is of type TransferableFieldEntry
                    FieldEntry obj = (FieldEntry)data.getTransferData(flavor);
                    IFieldEntryContainer container = obj.getParentContainer();
                    // The index is looked up now, after importData has inserted the copy, so an
                    // original pushed down by a drop above it is found at its new position, e.g.
                    // moving row 3 to insert point 1 puts the copy at 1 and the original at 4; the
                    // same index is used for the view row, so table rows must match container
                    // entries one to one.
                    int idx = container.getFieldEntryIndex(obj);
                    // remove from document
                    container.removeFieldEntry(idx);
                    // remove from view
                    tableModel.removeRow(idx);
                    // Marks the definition file modified after a move, as importData does after
                    // every drop.
                    controller.getModel().setModified(true);
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }            
        }

        @Override
        protected Transferable createTransferable(JComponent comp) 
        {
            if (comp instanceof SegmentDefinitionTable) {
                SegmentDefinitionTable table = (SegmentDefinitionTable)comp;
                int rowIdx = table.getSelectedRow();
                // Without a selection there is nothing to drag; returning null starts no transfer.
                if (rowIdx < 0)
                    return null;
                
                // don't drag the only row
                if (table.getRowCount() <= 1)
                    return null;

                SegmentDefinitionTableModel model = (SegmentDefinitionTableModel)table.getModel();
                SegmentDefinitionRow row = model.getRow(rowIdx);
                if (row == null)
                    return null;
                
                // The transferable carries the model's own FieldEntry; exportDone uses it to find
                // the entry's container.
                return new TransferableFieldEntry(row.getFieldEntry());
            }
            return null;
        }        
        
        @Override
        public int getSourceActions(JComponent comp) 
        {
            if (comp instanceof SegmentDefinitionTable) {
                SegmentDefinitionTable table = (SegmentDefinitionTable)comp;
                int rowIdx = table.getSelectedRow();
                if (rowIdx < 0)
                    return TransferHandler.NONE;
                
                SegmentDefinitionTableModel model = (SegmentDefinitionTableModel)table.getModel();
                SegmentDefinitionRow row = model.getRow(rowIdx);
                if (row == null)
                    return TransferHandler.NONE;
                
                // Both copy and move are offered; the drop decides which one happens, and
                // exportDone acts only on MOVE.
                return (TransferHandler.COPY | TransferHandler.MOVE);
            }
            else
                return TransferHandler.NONE;
        }
        
        /**
         * Linear search of the offered flavors; false when the handler has no flavor.
         */
        protected boolean hasFlavor(DataFlavor[] flavors) 
        {
            if (flavor == null)
                return false;
            for (int i=0; i < flavors.length; i++) {
                if (flavor.equals(flavors[i]))
                    return true;
            }
            return false;
        }
 
        @Override
        public boolean canImport(TransferHandler.TransferSupport info) 
        {
            try {
                if (hasFlavor(info.getTransferable().getTransferDataFlavors()) == false)
                    return false;

                // A paste is not a drop, so getDropLocation throws IllegalStateException and the
                // catch returns false; clipboard data is never imported.
                JTable.DropLocation dropLocation = (JTable.DropLocation)info.getDropLocation();
                // Only insert positions between rows are accepted, matching the INSERT_ROWS drop
                // mode.
                return dropLocation.isInsertRow();
            }
            catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
    }        
    
}
