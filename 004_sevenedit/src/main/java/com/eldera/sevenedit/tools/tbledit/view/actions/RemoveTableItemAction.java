/*
 * Swing action that removes the item at the content view's selected row from the table selected in
 * the list view, after a yes/no confirmation. It marks the model modified and fires a
 * TABLE_ITEM_REMOVED event with the removed row. It then selects a neighbouring row if the table
 * still has items.
 */
package com.eldera.sevenedit.tools.tbledit.view.actions;

import com.eldera.sevenedit.db.tables.Table;
import com.eldera.sevenedit.db.tables.TableItem;
import com.eldera.sevenedit.tools.tbledit.TableEditor;
import com.eldera.sevenedit.tools.tbledit.model.TableEditorModel;
import com.eldera.sevenedit.tools.tbledit.model.TableEditorModelEvent;
import com.eldera.sevenedit.tools.tbledit.view.TableContentView;
import com.eldera.sevenedit.tools.tbledit.view.TableEditorView;
import com.eldera.sevenedit.util.icon.Icon;
import com.eldera.sevenedit.util.icon.IconManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

public class RemoveTableItemAction extends AbstractAction {

	TableContentView view;
	
	public RemoveTableItemAction(TableContentView view) {
		super("Remove");
		this.view = view;
		this.putValue(AbstractAction.SMALL_ICON, IconManager.getIcon(Icon.REMOVE));
		this.setEnabled(false);
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		exec();
	}

	private void exec() {
		try {
			
			int row = view.getSelectedRow();
			// A row of -1 means nothing is selected, so the action ends quietly.
			if(row == -1) return;
			
			Table table = TableEditor.getInstance().getView().getMainPanel().getListView().getSelectedTable();
			if(table == null) return;
			// The item is looked up by row before the confirmation, and removeItem is then given
			// the item itself rather than the index.
			TableItem item = table.getItem(row);
			
			// remove item from model
			if(JOptionPane.showConfirmDialog(getView(), "Remove item?", "Confirm", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
				// Declining leaves the table, the modified flag and the selection unchanged.
				return;
			}
			table.removeItem(item);
			
			// mark file dirty
			getModel().setModified(true);
			
			// The removed event carries the removed row index so that listeners can drop that row.
			TableEditorModelEvent event = new TableEditorModelEvent(TableEditorModelEvent.TABLE_ITEM_REMOVED);
			event.put("index", row);
			getModel().fireEvent(event);
			
			// If items remain, the row above the removed one is selected, or row 0 when row 0 was
			// removed; for example, removing row 4 selects row 3.
			if(table.getItemsCount() > 0) {
				// select a row on the view
				view.setSelectedRow(Math.max(row-1, 0));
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
