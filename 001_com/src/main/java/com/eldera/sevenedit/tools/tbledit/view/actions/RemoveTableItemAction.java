/*
 * Removes the item at the selected content row of the selected table after a Yes/No confirmation.
 * It marks the model modified, fires a TABLE_ITEM_REMOVED event carrying the former row index, and
 * reselects a neighbouring row while items remain.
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

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

public class RemoveTableItemAction extends AbstractAction {

	public RemoveTableItemAction() {
		super("Remove");
		putValue(SMALL_ICON, ResourceManager.getIcon("remove.png"));
		setEnabled(false);
	}
	
	public void actionPerformed(ActionEvent e) {
		exec();
	}
	
	private void exec() {
		try {
			int row = TableContentView.getInstance().getSelectedRow();
			if (row == -1) return;
			Table table = TableListView.getInstance().getSelectedTable();
			if (table == null) return;
			// The item is fetched before the confirmation and is then removed as an object, not by
			// index.
			TableItem item = table.getItem(row);
			if(JOptionPane.showConfirmDialog(getView(), "Remove item?", "Confirm", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) return;
			table.removeItem(item);
			getModel().setModified(true);
			TableEditorModelEvent event = new TableEditorModelEvent(TableEditorModelEvent.TABLE_ITEM_REMOVED);
			// The event carries the row the item occupied before removal.
			event.put("index", row);
			getModel().fireEvent(event);
			if (table.getItemsCount() > 0) {
				// For example, removing row 4 selects row 3, and removing row 0 selects the new
				// row 0. When the table is now empty, no row is selected.
				TableContentView.getInstance().setSelectedRow(Math.max(row - 1, 0));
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
