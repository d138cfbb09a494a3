/*
 * Swing action that prompts for a table number and selects that table in the list view. Cancelling
 * the prompt does nothing. Text that is not an integer gives an error message. A number that is
 * zero or less, or that the model does not have, gives a not-found message.
 */
package com.eldera.sevenedit.tools.tbledit.view.actions;

import com.eldera.sevenedit.db.tables.Table;
import com.eldera.sevenedit.tools.tbledit.TableEditor;
import com.eldera.sevenedit.tools.tbledit.model.TableEditorModel;
import com.eldera.sevenedit.tools.tbledit.view.TableEditorView;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

public class GoToTableAction extends AbstractAction {

	public GoToTableAction() {
		super("Go to...");
		this.setEnabled(false);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		exec();
	}
	
	private void exec() {
		try {
			String numStr = JOptionPane.showInputDialog(getView(), "Table Number");
			// showInputDialog returns null when the prompt is cancelled, which ends the action
			// silently.
			if(numStr == null) return;
			int num = -1;
			try {
				num = Integer.parseInt(numStr);
			} catch(Exception e) {
				JOptionPane.showMessageDialog(getView(), "Invalid table number.", "Error", JOptionPane.ERROR_MESSAGE);
				return;
			}
			// Zero, negative and unknown numbers all get the same message; for example, input 0
			// shows "Table #0 not found."
			if(num <= 0 || getModel().checkTableExists(num) == false) {
				JOptionPane.showMessageDialog(getView(), "Table #" + num + " not found.");
				return;
			}
			// The number was just checked to exist, so this lookup is expected to find a table.
			Table table = TableEditor.getInstance().getModel().getTableByNumber(num);
			TableEditor.getInstance().getView().getMainPanel().getListView().setSelectedTable(table);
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
