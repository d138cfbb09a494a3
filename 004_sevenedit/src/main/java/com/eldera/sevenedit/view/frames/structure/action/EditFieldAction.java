/*
 * Subclass of EditFieldWithDefaultEditorAction that keeps its action behaviour but shows Edit...
 * with the edit icon and binds F2.
 */
package com.eldera.sevenedit.view.frames.structure.action;

import com.eldera.sevenedit.util.icon.Icon;
import com.eldera.sevenedit.util.icon.IconManager;

import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;

public class EditFieldAction extends EditFieldWithDefaultEditorAction {

    public EditFieldAction(){
        // The superclass constructor runs first, so these values replace any it stored under the
        // same keys. The F2 accelerator takes no modifiers.
        putValue(AbstractAction.NAME, "Edit...");
        putValue(AbstractAction.SMALL_ICON, IconManager.getIcon(Icon.EDIT));
        putValue(AbstractAction.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_F2, 0));        
    }
    
    
}
