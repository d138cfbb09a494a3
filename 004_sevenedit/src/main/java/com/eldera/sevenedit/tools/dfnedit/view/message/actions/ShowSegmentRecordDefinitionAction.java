/*
 * A Swing action labelled "Open Segment Definition" with no icon. When fired, it asks the message
 * definition document controller to show a segment record's definition, ignoring the event.
 */
package com.eldera.sevenedit.tools.dfnedit.view.message.actions;

import com.eldera.sevenedit.tools.dfnedit.DefinitionEditor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class ShowSegmentRecordDefinitionAction extends AbstractAction {

    public ShowSegmentRecordDefinitionAction() {
        putValue(Action.NAME, "Open Segment Definition");
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        DefinitionEditor.getInstance().getController().getMessageDefinitionDocumentController().showSegmentRecordDefinition();
    }
}
