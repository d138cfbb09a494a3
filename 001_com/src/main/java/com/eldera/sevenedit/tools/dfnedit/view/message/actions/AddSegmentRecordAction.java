/*
 * Action labelled "Segment..." with a segment icon that has a single segment record added to the
 * message definition.
 */
package com.eldera.sevenedit.tools.dfnedit.view.message.actions;

import com.eldera.sevenedit.resources.ResourceManager;
import com.eldera.sevenedit.tools.dfnedit.DefinitionEditor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class AddSegmentRecordAction extends AbstractAction
{
    public AddSegmentRecordAction()
    {
        putValue(NAME, "Segment...");
        putValue(SMALL_ICON, ResourceManager.getIcon("segment.gif"));
    }

    public void actionPerformed(ActionEvent e)
    {
        // Looks up the editor singleton when fired and hands the add request to the document
        // controller.
        DefinitionEditor.getInstance().getController().getMessageDefinitionDocumentController().addSegmentRecord();
    }
}
