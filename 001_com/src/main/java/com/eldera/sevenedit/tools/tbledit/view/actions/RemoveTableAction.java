/*
 * Removes the table selected in the table list after a Yes/No confirmation and marks the model
 * modified. It then selects the table that preceded the removed one, or the first table, as long
 * as any tables remain.
 */
package com.eldera.sevenedit.tools.tbledit.view.actions;

import com.eldera.sevenedit.db.tables.Table;
import com.eldera.sevenedit.resources.ResourceManager;
import com.eldera.sevenedit.tools.tbledit.model.TableEditorModel;
import com.eldera.sevenedit.tools.tbledit.view.TableEditorView;
import com.eldera.sevenedit.tools.tbledit.view.TableListView;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

public class RemoveTableAction extends AbstractAction {

	public RemoveTableAction() {
		super("Remove...");
		putValue(SMALL_ICON, ResourceManager.getIcon("remove.png"));
		setEnabled(false);
	}
	
	public void actionPerformed(ActionEvent e) {
		exec();
	}
	
	private void exec() {
		try {
			Table table = TableListView.getInstance().getSelectedTable();
			if (table == null) return;
			if (JOptionPane.showConfirmDialog(getView(), "Remove table?", "Confirm", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) return;
			// The position is captured before removal, because the removed table can no longer be
			// located afterwards.
			int idx = getModel().getTables().indexOf(table);
			getModel().removeTable(table);
			// The selection is cleared first, so it ends up empty when the list is now empty.
			TableListView.getInstance().setSelectedTable(null);
			getModel().setModified(true);
			if (getModel().getTables().size() > 0) {			
				// For example, removing index 3 of 5 selects the table now at index 2, and
				// removing index 0 selects the new first table. Math.max keeps the index at 0 or
				// above, even if indexOf returned -1.
				Table t = getModel().getTables().get(Math.max(idx - 1, 0));
				TableListView.getInstance().setSelectedTable(t);
			}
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
