/*
 * Static checks that decide whether each editor command may run, read fresh on every call from the
 * TableEditorModel singleton and, for some commands, from the selection in TableListView and
 * TableContentView. Every check except canOpenFile first requires that the model currently holds
 * tables, so with no tables loaded only opening a file is allowed. Row-level checks also require a
 * selected row in the content view, where getSelectedRow() returns -1 when nothing is selected.
 * Nothing is cached, so the result always reflects the state at the moment of the call.
 */
package com.eldera.sevenedit.tools.tbledit.view;

import com.eldera.sevenedit.tools.tbledit.model.TableEditorModel;

public class MenuHelper {

	public static boolean canSaveFile() {
		TableEditorModel model = TableEditorModel.getInstance();
		return model.getTables() != null;
	}
	
	public static boolean canOpenFile() {
		// Opening is allowed in every state, even while tables are already loaded.
		return true;
	}

	public static boolean canCloseFile() {
		TableEditorModel model = TableEditorModel.getInstance();
		return model.getTables() != null;
	}

	public static boolean canSearch() {
		TableEditorModel model = TableEditorModel.getInstance();
		return model.getTables() != null;
	}

	public static boolean canExportTable() {
		TableEditorModel model = TableEditorModel.getInstance();
		return model.getTables() != null && TableListView.getInstance().getSelectedTable() == null;
	}

	public static boolean canImportTable() {
		TableEditorModel model = TableEditorModel.getInstance();
		return model.getTables() != null;
	}
	
	public static boolean canAddTable() {
		TableEditorModel model = TableEditorModel.getInstance();
		return model.getTables() != null;
	}

	public static boolean canRemoveTable() {
		TableEditorModel model = TableEditorModel.getInstance();
		return model.getTables() != null && TableListView.getInstance().getSelectedTable() == null;
	}

	public static boolean canRenameTable() {
		TableEditorModel model = TableEditorModel.getInstance();
		return model.getTables() != null && TableListView.getInstance().getSelectedTable() == null;
	}

	public static boolean canInsertTableRow() {
		TableEditorModel model = TableEditorModel.getInstance();
		return model.getTables() != null && TableListView.getInstance().getSelectedTable() == null;
	}

	/**
	 * The first call here creates the TableContentView singleton, and getInstance() registers it
	 * with the model as a side effect.
	 */
	public static boolean canEditTableRow() {
		TableEditorModel model = TableEditorModel.getInstance();
		return model.getTables() != null && TableListView.getInstance().getSelectedTable() == null && TableContentView.getInstance().getSelectedRow() != -1;
	}

	public static boolean canRemoveTableRow() {
		TableEditorModel model = TableEditorModel.getInstance();
		return model.getTables() != null && TableListView.getInstance().getSelectedTable() == null && TableContentView.getInstance().getSelectedRow() != -1;
	}
	
	
	
	public static boolean canStartEditRow() {
		TableEditorModel model = TableEditorModel.getInstance();
		return model.getTables() != null && TableListView.getInstance().getSelectedTable() == null && TableContentView.getInstance().getSelectedRow() != -1;
	}	
	
}
