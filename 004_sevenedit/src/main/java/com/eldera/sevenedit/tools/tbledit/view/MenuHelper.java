/*
 * Answers whether each editor command may run now, reading the model and current selections live
 * on every call rather than caching them. The checks come in tiers. Opening always works.
 * Document-level commands need a loaded table collection. Table-level commands also need a table
 * selected in the list view. Row-level commands further need a selected row in the content view.
 */
package com.eldera.sevenedit.tools.tbledit.view;

import com.eldera.sevenedit.tools.tbledit.model.TableEditorModel;

public class MenuHelper {
	TableEditorView view;

	public MenuHelper(TableEditorView view) {
		this.view = view;
	}

	public boolean canSaveFile() {
		TableEditorModel model = view.getModel();
		return model.getTables() != null;
	}

	public boolean canOpenFile() {
		// Opening never depends on state, so it stays available even when no document is loaded.
		return true;
	}

	public boolean canCloseFile() {
		TableEditorModel model = view.getModel();
		return model.getTables() != null;
	}

	public boolean canSearch() {
		TableEditorModel model = view.getModel();
		return model.getTables() != null;
	}

	public boolean canExportTable() {
		TableEditorModel model = view.getModel();
		// The && short-circuits, so the list view's selection is consulted only once a document is
		// loaded.
		return model.getTables() != null && view.getMainPanel().getListView().getSelectedTable() != null;
	}

	public boolean canImportTable() {
		TableEditorModel model = view.getModel();
		return model.getTables() != null;
	}

	public boolean canAddTable() {
		TableEditorModel model = view.getModel();
		return model.getTables() != null;
	}

	public boolean canRemoveTable() {
		TableEditorModel model = view.getModel();
		return model.getTables() != null && view.getMainPanel().getListView().getSelectedTable() != null;
	}

	public boolean canRenameTable() {
		TableEditorModel model = view.getModel();
		return model.getTables() != null && view.getMainPanel().getListView().getSelectedTable() != null;
	}

	public boolean canInsertTableRow() {
		TableEditorModel model = view.getModel();
		return model.getTables() != null && view.getMainPanel().getListView().getSelectedTable() != null;
	}

	public boolean canEditTableRow() {
		TableEditorModel model = view.getModel();
		// -1 is JTable's value for no selected row, so editing needs an actual row under
		// selection.
		return model.getTables() != null && view.getMainPanel().getListView().getSelectedTable() != null
				&& view.getMainPanel().getContentView().getSelectedRow() != -1;
	}

	public boolean canRemoveTableRow() {
		TableEditorModel model = view.getModel();
		return model.getTables() != null && view.getMainPanel().getListView().getSelectedTable() != null
				&& view.getMainPanel().getContentView().getSelectedRow() != -1;
	}

	public boolean canStartEditRow() {
		TableEditorModel model = view.getModel();
		return model.getTables() != null && view.getMainPanel().getListView().getSelectedTable() != null
				&& view.getMainPanel().getContentView().getSelectedRow() != -1;
	}
}
