/*
 * Writes the table selected in the table list to a CSV file chosen through the shared FileChooser.
 * The chooser is given the "tbl-editor" config and a default name built from the table number. The
 * csv extension is applied, overwriting an existing file needs a Yes, and the write is done by
 * CSVHelper. Any exception prints a trace and shows an error dialog.
 */
package com.eldera.sevenedit.tools.tbledit.view.actions;

import com.eldera.sevenedit.Application;
import com.eldera.sevenedit.db.tables.Table;
import com.eldera.sevenedit.tools.tbledit.model.TableEditorModel;
import com.eldera.sevenedit.tools.tbledit.util.CSVHelper;
import com.eldera.sevenedit.tools.tbledit.view.TableEditorView;
import com.eldera.sevenedit.tools.tbledit.view.TableListView;
import com.eldera.sevenedit.util.file.FileHelper;
import com.eldera.sevenedit.view.util.filechooser.FileChooser;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

public class ExportTableAction extends AbstractAction {

	public ExportTableAction() {
		super("Export Table...");
		setEnabled(false);
	}

	public void actionPerformed(ActionEvent e) {
		exec();
	}

	private void exec() {
		try {
			Table table = TableListView.getInstance().getSelectedTable();
			if (table == null) {
				JOptionPane.showMessageDialog(getView(), "Please select a table to export.");
				return;
			}
			// The default name comes from the table number; for table 12 it is "table-12.csv".
			File defaultFile = new File("table-" + table.getNumber() + ".csv");					
			File file = FileChooser.getInstance().selectSaveFile(getView(), Application.getInstance().getConfig("tbl-editor"), "export.table.folder", "", defaultFile, FileChooser.getCSVFileFilters());
			// A null result from the chooser ends the export without writing anything.
			if (file == null) return;
			// The extension is applied before the exists check, so the overwrite prompt tests the
			// same file that is written.
			file = FileHelper.appendExtensionIfNecessary(file, "csv");
			if (file.exists()) {
				int ret = JOptionPane.showConfirmDialog(getView(), "File '" + file.getName() + "' exists.\nOverwrite?", "Warning", JOptionPane.YES_NO_OPTION);
				// Any answer other than Yes, including closing the dialog, cancels the export.
				if (ret != JOptionPane.YES_OPTION) return;
			}
			CSVHelper.writeTableToCsv(table, file);					
		} catch (Exception ex) {
			ex.printStackTrace();
			JOptionPane.showMessageDialog(getView(), "Error exporting table to a file.", "Error", JOptionPane.ERROR_MESSAGE);
		}
	}
		
	private TableEditorModel getModel() {
		return TableEditorModel.getInstance();
	}
	
	private static TableEditorView getView() {
		return TableEditorView.getInstance();
	}
	
}
