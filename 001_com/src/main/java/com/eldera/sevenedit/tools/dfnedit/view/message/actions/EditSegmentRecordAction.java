/*
 * Action labelled "Edit..." that has the message definition document controller edit a segment
 * record.
 */
package com.eldera.sevenedit.tools.dfnedit.view.message.actions;

import com.eldera.sevenedit.resources.ResourceManager;
import com.eldera.sevenedit.tools.dfnedit.DefinitionEditor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class EditSegmentRecordAction extends AbstractAction
{
    public EditSegmentRecordAction()
    {
        putValue(NAME, "Edit...");
        putValue(SMALL_ICON, ResourceManager.getIcon("edit.png"));
    }

    public void actionPerformed(ActionEvent e)
    {
        // Holds no selection of its own; which record gets edited is left to the controller.
        DefinitionEditor.getInstance().getController().getMessageDefinitionDocumentController().editSegmentRecord();
    }
}
