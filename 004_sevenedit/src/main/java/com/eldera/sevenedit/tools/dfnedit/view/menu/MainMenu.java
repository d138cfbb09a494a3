/*
 * Builds the editor's main menu bar, creating each menu and item lazily the first time its getter
 * is called, so every later call returns the same instance. The constructor adds the File,
 * Definition, Search, Tools and Window menus; Edit and Help are built only if something calls
 * their getters. Most items take their text, icon and handler from shared ActionManager actions,
 * and some override the text or clear the icon. The Recent Files submenu is rebuilt each time it
 * opens from the controller's recent files list, and each entry opens its file through the
 * controller while the view is locked.
 */
package com.eldera.sevenedit.tools.dfnedit.view.menu;

import com.eldera.sevenedit.model.RecentFilesList;
import com.eldera.sevenedit.tools.dfnedit.DefinitionEditor;
import com.eldera.sevenedit.tools.dfnedit.controller.DefinitionEditorController;
import com.eldera.sevenedit.tools.dfnedit.view.DefinitionEditorView;
import com.eldera.sevenedit.tools.dfnedit.view.actions.ActionManager;
import com.jidesoft.action.CommandMenuBar;
import com.jidesoft.swing.JideMenu;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

public class MainMenu extends CommandMenuBar {
    JideMenu file;
    JideMenu importMenu;
    JMenuItem importFormat1x;
    JMenuItem fileNew;
    JMenuItem fileOpen;
    JMenuItem save;
    JMenuItem saveAs;
    JMenuItem fileClose;
    JMenuItem fileExit;
    JideMenu definitionMenu;
    JideMenu addMenu;
    JMenuItem addMessageDefinition;
    JMenuItem addSegmentDefinition;
    JMenuItem addFieldDefinition;
    JMenuItem exportDefinitions;
    JMenuItem importDefinitions;
    JideMenu searchMenu;
    JMenuItem search;
    JideMenu tools;    
    JMenuItem report;    
    JideMenu window;
    JideMenu showView;
    JMenuItem showMessageDefinitionsFrame;
    JMenuItem showSegmentDefinitionsFrame;
    JMenuItem showFieldDefinitionsFrame;
    JMenuItem showSearchFrame;
    JMenuItem resetLayout;
    JideMenu edit;
    JideMenu help;
    JMenu recentFiles;
    JMenuItem noRecentFilesMenuItem;
    
    /**
     * Sets up the JIDE command bar to stretch across its container and to be floatable, but not
     * hidable.
     */
    public MainMenu() {
        super("Main Menu");
        setStretch(true);
        setFloatable(true);
        setHidable(false);
        add(getFile());
        add(getModifyMenu());
        add(getSearchMenu());
        add(getTools());
        add(getWindow());
    }
    
    /**
     * Groups the File items with separators: the document commands, then the Import submenu, then
     * Recent Files, then Exit.
     */
    public JMenu getFile() {
        if(file == null) {
            file = new JideMenu("File");
            file.setMnemonic('F');
            file.add(getFileNew());
            file.add(getFileOpen());
            file.add(getSave());
            file.add(getSaveAs());
            file.add(getFileClose());
            file.addSeparator();
            file.add(getImportMenu());            
            file.addSeparator();
            file.add(getRecentFiles());
            file.addSeparator();
            file.add(getFileExit());
        }
        return file;
    }    

    /**
     * Declared as JMenuItem, which JideMenu extends; it holds the single 1.x import item.
     */
    public JMenuItem getImportMenu() {
        if(importMenu == null) {
            importMenu = new JideMenu("Import");
            importMenu.add(getImportFormat1x());
            importMenu.setMnemonic('I');
        }
        return importMenu;
    }
    
