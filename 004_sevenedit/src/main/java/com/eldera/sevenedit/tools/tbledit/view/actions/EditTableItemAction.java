/*
 * Swing action that edits the value and description of the item at the content view's selected
 * row, in the table selected in the list view. A TableItemDialog opens pre-filled with the item's
 * fields. Its list of existing values leaves out the item's own value. On confirmation the item is
 * changed in place, a TABLE_ITEM_MODIFIED event with the row index is fired, and the model is
 * marked modified.
 */
package com.eldera.sevenedit.tools.tbledit.view.actions;

import com.eldera.sevenedit.db.tables.Table;
import com.eldera.sevenedit.db.tables.TableItem;
import com.eldera.sevenedit.tools.tbledit.TableEditor;
import com.eldera.sevenedit.tools.tbledit.model.TableEditorModel;
import com.eldera.sevenedit.tools.tbledit.model.TableEditorModelEvent;
import com.eldera.sevenedit.tools.tbledit.view.TableContentView;
import com.eldera.sevenedit.tools.tbledit.view.TableEditorView;
import com.eldera.sevenedit.tools.tbledit.view.dialogs.TableItemDialog;
import com.eldera.sevenedit.util.icon.Icon;
import com.eldera.sevenedit.util.icon.IconManager;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;

public class EditTableItemAction extends AbstractAction {

	TableContentView view;
	
	public EditTableItemAction(TableContentView view) {
		super("Edit...");
		this.view = view;
		this.putValue(AbstractAction.SMALL_ICON, IconManager.getIcon(Icon.EDIT));
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		exec();
	}

	private void exec() {
		try {
			
			int row = view.getSelectedRow();
			// A row of -1 means nothing is selected in the content view, so there is nothing to
			// edit.
			if(row == -1) return;
			
			Table table = TableEditor.getInstance().getView().getMainPanel().getListView().getSelectedTable();
			if(table == null) return;
			
			TableItem item = table.getItem(row);
			// Copies the table's values and removes this item's own value, so keeping the current
			// value is not listed as an existing one. List.remove(Object) removes only the first
			// equal entry.
			List<String> existingValues = new ArrayList<String>(table.getValues());
			existingValues.remove(item.getValue());
			
			TableItemDialog dlg = new TableItemDialog(getView());
			dlg.setTitle("Edit Table Item");
			dlg.setValue(item.getValue());
			dlg.setDescription(item.getDescription());
			dlg.setExistingValues(existingValues);
			dlg.setVisible(true);
			
			// Cancelling leaves the item exactly as it was.
			if(dlg.getDialogResult() != TableItemDialog.RESULT_AFFIRMED) return;
			
			// Both fields change on the same TableItem object, so its row does not move and the
			// event below can report the same row index.
			item.setValue(dlg.getValue());
			item.setDescription(dlg.getDescription());
			
			// The modified event with the row index tells listeners to repaint that one row.
			TableEditorModelEvent event = new TableEditorModelEvent(TableEditorModelEvent.TABLE_ITEM_MODIFIED);
			event.put("index", row);
			getModel().fireEvent(event);
			
			// mark model as modified
			getModel().setModified(true);
			
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	private TableEditorModel getModel() {
		return TableEditor.getInstance().getModel();
	}
	
	private static TableEditorView getView() {
		return TableEditor.getInstance().getView();
	}

}
