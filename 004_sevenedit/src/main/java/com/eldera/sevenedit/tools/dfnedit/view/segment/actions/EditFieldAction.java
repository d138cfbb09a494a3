/*
 * Action labelled "Edit..." with the edit icon that asks the editor's segment document controller
 * to edit a field record.
 */
package com.eldera.sevenedit.tools.dfnedit.view.segment.actions;

import com.eldera.sevenedit.tools.dfnedit.DefinitionEditor;
import com.eldera.sevenedit.util.icon.Icon;
import com.eldera.sevenedit.util.icon.IconManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class EditFieldAction extends AbstractAction 
{
    public EditFieldAction() 
    {
        putValue(Action.NAME, "Edit...");
        putValue(Action.SMALL_ICON, IconManager.getIcon(Icon.EDIT));        
    }
    
    @Override
    public void actionPerformed(ActionEvent e) 
    {
        // No row index is passed here, unlike the table's Enter key and double click.
        DefinitionEditor.getInstance().getController().getSegmentDefinitionDocumentController().editFieldRecord();
    }
}