    /**
     * Keeps the action's handler but replaces its label with the 1.x import text.
     */
    public JMenuItem getImportFormat1x() {
        if(importFormat1x == null) {
            importFormat1x = new JMenuItem(ActionManager.IMPORT_FORMAT_1X);
            importFormat1x.setText("Import 7Edit 1.x definitions");
            importFormat1x.setMnemonic('1');
        }
        return importFormat1x;
    }
    
    /**
     * Uses the action's own text and sets no mnemonic here; the Close and Exit items below do the
     * same.
     */
    public JMenuItem getFileNew() {
        if(fileNew == null) {
            fileNew = new JMenuItem(ActionManager.NEW_FILE);
        }
        return fileNew;
    }

    public JMenuItem getFileOpen() {
        if(fileOpen == null) {
            fileOpen = new JMenuItem(ActionManager.OPEN_FILE);
            fileOpen.setMnemonic('O');
        }
        return fileOpen;
    }

    public JMenuItem getSave() {
        if(save == null) {
            save = new JMenuItem(ActionManager.SAVE);
            save.setMnemonic('S');
        }
        return save;
    }
    
    public JMenuItem getSaveAs() {
        if(saveAs == null) {
            saveAs = new JMenuItem(ActionManager.SAVE_AS);
            saveAs.setMnemonic('A');
        }
        return saveAs;
    }
    
    public JMenuItem getFileClose() {
        if(fileClose == null) {
            fileClose = new JMenuItem(ActionManager.CLOSE_FILE);
        }
        return fileClose;
    }
    
    public JMenuItem getFileExit() {
        if(fileExit == null) {
            fileExit = new JMenuItem(ActionManager.EXIT);
        }
        return fileExit;
    }
    
    /**
     * Builds the menu labelled Definition, which holds the Add submenu followed by export and
     * import.
     */
    public JideMenu getModifyMenu() {
        if(definitionMenu == null) {
            definitionMenu = new JideMenu("Definition");
            definitionMenu.setMnemonic('D');
            definitionMenu.add(getAddMenu());
            definitionMenu.addSeparator();
            definitionMenu.add(getExportDefinitions());
            definitionMenu.add(getImportDefinitions());
        }
        return definitionMenu;
    }

    public JideMenu getAddMenu() {
        if(addMenu == null) {
            addMenu = new JideMenu("Add");
            addMenu.setMnemonic('A');
            addMenu.add(getMessageDefinition());
            addMenu.add(getSegmentDefinition());
            addMenu.add(getFieldDefinition());
        }
        return addMenu;
    }

    /**
     * Clears the action's icon and replaces its text so the entry reads as a plain item under Add;
     * the segment and field items below follow the same pattern.
     */
    public JMenuItem getMessageDefinition() {
        if(addMessageDefinition == null) {
            addMessageDefinition = new JMenuItem(ActionManager.ADD_MESSAGE_DEFINITION);
            addMessageDefinition.setIcon(null);
            addMessageDefinition.setText("Message...");
            addMessageDefinition.setMnemonic('M');
        }
        return addMessageDefinition;
    }
    
    public JMenuItem getSegmentDefinition() {
        if(addSegmentDefinition == null) {
            addSegmentDefinition = new JMenuItem(ActionManager.ADD_SEGMENT_DEFINITION);
            addSegmentDefinition.setIcon(null);
            addSegmentDefinition.setText("Segment...");
            addSegmentDefinition.setMnemonic('S');
        }
        return addSegmentDefinition;
    }
    
    public JMenuItem getFieldDefinition() {
        if(addFieldDefinition == null) {
            addFieldDefinition = new JMenuItem(ActionManager.ADD_FIELD_DEFINITION);
            addFieldDefinition.setIcon(null);
            addFieldDefinition.setText("Field...");
            addFieldDefinition.setMnemonic('F');
        }
        return addFieldDefinition;
    }
    
