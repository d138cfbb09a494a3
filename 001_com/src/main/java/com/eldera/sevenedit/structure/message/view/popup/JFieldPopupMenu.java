/*
 * Context menu for a field in the message structure view, built from shared action objects in
 * MessageActions, so each item's enabled state follows its action. The constructor calls lazy
 * getters in display order, and each getter creates its item on the first call and returns the
 * same instance afterwards. Separators split the items into groups. Edit With and Array are fixed
 * submenus, while Show Definition is rebuilt from the current enabled state each time it opens.
 * Some getters override the action's label, add an icon or show a key shortcut.
 */
package com.eldera.sevenedit.structure.message.view.popup;

import com.eldera.sevenedit.resources.ResourceManager;
import com.eldera.sevenedit.structure.message.view.action.MessageActions;

import java.awt.event.KeyEvent;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

public class JFieldPopupMenu extends JPopupMenu {

	/**
	 * Every item field is null until its getter first runs. Going through the getter guarantees
	 * the single instance is reused instead of building a second component.
	 */
	JMenuItem addField;
	JMenuItem editField;
	
	JMenu editWithMenu;
	JMenuItem editWithDefaultEditor;
	JMenuItem editWithStringEditor;
	JMenuItem editWithTimestampEditor;
	JMenuItem editWithDateEditor;
	JMenuItem editWithFormattedEditor;
	
	JMenu arrayMenu;
	JMenuItem createArray;
	JMenuItem deleteArray;
	JMenuItem addArrayElementBefore;
	JMenuItem addArrayElementAfter;
	JMenuItem removeFromArray;
	
	/**
	 * The two items below are detached and re-added each time definitionMenu opens, so at any
	 * moment they may or may not be inside it.
	 */
	JMenu definitionMenu;
	JMenuItem fieldEntryDefinition;
	JMenuItem fieldDefinition;
	
	JMenuItem showTable;			
	JMenuItem viewFormatted;
	
	JMenuItem addWatch;	
	JMenuItem removeField;	
	
	JMenuItem selectData;	
	JMenuItem collapseAll;
	JMenuItem refresh;
	
	/**
	 * The order of these calls is the on-screen order. Each getter both creates and returns its
	 * item, so the components added here are the same ones later getter calls return.
	 */
	public JFieldPopupMenu() {
		
		add(getSelectData());
		addSeparator();
		add(getAddField());
		add(getEditField());
		add(getEditWith());
		addSeparator();		
		add(getArrayMenu());
		addSeparator();
		add(getRemoveField());
		addSeparator();
		add(getViewFormatted());
		addSeparator();
		add(getAddWatch());
		addSeparator();
		add(getDefinitionMenu());
		addSeparator();
		add(getShowTable());
	}			

	public JMenuItem getAddField() {
		
		if (addField == null) {
			addField = new JMenuItem(MessageActions.ADD_FIELD_ACTION);
		}
		return addField;
	}

