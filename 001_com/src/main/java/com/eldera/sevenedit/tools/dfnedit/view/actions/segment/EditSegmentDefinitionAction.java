/*
 * Action that opens segment definition properties through the shared editor's controller; it shows
 * a "Properties..." label and starts disabled until other code enables it.
 */
package com.eldera.sevenedit.tools.dfnedit.view.actions.segment;

import com.eldera.sevenedit.resources.ResourceManager;
import com.eldera.sevenedit.tools.dfnedit.DefinitionEditor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class EditSegmentDefinitionAction extends AbstractAction {

    public EditSegmentDefinitionAction() {
        this.putValue(Action.NAME, "Properties...");
        this.putValue(Action.SMALL_ICON, ResourceManager.getIcon("edit.png"));
        this.setEnabled(false);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        DefinitionEditor.getInstance().getController().editSegmentDefinition();
    }
}
