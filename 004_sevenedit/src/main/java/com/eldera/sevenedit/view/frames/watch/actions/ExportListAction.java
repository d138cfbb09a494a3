/*
 * Swing action labelled "Export..." that hands list export to the owning WatchListFrame.
 * WatchActions.refresh enables it only when a document is active and a watch list is selected.
 */
package com.eldera.sevenedit.view.frames.watch.actions;

import com.eldera.sevenedit.util.icon.Icon;
import com.eldera.sevenedit.util.icon.IconManager;
import com.eldera.sevenedit.view.frames.watch.WatchListFrame;

import java.awt.event.ActionEvent;

import ua.net.tortalin.swing.BusyAction;

@SuppressWarnings("serial")
public class ExportListAction extends BusyAction {
	
	WatchListFrame frame;

    public ExportListAction(WatchListFrame frame) {
    	this.frame = frame;
        this.putValue(NAME, "Export...");
        this.putValue(SMALL_ICON, IconManager.getIcon(Icon.EXPORT));
    }

    /**
     * Calls the frame directly rather than its controller.
     */
    public void busyActionPerformed(ActionEvent e) {
		frame.exportList();
    }
}
