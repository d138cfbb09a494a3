/*
 * Inserts a new item into the table selected in the table list. The item goes just below the
 * selected row of the content view, or at the end when no row is selected. On an affirmed dialog
 * the item is inserted, the model is marked modified, a TABLE_ITEM_ADDED event carrying the
 * position is fired, and the new row is then selected and focused.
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

import javax.swing.AbstractAction;

public class AddTableItemAction extends AbstractAction {

	public AddTableItemAction() {
		super("Add...");
		putValue(SMALL_ICON, ResourceManager.getIcon("add2.png"));
		setEnabled(false);
	}

	public void actionPerformed(ActionEvent e) {
		exec();
	}

	private void exec() {
		try {
			Table table = TableListView.getInstance().getSelectedTable();
			if (table == null) return;
			int selection = TableContentView.getInstance().getSelectedRow();
			// The insert position is chosen here. For example, with 5 items and no selection (-1),
			// idx stays 5 and the item is appended; with row 2 selected, idx becomes 3, just below
			// it.
			int idx = table.getItemsCount();
			if (selection != -1) idx = selection + 1;
			
			JTableItemDialog dlg = new JTableItemDialog(getView());
			dlg.setTitle("Add Table Item");
			// The dialog gets the table's full value list, so every existing value is passed in.
			dlg.setExistingValues(table.getValues());
			dlg.setVisible(true);
			if (dlg.getDialogResult() != JTableItemDialog.RESULT_AFFIRMED) return;
			table.addItem(idx, new TableItem(dlg.getValue(), dlg.getDescription()));
			getModel().setModified(true);
			// The event is built after the item is already in the table; listeners read the
			// position under the key "index".
			TableEditorModelEvent event = new TableEditorModelEvent(TableEditorModelEvent.TABLE_ITEM_ADDED);
			event.put("index", idx);
			getModel().fireEvent(event);	
			// The new row is selected only after the event has been fired, using the same idx that
			// was inserted at.
			TableContentView.getInstance().setSelectedRow(idx);
			TableContentView.getInstance().grabFocus();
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
