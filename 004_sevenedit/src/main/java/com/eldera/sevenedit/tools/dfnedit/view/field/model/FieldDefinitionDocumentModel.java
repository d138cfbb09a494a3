/*
 * Holds the state of one open field-definition document and keeps a Swing table model in step with
 * it through java.util.Observable events. Each public mutator builds a
 * FieldDefinitionDocumentModelEvent with a numeric id and a key/value payload, then notifies
 * observers. The ids are 1 for definition replaced, 2 for entry added, 3 for entry removed, 4 for
 * entry changed and 5 for selection changed. The model registers its own inner observer at
 * construction, so each notification also reaches handlers that rebuild, insert, delete or repaint
 * rows of the table model. When a definition is set, the definition file model must expose a
 * selected version model, because each row's primitive flag is looked up there by entry name.
 */
package com.eldera.sevenedit.tools.dfnedit.view.field.model;

import com.eldera.sevenedit.db.defs.FieldDefinition;
import com.eldera.sevenedit.db.defs.FieldEntry;
import com.eldera.sevenedit.db.defs.IFieldEntryContainer;
import com.eldera.sevenedit.tools.dfnedit.model.DefinitionDocumentModel;
import com.eldera.sevenedit.tools.dfnedit.model.DefinitionFileModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.logging.Level;
import java.util.logging.Logger;

public class FieldDefinitionDocumentModel extends Observable implements DefinitionDocumentModel {   
    private static Logger log = Logger.getGlobal();
    
    String id;
    String title;
    FieldDefinition definition;
    DefinitionFileModel definitionFileModel;
    /**
     * -1 means no row is selected.
     */
    int selectedRow = -1;
    FieldDefinitionTableModel tableModel;

    /**
     * Self-registered observer that turns this model's own events into table model updates.
     */
    ThisModelObserver _observer = new ThisModelObserver();
    /**
     * True while notifyObservers is delivering an event; it is cleared in a finally block, so an
     * observer's exception cannot leave it set.
     */
    boolean notifying;
    
    
    public FieldDefinitionDocumentModel(DefinitionFileModel definitionFileModel, String id, String title, FieldDefinition definition) {
        this.id = id;
        this.title = title;
        this.definitionFileModel = definitionFileModel;
        this.definition = definition;
        // The self-observer is registered before the first fill; refreshTableModel fills the table
        // directly and sends no event.
        addObserver(_observer);
        refreshTableModel();
    }

    /**
     * @return the definition
     */
    public FieldDefinition getDefinition() {
        return definition;
    }

    /**
     * @param definition the definition to set
     */
    public void setDefinition(FieldDefinition definition) {
        this.definition = definition;
        // Id 1 makes the self-observer rebuild all rows from the new definition; other observers
        // find the definition under the key "definition".
        FieldDefinitionDocumentModelEvent event = new FieldDefinitionDocumentModelEvent(this, 1);
        event.put("definition", definition);
        setChanged();
        notifyObservers(event);
    }

    /**
     * Called after an entry has been inserted into its container at idx. Id 2 makes the
     * self-observer insert a matching row at the same index, so idx must lie between 0 and the
     * current row count.
     */
    public void fieldEntryAdded(IFieldEntryContainer container, FieldEntry entry, int idx) {
        FieldDefinitionDocumentModelEvent event = new FieldDefinitionDocumentModelEvent(this, 2);
        event.put("container", container);
        event.put("entry", entry);
        event.put("idx", idx);
        setChanged();
        notifyObservers(event);
    }

    /**
     * Id 3 removes the row at idx; only the index is used to find the row, so it must still match
     * the table's ordering.
     */
    public void fieldEntryRemoved(IFieldEntryContainer container, FieldEntry entry, int idx) {
        FieldDefinitionDocumentModelEvent event = new FieldDefinitionDocumentModelEvent(this, 3);
        event.put("container", container);
        event.put("entry", entry);
        event.put("idx", idx);
        setChanged();
        notifyObservers(event);
    }

    /**
     * Id 4 repaints the entry's row, whose index is looked up from the entry's parent container
     * when the event is handled.
     */
    public void fieldEntryChanged(FieldEntry entry) {
        FieldDefinitionDocumentModelEvent event = new FieldDefinitionDocumentModelEvent(this, 4);
        event.put("entry", entry);
        setChanged();
        notifyObservers(event);        
    }

    /**
     * Id 5 carries no payload, and the self-observer ignores it; only other observers react to a
     * selection change.
     */
    public void setSelectedRow(int row) {
        this.selectedRow = row;
        setChanged();
        notifyObservers(new FieldDefinitionDocumentModelEvent(this, 5));
    }

