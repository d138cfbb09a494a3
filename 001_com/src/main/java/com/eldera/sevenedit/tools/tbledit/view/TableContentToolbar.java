/*
 * Builds a small etched panel of icon-only Add, Edit and Remove buttons for the item table of a
 * TableContentView. Each button is bound to one of the view's shared static item actions, so the
 * buttons enable, disable and run exactly as those actions do. That keeps them in step with the
 * view's popup menu and its Enter and Delete keys.
 */
package com.eldera.sevenedit.tools.tbledit.view;

import com.jidesoft.swing.JideButton;

import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

public class TableContentToolbar extends JPanel {

	JideButton btnInsertRow;
	JideButton editItemButton;
	JideButton btnRemoveRow;
	TableContentView view;
	
	public TableContentToolbar(TableContentView view) {
		this.view = view;
		// Two pixels between buttons and one above and below keep the strip compact.
		setLayout(new FlowLayout(FlowLayout.LEFT, 2, 1));
		add(getAddItemButton());
		add(getEditItemButton());
		add(getRemoveItemButton());
		setBorder(BorderFactory.createEtchedBorder());
	}
	
	private JideButton getAddItemButton() {
		if(btnInsertRow == null) {
			// Binds to the action of the content view, so enabling that action also enables this
			// button and the matching popup item.
			btnInsertRow = new JideButton(view.addTableItemAction);
			btnInsertRow.setToolTipText("Add Item");
			btnInsertRow.setHideActionText(true);
			btnInsertRow.setFocusable(false);
		}
		return btnInsertRow;
	}
	
	private JideButton getEditItemButton() {
		if(editItemButton == null) {
			editItemButton = new JideButton(view.editTableItemAction);
			editItemButton.setToolTipText("Edit Item");
			editItemButton.setHideActionText(true);
			editItemButton.setFocusable(false);
		}
		return editItemButton;
	}

	private JideButton getRemoveItemButton() {
		if(btnRemoveRow == null) {
			btnRemoveRow = new JideButton(view.removeTableItemAction);
			btnRemoveRow.setToolTipText("Remove Item");
			btnRemoveRow.setHideActionText(true);
			btnRemoveRow.setFocusable(false);
		}
		return btnRemoveRow;
	}

	
}
