/*
 * Swing action that writes the table selected in the list view to a CSV file. If no table is
 * selected, the user gets a message instead. The save chooser suggests a name built from the table
 * number, a .csv extension is added when missing, and an existing file is overwritten only after a
 * yes answer. CSVHelper does the writing. Any exception is printed and reported to the user with a
 * general error dialog.
 */
package com.eldera.sevenedit.tools.tbledit.view.actions;

import com.eldera.sevenedit.App;
import com.eldera.sevenedit.db.tables.Table;
import com.eldera.sevenedit.tools.tbledit.TableEditor;
import com.eldera.sevenedit.tools.tbledit.util.CSVHelper;
import com.eldera.sevenedit.tools.tbledit.view.TableEditorView;
import com.eldera.sevenedit.util.file.FileHelper;
import com.eldera.sevenedit.view.util.filechooser.FileChooser;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

public class ExportTableAction extends AbstractAction {

	public ExportTableAction() {
		super("Export Table...");
		this.setEnabled(false);
	}
	
	@Override
	public void actionPerformed(ActionEvent event) {
		exec();
	}
	
	private void exec() {
		try {
			Table table = TableEditor.getInstance().getView().getMainPanel().getListView().getSelectedTable();
			if(table == null) {
				JOptionPane.showMessageDialog(getView(), "Please select a table to export.");
				return;
			}
			
			// The suggested file name comes from the table number; for example, table 12 gives
			// table-12.csv.
			File defaultFile = new File("table-" + table.getNumber() + ".csv");
			// The chooser gets the tbl-editor config section, the export.table.folder key and the
			// CSV filters. A null result ends the export without any message.
			File file = FileChooser.getInstance().selectSaveFile(
					getView(), App.getInstance().getConfig("tbl-editor"), "export.table.folder", "", defaultFile, FileChooser.getCSVFileFilters());
			if(file == null) return;
			
			// The extension is added before the exists check, so the overwrite prompt checks the
			// file that will actually be written.
			file = FileHelper.appendExtensionIfNecessary(file, "csv");
			if(file.exists()) {
				int ret = JOptionPane.showConfirmDialog(getView(), "File '" + file.getName() + "' exists.\nOverwrite?", "Warning", JOptionPane.YES_NO_OPTION);
				// Any answer other than yes, including closing the dialog, cancels the export.
				if(ret != JOptionPane.YES_OPTION) return;
			}
			
			CSVHelper.writeTableToCsv(table, file);
		} catch(Exception e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(getView(), "Error exporting table to a file.", "Error", JOptionPane.ERROR_MESSAGE);			
		}		
	}
	
	private TableEditorView getView() {
		return TableEditor.getInstance().getView();
	}
}
