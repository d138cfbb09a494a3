/*
 * Action labelled "Add..." with the add icon that asks the editor's segment document controller to
 * add a field record.
 */
package com.eldera.sevenedit.tools.dfnedit.view.segment.actions;

import com.eldera.sevenedit.tools.dfnedit.DefinitionEditor;
import com.eldera.sevenedit.util.icon.Icon;
import com.eldera.sevenedit.util.icon.IconManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * Action to add field to segment definition.
 */
public class AddFieldAction extends AbstractAction
{
    public AddFieldAction() 
    {
        putValue(Action.NAME, "Add...");
        putValue(Action.SMALL_ICON, IconManager.getIcon(Icon.ADD));        
    }    
    
    @Override
    public void actionPerformed(ActionEvent e) 
    {
        // The controller is fetched from the DefinitionEditor singleton on each use, so the action
        // holds no reference to a table or document.
        DefinitionEditor.getInstance().getController().getSegmentDefinitionDocumentController().addFieldRecord();
    }
    
}
