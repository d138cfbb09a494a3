/*
 * Action that forwards a click to the shared editor controller's add-segment-definition operation;
 * it shows an "Add..." label and starts disabled until other code enables it.
 */
package com.eldera.sevenedit.tools.dfnedit.view.actions.segment;

import com.eldera.sevenedit.resources.ResourceManager;
import com.eldera.sevenedit.tools.dfnedit.DefinitionEditor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class AddSegmentDefinitionAction extends AbstractAction {

    public AddSegmentDefinitionAction() {
        this.putValue(Action.NAME, "Add...");
        this.putValue(Action.SMALL_ICON, ResourceManager.getIcon("add2.png"));
        this.setEnabled(false);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        DefinitionEditor.getInstance().getController().addSegmentDefinition();
    }
}
