/*
 * Asks for a table number, checks it against the model, and selects the matching table in the
 * table list. Input that cannot be parsed and numbers that are not found are reported in message
 * dialogs and change nothing.
 */
package com.eldera.sevenedit.tools.tbledit.view.actions;

import com.eldera.sevenedit.db.tables.Table;
import com.eldera.sevenedit.tools.tbledit.model.TableEditorModel;
import com.eldera.sevenedit.tools.tbledit.view.TableEditorView;
import com.eldera.sevenedit.tools.tbledit.view.TableListView;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

public class GoToTableAction extends AbstractAction {

	public GoToTableAction() {
		super("Go to...");
		setEnabled(false);
	}

	public void actionPerformed(ActionEvent e) {
		exec();
	}

	private void exec() {
		try {
			String numStr = JOptionPane.showInputDialog(getView(), "Table Number");
			// showInputDialog returns null when the user cancels or closes the prompt, so the
			// action ends quietly.
			if (numStr == null) return;
			int num = -1;
			try {
				num = Integer.parseInt(numStr);
			} catch (Exception ex) {
				JOptionPane.showMessageDialog(getView(), "Invalid table number.", "Error", JOptionPane.ERROR_MESSAGE);
				return;
			}
			// Numbers of zero or below are reported as not found without asking the model, thanks
			// to short-circuiting. For example, "0" and "-3" both give "Table #… not found."
			if (num <= 0 || getModel().checkTableExists(num) == false) {
				JOptionPane.showMessageDialog(getView(), "Table #" + num + " not found.");
				return;
			}
			// This lookup is reached only after checkTableExists has confirmed the number.
			Table table = TableEditorModel.getInstance().getTableByNumber(num); 
			TableListView.getInstance().setSelectedTable(table);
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
