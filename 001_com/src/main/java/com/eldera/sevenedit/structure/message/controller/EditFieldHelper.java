/*
 * Opens a modal editor for one primitive message field and returns the edited text, or null when
 * the field is unsuitable or the user does not confirm with OK. editFieldValue picks the editor
 * from the field's kind: timestamp, then date, then formatted data, and otherwise a plain string
 * dialog. The starting text comes from the fieldValue state, so setFieldValue must be called
 * before editing. Only the string path unescapes that text against the field's segment delimiters
 * and escapes the result again.
 */
package com.eldera.sevenedit.structure.message.controller;

import com.eldera.sevenedit.Application;
import com.eldera.sevenedit.db.defs.FieldEntry;
import com.eldera.sevenedit.db.tables.ITable;
import com.eldera.sevenedit.model.document.Document;
import com.eldera.sevenedit.model.structure.dparser.message.IMSxField;
import com.eldera.sevenedit.model.structure.dparser.message.MSxUtil;
import com.eldera.sevenedit.model.structure.parser.Delimiters;
import com.eldera.sevenedit.model.util.DataEscapeHelper;
import com.eldera.sevenedit.model.util.StringHelper;
import com.eldera.sevenedit.view.dialogs.EditFieldValueDialog;
import com.eldera.sevenedit.view.editor.datetime.JDateEditor;
import com.eldera.sevenedit.view.editor.datetime.JTimestampEditor;
import com.eldera.sevenedit.view.editor.formatted.JFormattedTextEditorDialog;

import javax.swing.JOptionPane;

public class EditFieldHelper {

    Application application;
    Document document;
    /**
     * Raw value shown as the starting text in every editor; the string editor overwrites it with
     * its unescaped form.
     */
    String fieldValue;
    
    public EditFieldHelper(Application application, Document document) {
        this.application = application;
        this.document = document;
    }
    
    /**
     * The tests run in order, so a field that matches more than one of them gets the first
     * matching editor and never reaches the later ones.
     */
    public String editFieldValue(IMSxField field) {
        if (field == null)
            return null;
        if (MSxUtil.isTimestampField(field))
            return editFieldWithTimestampEditor(field);
        if (MSxUtil.isDateField(field))
            return editFieldWithDateEditor(field);
        if (MSxUtil.isFormattedDataField(field))
            return editFieldWithFormattedDataEditor(field);
        return editFieldWithStringEditor(field);
    }
    
    public String editFieldWithStringEditor(IMSxField field) {
        if (field == null || !field.isPrimitive())
            return null;
        
        // Overwrites the stored value with its unescaped form, and later calls on this helper
        // start from that form.
        fieldValue = unescapeFieldValue(field, fieldValue);
        
        int tableNumber = MSxUtil.getTableNumber(field);
        
        // Null when no table factory is loaded, and the dialog then receives no table.
        ITable table = getTable(tableNumber);
        
        String newValue = null;
        
        EditFieldValueDialog dlg = new EditFieldValueDialog(application.getView());
        dlg.setMessage(createTitle(field));
        dlg.setTable(table);
        dlg.setText(fieldValue);
        
        dlg.setVisible(true);
        // Any result other than OK gives null. Confirming an empty box instead gives the escaped
        // form of an empty string, so callers can tell a cancel from a cleared value.
        if (dlg.getDialogResult() != JOptionPane.OK_OPTION) 
            return null;
        
        newValue = dlg.getText();
        if (newValue == null)
            newValue = "";
        
        // Uses the same delimiters as the unescape step, so the text is returned in the escaped
        // form the field held.
        newValue = escapeFieldValue(field, newValue);
        return newValue;
    }

    private ITable getTable(int tableNumber) {
        if (application.getModel().getTableFactory() == null)
            return null;
        
        return application.getModel().getTableFactory().getTable(tableNumber);
    }
    
    public String editFieldWithTimestampEditor(IMSxField field) {
        if (field == null || !field.isPrimitive())
            return null;
        
        JTimestampEditor dlg = new JTimestampEditor(application.getView());
        dlg.setTitle(createTitle(field));
        // Dialog settings come from the "edit.timestamp.dialog" configuration section.
        dlg.setConfig(application.getConfig("edit.timestamp.dialog"));
        // Unlike the string editor, the stored value is passed in and read back without unescaping
        // or escaping.
        dlg.setTimestampFromString(fieldValue);
        dlg.setVisible(true);
        
        if (dlg.getDialogResult() != JOptionPane.OK_OPTION)
            return null;

        return dlg.getTimestampAsString();
    }
    
    public String editFieldWithDateEditor(IMSxField field) {
        if (field == null || !field.isPrimitive())
            return null;
        
        JDateEditor dlg = new JDateEditor(application.getView());
        dlg.setTitle(createTitle(field));
        dlg.setText(fieldValue);
        dlg.setVisible(true);
        
        if (dlg.getDialogResult() != JOptionPane.OK_OPTION)
            return null;

        return dlg.getText();
    }
    
    public String editFieldWithFormattedDataEditor(IMSxField field) {
        if (field == null || !field.isPrimitive())
            return null;
        
        JFormattedTextEditorDialog dlg = new JFormattedTextEditorDialog(application.getView());
        dlg.setTitle(createTitle(field));
        dlg.setText(fieldValue);
        dlg.setVisible(true);
        
        if (dlg.getDialogResult() != JOptionPane.OK_OPTION)
            return null;

        return dlg.getText();
    }
    
    private String unescapeFieldValue(IMSxField field, String value) {
        return DataEscapeHelper.unescape(value, getDelimiters(field));
    }
    
    private String escapeFieldValue(IMSxField field, String value) {
        return DataEscapeHelper.escape(value, getDelimiters(field));
    }
    
    private Delimiters getDelimiters(IMSxField field) {
        // A field with no parent segment falls back to a default-constructed delimiter set.
        if (field.getParentSegment() == null)
            return new Delimiters();
        return field.getParentSegment().getDelimiters();
    }
    
    /**
     * Builds a prompt such as "Enter a value for '<position> - <description>'", where the position
     * comes from MSxUtil.
     */
    private String createTitle(IMSxField field) {
        if (field == null)
            return "Enter a value:";
        FieldEntry entry = field.getEntry();
        
        String fieldPos = MSxUtil.getFieldPositionString(field);
        
        // A field without a definition entry is shown as having no description.
        return String.format("Enter a value for '%s - %s'", fieldPos, 
        		entry == null ? "No Description" : StringHelper.empty2str(entry.getDescription(), "No Description"));
    }

    public String getFieldValue() {
        return fieldValue;
    }
    
    public void setFieldValue(String fieldValue) {
        this.fieldValue = fieldValue;
    }
    
}
