/*
 * Action labelled "Remove" that calls the shared editor controller's delete-segment operation; it
 * starts disabled until other code enables it.
 */
package com.eldera.sevenedit.tools.dfnedit.view.actions.segment;

import com.eldera.sevenedit.resources.ResourceManager;
import com.eldera.sevenedit.tools.dfnedit.DefinitionEditor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class RemoveSegmentDefinitionAction extends AbstractAction {

    public RemoveSegmentDefinitionAction() {
        this.putValue(Action.NAME, "Remove");
        this.putValue(Action.SMALL_ICON, ResourceManager.getIcon("remove.png"));
        this.setEnabled(false);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        DefinitionEditor.getInstance().getController().deleteSegmentDefinition();
    }
}
