/*
 * Builds the editor's menu bar with File, Table and Search menus and keeps it in step with the
 * editor's state. Most items wrap shared actions from TableEditorView and TableListView, while the
 * rest call the TableEditorController singleton directly. Each submenu and item is created once by
 * a lazy getter and cached in a field, so the constructor's three calls build the whole tree. As
 * an observer it recomputes which save, close, go-to and search items are enabled whenever it is
 * notified, and the Recent Files submenu is rebuilt each time it opens.
 */
package com.eldera.sevenedit.tools.tbledit.view;

import com.eldera.sevenedit.model.RecentFilesList;
import com.eldera.sevenedit.tools.tbledit.controller.TableEditorController;
import com.jidesoft.action.CommandMenuBar;
import com.jidesoft.swing.JideMenu;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

public class MainMenu extends CommandMenuBar implements Observer {
	JideMenu fileMenu;
	JMenuItem searchTableMenuItem;
	JMenuItem searchTableItemMenuItem;

	JMenuItem fileNew;
	JMenuItem fileOpen;
	JMenuItem fileSave;
	JMenuItem miFileSaveAs;
	JMenuItem miFileClose;
	JMenuItem miExit;
	JMenuItem miGotoTable;
	JideMenu tableMenu;
	JMenuItem addTableMenuItem;
	JMenuItem importTableMenuItem;
	JideMenu exportMenu;
	JMenuItem exportTableMenuItem;
	JideMenu importMenu;
	JMenuItem importFormat1x;
	JideMenu searchMenu;
	JMenu recentFiles;
	JMenuItem noRecentFilesMenuItem;
	
	public MainMenu() {
		super("Menu");
		setHidable(false);
		setStretch(true);
	    add(getFileMenu());
        add(getTableMenu());
        add(getSearchMenu());
        // Sets the starting enabled states before any notification arrives, since update is the
        // only other caller of refresh.
        refresh();
	}
	
	@Override
	public void update(Observable o, Object arg) {
		// The observable and argument are ignored; every notification triggers the same full
		// refresh.
		refresh();
	}
	
	private void refresh() {
		// Save and Save As share one condition, and Go To Table plus both search items share
		// another, so each group switches on and off together.
		getFileSave().setEnabled(MenuHelper.canSaveFile());
		getMenuItemFileSaveAs().setEnabled(MenuHelper.canSaveFile());
		getMenuItemFileClose().setEnabled(MenuHelper.canCloseFile());
		getMenuItemGotoTable().setEnabled(MenuHelper.canSearch());
		getSearchTableMenuItem().setEnabled(MenuHelper.canSearch());
		getSearchTableItemMenuItem().setEnabled(MenuHelper.canSearch());
	}


    /**
     * Separators split the File menu into file actions, the Import submenu, recent files and Exit.
     */
    private JideMenu getFileMenu() {
        if (fileMenu == null) {
            fileMenu = new JideMenu("File");
            fileMenu.setMnemonic('F');
        	fileMenu.add(getFileNew());
            fileMenu.add(getFileOpen());
            fileMenu.add(getFileSave()); 
        	fileMenu.add(getMenuItemFileSaveAs());
        	fileMenu.add(getMenuItemFileClose());
        	fileMenu.addSeparator();
        	fileMenu.add(getImportMenu());
        	fileMenu.addSeparator();
        	fileMenu.add(getRecentFiles());
            fileMenu.addSeparator();
        	fileMenu.add(getMenuItemFileExit());
        }
        return fileMenu;
    }
    
