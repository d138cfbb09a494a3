/*
 * Builds the structure tree's right-click menu again each time it opens. The items depend on the
 * kind of element selected in the tree: message, segment, field, or none. Nearly every item is an
 * action taken from the frame's shared action set, so those actions decide what is enabled, not
 * this menu. The segment and field menus each carry a Show Definition submenu that is refilled
 * whenever it opens. It falls back to one disabled placeholder when neither definition action is
 * enabled.
 */
package com.eldera.sevenedit.view.frames.structure;

import com.eldera.sevenedit.parser.MElement;
import com.eldera.sevenedit.parser.MField;
import com.eldera.sevenedit.parser.MMessage;
import com.eldera.sevenedit.parser.MSegment;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

public class StructureTreePopupMenu extends JPopupMenu {
    /**
     * Uses the global logger; errors while building the menu are reported here instead of reaching
     * the caller.
     */
    private static Logger log = Logger.getGlobal();

    StructureFrame frame;

    /**
     * Menu items for the two field definition actions. They are made lazily by
     * getFieldRecordDefinition and getFieldDefinition and reused on every later rebuild of this
     * popup.
     */
    JMenuItem fieldEntryDefinition;
    JMenuItem fieldDefinition;
    
    public StructureTreePopupMenu(final StructureFrame frame) {
        this.frame = frame;
        // Rebuilding just before the popup becomes visible makes the items match the tree
        // selection at that moment. The hide and cancel callbacks need no work because the next
        // show clears the menu first.
        addPopupMenuListener(new PopupMenuListener(){
            @Override
            public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
                buildMenu(frame);
            }
            @Override
            public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
            }
            @Override
            public void popupMenuCanceled(PopupMenuEvent e) {
            }});
    } 


    /**
     * Receives the same frame the constructor stored, so the parameter and the field are one
     * object. Any exception is logged at SEVERE and swallowed. Because removeAll runs first, a
     * failure can leave the popup empty, or holding only the items added before it.
     */
    private void buildMenu(StructureFrame frame) {
        try {
            removeAll();
            // The instanceof chain picks the menu. A null selection fails every test, as does an
            // element of none of the three types, so both get the general items.
            MElement el = frame.getStructureTree().getSelectedElement();
            if (el instanceof MMessage) {
                addMessageMenuItems((MMessage)el);
            } else if (el instanceof MSegment) {
                addSegmentMenuItems((MSegment)el);
            } else if (el instanceof MField) {
                addFieldMenuItems((MField)el);
            } else {
                addNoElementMenuItems();
            }            
        } catch (Exception exc) {
            log.log(Level.SEVERE, "Error.", exc);
        }
    }

    /**
     * Fallback when nothing usable is selected: only tree-wide commands, collapsing and
     * refreshing.
     */
    private void addNoElementMenuItems() {
        add(frame.getActions().collapseAll);
        add(frame.getActions().refresh);
    }
    
    /**
     * Message menu groups, split by separators: add a child; a Change submenu for delimiters, name
     * and version; select content; show the message definition.
     */
    private void addMessageMenuItems(MMessage message) {
        // Add Element
        add(frame.getActions().addChildElement);
        addSeparator();
        // Change
        JMenu changeMenu = new JMenu("Change");
        changeMenu.add(frame.getActions().changeDelimiters);
        changeMenu.add(frame.getActions().changeName);
        changeMenu.add(frame.getActions().changeVersion);
        add(changeMenu);
        addSeparator();
        // Select Contents
        add(frame.getActions().selectContent);
        addSeparator();
        // Show Definition
        add(frame.getActions().showMessageDefinition);
    }

    private void addSegmentMenuItems(MSegment segment) {
        // An empty segment offers addSegment in place of addChildElement, so exactly one of the
        // two add items appears.
        if(!segment.isEmpty()){
            add(frame.getActions().addChildElement);
        } else {
            add(frame.getActions().addSegment);
        }
        addSeparator();
        JMenu arrayMenu = new JMenu("Array");
        arrayMenu.add(frame.getActions().sreateSegmentArray);
        arrayMenu.add(frame.getActions().discardSegmentArray);
        arrayMenu.addSeparator();
        arrayMenu.add(frame.getActions().addSegmentArrayElementBefore);
        arrayMenu.add(frame.getActions().addSegmentArrayElementAfter);
        arrayMenu.addSeparator();
        arrayMenu.add(frame.getActions().removeSegmentArrayElement);
        add(arrayMenu);
        addSeparator();
        add(frame.getActions().removeSegment);
        addSeparator();
        add(frame.getActions().getPath);
        addSeparator();
        add(frame.getActions().selectContent);
        addSeparator();
        // Final so the anonymous listener can refer to it when refilling the submenu.
        final JMenu definitionMenu = new JMenu("Show Definition");
        definitionMenu.addMenuListener(new MenuListener(){
            @Override
            public void menuCanceled(MenuEvent e) {
            }
            @Override
            public void menuDeselected(MenuEvent e) {
            }
            @Override
            public void menuSelected(MenuEvent e) {
                // Cleared on every open so repeated opening does not pile up duplicate items.
                definitionMenu.removeAll();
                // The placeholder is used only when both actions are disabled. If either is
                // enabled, both are listed, and the disabled one shows greyed out.
                if (!frame.getActions().showMessageElementDefinition.isEnabled() && !frame.getActions().showSegmentDefinition.isEnabled()) {
                    definitionMenu.add(createDisabledMenuItem("<not available>"));
                } else {
                    definitionMenu.add(frame.getActions().showMessageElementDefinition);
                    definitionMenu.add(frame.getActions().showSegmentDefinition);
                }
            }
        });
        add(definitionMenu);
    }

    private void addFieldMenuItems(MField field) {
        // Same empty check as for segments, choosing addField instead of addChildElement.
        if(!field.isEmpty()){
            add(frame.getActions().addChildElement);
        } else {
            add(frame.getActions().addField);
        }
        addSeparator();
        add(frame.getActions().editField);
        JMenu editWithMenu = new JMenu("Edit With");
        editWithMenu.add(frame.getActions().editFieldWithDefaultEditor);
        editWithMenu.addSeparator();
        editWithMenu.add(frame.getActions().editFieldWithStringEditor);
        editWithMenu.add(frame.getActions().editFieldWithDateEditor);
        editWithMenu.add(frame.getActions().editFieldWithTimestampEditor);
        editWithMenu.add(frame.getActions().editFieldWithFormattedDataEditor);
        add(editWithMenu);
        addSeparator();
        JMenu arrayMenu = new JMenu("Array");
        arrayMenu.add(frame.getActions().createFieldArray);
        arrayMenu.add(frame.getActions().discardFieldArray);
        arrayMenu.addSeparator();
        arrayMenu.add(frame.getActions().addFieldArrayElementBefore);
        arrayMenu.add(frame.getActions().addFieldArrayElementAfter);
        arrayMenu.addSeparator();
        arrayMenu.add(frame.getActions().removeFieldArrayElement);
        add(arrayMenu);
        addSeparator();
        add(frame.getActions().removeElements);
        addSeparator();
        add(frame.getActions().selectContent);
        addSeparator();
        add(frame.getActions().getPath);
        addSeparator();
        add(frame.getActions().viewFormattedText);
        addSeparator();
        add(frame.getActions().addToWatchList);
        addSeparator();
        // Unlike the segment version, this submenu adds the cached items from the two getters.
        // Each open puts the same two JMenuItem objects back instead of letting JMenu.add(Action)
        // create new ones.
        final JMenu definitionMenu = new JMenu("Show Definition");
        definitionMenu.addMenuListener(new MenuListener(){
            @Override
            public void menuCanceled(MenuEvent e) {
            }
            @Override
            public void menuDeselected(MenuEvent e) {
            }
            @Override
            public void menuSelected(MenuEvent e) {
                definitionMenu.removeAll();
                // Reads the enabled state of the menu items, which follows the actions they were
                // built from.
                if (!getFieldRecordDefinition().isEnabled() && !getFieldDefinition().isEnabled()) {
                    definitionMenu.add(createDisabledMenuItem("<not available>"));
                } else {
                    definitionMenu.add(getFieldRecordDefinition());
                    definitionMenu.add(getFieldDefinition());
                }
            }
        });
        add(definitionMenu);
        addSeparator();
        add(frame.getActions().showTableDefinition);
    }
    
    /**
     * Makes an item that shows its text but cannot be chosen; used for the <not available>
     * placeholder.
     */
    public JMenuItem createDisabledMenuItem(String text) {
        JMenuItem menuItem = new JMenuItem(text);
        menuItem.setEnabled(false);
        return menuItem;
    }


    /**
     * Wraps showFieldElementDefinition in a menu item on the first call and returns that same item
     * afterwards, for the life of this popup.
     */
    public JMenuItem getFieldRecordDefinition() {
        if (fieldEntryDefinition == null) {
            fieldEntryDefinition = new JMenuItem(frame.getActions().showFieldElementDefinition);
        }
        return fieldEntryDefinition;
    }

    /**
     * Same lazy, create-once pattern for showFieldDefinition.
     */
    public JMenuItem getFieldDefinition() {
        if (fieldDefinition == null) {
            fieldDefinition = new JMenuItem(frame.getActions().showFieldDefinition);
        }
        return fieldDefinition;
    }
}
