/*
 * Action labelled "Remove" with the remove icon that forwards to the segment document controller's
 * deleteFieldRecord, the same call the table's Delete key makes.
 */
package com.eldera.sevenedit.tools.dfnedit.view.segment.actions;

import com.eldera.sevenedit.tools.dfnedit.DefinitionEditor;
import com.eldera.sevenedit.util.icon.Icon;
import com.eldera.sevenedit.util.icon.IconManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class RemoveFieldAction extends AbstractAction
{
    public RemoveFieldAction() 
    {
        putValue(Action.NAME, "Remove");
        putValue(Action.SMALL_ICON, IconManager.getIcon(Icon.REMOVE));        
    }
               
    @Override
    public void actionPerformed(ActionEvent e) 
    {
        DefinitionEditor.getInstance().getController().getSegmentDefinitionDocumentController().deleteFieldRecord();
    }
}