    private JMenuItem getSearchTableMenuItem() {
        if (searchTableMenuItem == null) {
        	searchTableMenuItem = new JMenuItem("Table...");
        	searchTableMenuItem.setMnemonic('T');
        	// The search items call the controller directly instead of sharing an action, so their
        	// enabled state is set only by refresh.
        	searchTableMenuItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					TableEditorController.getInstance().tableSearch();
				}
        	});
        }
        return searchTableMenuItem;
    }

    private JMenuItem getSearchTableItemMenuItem() {
        if (searchTableItemMenuItem == null) {
        	searchTableItemMenuItem = new JMenuItem("Table Item...");
        	searchTableItemMenuItem.setMnemonic('I');
        	searchTableItemMenuItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					TableEditorController.getInstance().tableItemSearch();
				}
        	});
        }
        return searchTableItemMenuItem;
    }
    
    private JMenuItem getFileNew() {
        if (fileNew == null) {
            // Text and behaviour come from the shared action, so only the mnemonic is set here.
            fileNew = new JMenuItem(TableEditorView.newFileAction);
            fileNew.setMnemonic('N');
        }
        return fileNew;
    }
    
    private JMenuItem getFileOpen() {
        if (fileOpen == null) {
            fileOpen = new JMenuItem(TableEditorView.openAction);
            fileOpen.setMnemonic('O');
            fileOpen.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, ActionEvent.CTRL_MASK));
        }
        return fileOpen;
    }
    
    private JMenuItem getFileSave() {
        if (fileSave == null) {
            fileSave = new JMenuItem(TableEditorView.saveAction);
        	fileSave.setMnemonic('S');
        	fileSave.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, ActionEvent.CTRL_MASK));
        }
        return fileSave;
    }
    
    private JMenuItem getMenuItemFileSaveAs() {
        if (miFileSaveAs == null) {
            miFileSaveAs = new JMenuItem(TableEditorView.saveFileAsAction);
            miFileSaveAs.setMnemonic('A');
            // CTRL_MASK and ALT_MASK are separate bits, 2 and 8, so their sum 10 is the combined
            // mask for Ctrl+Alt+S.
            miFileSaveAs.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, ActionEvent.CTRL_MASK + ActionEvent.ALT_MASK));
        }
        return miFileSaveAs;
    }
    
    private JMenuItem getMenuItemFileClose() {
        if (miFileClose == null) {
            miFileClose = new JMenuItem(TableEditorView.closeFileAction);
            miFileClose.setMnemonic('C');
            miFileClose.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_W, ActionEvent.CTRL_MASK));
        }
        return miFileClose;
    }
    
    private JMenuItem getMenuItemFileExit() {
        if (miExit == null) {
            miExit = new JMenuItem("Exit");
            miExit.setMnemonic('X');
            // Alt+X together with the X mnemonic gives exit a key binding without opening the
            // menu.
            miExit.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, ActionEvent.ALT_MASK));
            miExit.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					TableEditorController.getInstance().exit();
				}
            });
        }
        return miExit;
    }
    
    private JMenuItem getMenuItemGotoTable() {
    	if (miGotoTable == null) {
    		// Wraps the list view's go-to action, and refresh enables it along with the search
    		// items.
    		miGotoTable = new JMenuItem(TableListView.goToTableAction);
    		miGotoTable.setMnemonic('G');
    		miGotoTable.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_G, ActionEvent.CTRL_MASK));
    	}
    	return miGotoTable;
    }
    
    private JideMenu getTableMenu() {
        if (tableMenu == null) {
            tableMenu = new JideMenu("Table");
            tableMenu.setMnemonic('T');
            tableMenu.add(getAddTableMenuItem());
            tableMenu.addSeparator();
            tableMenu.add(getImportTableMenuItem());
            tableMenu.addSeparator();
        	tableMenu.add(getMenuItemGotoTable());
        }
        return tableMenu;
    }
    
    private JMenuItem getAddTableMenuItem() {
        if (addTableMenuItem == null) {
            addTableMenuItem = new JMenuItem(TableListView.addTableAction);
            addTableMenuItem.setMnemonic('A');
            addTableMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_T, ActionEvent.CTRL_MASK + ActionEvent.ALT_MASK));
        }
        return addTableMenuItem;
    }
    
    private JMenuItem getImportTableMenuItem() {
        if (importTableMenuItem == null) {
            importTableMenuItem = new JMenuItem(TableListView.importTableAction);
            importTableMenuItem.setMnemonic('I');
        }
        return importTableMenuItem;
    }
    
    private JideMenu getExportMenu() {
        if (exportMenu == null) {
            exportMenu = new JideMenu("Export");
            exportMenu.setMnemonic('E');
            exportMenu.add(getExportTableMenuItem());
        }
        return exportMenu;
    }
    
    private JMenuItem getExportTableMenuItem() {
        if (exportTableMenuItem == null) {
            exportTableMenuItem = new JMenuItem(TableListView.exportTableAction);
            exportTableMenuItem.setMnemonic('E');
            exportTableMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_E, ActionEvent.CTRL_MASK));
        }
        return exportTableMenuItem;
    }
    
    private JideMenu getImportMenu() {
        if (importMenu == null) {
            importMenu = new JideMenu("Import");
            importMenu.setMnemonic('I');
            importMenu.add(getImportFormat1x());
        }
        return importMenu;
    }
        
    private JMenuItem getImportFormat1x() {
        if (importFormat1x == null) {
            // The only item under File > Import; it calls the controller's 1.x import directly.
            importFormat1x = new JMenuItem("Import 7Edit 1.x format");
            importFormat1x.setMnemonic('I');
            importFormat1x.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					TableEditorController.getInstance().importFormat1x();
				}
            });
        }
        return importFormat1x;
    }
 
    
    private JideMenu getSearchMenu() {
        if (searchMenu == null) {
            searchMenu = new JideMenu("Search");
            searchMenu.setMnemonic('S');
            searchMenu.add(getSearchTableMenuItem());
            searchMenu.add(getSearchTableItemMenuItem());
        }
        return searchMenu;
    }
    
    public JMenu getRecentFiles() {
    	if (recentFiles == null) {
    		recentFiles = new JMenu("Recent Files");
    		recentFiles.setMnemonic('R');
    		// Only selection matters; cancelling and deselecting do nothing.
    		recentFiles.addMenuListener(new MenuListener() {
				public void menuCanceled(MenuEvent e) {
				}
				public void menuDeselected(MenuEvent e) {
				}
				public void menuSelected(MenuEvent e) {
					// Clears the previous entries first, otherwise each opening would append
					// another copy of the list.
					getRecentFiles().removeAll();
					//add recent files
					RecentFilesList recentFiles = TableEditorController.getInstance().getRecentFilesList();
					if (recentFiles != null) {
						// Cleanup runs before the count is read, so the entries shown reflect the
						// list after cleanup.
						recentFiles.cleanup();;
					}
					if (recentFiles == null || recentFiles.getFilesCount()<1) {
						// The same disabled "--- Empty ---" item is reused on every opening.
						getRecentFiles().add(getNoRecentFilesMenuItem());
					}
					else {
						// Shows at most nine entries so each gets a single digit 1 to 9 as label
						// number and mnemonic; with twelve files, indexes 0 to 8 appear as [1] to
						// [9].
						int count = Math.min(9, recentFiles.getFilesCount());
						for (int i=0;i<count;i++) {
							// Entries are created anew on every opening, each holding a File built
							// from the stored name.
							RecentFileMenuItem fileMenuItem = new RecentFileMenuItem(new File(recentFiles.getFileName(i)), i+1);
							getRecentFiles().add(fileMenuItem);
						}
					}
				}
    		});
    	}
    	return recentFiles;
    }
        
    
    /**
     * Menu entry for one recent file, labelled "[n] name" with the full path as its tooltip.
     */
    private class RecentFileMenuItem extends JMenuItem {
    	File file;
    	public RecentFileMenuItem(File file, int number) {
            super("[" + number + "] " + file.getName());
            this.file = file;
            setToolTipText(file.getAbsolutePath());
            // The mnemonic is the first character of the number, which is the whole number because
            // the caller never passes more than nine.
            this.setMnemonic(("" + number).charAt(0));
            addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Locks the editor view at once and defers the open to a later event-dispatch
					// turn; the finally block unlocks the view even when opening throws, and any
					// failure is only printed.
					TableEditorView.getInstance().setLocked(true);
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							try {
								TableEditorController.getInstance().open(RecentFileMenuItem.this.getFile());
							} catch (Exception ex) {
								ex.printStackTrace();
							} finally {
								TableEditorView.getInstance().setLocked(false);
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
     * Created once and shared across openings of the Recent Files menu.
     */
    private JMenuItem getNoRecentFilesMenuItem() {
    	if (noRecentFilesMenuItem == null) {
    		noRecentFilesMenuItem = new JMenuItem();
    		noRecentFilesMenuItem.setText("--- Empty ---");
    		noRecentFilesMenuItem.setEnabled(false);
    	}
    	return noRecentFilesMenuItem;
    }

}
