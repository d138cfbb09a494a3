/*
 * Edits the value and description of the item at the selected row of the selected table. The
 * dialog is prefilled with the item's data and receives every other value in the table. On an
 * affirmed result the item is changed in place, a TABLE_ITEM_MODIFIED event with the row index is
 * fired, and the model is then marked modified.
 */
package com.eldera.sevenedit.tools.tbledit.view.actions;

import com.eldera.sevenedit.db.tables.Table;
import com.eldera.sevenedit.db.tables.TableItem;
import com.eldera.sevenedit.resources.ResourceManager;
import com.eldera.sevenedit.tools.tbledit.model.TableEditorModel;
import com.eldera.sevenedit.tools.tbledit.model.TableEditorModelEvent;
import com.eldera.sevenedit.tools.tbledit.view.TableContentView;
import com.eldera.sevenedit.tools.tbledit.view.TableEditorView;
import com.eldera.sevenedit.tools.tbledit.view.TableListView;
import com.eldera.sevenedit.tools.tbledit.view.dialogs.JTableItemDialog;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;

public class EditTableItemAction extends AbstractAction {

	/**
	 * Unlike the other item actions, this one does not call setEnabled(false), so it starts
	 * enabled.
	 */
	public EditTableItemAction() {
		super("Edit...");
		putValue(SMALL_ICON, ResourceManager.getIcon("edit.png"));
	}
		
	public void actionPerformed(ActionEvent e) {
		exec();
	}
	
	private void exec() {
		try {
			int row = TableContentView.getInstance().getSelectedRow();
			if (row == -1) return;
			Table table = TableListView.getInstance().getSelectedTable();
			if (table == null) return;
			TableItem item = table.getItem(row);
			// The removal below works on this copy, so the table's own value list is left
			// untouched whatever getValues returns.
			List<String> existingValues = new ArrayList<String>(table.getValues());
			// This drops the item's own value so the dialog sees only the other values.
			// List.remove(Object) removes just the first match, so if the value appears twice, one
			// occurrence stays in the list.
			existingValues.remove(item.getValue());
			JTableItemDialog dlg = new JTableItemDialog(getView());
			dlg.setTitle("Edit Table Item");
			dlg.setValue(item.getValue());
			dlg.setDescription(item.getDescription());
			dlg.setExistingValues(existingValues);
			dlg.setVisible(true);
			if (dlg.getDialogResult() != JTableItemDialog.RESULT_AFFIRMED) return;
			// The item object is mutated in place rather than replaced, so its position stays row
			// and the event index below matches it.
			item.setValue(dlg.getValue());
			item.setDescription(dlg.getDescription());
			TableEditorModelEvent event = new TableEditorModelEvent(TableEditorModelEvent.TABLE_ITEM_MODIFIED);
			event.put("index", row);
			getModel().fireEvent(event);
			// The modified flag is set after the event fires. If fireEvent throws, the item is
			// already changed but the flag is not set.
			getModel().setModified(true);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	private TableEditorModel getModel() {
		return TableEditorModel.getInstance();
	}
	
	private static TableEditorView getView() {
		return TableEditorView.getInstance();
	}
	
}
