/*
 * Swing action that inserts a new item into the table currently selected in the list view. The
 * insert position comes from the row selected in the given content view. A TableItemDialog
 * collects the item's value and description. The item is added to the Table itself, the model is
 * marked modified, and a TABLE_ITEM_ADDED event carrying the insert index is fired. Only after
 * that is the new row selected and focused.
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

import javax.swing.AbstractAction;

public class AddTableItemAction extends AbstractAction {

	/**
	 * Content view that supplies the current row and then receives the new selection and focus.
	 */
	TableContentView view;
	
	public AddTableItemAction(TableContentView view) {
		super("Add...");
		this.view = view;
		this.putValue(AbstractAction.SMALL_ICON, IconManager.getIcon(Icon.ADD));
		this.setEnabled(false);
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		exec();
	}

	private void exec() {
		try {
			Table table = TableEditor.getInstance().getView().getMainPanel().getListView().getSelectedTable();
			// With no table selected there is nowhere to insert, so the action ends quietly.
			if(table == null) return;
			
			
			int selection = view.getSelectedRow();
			int idx = table.getItemsCount();
			// The new item goes after the selected row, or at the end when nothing is selected.
			// For example, with five items and row 2 selected idx is 3, and with no selection idx
			// is 5.
			if(selection != -1) idx = selection+1;
			
			TableItemDialog dlg = new TableItemDialog(getView());
			dlg.setTitle("Add Table Item");
			// The table's current values go to the dialog as the existing values.
			dlg.setExistingValues(table.getValues());
			dlg.setVisible(true);
			if(dlg.getDialogResult() != TableItemDialog.RESULT_AFFIRMED) return;
			// The item goes into the Table object itself, so the model learns of it only through
			// the modified flag and the event below.
			table.addItem(idx, new TableItem(dlg.getValue(), dlg.getDescription()));
			
			
			// mark file dirty
			getModel().setModified(true);
			
			// The added event carries the insert index so that listeners can refresh the row, and
			// it fires before the row is selected so that the row already exists in the view.
			TableEditorModelEvent event = new TableEditorModelEvent(TableEditorModelEvent.TABLE_ITEM_ADDED);
			event.put("index", idx);
			getModel().fireEvent(event);
			
			// select row and give it focus
			view.setSelectedRow(idx);
			// The same index used for the insert is selected, so the highlighted row is the new
			// item.
			view.grabFocus();
			
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	private TableEditorModel getModel() {
		return TableEditor.getInstance().getModel();
	}
	
	private TableEditorView getView() {
		return TableEditor.getInstance().getView();
	}
	
}
