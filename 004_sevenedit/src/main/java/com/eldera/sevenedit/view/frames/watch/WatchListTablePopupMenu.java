/*
 * Context menu for the watch table, built once from the frame's actions. It groups add and edit,
 * remove, a Show In submenu for the editor and structure views, overview, export and refresh, with
 * separators between groups. Each item except add and edit is created lazily by its getter and
 * then kept, so repeated calls return the same component. The Delete and F5 accelerators on remove
 * and refresh match the key bindings that the table installs itself.
 */
package com.eldera.sevenedit.view.frames.watch;

import java.awt.event.KeyEvent;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;

public class WatchListTablePopupMenu extends JPopupMenu {
	WatchListFrame application;
	JMenuItem remove, showInEditor, showInMessage, overview, export, refresh;
	JMenu showIn;
	
	public WatchListTablePopupMenu(WatchListFrame application) {
		this.application = application;
		// Add and edit are added straight from their actions, which supply the item text.
		add(application.getActions().getAddWatchAction());
		add(application.getActions().getEditItemAction());
		this.addSeparator();
		this.add(getRemove());
		this.addSeparator();
		this.add(getShowIn());
		this.addSeparator();
		this.add(getOverview());
		this.addSeparator();
		this.add(getExport());
		this.addSeparator();
		this.add(getRefresh());
	}

	public JMenuItem getRemove() {
		if (remove == null) {
			remove = new JMenuItem(application.getActions().getRemoveItemsAction());
			remove.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0));
		}
		return remove;
	}

	public JMenuItem getShowIn() {
		if (showIn == null) {
			showIn = new JMenu("Show In");
			showIn.add(getShowInEditor());
			showIn.add(getShowInMessage());
		}
		return showIn;
	}
	
	public JMenuItem getShowInEditor() {
		if (showInEditor == null) {
			showInEditor = new JMenuItem(application.getActions().getShowInEditorAction());
			// Replaces the action's own name with a shorter label for the submenu.
			showInEditor.setText("Editor");
		}
		return showInEditor;
	}
	
	public JMenuItem getShowInMessage() {
		if (showInMessage == null) {
			showInMessage = new JMenuItem(application.getActions().getShowInMessageAction());
			showInMessage.setText("Structure");
		}
		return showInMessage;
	}
	
	public JMenuItem getOverview() {
		if (overview == null) {
			overview = new JMenuItem(application.getActions().getOverviewAction());
			overview.setText("Overview...");
		}
		return overview;
	}
	
	public JMenuItem getExport() {
		if (export == null) {
			// Export keeps the text supplied by its action.
			export = new JMenuItem(application.getActions().getSaveListToFileAction());
		}
		return export;
	}
	
	public JMenuItem getRefresh() {
		if (refresh == null) {
			refresh = new JMenuItem(application.getActions().getRefreshAction());
			refresh.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0));
		}
		return refresh;
	}
	
}
