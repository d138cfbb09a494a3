/*
 * Opens the editor dialog that fits a field's kind and returns the edited value as text ready to
 * store. It returns null when the field is null, not primitive, or the user cancels.
 * editFieldValue tries timestamp, then date, then formatted data, and falls back to the plain
 * string editor, so a field that matches several tests gets the first. Current content is
 * unescaped with the parent segment's delimiters before editing. An optional initial value
 * replaces that content, but in the string editor only.
 */
package com.eldera.sevenedit.view.frames.structure.misc;

import com.eldera.sevenedit.App;
import com.eldera.sevenedit.db.tables.ITable;
import com.eldera.sevenedit.model.util.DataEscapeHelper;
import com.eldera.sevenedit.parser.Delimiters;
import com.eldera.sevenedit.parser.MField;
import com.eldera.sevenedit.parser.MUtil;
import com.eldera.sevenedit.view.dialogs.EditFieldValueDialog;
import com.eldera.sevenedit.view.document.Document;
import com.eldera.sevenedit.view.editor.datetime.JDateEditor;
import com.eldera.sevenedit.view.editor.datetime.JTimestampEditor;
import com.eldera.sevenedit.view.editor.formatted.JFormattedTextEditorDialog;

public class EditFieldHelper {
	
	/**
	 * Supplies the schema whose code tables feed the string editor; with no schema, no table is
	 * attached.
	 */
	Document document;
	String initialValue;
	
	public EditFieldHelper(Document document) {
		this.document = document;
	}
	
	public String editFieldValue(MField field) {
		if(field == null) return null;
		if(MUtil.isTimestampField(field)) return editFieldWithTimestampEditor(field);
		if(MUtil.isDateField(field)) return editFieldWithDateEditor(field);
		if(MUtil.isFormattedDataField(field)) return editFieldWithFormattedDataEditor(field);
		return editFieldWithStringEditor(field);
	}

	/**
	 * Only the string and formatted editors escape their result with the segment delimiters; the
	 * timestamp and date editors return their text unescaped.
	 */
	public String editFieldWithStringEditor(MField field) {
		// Composite fields are rejected with null before any dialog opens.
		if(field == null || !field.isPrimitive()) return null;
		
		int tableNumber = MUtil.getTableNumber(field);
		ITable table = getTable(tableNumber);
		EditFieldValueDialog dlg = new EditFieldValueDialog(App.getInstance().getView());
		dlg.setTableValueDialogConfig(App.getInstance().getConfig("TableValueSelectionDialog"));
		dlg.setTable(table);
		// An initial value set on this helper takes precedence over the field's content; it is not
		// unescaped and stays set for later calls.
		dlg.setText(initialValue != null ? initialValue : getFieldValue(field));
		dlg.setVisible(true);

		if(dlg.getDialogResult() != EditFieldValueDialog.RESULT_AFFIRMED) return null;
		String newValue = dlg.getText();
		// Confirming with no text yields an empty string, which the caller can store to clear the
		// field, rather than null, which means cancelled.
		if(newValue == null) newValue = "";
		newValue = escapeFieldValue(field, newValue);
		return newValue;
	}
	
	private String getFieldValue(MField field) {
		// Fields that are not real start the editor with empty text.
		if(!field.isReal()) return "";
		field.getTextRange();
		String val = field.getContent();
		val = unescapeFieldValue(field, val);
		return val;
	}
	
	private ITable getTable(int tableNumber) {
		if(document.getSchema() == null) return null;
		return document.getSchema().getTable(tableNumber);
	}
	
	public String editFieldWithTimestampEditor(MField field) {
		if(field == null || !field.isPrimitive()) return null;
		JTimestampEditor dlg = new JTimestampEditor(App.getInstance().getView());
		dlg.setConfig(App.getInstance().getConfig("edit.timestamp.dialog"));
		dlg.setTimestampFromString(getFieldValue(field));
		dlg.setVisible(true);
		if(dlg.getDialogResult() != JTimestampEditor.RESULT_AFFIRMED) return null;
		return dlg.getTimestampAsString();
	}
	
	public String editFieldWithDateEditor(MField field) {
		if(field == null || !field.isPrimitive()) return null;
		JDateEditor dlg = new JDateEditor(App.getInstance().getView());
		dlg.setTitle("Date");
		dlg.setText(getFieldValue(field));
		dlg.setVisible(true);
		if(dlg.getDialogResult() != JDateEditor.RESULT_AFFIRMED) return null;
		return dlg.getText();
	}
	
	public String editFieldWithFormattedDataEditor(MField field) {
		if(field == null || !field.isPrimitive()) return null;
		JFormattedTextEditorDialog dlg = new JFormattedTextEditorDialog(App.getInstance().getView());
		dlg.setTitle("Formatted Text");
		dlg.setText(getFieldValue(field));
		dlg.setVisible(true);
		if(dlg.getDialogResult() != JFormattedTextEditorDialog.RESULT_AFFIRMED) return null;
		String newValue = dlg.getText();
		if(newValue != null) newValue = escapeFieldValue(field, newValue);
		return newValue;
	}
	
	private String unescapeFieldValue(MField field, String value) {
		return DataEscapeHelper.unescape(value, getDelimiters(field));
	}
	
	private String escapeFieldValue(MField field, String value) {
		return DataEscapeHelper.escape(value, getDelimiters(field));
	}
	
	private Delimiters getDelimiters(MField field) {
		// A field without a parent segment falls back to a default Delimiters instance for both
		// escaping and unescaping.
		if(field.getParentSegment() == null) return new Delimiters();
		return field.getParentSegment().getDelimiters();
	}

	public String getInitialValue() {
		return initialValue;
	}

	public void setInitialValue(String initialValue) {
		this.initialValue = initialValue;
	}

}
