/*
 * Creates a new table from a JTableDialog and adds it to the shared editor model. The dialog
 * receives the model's current table numbers. On an affirmed result, the entered number and
 * description become a Table that is added to the model, selected and focused in the table list,
 * and the model is marked modified.
 */
package com.eldera.sevenedit.tools.tbledit.view.actions;

import com.eldera.sevenedit.db.tables.Table;
import com.eldera.sevenedit.resources.ResourceManager;
import com.eldera.sevenedit.tools.tbledit.model.TableEditorModel;
import com.eldera.sevenedit.tools.tbledit.view.TableEditorView;
import com.eldera.sevenedit.tools.tbledit.view.TableListView;
import com.eldera.sevenedit.tools.tbledit.view.dialogs.JTableDialog;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class AddTableAction extends AbstractAction {

	/**
	 * The action starts disabled, so controls bound to it stay inert until setEnabled(true) is
	 * called.
	 */
	public AddTableAction() {
		super("Add...");
		putValue(SMALL_ICON, ResourceManager.getIcon("add2.png"));
		setEnabled(false);
	}
		
	public void actionPerformed(ActionEvent e) {
		exec();
	}
	
	private void exec() {
		try {
			JTableDialog dlg = new JTableDialog(getView());
			dlg.setTitle("Add Table");
			dlg.setExistingTableNumbers(getModel().getTableNumbers());
			dlg.setVisible(true);
			// Any other dialog result is treated as cancel, and nothing is changed.
			if (dlg.getDialogResult() != JTableDialog.RESULT_AFFIRMED) return;
			// A non-numeric entry makes parseInt throw NumberFormatException; the catch below only
			// prints the trace, and no table is added.
			int num = Integer.parseInt(dlg.getTableNumber());
			String name = dlg.getTableDescription();
			Table table = new Table(num, name, 1);
			getModel().addTable(table);
			TableListView.getInstance().setSelectedTable(table);
			TableListView.getInstance().grabFocus();
			// The modified flag is set only after the add and the selection succeed; if any
			// earlier step throws, it stays unchanged.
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
