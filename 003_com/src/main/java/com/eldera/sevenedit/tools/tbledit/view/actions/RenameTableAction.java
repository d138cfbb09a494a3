/*
 * Renames the table selected in the table list. A dialog prefilled with its number and name
 * collects new values, and on confirmation an edited copy replaces the original in the shared
 * editor model, which is then marked modified. The action starts disabled and runs on the calling
 * thread; exceptions are only printed.
 */
package com.eldera.sevenedit.tools.tbledit.view.actions;

import com.eldera.sevenedit.db.tables.Table;
import com.eldera.sevenedit.resources.ResourceManager;
import com.eldera.sevenedit.tools.tbledit.model.TableEditorModel;
import com.eldera.sevenedit.tools.tbledit.view.TableEditorView;
import com.eldera.sevenedit.tools.tbledit.view.TableListView;
import com.eldera.sevenedit.tools.tbledit.view.dialogs.JTableDialog;
import com.jidesoft.dialog.StandardDialog;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;

public class RenameTableAction extends AbstractAction {

	public RenameTableAction() {
		super("Rename...");
		putValue(SMALL_ICON, ResourceManager.getImageIcon("/com/eldera/sevenedit/resources/edit.png"));
		setEnabled(false);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		exec();
	}
	
	private void exec() {
		try{
			Table table=TableListView.getInstance().getSelectedTable();
			if(table==null) return;
			List<Integer> tableNumbers=getModel().getTableNumbers();
			// The table's own number is removed from the taken list so the dialog does not reject
			// keeping it. Boxing with new Integer selects List.remove(Object), which removes the
			// value, whereas remove(int) would remove by index.
			tableNumbers.remove(new Integer(table.getNumber()));
			JTableDialog dlg=new JTableDialog(getView());
			dlg.setTitle("Rename Table");
			dlg.setTableNumber(Integer.toString(table.getNumber()));
			dlg.setTableDescription(table.getName());
			dlg.setExistingTableNumbers(tableNumbers);
			dlg.setVisible(true);
			if(dlg.getDialogResult()!=StandardDialog.RESULT_AFFIRMED) return;
			
			// The edited copy replaces the original through remove then add, and the copy is then
			// selected in the list.
			Table tableCopy=table.copy();
			tableCopy.setNumber(Integer.parseInt(dlg.getTableNumber()));
			tableCopy.setName(dlg.getTableDescription());
			getModel().removeTable(table);
			getModel().addTable(tableCopy);
			TableListView.getInstance().setSelectedTable(tableCopy);
			getModel().setModified(true);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private TableEditorModel getModel() {
		return TableEditorModel.getInstance();
	}
	
	private static TableEditorView getView() {
		return TableEditorView.getInstance();
	} 
}
