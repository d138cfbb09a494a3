/*
 * Context menu for a message node in the structure view, built from shared MessageActions actions.
 * The constructor lays out Select Data, a Change submenu for delimiters, name and version, and
 * Show Definition, with separators between them. Most items are created lazily by getters that
 * return the same instance on later calls.
 */
package com.eldera.sevenedit.structure.message.view.popup;

import com.eldera.sevenedit.structure.message.view.action.MessageActions;

import java.awt.event.KeyEvent;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;

public class JMessagePopupMenu extends JPopupMenu {

	/**
	 * Each of these fields is null until its getter first runs.
	 */
	JMenuItem changeDelimiters;
	JMenuItem changeName;
	JMenuItem changeVersion;
	
	JMenu definitionMenu;
	JMenuItem showMessageDefinition;	
	
	JMenuItem collapseAll;
	JMenuItem refresh;

	JMenuItem selectData;	
	
	public JMessagePopupMenu() {
		
		add(getSelectData());
		addSeparator();
		
		// addChangeMenu builds a new Change submenu each time it runs and keeps no reference to
		// it. Only the constructor calls it, once.
		addChangeMenu();
		
		addSeparator();
		add(getShowMessageDefinition());
	}		

	private void addChangeMenu() {

		// The order of the add calls below is the order the three change items appear in the
		// submenu.
		JMenu changeMenu = new JMenu("Change");
		changeMenu.add(getChangeDelimiters());
		changeMenu.add(getChangeName());
		changeMenu.add(getChangeVersion());
		add(changeMenu);
	}

	public JMenuItem getChangeDelimiters() {

		if (changeDelimiters == null) {
			changeDelimiters = new JMenuItem(MessageActions.CHANGE_MESSAGE_DELIMITERS);
		}
		return changeDelimiters;
	}

	public JMenuItem getChangeName() {

		if (changeName == null) {
			changeName = new JMenuItem(MessageActions.CHANGE_MESSAGE_NAME);
		}
		return changeName;
	}

	public JMenuItem getChangeVersion() {

		if (changeVersion == null) {
			changeVersion = new JMenuItem(MessageActions.CHANGE_MESSAGE_VERSION);
		}
		return changeVersion;
	}

	public JMenu getDefinitionMenu() {

		if (definitionMenu == null) {
			definitionMenu = new JMenu("Definition");
			definitionMenu.add(getShowMessageDefinition());
		}
		return definitionMenu;
	}

	public JMenuItem getShowMessageDefinition() {

		if (showMessageDefinition == null) {
			showMessageDefinition = new JMenuItem(MessageActions.SHOW_MESSAGE_DEFINITION_ACTION);
		}
		return showMessageDefinition;
	}

	public JMenuItem getCollapseAll() {

		if (collapseAll == null) {
			collapseAll = new JMenuItem(MessageActions.COLLAPSE_ALL_ACTION);
			collapseAll.setText("Collapse All");
			// Ctrl+Shift+Slash is shown as the shortcut, with the two modifier masks combined by
			// bitwise or.
			collapseAll.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_SLASH, KeyEvent.CTRL_MASK | KeyEvent.SHIFT_MASK));
		}
		return collapseAll;
	}

	public JMenuItem getRefresh() {

		if (refresh == null) {
			refresh = new JMenuItem(MessageActions.REFRESH_ACTION);
			// F5 is shown beside this item, and its label comes from the refresh action unchanged.
			refresh.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0));
		}
		return refresh;
	}
	
	public JMenuItem getSelectData() {
		
		if (selectData == null) {
			selectData = new JMenuItem(MessageActions.SELECT_DATA_ACTION);
		}
		return selectData;
	}
}