	public JMenuItem getEditField() {
		
		if (editField == null) {
			editField = new JMenuItem(MessageActions.EDIT_FIELD_ACTION);
			// setText replaces the label this item took from the action, for this item only. F2
			// appears beside it as the shortcut.
			editField.setText("Edit");
			editField.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F2, 0));
		}
		return editField;
	}
	
	public JMenu getEditWith() {
		
		// Built on first call only. The default editor is kept above a separator, apart from the
		// four type-specific editors below it.
		if (editWithMenu == null) {
			editWithMenu = new JMenu("Edit With");
			editWithMenu.add(getEditWithDefaultEditor());
			editWithMenu.addSeparator();
			editWithMenu.add(getEditWithStringEditor());
			editWithMenu.add(getEditWithDateEditor());
			editWithMenu.add(getEditWithTimestampEditor());
			editWithMenu.add(getEditWithFormattedEditor());
		}
		return editWithMenu;
	}

	public JMenuItem getEditWithDefaultEditor() {
		
		if (editWithDefaultEditor == null) {
			editWithDefaultEditor = new JMenuItem(MessageActions.EDIT_FIELD_WITH_DEFAULT_EDITOR_ACTION);
		}
		return editWithDefaultEditor;
	}

	public JMenuItem getEditWithStringEditor() {
		
		if (editWithStringEditor == null) {
			editWithStringEditor = new JMenuItem(MessageActions.EDIT_FIELD_WITH_STRING_EDITOR_ACTION);
		}
		return editWithStringEditor;
	}

	public JMenuItem getEditWithTimestampEditor() {
	
		if (editWithTimestampEditor == null) {
			editWithTimestampEditor = new JMenuItem(MessageActions.EDIT_FIELD_WITH_TIMESTAMP_EDITOR_ACTION);
		}
		return editWithTimestampEditor;
	}

	public JMenuItem getEditWithDateEditor() {
		
		if (editWithDateEditor == null) {
			editWithDateEditor = new JMenuItem(MessageActions.EDIT_FIELD_WITH_DATE_EDITOR_ACTION);
		}
		return editWithDateEditor;
	}

	public JMenuItem getEditWithFormattedEditor() {

		if (editWithFormattedEditor == null) {
			editWithFormattedEditor = new JMenuItem(MessageActions.EDIT_FIELD_WITH_FORMATTED_DATA_EDITOR_ACTION);
		}
		return editWithFormattedEditor;
	}

	public JMenu getArrayMenu() {
		
		// Create and delete form the first group, the before and after insertions the second, and
		// removing an element sits alone in the last group.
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
			createArray = new JMenuItem(MessageActions.CREATE_FIELD_ARRAY_ACTION);
		}
		return createArray;
	}

	public JMenuItem getDeleteArray() {
		
		if (deleteArray == null) {
			deleteArray = new JMenuItem(MessageActions.DISCARD_FIELD_ARRAY_ACTION);
		}
		return deleteArray;
	}

	public JMenuItem getAddArrayElementBefore() {
		
		if (addArrayElementBefore == null) {
			addArrayElementBefore = new JMenuItem(MessageActions.ADD_FIELD_ARRAY_ELEMENT_BEFORE_ACTION);
		}
		return addArrayElementBefore;
	}

	public JMenuItem getAddArrayElementAfter() {
	
		if (addArrayElementAfter == null) {
			addArrayElementAfter = new JMenuItem(MessageActions.ADD_FIELD_ARRAY_ELEMENT_AFTER_ACTION);
		}
		return addArrayElementAfter;
	}

	public JMenuItem getRemoveFromArray() {
	
		if (removeFromArray == null) {
			removeFromArray = new JMenuItem(MessageActions.REMOVE_FIELD_ARRAY_ELEMENT_ACTION);
		}
		return removeFromArray;
	}
	
	public JMenu getDefinitionMenu() {
		
		if (definitionMenu == null) {
			definitionMenu = new JMenu("Show Definition");
			// This listener rebuilds the submenu on every opening, not once, so its contents track
			// the current enabled state of the two definition actions.
			definitionMenu.addMenuListener(new MenuListener() {

				public void menuCanceled(MenuEvent e) {}
				public void menuDeselected(MenuEvent e) {}
				public void menuSelected(MenuEvent e) {
					
					// The submenu is cleared first so items from the previous opening are not
					// duplicated. For example, with the record definition enabled and the field
					// definition disabled, both items are shown and the second is greyed out. With
					// both disabled, a single new "<not available>" placeholder is shown instead.
					definitionMenu.removeAll();
					if (getFieldRecordDefinition().isEnabled() || getFieldDefinition().isEnabled()) {
						definitionMenu.add(getFieldRecordDefinition());
						definitionMenu.add(getFieldDefinition());						
					} else {
						definitionMenu.add(createDisabledMenuItem("<not available>"));
					}
				}
			});
		}
		return definitionMenu;
	}

	public JMenuItem getFieldRecordDefinition() {
		
		if (fieldEntryDefinition == null) {
			fieldEntryDefinition = new JMenuItem(MessageActions.SHOW_FIELD_RECORD_DEFINITION_ACTION);
		}
		return fieldEntryDefinition;
	}
	
	public JMenuItem getFieldDefinition() {
		
		if (fieldDefinition == null) {
			fieldDefinition = new JMenuItem(MessageActions.SHOW_FIELD_DEFINITION_ACTION);
		}
		return fieldDefinition;
	}

	/**
	 * Returns a new disabled item on every call and never caches it. The placeholders the
	 * definition listener makes are discarded by its next removeAll.
	 */
	public JMenuItem createDisabledMenuItem(String text) {
		
		JMenuItem menuItem = new JMenuItem(text);
		menuItem.setEnabled(false);
		return menuItem;
	}

	public JMenuItem getShowTable() {
		
		if (showTable == null) {
			showTable = new JMenuItem(MessageActions.SHOW_TABLE_ACTION);
		}
		return showTable;
	}

	public JMenuItem getViewFormatted() {
		
		if (viewFormatted == null) {
			viewFormatted = new JMenuItem(MessageActions.VIEW_FORMATTED);
		}
		return viewFormatted;
	}
	
	public JMenuItem getAddWatch() {
		
		if (addWatch == null) {
			addWatch = new JMenuItem(MessageActions.ADD_WATCH);
			// The icon is looked up by file name through ResourceManager, and the label shown
			// replaces the action's own name.
			addWatch.setIcon(ResourceManager.getIcon("watch_add.png"));
			addWatch.setText("Add to Watch List");
		}
		return addWatch;
	}
	
	public JMenuItem getRemoveField() {
		
		if (removeField == null) {
			removeField = new JMenuItem(MessageActions.CLEAR_FIELD_ACTION);
			removeField.setIcon(ResourceManager.getIcon("delete_small.gif"));
			removeField.setText("Remove");
			// The Delete key appears beside this item as its shortcut. The label "Remove"
			// overrides the text taken from the clear-field action.
			removeField.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0));
		}
		return removeField;
	}
	
	public JMenuItem getSelectData() {
		
		if (selectData == null) {
			selectData = new JMenuItem(MessageActions.SELECT_DATA_ACTION);
		}
		return selectData;
	}
	
	public JMenuItem getCollapseAll() {
		
		if (collapseAll == null) {
			collapseAll = new JMenuItem(MessageActions.COLLAPSE_ALL_ACTION);
			collapseAll.setText("Collapse All");
			// Ctrl+Shift+Slash is shown as the shortcut; KeyEvent.CTRL_MASK and SHIFT_MASK are
			// combined with a bitwise or.
			collapseAll.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_SLASH, KeyEvent.CTRL_MASK | KeyEvent.SHIFT_MASK));
		}
		return collapseAll;
	}
	
	public JMenuItem getRefresh() {
		
		if (refresh == null) {
			refresh = new JMenuItem(MessageActions.REFRESH_ACTION);
			// F5 is shown as the shortcut, and the item otherwise keeps the action's own name.
			refresh.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0));
		}
		return refresh;
	}

}
