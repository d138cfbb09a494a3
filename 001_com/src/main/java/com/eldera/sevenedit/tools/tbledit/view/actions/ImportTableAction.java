/*
 * Imports a table from a CSV file described by a JImportTableDialog. The number and name entered
 * in the dialog replace whatever the file supplied. A table with the same number is replaced only
 * after the user confirms. The new table is added to the model, selected in the list, and the
 * model is marked modified.
 */
package com.eldera.sevenedit.tools.tbledit.view.actions;

import com.eldera.sevenedit.db.tables.Table;
import com.eldera.sevenedit.tools.tbledit.model.TableEditorModel;
import com.eldera.sevenedit.tools.tbledit.util.CSVHelper;
import com.eldera.sevenedit.tools.tbledit.view.TableEditorView;
import com.eldera.sevenedit.tools.tbledit.view.TableListView;
import com.eldera.sevenedit.tools.tbledit.view.dialogs.ImportTableDialogProperties;
import com.eldera.sevenedit.tools.tbledit.view.dialogs.JImportTableDialog;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

public class ImportTableAction extends AbstractAction {

	public ImportTableAction() {
		super("Import...");
		setEnabled(false);
	}

	public void actionPerformed(ActionEvent e) {
		exec();
	}

	private void exec() {
		try {
			JImportTableDialog dlg = new JImportTableDialog(getView());
			dlg.setVisible(true);
			if (dlg.getDialogResult() != JImportTableDialog.RESULT_AFFIRMED) return;
			ImportTableDialogProperties properties = dlg.getProperties();
			Table newTable = null;
			try {
				// Only an IOException gets a message dialog here. Any other exception from reading
				// reaches the outer catch, which just prints the trace.
				newTable = CSVHelper.readTableFromCsv(new File(properties.getFileName()));
			} catch (IOException ex) {
				JOptionPane.showMessageDialog(getView(), "Error reading table from file: " + properties.getFileName(), "Error", JOptionPane.ERROR_MESSAGE);
				return;
			}
			// A null table from the reader ends the import silently, with the model untouched.
			if (newTable == null) return;
			// The dialog's number and name override those read from the file, so the replace check
			// below uses the dialog's number.
			newTable.setNumber(properties.getTableNumber());
			newTable.setName(properties.getTableName());
			Table oldTable = TableEditorModel.getInstance().getTableByNumber(properties.getTableNumber());
			if (oldTable != null) {
				// Declining leaves the model exactly as it was, because newTable has not been
				// added yet and oldTable has not been removed.
				if (JOptionPane.YES_OPTION != JOptionPane.showConfirmDialog(getView(), "Table #" + properties.getTableNumber() + " already exists and will be replaced. Continue?", "Warning", JOptionPane.YES_NO_OPTION)) return;
				getModel().removeTable(oldTable);
			}
			getModel().addTable(newTable);
			TableListView.getInstance().setSelectedTable(newTable);		
			getModel().setModified(true);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	private int getHighestTableNumber() {
		int num = 0;
		List<Table> tables = getModel().getTables();
		if (tables == null) return num;
		for (int i = 0, n = tables.size(); i < n; i++) {
			Table table = tables.get(i);
			if (table.getNumber() > num) num = table.getNumber();
		}
		return num;
	}

	private TableEditorModel getModel() {
		return TableEditorModel.getInstance();
	}

	private static TableEditorView getView() {
		return TableEditorView.getInstance();
	}

}
