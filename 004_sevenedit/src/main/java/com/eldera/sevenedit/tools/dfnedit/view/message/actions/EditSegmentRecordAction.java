/*
 * A Swing action labelled "Edit..." with the edit icon. When triggered, it asks the message
 * definition document controller to edit a segment record. The event is not inspected.
 */
package com.eldera.sevenedit.tools.dfnedit.view.message.actions;

import com.eldera.sevenedit.tools.dfnedit.DefinitionEditor;
import com.eldera.sevenedit.util.icon.Icon;
import com.eldera.sevenedit.util.icon.IconManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class EditSegmentRecordAction extends AbstractAction {

    public EditSegmentRecordAction() {
        putValue(Action.NAME, "Edit...");
        putValue(Action.SMALL_ICON, IconManager.getIcon(Icon.EDIT));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The controller is resolved through the DefinitionEditor singleton at each firing instead
        // of being stored in the action.
        DefinitionEditor.getInstance().getController().getMessageDefinitionDocumentController().editSegmentRecord();
    }
}
