/*
 * Swing action labelled "Add..." with an add icon.
 */
package com.eldera.sevenedit.tools.dfnedit.view.message.actions;

import com.eldera.sevenedit.resources.ResourceManager;
import com.eldera.sevenedit.tools.dfnedit.DefinitionEditor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class AddSegmentAction extends AbstractAction
{
    public AddSegmentAction()
    {
        putValue(NAME, "Add...");
        putValue(SMALL_ICON, ResourceManager.getIcon("add2.png"));
    }

    public void actionPerformed(ActionEvent event)
    {
        // Passes the request to the singleton editor's message definition document controller,
        // which decides what is added and where.
        DefinitionEditor.getInstance().getController().getMessageDefinitionDocumentController().addSegment();
    }
}
