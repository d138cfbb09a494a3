/*
 * Creates one instance of each table-editor action and keeps them in package-visible fields, so
 * the menu, toolbars, list view and popup menu all bind to the same Action objects. Swing buttons
 * and menu items follow their Action's enabled state, so one setEnabled call, such as those in
 * TableListView.refreshActions, changes every control for that command at once. Other view classes
 * read the fields directly through view.getActions().
 */
package com.eldera.sevenedit.tools.tbledit.view;

import com.eldera.sevenedit.tools.tbledit.view.actions.AddTableAction;
import com.eldera.sevenedit.tools.tbledit.view.actions.CloseFileAction;
import com.eldera.sevenedit.tools.tbledit.view.actions.ExportTableAction;
import com.eldera.sevenedit.tools.tbledit.view.actions.GoToTableAction;
import com.eldera.sevenedit.tools.tbledit.view.actions.ImportTableAction;
import com.eldera.sevenedit.tools.tbledit.view.actions.NewFileAction;
import com.eldera.sevenedit.tools.tbledit.view.actions.OpenFileAction;
import com.eldera.sevenedit.tools.tbledit.view.actions.RemoveTableAction;
import com.eldera.sevenedit.tools.tbledit.view.actions.RenameTableAction;
import com.eldera.sevenedit.tools.tbledit.view.actions.SaveFileAction;
import com.eldera.sevenedit.tools.tbledit.view.actions.SaveFileAsAction;

public class TableEditorActions {

	NewFileAction newFileAction;
	SaveFileAction saveAction;
	SaveFileAsAction saveFileAsAction;
	OpenFileAction openAction;
	CloseFileAction closeFileAction;

	AddTableAction addTableAction;
	RenameTableAction renameTableAction;
	RemoveTableAction removeTableAction;

	ExportTableAction exportTableAction;
	ImportTableAction importTableAction;
	GoToTableAction goToTableAction;
		
	TableEditorView view;

	/**
	 * Built in TableEditorView's constructor before its init() runs, so every field is set before
	 * any component that reads it is created.
	 */
	public TableEditorActions(TableEditorView view) {
		this.view = view;
		// file
		newFileAction = new NewFileAction();
		saveAction = new SaveFileAction();
		saveFileAsAction = new SaveFileAsAction();
		openAction = new OpenFileAction();
		closeFileAction = new CloseFileAction();
		// tables
		addTableAction = new AddTableAction();
		renameTableAction = new RenameTableAction();
		removeTableAction = new RemoveTableAction();
		exportTableAction = new ExportTableAction();
		importTableAction = new ImportTableAction();
		goToTableAction = new GoToTableAction();
		
	}
}
