/*
 * Text-only action, with no icon set, labelled "Show Definition".
 */
package com.eldera.sevenedit.tools.dfnedit.view.message.actions;

import com.eldera.sevenedit.tools.dfnedit.DefinitionEditor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class ShowSegmentRecordDefinitionAction extends AbstractAction
{
    public ShowSegmentRecordDefinitionAction()
    {
        putValue(NAME, "Show Definition");
    }

    public void actionPerformed(ActionEvent e)
    {
        // Asks the controller reached through the editor singleton to show the definition of a
        // segment record.
        DefinitionEditor.getInstance().getController().getMessageDefinitionDocumentController().showSegmentRecordDefinition();
    }
}
