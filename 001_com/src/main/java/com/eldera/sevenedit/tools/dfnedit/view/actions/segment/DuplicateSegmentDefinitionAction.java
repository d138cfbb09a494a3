/*
 * Action that asks the shared editor's controller to duplicate a segment definition; it has a
 * "Duplicate..." label and copy icon, and starts disabled until other code enables it.
 */
package com.eldera.sevenedit.tools.dfnedit.view.actions.segment;

import com.eldera.sevenedit.resources.ResourceManager;
import com.eldera.sevenedit.tools.dfnedit.DefinitionEditor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class DuplicateSegmentDefinitionAction extends AbstractAction {

    public DuplicateSegmentDefinitionAction() {
        this.putValue(Action.NAME, "Duplicate...");
        this.putValue(Action.SMALL_ICON, ResourceManager.getIcon("copy.png"));
        this.setEnabled(false);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        DefinitionEditor.getInstance().getController().duplicateSegmentDefinition();
    }
}
