/*
 * Builds the right-click menu for a segment in a message view, with each item driven by a shared
 * action from MessageActions. Every getter creates its item on first call and hands back that same
 * instance afterwards, so the constructor and the Array submenu share objects instead of making
 * copies. The "Show Definition" submenu is rebuilt each time it opens. It lists the two definition
 * items when either one is enabled, and otherwise shows a single disabled placeholder.
 */
package com.eldera.sevenedit.structure.message.view.popup;

import com.eldera.sevenedit.resources.ResourceManager;
import com.eldera.sevenedit.structure.message.view.action.MessageActions;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

public class JSegmentPopupMenu extends JPopupMenu {

	/**
	 * Each item field stays null until its getter runs for the first time; code should reach the
	 * items through the getters, not through the fields.
	 */
	JMenuItem insertSegmentAfter;
	JMenu arrayMenu;
	JMenuItem createArray;
	JMenuItem deleteArray;
	JMenuItem addArrayElementBefore;
	JMenuItem addArrayElementAfter;
	JMenuItem removeFromArray;
	JMenu definitionMenu;
	JMenuItem showMessageSegmentDefinition;
	JMenuItem showSegmentDefinition;
	JMenuItem removeSegment;
	JMenuItem selectData;
	JMenuItem addWatch;
	JMenuItem collapseAll;
	JMenuItem refresh;	
	
	/**
	 * The order of these calls fixes the menu layout: select data, add segment, the Array submenu,
	 * remove segment, then Show Definition, with a separator between each group.
	 */
	public JSegmentPopupMenu() {
		add(getSelectData());
		addSeparator();
		add(getAddSegment());
		addSeparator();
		add(getArrayMenu());
		addSeparator();
		add(getRemoveSegment());
		addSeparator();
		add(getDefinitionMenu());		
	}
	
	/**
	 * Lazy creation: the first call builds the item from its action and every later call returns
	 * that same item.
	 */
	public JMenuItem getAddSegment() {
		if (insertSegmentAfter == null) {
			insertSegmentAfter = new JMenuItem(MessageActions.ADD_SEGMENT_ACTION);
		}
		return insertSegmentAfter;
	}	
	/**
	 * The submenu is filled only when it is first created, so calling this again returns it
	 * without adding its items a second time.
	 */
	public JMenu getArrayMenu() {
		if (arrayMenu == null) {
			arrayMenu = new JMenu("Array");
			arrayMenu.add(getCreateArray());
			arrayMenu.add(getDeleteArray());
			arrayMenu.addSeparator();
			arrayMenu.add(getAddArrayElementBefore());
			arrayMenu.add(getAddArrayElementAfter());
			arrayMenu.addSeparator();
			arrayMenu.add(getRemoveFromArray());
		}
		return arrayMenu;
	}
	public JMenuItem getCreateArray() {
		if (createArray == null) {
			createArray = new JMenuItem(MessageActions.CREATE_SEGMENT_ARRAY_ACTION);
		}
		return createArray;
	}
	public JMenuItem getDeleteArray() {
		if (deleteArray == null) {
			deleteArray = new JMenuItem(MessageActions.DISCARD_SEGMENT_ARRAY_ACTION);
		}
		return deleteArray;
	}	
	public JMenuItem getAddArrayElementBefore() {
		if (addArrayElementBefore == null) {
			addArrayElementBefore = new JMenuItem(MessageActions.ADD_SEGMENT_ARRAY_ELEMENT_BEFORE_ACTION);				
		}
		return addArrayElementBefore;
	}
	public JMenuItem getAddArrayElementAfter() {
		if (addArrayElementAfter == null) {
			addArrayElementAfter = new JMenuItem(MessageActions.ADD_SEGMENT_ARRAY_ELEMENT_AFTER_ACTION);			
		}
		return addArrayElementAfter;
	}	
	public JMenuItem getRemoveFromArray() {
		if (removeFromArray == null) {
			removeFromArray = new JMenuItem(MessageActions.REMOVE_SEGMENT_ARRAY_ELEMENT_ACTION);
		}
		return removeFromArray;
	}
	public JMenu getDefinitionMenu() {
		if (definitionMenu == null) {
			definitionMenu = new JMenu("Show Definition");
			// Clicking does nothing here, but the listener recomputes the submenu's contents every
			// time it is selected to open.
			definitionMenu.addMenuListener(new MenuListener(){
				public void menuCanceled(MenuEvent arg0) {				
				}
				public void menuDeselected(MenuEvent arg0) {
				}
				public void menuSelected(MenuEvent arg0) {
					// Clearing first keeps repeated openings from stacking up duplicate entries.
					definitionMenu.removeAll();
					// Items built from an Action take their enabled state from that action, so
					// this checks whether either definition action is currently usable. For
					// example, if both are disabled, only the "<not available>" placeholder is
					// shown.
					if (getShowMessageSegmentDefinition().isEnabled() || getShowSegmentDefinition().isEnabled()) {						
						definitionMenu.add(getShowMessageSegmentDefinition());
						definitionMenu.add(getShowSegmentDefinition());						
					} else {						
						definitionMenu.add(createDisabledMenuItem("<not available>"));
					}
				}			
			});
		}
		return definitionMenu;
	}	
	/**
	 * Builds a new item on every call and does not cache it, so each opening of the submenu gets a
	 * fresh placeholder that cannot be clicked.
	 */
	public JMenuItem createDisabledMenuItem(String name) {
		JMenuItem mnuDummy = new JMenuItem(name);
		mnuDummy.setEnabled(false);
		return mnuDummy;
	}
	
