/*
 * Swing action labelled "Show In Editor" that asks the frame's controller to show the selection in
 * the editor. WatchActions.refresh enables it only when a document is active and an item is
 * selected.
 */
package com.eldera.sevenedit.view.frames.watch.actions;

import com.eldera.sevenedit.util.icon.Icon;
import com.eldera.sevenedit.util.icon.IconManager;
import com.eldera.sevenedit.view.frames.watch.WatchListFrame;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

@SuppressWarnings("serial")
public class ShowInEditorAction extends AbstractAction {

    WatchListFrame application;

    public ShowInEditorAction(WatchListFrame application) {
        this.application = application;
        this.putValue(NAME, "Show In Editor");
        this.putValue(SMALL_ICON, IconManager.getIcon(Icon.WINDOW_EDITOR));
    }

    public void actionPerformed(ActionEvent e) {
        application.getController().showInEditor();
    }
}
