/*
 * Singleton toolbar holding an insert-row button and a remove-row button whose clicks call the
 * TableEditorController. The first getInstance call builds the panel and registers it as an
 * observer of the TableEditorModel singleton. After that, every model notification calls refresh,
 * which enables each button from MenuHelper's can-insert and can-remove checks.
 */
package com.eldera.sevenedit.tools.tbledit.view;

import com.eldera.sevenedit.resources.ResourceManager;
import com.eldera.sevenedit.tools.tbledit.controller.TableEditorController;
import com.eldera.sevenedit.tools.tbledit.model.TableEditorModel;
import com.jidesoft.swing.JideButton;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Observable;
import java.util.Observer;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

public class TableDataToolbar extends JPanel implements Observer {
	
	static TableDataToolbar _instance;
	
	JideButton btnInsertRow;
	JideButton btnRemoveRow;
	
	private TableDataToolbar() {
		// build UI
		setLayout(new FlowLayout(FlowLayout.LEFT, 5, 1));
		
		add(getBtnInsertRow());
		add(getBtnRemoveRow());
		
		setBorder(BorderFactory.createEtchedBorder());
		
		// Sets the initial enabled state before any model notification arrives, overriding the
		// disabled default given to the remove button.
		refresh();
	}
	
	/**
	 * Registration happens only after construction completes, so the constructor's refresh is the
	 * only update before the first model change.
	 */
	public static TableDataToolbar getInstance() {
		if (_instance == null) {
			_instance = new TableDataToolbar();
			TableEditorModel model = TableEditorModel.getInstance();
			model.addObserver(_instance);
		}
		return _instance;
	}
	
	public void update(Observable o, Object arg) {
		refresh();
	}

	private void refresh() {
		TableEditorModel model = TableEditorModel.getInstance();
		getBtnInsertRow().setEnabled(MenuHelper.canInsertTableRow());
		getBtnRemoveRow().setEnabled(MenuHelper.canRemoveTableRow());
	}

	private JideButton getBtnInsertRow() {
		if (btnInsertRow == null) {
			btnInsertRow = new JideButton();
			btnInsertRow.setToolTipText("Insert Row");
			btnInsertRow.setIcon(ResourceManager.getImageIcon("/com/eldera/sevenedit/resources/row_add.png"));
			btnInsertRow.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					TableEditorController.getInstance().insertTableRow();
				}
			});
		}
		return btnInsertRow;
	}

	private JideButton getBtnRemoveRow() {
		if (btnRemoveRow == null) {
			btnRemoveRow = new JideButton();
			btnRemoveRow.setToolTipText("Remove Row");
			btnRemoveRow.setIcon(ResourceManager.getImageIcon("/com/eldera/sevenedit/resources/row_delete.png"));
			btnRemoveRow.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					TableEditorController.getInstance().removeTableRows();
				}
			});
			// This default lasts only until refresh runs at the end of the constructor.
			btnRemoveRow.setEnabled(false);
		}
		return btnRemoveRow;
	}
}
