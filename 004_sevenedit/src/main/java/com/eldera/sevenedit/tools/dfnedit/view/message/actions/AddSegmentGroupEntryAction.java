/*
 * A Swing action labelled "Segment Group..." with the segment-group icon. When triggered, it asks
 * the message definition document controller to add a segment group record. The event object is
 * ignored.
 */
package com.eldera.sevenedit.tools.dfnedit.view.message.actions;

import com.eldera.sevenedit.tools.dfnedit.DefinitionEditor;
import com.eldera.sevenedit.util.icon.Icon;
import com.eldera.sevenedit.util.icon.IconManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class AddSegmentGroupEntryAction extends AbstractAction {

    public AddSegmentGroupEntryAction() {
        putValue(Action.NAME, "Segment Group...");
        putValue(Action.SMALL_ICON, IconManager.getIcon(Icon.SEGMENT_GROUP));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The lookup through the DefinitionEditor singleton happens at every firing, so the action
        // holds no controller reference of its own.
        DefinitionEditor.getInstance().getController().getMessageDefinitionDocumentController().addSegmentGroupRecord();
    }
}
