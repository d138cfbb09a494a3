/*
 * Changes the number and name of the selected table through a JTableDialog. The dialog is
 * prefilled with the current values and given every other table number. On an affirmed result a
 * copy with the new number and name replaces the original in the model, is selected, and the model
 * is marked modified.
 */
package com.eldera.sevenedit.tools.tbledit.view.actions;

import com.eldera.sevenedit.db.tables.Table;
import com.eldera.sevenedit.resources.ResourceManager;
import com.eldera.sevenedit.tools.tbledit.model.TableEditorModel;
import com.eldera.sevenedit.tools.tbledit.view.TableEditorView;
import com.eldera.sevenedit.tools.tbledit.view.TableListView;
import com.eldera.sevenedit.tools.tbledit.view.dialogs.JTableDialog;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;

public class RenameTableAction extends AbstractAction {

	public RenameTableAction() {
		super("Rename...");
		putValue(SMALL_ICON, ResourceManager.getIcon("edit.png"));
		setEnabled(false);
	}
		
	public void actionPerformed(ActionEvent e) {
		exec();
	}
	
	private void exec() {
		try {
			Table table = TableListView.getInstance().getSelectedTable();
			if (table == null) return;
			List<Integer> tableNumbers = getModel().getTableNumbers();
			// The number is boxed so that List.remove(Object) drops that value instead of the
			// element at that position. For example, with [3, 7, 12] and table 7, remove(7) as an
			// int would target index 7.
			tableNumbers.remove(new Integer(table.getNumber()));
			JTableDialog dlg = new JTableDialog(getView());
			dlg.setTitle("Rename Table");
			dlg.setTableNumber(Integer.toString(table.getNumber()));
			dlg.setTableDescription(table.getName());
			dlg.setExistingTableNumbers(tableNumbers);
			dlg.setVisible(true);
			if (dlg.getDialogResult() != JTableDialog.RESULT_AFFIRMED) return;
			// Building the copy and parsing the number both happen before the original is removed.
			// If parseInt throws, the model is left unchanged.
			Table tableCopy = table.copy();
			tableCopy.setNumber(Integer.parseInt(dlg.getTableNumber()));
			tableCopy.setName(dlg.getTableDescription());
			// The rename is a remove followed by an add of the copy. Any code still holding the
			// old Table object no longer refers to the model's entry.
			getModel().removeTable(table);
			getModel().addTable(tableCopy);
			TableListView.getInstance().setSelectedTable(tableCopy);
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