	public JMenuItem getShowMessageSegmentDefinition() {
		if (showMessageSegmentDefinition == null) {
			showMessageSegmentDefinition = new JMenuItem(MessageActions.SHOW_MESSAGE_SEGMENT_DEFINITION_ACTION);
		}
		return showMessageSegmentDefinition;
	}	
	public JMenuItem getShowSegmentDefinition() {
		if (showSegmentDefinition == null) {
			showSegmentDefinition = new JMenuItem(MessageActions.SHOW_SEGMENT_DEFINITION_ACTION);
		}
		return showSegmentDefinition;
	}
	public JMenuItem getRemoveSegment() {
		if (removeSegment == null) {
			removeSegment = new JMenuItem(MessageActions.REMOVE_SEGMENT_ACTION);
			// The Delete key with no modifier is shown as this item's shortcut, and the icon is
			// loaded through ResourceManager.
			removeSegment.setIcon(ResourceManager.getIcon("delete_small.gif") );
			removeSegment.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0));
		}
		return removeSegment;
	}
	public JMenuItem getSelectData() {
		if (selectData == null) {
			selectData = new JMenuItem(MessageActions.SELECT_DATA_ACTION);
		}
		return selectData;
	}
	public JMenuItem getAddWatch() {
		if (addWatch == null) {
			// The text set here replaces the label the item took from its action.
			addWatch = new JMenuItem(MessageActions.ADD_WATCH);
			addWatch.setIcon(ResourceManager.getIcon("watch_add.png"));
			addWatch.setText("Add to Watch List");
		}
		return addWatch;
	}	
	public JMenuItem getCollapseAll() {
		if (collapseAll == null) {
			collapseAll = new JMenuItem(MessageActions.COLLAPSE_ALL_ACTION);
			collapseAll.setText("Collapse All");
			// The shortcut is Ctrl+Shift+Slash; the text again overrides the action's own name.
			collapseAll.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_SLASH, InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK));
		}
		return collapseAll;
	}	
	public JMenuItem getRefresh() {
		if (refresh == null) {
			refresh = new JMenuItem(MessageActions.REFRESH_ACTION);
			// F5 with no modifier is shown as the shortcut for refresh.
			refresh.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0));
		}
		return refresh;
	}
}
