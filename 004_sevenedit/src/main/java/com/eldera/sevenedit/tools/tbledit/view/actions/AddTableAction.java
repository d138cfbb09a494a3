/*
 * Swing action that asks for a new table's number and description in a TableDialog and builds a
 * Table from the answers. It adds that table to the shared editor model, selects it in the main
 * panel's list view, gives the list focus and marks the file modified. The model and view are
 * looked up through the TableEditor singleton on every use, so the action keeps no state of its
 * own.
 */
package com.eldera.sevenedit.tools.tbledit.view.actions;

import com.eldera.sevenedit.db.tables.Table;
import com.eldera.sevenedit.tools.tbledit.TableEditor;
import com.eldera.sevenedit.tools.tbledit.model.TableEditorModel;
import com.eldera.sevenedit.tools.tbledit.view.TableEditorView;
import com.eldera.sevenedit.tools.tbledit.view.dialogs.TableDialog;
import com.eldera.sevenedit.util.icon.Icon;
import com.eldera.sevenedit.util.icon.IconManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class AddTableAction extends AbstractAction {
	
	public AddTableAction() {
		super("Add...");
		this.putValue(AbstractAction.SMALL_ICON, IconManager.getIcon(Icon.ADD));
		// Starts disabled, and nothing in this class turns it on.
		this.setEnabled(false);
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		exec();
	}
	
	private void exec() {
		try {
			TableDialog dlg = new TableDialog(getView());
			dlg.setTitle("Add Table");
			// The dialog receives every number already in the model before it is shown.
			dlg.setExistingTableNumbers(getModel().getTableNumbers());
			dlg.setVisible(true);
			// Any other result means the dialog was cancelled, so nothing is changed.
			if(dlg.getDialogResult() != TableDialog.RESULT_AFFIRMED) return;
			
			// add the table
			int num = Integer.parseInt(dlg.getTableNumber());
			String name = dlg.getTableDescription();
			// The number was parsed from the dialog's text just above. A string that is not an
			// integer throws there, and the catch only prints it, so no table is added.
			Table table = new Table(num, name, 1);
			getModel().addTable(table);
			// Selection runs after addTable, so the table being selected is already in the model.
			TableEditor.getInstance().getView().getMainPanel().getListView().setSelectedTable(table);
			TableEditor.getInstance().getView().getMainPanel().getListView().grabFocus();
			
			// mark file as modified
			getModel().setModified(true);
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
