/*
 * Builds a stretched JIDE command bar of four buttons bound to the shared ActionManager actions
 * for adding, duplicating, renaming and removing message definitions, each with a fixed tooltip.
 */
package com.eldera.sevenedit.tools.dfnedit.view.message;

import com.eldera.sevenedit.tools.dfnedit.view.actions.ActionManager;
import com.jidesoft.action.CommandBar;
import com.jidesoft.swing.JideButton;

import java.util.Observable;
import java.util.Observer;

import javax.swing.Action;

@SuppressWarnings("serial")
public class JMessageDefinitionsListToolbar extends CommandBar implements Observer {

    public JMessageDefinitionsListToolbar() {
        super("Toolbar");        
        getContext().setInitIndex(1);
        setStretch(true);
        
        add(createButton(ActionManager.ADD_MESSAGE_DEFINITION, "Add Message Definition"));
        add(createButton(ActionManager.DUPLICATE_MESSAGE_DEFINITION, "Duplicate Message Definition"));
        add(createButton(ActionManager.RENAME_MESSAGE_DEFINITION, "Edit Message Definition Properties"));
        add(createButton(ActionManager.REMOVE_MESSAGE_DEFINITION, "Remove Message Definition"));
    }    
    
    private void refresh() {
    }
    
    @Override
    public void update(Observable o, Object arg) {
    }
    
    /**
     * Wraps the action in a JideButton with its text hidden, leaving the tooltip given here as the
     * button's label; enabled state and click handling come from the action itself.
     */
    private JideButton createButton(Action action, String tooltip) {
        JideButton button = new JideButton(action);
        button.setHideActionText(true);
        button.setToolTipText(tooltip);
        return button;
    }    
}