    /**
     * Relabels the shared export action, and the import item below does the same for its action.
     */
    public JMenuItem getExportDefinitions() {
        if(exportDefinitions == null) {
            exportDefinitions = new JMenuItem(ActionManager.EXPORT_DEFINITIONS);
            exportDefinitions.setText("Export...");
            exportDefinitions.setMnemonic('E');
        }
        return exportDefinitions;
    }

    public JMenuItem getImportDefinitions() {
        if(importDefinitions == null) {
            importDefinitions = new JMenuItem(ActionManager.IMPORT_DEFINITIONS);
            importDefinitions.setText("Import...");
            importDefinitions.setMnemonic('I');
        }
        return importDefinitions;
    }

    public JideMenu getSearchMenu() {
        if(searchMenu == null) {
            searchMenu = new JideMenu("Search");
            searchMenu.setMnemonic('S');
            searchMenu.add(getSearch());
        }
        return searchMenu;
    }

    public JMenuItem getSearch() {
        if(search == null) {
            search = new JMenuItem(ActionManager.SEARCH);
            search.setMnemonic('S');
        }
        return search;
    }

    public JideMenu getTools() {
        if(tools == null) {
            tools = new JideMenu("Tools");
            tools.setMnemonic('T');
            tools.add(getReport());
        }
        return tools;
    }
    
    public JMenuItem getReport() {
        if(report == null) {
            report = new JMenuItem(ActionManager.GENERATE_REPORT);
            report.setMnemonic('R');
        }
        return report;
    }
    
    /**
     * Window menu: the Show View submenu, a separator, then Reset Layout.
     */
    public JideMenu getWindow() {
        if(window == null) {
            window = new JideMenu("Window");            
            window.add(getShowView());
            window.addSeparator();
            window.add(getResetLayout());
            window.setMnemonic('W');
        }
        return window;
    }

    /**
     * Lists the three definition frames, then, after a separator, the search frame.
     */
    public JideMenu getShowView() {
        if(showView == null) {
            showView = new JideMenu("Show View");
            showView.add(getShowMessageDefinitionsFrame());
            showView.add(getShowSegmentDefinitionsFrame());
            showView.add(getShowFieldDefinitionsFrame());
            showView.addSeparator();
            showView.add(getShowSearchFrame());
            showView.setMnemonic('V');
        }
        return showView;
    }
    
    public JMenuItem getShowMessageDefinitionsFrame() {
        if(showMessageDefinitionsFrame == null) {
            showMessageDefinitionsFrame = new JMenuItem(ActionManager.SHOW_MESSAGE_DEFINITIONS_FRAME);
            showMessageDefinitionsFrame.setMnemonic('M');
        }
        return showMessageDefinitionsFrame;
    }
    
    public JMenuItem getShowSegmentDefinitionsFrame() {
        if(showSegmentDefinitionsFrame == null) {
            showSegmentDefinitionsFrame = new JMenuItem(ActionManager.SHOW_SEGMENT_DEFINITIONS_FRAME);
            showSegmentDefinitionsFrame.setMnemonic('S');
        }
        return showSegmentDefinitionsFrame;
    }

    public JMenuItem getShowFieldDefinitionsFrame() {
        if(showFieldDefinitionsFrame == null) {
            showFieldDefinitionsFrame = new JMenuItem(ActionManager.SHOW_FIELD_DEFINITIONS_FRAME);
            showFieldDefinitionsFrame.setMnemonic('F');
        }
        return showFieldDefinitionsFrame;
    }

    public JMenuItem getShowSearchFrame() {
        if(showSearchFrame == null) {
            showSearchFrame = new JMenuItem(ActionManager.SHOW_SEARCH_FRAME);
            showSearchFrame.setMnemonic('E');
        }
        return showSearchFrame;
    }

    public JMenuItem getResetLayout() {
        if(resetLayout == null) {
            resetLayout = new JMenuItem(ActionManager.RESET_LAYOUT);
            resetLayout.setMnemonic('L');
        }
        return resetLayout;
    }

