/*
 * Action labelled "Remove" that has the message definition document controller delete a segment
 * record.
 */
package com.eldera.sevenedit.tools.dfnedit.view.message.actions;

import com.eldera.sevenedit.resources.ResourceManager;
import com.eldera.sevenedit.tools.dfnedit.DefinitionEditor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class RemoveSegmentRecordAction extends AbstractAction
{
    public RemoveSegmentRecordAction()
    {
        putValue(NAME, "Remove");
        putValue(SMALL_ICON, ResourceManager.getIcon("remove.png"));
    }

    public void actionPerformed(ActionEvent e)
    {
        // Holds no record reference; the controller chooses which record to delete.
        DefinitionEditor.getInstance().getController().getMessageDefinitionDocumentController().deleteSegmentRecord();
    }
}
