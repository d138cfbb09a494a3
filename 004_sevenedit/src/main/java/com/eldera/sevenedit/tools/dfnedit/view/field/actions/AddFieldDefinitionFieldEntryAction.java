/*
 * Swing action, shown as "Add..." with an icon, that hands a request for a new field record to the
 * field definition document controller.
 */
package com.eldera.sevenedit.tools.dfnedit.view.field.actions;

import com.eldera.sevenedit.tools.dfnedit.DefinitionEditor;
import com.eldera.sevenedit.util.icon.Icon;
import com.eldera.sevenedit.util.icon.IconManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class AddFieldDefinitionFieldEntryAction extends AbstractAction {

    public AddFieldDefinitionFieldEntryAction() {
        putValue(NAME, "Add...");
        putValue(SMALL_ICON, IconManager.getIcon(Icon.ADD));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The controller is looked up through the editor singleton on every activation rather than
        // held by the action.
        DefinitionEditor.getInstance().getController().getFieldDefinitionDocumentController().addFieldRecord();
    }
}
