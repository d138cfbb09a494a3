/*
 * Swing action, shown as "Edit..." with an icon, that hands editing of a field record to the field
 * definition document controller.
 */
package com.eldera.sevenedit.tools.dfnedit.view.field.actions;

import com.eldera.sevenedit.tools.dfnedit.DefinitionEditor;
import com.eldera.sevenedit.util.icon.Icon;
import com.eldera.sevenedit.util.icon.IconManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class EditFieldDefinitionFieldEntryAction extends AbstractAction {

    public EditFieldDefinitionFieldEntryAction() {
        putValue(NAME, "Edit...");
        putValue(SMALL_ICON, IconManager.getIcon(Icon.EDIT));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The controller is looked up through the editor singleton on every activation, so the
        // action itself keeps no state.
        DefinitionEditor.getInstance().getController().getFieldDefinitionDocumentController().editFieldRecord();
    }
}
