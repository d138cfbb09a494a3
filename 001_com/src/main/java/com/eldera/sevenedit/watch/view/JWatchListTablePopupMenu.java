/*
 * Builds the right-click menu for the watch list table out of the shared watch actions, so each
 * item takes its handler and enabled state from the Action it wraps. The constructor adds, top to
 * bottom, a Show In submenu with Editor and Structure entries, then Rename, Remove, Overview,
 * Export and Refresh, with a separator between each group. Each item is created lazily by its
 * getter on the first call and cached in a field, so later calls return the same instance.
 */
package com.eldera.sevenedit.watch.view;

import com.eldera.sevenedit.Application;

import java.awt.event.KeyEvent;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;

public class JWatchListTablePopupMenu extends JPopupMenu
{
    Application application;
    JMenuItem remove;
    JMenu showIn;
    JMenuItem showInEditor;
    JMenuItem showInMessage;
    JMenuItem editProfiles;
    JMenuItem overview;
    JMenuItem export;
    JMenuItem refresh;

    /**
     * The order of the add calls is the order shown on screen. Rename is added as the bare Action,
     * so Swing builds that item itself and no field keeps a reference to it.
     */
    public JWatchListTablePopupMenu(Application application)
    {
        this.application = application;
        
        add(getShowIn());
        addSeparator();
        add(application.getActions().getWatchActions().getRenameWatchAction());
        addSeparator();
        add(getRemove());
        addSeparator();
        add(getOverview());
        addSeparator();
        add(getExport());
        addSeparator();
        add(getRefresh());
    }

    public JMenuItem getRemove()
    {
        if(remove == null)
        {
            remove = new JMenuItem(application.getActions().getWatchActions().getRemoveWatchesAction());
            // The Delete key is set as the item's accelerator, and the menu shows it beside the
            // label.
            remove.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0));
        }
        return remove;
    }

    public JMenuItem getShowIn()
    {
        if(showIn == null)
        {
            // Building the submenu calls the two show-in getters, so those items are created and
            // cached here as well.
            showIn = new JMenu("Show In");
            showIn.add(getShowInEditor());
            showIn.add(getShowInMessage());
        }
        return showIn;
    }

    public JMenuItem getShowInEditor()
    {
        if(showInEditor == null)
        {
            showInEditor = new JMenuItem(application.getActions().getWatchActions().getShowInEditorAction());
            // Changes the label on this menu item only, to Editor under the Show In heading. The
            // action keeps its own name, Show In Editor.
            showInEditor.setText("Editor");
        }
        return showInEditor;
    }

    public JMenuItem getShowInMessage()
    {
        if(showInMessage == null)
        {
            showInMessage = new JMenuItem(application.getActions().getWatchActions().getShowInMessageAction());
            showInMessage.setText("Structure");
        }
        return showInMessage;
    }

    /**
     * This item is built only when this getter is called. The constructor does not add it to the
     * menu.
     */
    public JMenuItem getEditProfiles()
    {
        if(editProfiles == null)
        {
            editProfiles = new JMenuItem(application.getActions().getWatchActions().getEditProfilesAction());
        }
        return editProfiles;
    }

    public JMenuItem getOverview()
    {
        if(overview == null)
        {
            overview = new JMenuItem(application.getActions().getWatchActions().getOverviewAction());
            // Adds the trailing dots to the label on this item only. The action's own name stays
            // Overview.
            overview.setText("Overview...");
        }
        return overview;
    }

    public JMenuItem getExport()
    {
        if(export == null)
        {
            export = new JMenuItem(application.getActions().getWatchActions().getExportAction());
        }
        return export;
    }

    public JMenuItem getRefresh()
    {
        if(refresh == null)
        {
            refresh = new JMenuItem(application.getActions().getWatchActions().getRefreshAction());
            // F5 is set as the accelerator and is shown next to the Refresh label.
            refresh.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0)); 
        }
        return refresh;
    }

}
