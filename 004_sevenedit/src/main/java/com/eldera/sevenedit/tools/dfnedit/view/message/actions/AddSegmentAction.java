/*
 * A Swing action labelled "Add..." with the add icon. When fired, it asks the message definition
 * document controller to add a segment. The event object is not used.
 */
package com.eldera.sevenedit.tools.dfnedit.view.message.actions;

import com.eldera.sevenedit.tools.dfnedit.DefinitionEditor;
import com.eldera.sevenedit.util.icon.Icon;
import com.eldera.sevenedit.util.icon.IconManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class AddSegmentAction extends AbstractAction {

    public AddSegmentAction() {
        putValue(Action.NAME, "Add...");
        putValue(Action.SMALL_ICON, IconManager.getIcon(Icon.ADD));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The controller chain is looked up on every firing rather than cached, so the action
        // always reaches the controller the DefinitionEditor singleton holds at that moment.
        DefinitionEditor.getInstance().getController().getMessageDefinitionDocumentController().addSegment();
    }

}
