/*
 * Swing action that removes the table selected in the list view after a yes/no confirmation. It
 * clears the list selection, marks the model modified, and then selects the table that came before
 * the removed one, or the first table, if any tables remain.
 */
package com.eldera.sevenedit.tools.tbledit.view.actions;

import com.eldera.sevenedit.db.tables.Table;
import com.eldera.sevenedit.tools.tbledit.TableEditor;
import com.eldera.sevenedit.tools.tbledit.model.TableEditorModel;
import com.eldera.sevenedit.tools.tbledit.view.TableEditorView;
import com.eldera.sevenedit.util.icon.Icon;
import com.eldera.sevenedit.util.icon.IconManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

public class RemoveTableAction extends AbstractAction {

	public RemoveTableAction() {
		super("Remove...");
		this.putValue(AbstractAction.SMALL_ICON, IconManager.getIcon(Icon.REMOVE));
		this.setEnabled(false);
	}
	
	@Override
	public void actionPerformed(ActionEvent event) {
		exec();
	}
	
	private void exec() {
		try {
			
			Table table = TableEditor.getInstance().getView().getMainPanel().getListView().getSelectedTable();
			// With no table selected the action ends before asking anything.
			if(table == null) return;
			
			if(JOptionPane.showConfirmDialog(getView(), 
					String.format("Remove Table-%s (%s)?", table.getNumber(), table.getDescription()),
					"Confirm", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
				return;
			
			// The position is read before removal so that a neighbouring table can be chosen
			// afterwards.
			int idx = getModel().getTables().indexOf(table);
			
			// delete the table from the model
			getModel().removeTable(table);
			
			// update the view to select nothing
			TableEditor.getInstance().getView().getMainPanel().getListView().setSelectedTable(null);
			
			// mark model as changed
			getModel().setModified(true);
			
			// select a table in the view (select previous)
			if(getModel().getTables().size() > 0) {
				// Selects the table before the removed one. For example, removing index 3 selects
				// the new index 2, and removing index 0 selects what is now first. If indexOf gave
				// -1, max makes the index 0.
				Table t = getModel().getTables().get(Math.max(idx-1, 0));
				TableEditor.getInstance().getView().getMainPanel().getListView().setSelectedTable(t);
			}
			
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
