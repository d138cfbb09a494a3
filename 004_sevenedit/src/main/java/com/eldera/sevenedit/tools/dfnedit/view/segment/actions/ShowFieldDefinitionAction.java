/*
 * Action labelled "Open Field Definition", with no icon, that asks the segment document
 * controller, found through the DefinitionEditor singleton on each use, to show the definition of
 * the field record.
 */
package com.eldera.sevenedit.tools.dfnedit.view.segment.actions;

import com.eldera.sevenedit.tools.dfnedit.DefinitionEditor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * Action to show the currently selected field definition.
 */
public class ShowFieldDefinitionAction extends AbstractAction
{

    public ShowFieldDefinitionAction()
    {
        putValue(Action.NAME, "Open Field Definition");        
    }
    
    @Override
    public void actionPerformed(ActionEvent e) 
    {
        DefinitionEditor.getInstance().getController().getSegmentDefinitionDocumentController().showFieldRecordDefinition();
    }
}
