/*
 * Opens a modal editor dialog for one message field and returns the edited text, or null when the
 * field is null, not primitive, or the dialog is not confirmed. editFieldValue picks the dialog
 * from the field's kind via MSxUtil: timestamp, date, formatted data, or else a plain or
 * code-table string editor. Every dialog is seeded from the shared fieldValue property, so
 * setFieldValue must be called before any edit method. Only the string path passes that value
 * through the parent segment's delimiters, unescaping it for display and escaping the result.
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
import com.eldera.sevenedit.view.editor.datetime.JDateEditor;
import com.eldera.sevenedit.view.editor.datetime.JTimestampEditor;
import com.eldera.sevenedit.view.editor.formatted.JFormattedTextEditorDialog;
import com.eldera.sevenedit.view.editor.string.JFieldValueEditor;
import com.eldera.sevenedit.view.editor.string.JTableFieldValueEditor;
import com.jidesoft.dialog.StandardDialog;

public class EditFieldHelper {

	Application application;
	Document document;
	String fieldValue;
	
	public EditFieldHelper(Application application, Document document) {
		this.application = application;
		this.document = document;
	}

	/**
	 * Checks run in a fixed order and the first match wins, so a field that is both a timestamp
	 * and a date field goes to the timestamp editor.
	 */
	public String editFieldValue(IMSxField field) {
		if ( field == null ) return null;
		
		if ( MSxUtil.isTimestampField(field)) { 
			return editFieldWithTimestampEditor(field);
		}
		
		else if( MSxUtil.isDateField(field)) {
			return editFieldWithDateEditor(field);
		}
		
		else if ( MSxUtil.isFormattedDataField(field) ) {
			return editFieldWithFormattedDataEditor(field);
		}
		
		else {
			return editFieldWithStringEditor(field);			
		}
		
	}
	
	
	
	public String editFieldWithStringEditor(IMSxField field) {
		if ( field == null || ! field.isPrimitive() ) return null;
		
		// This overwrites the fieldValue property itself, so after a string edit getFieldValue
		// returns the unescaped text rather than what setFieldValue stored.
		fieldValue = unescapeFieldValue(field, fieldValue);
		
		// If the table factory yields a table for the field's table number, the table-backed
		// dialog is used; otherwise the free-text dialog is used.
		int tableNumber = MSxUtil.getTableNumber(field);
		ITable table = getTable( tableNumber );
		
		String newValue = null;
		
		// a dialog result of RESULT_AFFIRMED means the edit was confirmed
		if (table != null) {
			JTableFieldValueEditor dlg = new JTableFieldValueEditor(application.getView());
			dlg.setTitle( createTitle( field ) );
			dlg.setTable(table);
			dlg.setText( fieldValue );
			dlg.setVisible( true );
			if ( dlg.getDialogResult() != StandardDialog.RESULT_AFFIRMED ) return null;
			
			newValue = dlg.getText();
			// Only the table dialog turns a null result into the empty string before escaping; the
			// free-text branch passes its result through unchanged.
			if( newValue == null ) newValue = "";
		}
		else {
			JFieldValueEditor dlg = new JFieldValueEditor(application.getView());
			dlg.setTitle( createTitle( field ) );
			dlg.setText( fieldValue );
			dlg.setVisible( true );
			if ( dlg.getDialogResult() != StandardDialog.RESULT_AFFIRMED ) return null;
			
			newValue = dlg.getText();		
		}

		// Escaping uses the same delimiters as the unescape step, so delimiter characters typed by
		// the user are written back in escaped form.
		newValue = escapeFieldValue(field, newValue);
		
		return newValue;
	}

	
	private ITable getTable( int tableNumber ) {
		if ( application.getModel().getTableFactory() == null ) return null;
		return application.getModel().getTableFactory().getTable(tableNumber);
	}
	
	
	
	
	public String editFieldWithTimestampEditor(IMSxField field) {
		if ( field == null || ! field.isPrimitive() ) return null;
		
		JTimestampEditor dlg = new JTimestampEditor(application.getView());
		
		dlg.setTitle( createTitle( field ) );
		dlg.setConfig( application.getConfig("edit.timestamp.dialog") );
		// The timestamp dialog parses fieldValue and formats its own result; no delimiter escaping
		// is applied on this path.
		dlg.setTimestampFromString( fieldValue );
		dlg.setVisible( true );
		if ( dlg.getDialogResult() != StandardDialog.RESULT_AFFIRMED ) return null;
		
		return dlg.getTimestampAsString();
	}

	
	
	
	public String editFieldWithDateEditor(IMSxField field) {
		if ( field == null || ! field.isPrimitive() ) return null;
		
		JDateEditor dlg = new JDateEditor(application.getView());
		
		dlg.setTitle( createTitle( field ) );
		dlg.setText( fieldValue );
		dlg.setVisible( true );
		if ( dlg.getDialogResult() != StandardDialog.RESULT_AFFIRMED ) return null;
		
		return dlg.getText();
	}

	
	
	
	public String editFieldWithFormattedDataEditor(IMSxField field) {
		if ( field == null || ! field.isPrimitive() ) return null;
		
		JFormattedTextEditorDialog dlg = new JFormattedTextEditorDialog(application.getView());
		
		dlg.setTitle( createTitle( field ) );
		dlg.setText( fieldValue );
		dlg.setVisible( true );
		if ( dlg.getDialogResult() != StandardDialog.RESULT_AFFIRMED ) return null;
		
		return dlg.getText();
	}	
	
	
	
	
	private String unescapeFieldValue(IMSxField field, String value) {
		return DataEscapeHelper.unescape(value, getDelimiters(field));
	}

	
	private String escapeFieldValue(IMSxField field, String value) {
		return DataEscapeHelper.escape(value, getDelimiters(field));
	}

	private Delimiters getDelimiters(IMSxField field) {
		// A field with no parent segment falls back to a default Delimiters instance.
		if ( field.getParentSegment() == null ) {
			return new Delimiters();
		}
		else {
			return field.getParentSegment().getDelimiters();
		}
	}
	
	
	
	
	/**
	 * For a position string P and description D the title is "Edit Field - P (D)"; the
	 * parenthesised part is dropped when the field has no entry or the entry has no description.
	 */
	private String createTitle(IMSxField field) {
		if ( field == null ) return "Edit Field";
		
		FieldEntry entry = field.getEntry();
		
		String fieldPos = MSxUtil.getFieldPositionString(field);
		StringBuffer sb = new StringBuffer();
		sb.append("Edit Field - ").append( fieldPos );
		if ( entry != null && entry.getDescription() != null ) {
			sb.append(" (").append( entry.getDescription() ).append(")");
		}
		
		return sb.toString();
	}



	public String getFieldValue() {
		return fieldValue;
	}



	public void setFieldValue(String fieldValue) {
		this.fieldValue = fieldValue;
	}
	
	
	
	
}
