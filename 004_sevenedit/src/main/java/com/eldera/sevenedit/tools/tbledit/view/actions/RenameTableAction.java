/*
 * Swing action that changes the number and description of the table selected in the list view
 * through a pre-filled TableDialog. The changes go onto a copy of the table. The copy replaces the
 * original at the same index in the model, is selected in the list view, and the model is marked
 * modified.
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
import java.util.List;

import javax.swing.AbstractAction;

public class RenameTableAction extends AbstractAction {

	public RenameTableAction() {
		super("Rename...");
		this.putValue(AbstractAction.SMALL_ICON, IconManager.getIcon(Icon.EDIT));
		this.setEnabled(false);
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		exec();
	}

	private void exec() {
		try {
			
			Table table = TableEditor.getInstance().getView().getMainPanel().getListView().getSelectedTable();
			if(table == null) return;
			
			// compute the list of existing table numbers
			List<Integer> tableNumbers = getModel().getTableNumbers();
			// Wrapping the number in Integer makes List.remove remove by value, not by index. This
			// drops the table's own number from the list the dialog is given as existing numbers.
			tableNumbers.remove(new Integer(table.getNumber()));
			
			TableDialog dlg = new TableDialog(getView());
			dlg.setTitle("Rename Table");
			dlg.setTableNumber(Integer.toString(table.getNumber()));
			dlg.setTableDescription(table.getDescription());
			dlg.setExistingTableNumbers(tableNumbers);
			dlg.setVisible(true);
			
			// Cancelling leaves the original table in place and untouched.
			if(dlg.getDialogResult() != TableDialog.RESULT_AFFIRMED) return;
			
			// rename table in model
			Table tableCopy = table.copy();
			// Setting the number and description on a copy leaves the original unchanged until the
			// swap below.
			tableCopy.setNumber(Integer.parseInt(dlg.getTableNumber()));
			tableCopy.setDescription(dlg.getTableDescription());

			// The index is read before removal so that addTable can put the copy back at the same
			// position in the list.
			int index = getModel().indexOf(table);
			// remove existing table from model
			getModel().removeTable(table);
			// add the new (renamed) one
			getModel().addTable(index, tableCopy);
			// The copy is the table that is now in the model, so the copy is selected rather than
			// the original.
			TableEditor.getInstance().getView().getMainPanel().getListView().setSelectedTable(tableCopy);
			
			// mark model as changed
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