    /**
     * Not added to the bar by the constructor; a caller must add it for it to appear, and the same
     * holds for Help.
     */
    public JideMenu getEdit() {
        if(edit == null) {
            edit = new JideMenu("Edit");
            edit.setMnemonic('E');
        }
        return edit;
    }

    public JideMenu getHelp() {
        if(help == null) {
            help = new JideMenu("Help");
            help.setMnemonic('H');
        }
        return help;
    }
    
    /**
     * The listener runs on every open, so the submenu reflects the list as it is at that moment.
     */
    public JMenu getRecentFiles() {
        if(recentFiles == null) {
            recentFiles = new JMenu("Recent Files");
            recentFiles.setMnemonic('R');
            recentFiles.addMenuListener(new MenuListener() {
                public void menuCanceled(MenuEvent e) {}
                public void menuDeselected(MenuEvent e) {}
                public void menuSelected(MenuEvent e) {
                    // Clears the previous items first; without this, entries would pile up on each
                    // open.
                    getRecentFiles().removeAll();            
                    RecentFilesList recentFiles = getController().getRecentFilesList();
                    if(recentFiles != null) {
                        // cleanup runs before the count is read, so both the placeholder check and
                        // the loop see the cleaned list.
                        recentFiles.cleanup();
                    }
                    if(recentFiles == null || recentFiles.getFilesCount() < 1) {
                        getRecentFiles().add(getNoRecentFilesMenuItem());
                    } else {
                        // At most nine entries are shown, so each index is one digit and can serve
                        // as a mnemonic; with 12 files, items [1] to [9] appear.
                        int n = Math.min(9, recentFiles.getFilesCount());
                        for(int i = 0; i < n; i++) {
                            // Index i becomes label number i + 1, so the first file shows as [1].
                            RecentFileMenuItem fileMenuItem = new RecentFileMenuItem(new File(recentFiles.getFileName(i)), i + 1);
                            getRecentFiles().add(fileMenuItem);
                        }            
                    }
                }                
            });
        }
        return recentFiles;
    }
    
    /**
     * Menu item tied to one file; its label is "[n] name" and its tooltip is the absolute path.
     */
    private class RecentFileMenuItem extends JMenuItem {
        File file;
        
        public RecentFileMenuItem(File file, int idx) {
            super("[" + idx + "] " + file.getName());
            this.file = file;
            setToolTipText(file.getAbsolutePath());
            // Uses the first character of the index as the mnemonic; with the nine-item cap, that
            // character is the whole number.
            setMnemonic(("" + idx).charAt(0));
            addActionListener(new ActionListener() {
               public void actionPerformed(ActionEvent e) {
                    // Locks the view at once, then defers the open with invokeLater so the click
                    // handler returns first. The finally block unlocks the view even when open
                    // throws, and such an exception is only printed.
                    getView().setLocked(true);
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            try {                                                     
                                getController().open(getFile());
                            } catch(Exception e) {
                                e.printStackTrace();
                            } finally {
                                getView().setLocked(false);                                
                            }
                        }
                    });
               }
            });
        }
        
        public File getFile() {
            return file;
        }
        
    }
    
    /**
     * One disabled placeholder, created once and added again whenever the list is null or empty.
     */
    private JMenuItem getNoRecentFilesMenuItem() {
        if(noRecentFilesMenuItem == null) {
            noRecentFilesMenuItem = new JMenuItem();
            noRecentFilesMenuItem.setText("--- Empty ---");
            noRecentFilesMenuItem.setEnabled(false);
        }
        return noRecentFilesMenuItem;
    }    
   
    /**
     * Resolved through the controller on every call.
     */
    private DefinitionEditorView getView() {
        return getController().getView();
    }
    
    /**
     * Looked up from the DefinitionEditor singleton on every call rather than stored, so it
     * returns whatever controller the editor holds at that time.
     */
    private DefinitionEditorController getController() {
        return DefinitionEditor.getInstance().getController();
    }
    
}