    public int getSelectedRow() {
        return selectedRow;
    }
              
    /**
     * Created lazily, so the constructor's first refresh is what creates it.
     */
    public FieldDefinitionTableModel getTableModel() {
        if(tableModel == null) {
            tableModel = new FieldDefinitionTableModel();
        }
        return tableModel;
    }
    
    /**
     * Rebuilds every row from the definition in entry order, so row i shows entry i. An entry
     * whose name has no matching definition in the selected version counts as primitive: an entry
     * named X with no definition X yields a row with primitive true.
     */
    private void refreshTableModel() {
        // With no definition, the table gets a null list and reports zero rows.
        if(getDefinition() == null) {
            getTableModel().setRows(null);                        
        } else {
            List<FieldDefinitionRow> rows = new ArrayList<FieldDefinitionRow>(1);
            int n = definition.getFieldEntriesCount();
            for(int i = 0; i < n; i++) {
                FieldEntry entry = definition.getFieldEntry(i);
                FieldDefinition fieldDefinition = getDefinitionFileModel().
                    getSelectedVersionModel().findFieldDefinitionByName(entry.getName());
                boolean primitive = fieldDefinition != null ? fieldDefinition.isPrimitive() : true;
                rows.add(new FieldDefinitionRow(entry, primitive));
            }
            getTableModel().setRows(rows);
        }        
    }
        
    class ThisModelObserver implements Observer {
        /**
         * Ids other than 1 to 4 are ignored. Any handler exception, including a payload of the
         * wrong type, is logged at SEVERE and not rethrown, so delivery goes on to the other
         * observers.
         */
        public void update(Observable o, Object arg) {
            try {
                if(o instanceof FieldDefinitionDocumentModel) {
                    FieldDefinitionDocumentModelEvent event = (FieldDefinitionDocumentModelEvent) arg;
                    if(event.getId() == 1) {
                        handleDefinitionChanged(event);
                    } else if(event.getId() == 2) {
                        handleSegmentEntryAdded(event);
                    } else if(event.getId() == 3) {
                        handleSegmentEntryRemoved(event);
                    } else if(event.getId() == 4) {
                        handleSegmentEntryChanged(event);
                    }
                }
            } catch(Exception e) {
                log.log(Level.SEVERE, "Error processing model update.", e);
            }
        }
    }
    
    private void handleDefinitionChanged(FieldDefinitionDocumentModelEvent event) {
        refreshTableModel();
    }
    
    private void handleSegmentEntryAdded(FieldDefinitionDocumentModelEvent event) {
        FieldEntry entry = (FieldEntry) event.get("entry");
        // The payload holds idx as an autoboxed Integer, which is unboxed here.
        int idx = (Integer) event.get("idx");
        FieldDefinition fieldDefinition = getDefinitionFileModel().
            getSelectedVersionModel().findFieldDefinitionByName(entry.getName());
        boolean primitive = fieldDefinition != null ? fieldDefinition.isPrimitive() : true;
        FieldDefinitionRow newRow = new FieldDefinitionRow(entry, primitive);
        getTableModel().addRow(idx, newRow);
    }
    
    private void handleSegmentEntryRemoved(FieldDefinitionDocumentModelEvent event) {
        FieldEntry fieldEntry = (FieldEntry) event.get("entry");
        int idx = (Integer) event.get("idx");
        getTableModel().removeRow(idx);
    }
    
    private void handleSegmentEntryChanged(FieldDefinitionDocumentModelEvent event) {
        FieldEntry fieldEntry = (FieldEntry) event.get("entry");
        // Assumes the table rows mirror the parent container's entries one to one, so the entry's
        // position in its container is its row index.
        int idx = fieldEntry.getParentContainer().getFieldEntryIndex(fieldEntry);
        getTableModel().fireTableRowsUpdated(idx, idx);
    }
        
    /**
     * Overrides Observable.notifyObservers to track the notifying flag; an exception escaping an
     * observer is printed and swallowed, so callers of the mutators never see it.
     */
    public void notifyObservers(Object arg) {
        try { 
            notifying = true;
            super.notifyObservers(arg);
        } catch(Exception e) {
            e.printStackTrace();
        } finally {
            notifying = false;
        }
    }
    
    public boolean isNotifying() {
        return notifying;
    }
    
    public DefinitionFileModel getDefinitionFileModel() {
        return definitionFileModel;
    }
    
    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
    
    public void releaseResources() {        
    }
    
    /**
     * Both this and getVersion need a non-null definition.
     */
    public String getName() {
        return definition.getName();
    }

    public String getVersion() {
        return definition.getVersion();
    }

}
