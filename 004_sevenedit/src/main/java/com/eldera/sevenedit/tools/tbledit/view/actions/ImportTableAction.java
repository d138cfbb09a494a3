/*
 * Swing action that reads a table from the CSV file named in an ImportTableDialog. The dialog's
 * table number and name are set onto the table that was read. If the model already holds a table
 * with that number, the user must confirm before the old one is removed. The new table is then
 * added, selected in the list view, and the model is marked modified.
 */
package com.eldera.sevenedit.tools.tbledit.view.actions;

import com.eldera.sevenedit.db.tables.Table;
import com.eldera.sevenedit.tools.tbledit.TableEditor;
import com.eldera.sevenedit.tools.tbledit.model.TableEditorModel;
import com.eldera.sevenedit.tools.tbledit.util.CSVHelper;
import com.eldera.sevenedit.tools.tbledit.view.TableEditorView;
import com.eldera.sevenedit.tools.tbledit.view.dialogs.ImportTableDialog;
import com.eldera.sevenedit.tools.tbledit.view.dialogs.ImportTableDialogProperties;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

public class ImportTableAction extends AbstractAction {

	public ImportTableAction() {
		super("Import...");
		this.setEnabled(false);
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		exec();
	}
	
	private void exec() {
		try {
			ImportTableDialog dlg = new ImportTableDialog(getView());
			dlg.setVisible(true);
			// Anything but an affirmed dialog ends the import before any file is read.
			if(dlg.getDialogResult() != ImportTableDialog.RESULT_AFFIRMED) return;
			ImportTableDialogProperties properties = dlg.getProperties();
			
			Table newTable = null;
			try {
				// Only IOException is reported to the user here; any other exception from the
				// reader falls through to the outer catch and is only printed.
				newTable = CSVHelper.readTableFromCsv(new File(properties.getFileName()));
			} catch(IOException e) {
				JOptionPane.showMessageDialog(getView(), "Error reading table from file: " + properties.getFileName(), "Error", JOptionPane.ERROR_MESSAGE);
				return;
			}
			// A null table from the reader ends the action without a message.
			if(newTable == null) return;
			// The number and name from the dialog replace whatever the CSV supplied.
			newTable.setNumber(properties.getTableNumber());
			newTable.setDescription(properties.getTableName());
			
			Table oldTable = TableEditor.getInstance().getModel().getTableByNumber(properties.getTableNumber());
			if(oldTable != null) { // same NUMBER already exists -> confirm replace
				if(JOptionPane.YES_OPTION != JOptionPane.showConfirmDialog(getView(), "Table #" + properties.getTableNumber() + " already exists and will be replaced. Continue?", "Warning", JOptionPane.YES_NO_OPTION)) {
					return;
				}
				// The old table is removed only after a yes answer. Declining leaves the model
				// unchanged and discards the table that was read.
				getModel().removeTable(oldTable);
			}
			getModel().addTable(newTable);
			TableEditor.getInstance().getView().getMainPanel().getListView().setSelectedTable(newTable);
			// The model is marked modified only after the add and the selection have run.
			getModel().setModified(true);
			
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	private int getHighestTableNumber() {
		int num = 0;
		List<Table> tables = getModel().getTables();
		if(tables == null) return num;
		for(int i=0, n=tables.size(); i<n; i++) {
			Table table = tables.get(i);
			if(table.getNumber() > num) {
				num = table.getNumber();
			}
		}
		return num;
	}
	
	private TableEditorModel getModel() {
		return TableEditor.getInstance().getModel();
	}
	
	private static TableEditorView getView() {
		return TableEditor.getInstance().getView();
	}
}
