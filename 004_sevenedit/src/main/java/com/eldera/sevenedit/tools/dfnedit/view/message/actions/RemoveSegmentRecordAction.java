/*
 * A Swing action labelled "Remove" with the remove icon. When fired, it asks the message
 * definition document controller to delete a segment record. The event is unused.
 */
package com.eldera.sevenedit.tools.dfnedit.view.message.actions;

import com.eldera.sevenedit.tools.dfnedit.DefinitionEditor;
import com.eldera.sevenedit.util.icon.Icon;
import com.eldera.sevenedit.util.icon.IconManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class RemoveSegmentRecordAction extends AbstractAction {

    public RemoveSegmentRecordAction() {
        putValue(Action.NAME, "Remove");
        putValue(Action.SMALL_ICON, IconManager.getIcon(Icon.REMOVE));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The controller chain is resolved anew on each firing through the DefinitionEditor
        // singleton, not held by the action.
        DefinitionEditor.getInstance().getController().getMessageDefinitionDocumentController().deleteSegmentRecord();
    }
}
