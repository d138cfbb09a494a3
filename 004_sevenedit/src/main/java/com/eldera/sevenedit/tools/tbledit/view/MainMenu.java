/*
 * Builds the table editor's menu bar with File, Table and Search menus. Each menu and item is
 * created lazily by a getter and cached in a field, so every later call returns the same instance.
 * Most items are bound to shared actions from the view, and the rest call the editor's controller
 * directly. The bar observes the model and recomputes item enablement on every model event. The
 * Recent Files submenu is rebuilt each time it opens.
 */
package com.eldera.sevenedit.tools.tbledit.view;

import com.eldera.sevenedit.model.RecentFilesList;
import com.eldera.sevenedit.tools.tbledit.TableEditor;
import com.jidesoft.action.CommandMenuBar;
import com.jidesoft.swing.JideMenu;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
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

	/**
	 * Decides, from the view's current state, which items refresh enables.
	 */
	MenuHelper helper;
	TableEditorView view;

	JideMenu fileMenu;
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

	public MainMenu(TableEditorView view) {
		super("Menu");
		this.view = view;
		this.helper = new MenuHelper(view);
		setHidable(false);
		setStretch(true);
		add(getFileMenu());
		add(getTableMenu());
		add(getSearchMenu());
		// The initial enablement has to be set here, because the observer is registered only
		// afterwards and no event has fired yet.
		refresh();
		view.getModel().addObserver(this);
	}

	/**
	 * The event type is ignored, so every model change triggers a full refresh.
	 */
	public void update(Observable o, Object arg) {
		refresh();
	}

	private void refresh() {
		// Save and Save As share the same enablement condition.
		getFileSave().setEnabled(helper.canSaveFile());
		getMenuItemFileSaveAs().setEnabled(helper.canSaveFile());
		getMenuItemFileClose().setEnabled(helper.canCloseFile());
		getMenuItemGotoTable().setEnabled(helper.canSearch());
		getSearchTableItemMenuItem().setEnabled(helper.canSearch());
	}

	/**
	 * The Import submenu and the recent-files list sit between separators, above Exit.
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
	
	/**
	 * This item calls the controller's item search directly rather than going through a view
	 * action, and refresh enables it only when the helper allows a search.
	 */
	private JMenuItem getSearchTableItemMenuItem() {
		if (searchTableItemMenuItem==null) {
			searchTableItemMenuItem = new JMenuItem("Table Item...");
			searchTableItemMenuItem.setMnemonic('I');
			searchTableItemMenuItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					TableEditor.getInstance().getController().tableItemSearch();
				}
			});
		}
		return searchTableItemMenuItem;
	}

	private JMenuItem getFileNew() {
		if (fileNew == null) {
			// Items built from an action take their text, icon and enabled state from that action,
			// which the view owns and may share with other components.
			fileNew = new JMenuItem(view.getActions().newFileAction);
			fileNew.setMnemonic('N');
		}
		return fileNew;
	}

	private JMenuItem getFileOpen() {
		if (fileOpen == null) {
			fileOpen = new JMenuItem(view.getActions().openAction);
			fileOpen.setMnemonic('O');
			fileOpen.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, InputEvent.CTRL_MASK));
		}
		return fileOpen;
	}

	private JMenuItem getFileSave() {
		if (fileSave == null) {
			fileSave = new JMenuItem(view.getActions().saveAction);
			fileSave.setMnemonic('S');
			fileSave.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.CTRL_MASK));
		}
		return fileSave;
	}

	private JMenuItem getMenuItemFileSaveAs() {
		if (miFileSaveAs == null) {
			miFileSaveAs = new JMenuItem(view.getActions().saveFileAsAction);
			miFileSaveAs.setMnemonic('A');
			// The two modifier masks are separate bits, so adding them gives Ctrl+Alt+S.
			miFileSaveAs.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.ALT_MASK + InputEvent.CTRL_MASK));
		}
		return miFileSaveAs;
	}

	private JMenuItem getMenuItemFileClose() {
		if (miFileClose == null) {
			miFileClose = new JMenuItem(view.getActions().closeFileAction);
			miFileClose.setMnemonic('C');
			miFileClose.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_W, InputEvent.CTRL_MASK));
		}
		return miFileClose;
	}

	private JMenuItem getMenuItemFileExit() {
		if (miExit == null) {
			miExit = new JMenuItem("Exit");
			miExit.setMnemonic('X');
			// Exit is bound to Alt+X and routes through the controller rather than closing the
			// window here.
			miExit.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, InputEvent.ALT_MASK));
			miExit.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					TableEditor.getInstance().getController().exit();
				}
			});
		}
		return miExit;
	}

	/**
	 * The same cached instance goes into the Table menu and into refresh, so the enablement set by
	 * refresh applies to the visible item.
	 */
	private JMenuItem getMenuItemGotoTable() {
		if (miGotoTable==null) {
			miGotoTable = new JMenuItem(view.getActions().goToTableAction);
			miGotoTable.setMnemonic('G');
			miGotoTable.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_G, InputEvent.CTRL_MASK));			
		}
		return miGotoTable;
	}

	/**
	 * Holds add and import for tables, plus the go-to-table item.
	 */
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
			addTableMenuItem = new JMenuItem(view.getActions().addTableAction);
			addTableMenuItem.setMnemonic('A');
			addTableMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_T, InputEvent.ALT_MASK + InputEvent.CTRL_MASK));
		}
		return addTableMenuItem;
	}

	private JMenuItem getImportTableMenuItem() {
		if (importTableMenuItem == null) {
			importTableMenuItem = new JMenuItem(view.getActions().importTableAction);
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
			exportTableMenuItem = new JMenuItem(view.getActions().exportTableAction);
			exportTableMenuItem.setMnemonic('E');
			exportTableMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_E, InputEvent.CTRL_MASK));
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
	
	/**
	 * A plain listener, not a shared action, forwards this import to the controller.
	 */
	private JMenuItem getImportFormat1x() {
		if (importFormat1x == null) {
			importFormat1x = new JMenuItem("Import 7Edit 1.x format");
			importFormat1x.setMnemonic('I');
			importFormat1x.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					TableEditor.getInstance().getController().importFormat1x();
				}
			});
		}
		return importFormat1x;
	}

	private JideMenu getSearchMenu() {
		if (searchMenu == null) {
			searchMenu = new JideMenu("Search");
			searchMenu.setMnemonic('S');
			searchMenu.add(getSearchTableItemMenuItem());
		}
		return searchMenu;
	}

	/**
	 * Returns the Recent Files menu, which is refilled each time it is selected
	 * 
	 * @return javax.swing.JMenu
	 */
	public JMenu getRecentFiles() {
		// The listener is attached only once, when the menu is first created, so its rebuild runs
		// on each opening without stacking extra listeners.
		if (recentFiles == null) {
			recentFiles = new JMenu("Recent Files");
			recentFiles.setMnemonic('R');
			recentFiles.addMenuListener(new MenuListener() {
				public void menuDeselected(MenuEvent e) {
				}

				public void menuCanceled(MenuEvent e) {

				}

				public void menuSelected(MenuEvent e) {
					// Clearing first keeps stale entries or the placeholder from piling up across
					// openings.
					getRecentFiles().removeAll();
					RecentFilesList recentFiles = TableEditor.getInstance().getRecentFilesList();
					if (recentFiles!=null) {
						// The list is cleaned up before counting, so the count and the names come
						// from the cleaned list.
						recentFiles.cleanup();
					}
					if (recentFiles==null||recentFiles.getFilesCount()<1) {
						getRecentFiles().add(getNoRecentFilesMenuItem());
					}
					else {							
						// At most nine entries are shown, so each index fits in a single mnemonic
						// digit; with 12 recent files, n is min(9, 12) = 9.
						int n = Math.min(9, recentFiles.getFilesCount());
						for (int i=0; i<n; i++) {
							// Indices are 1-based for display and mnemonics, while the list itself
							// is read from 0.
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
	 * A menu entry for one recent file that reopens that file through the controller when chosen.
	 */
	private class RecentFileMenuItem extends JMenuItem {
		
		File file;
		
		public RecentFileMenuItem(File file, int idx) {
			super("[" + idx + "] " + file.getName());
			this.file = file;
			setToolTipText(file.getAbsolutePath());
			// The first character of the index string becomes the mnemonic, so entry 3 gets '3';
			// this works because indices stay between 1 and 9.
			setMnemonic((""+idx).charAt(0));
			addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// The controller is locked right away, and the open itself is queued with
					// invokeLater so it runs in a later event-dispatch turn, after this action
					// handler returns.
					TableEditor.getInstance().getController().lock();
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							try {
								TableEditor.getInstance().getController().open(getFile());
							} catch(Exception e) {
								// A failed open is only printed, and the finally block still
								// unlocks the controller, so the editor is not left locked.
								e.printStackTrace();
							}
							finally {
								TableEditor.getInstance().getController().unlock();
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
	 * Returns the disabled placeholder item shown when there are no recent files
	 * 
	 * @return javax.swing.JMenuItem
	 */
	private JMenuItem getNoRecentFilesMenuItem() {
		// One shared disabled instance is reused, which removeAll allows, since it detaches the
		// item before it is added again.
		if (noRecentFilesMenuItem == null) {
			noRecentFilesMenuItem = new JMenuItem();
			noRecentFilesMenuItem.setText("--- Empty ---");
			noRecentFilesMenuItem.setEnabled(false);
		}
		return noRecentFilesMenuItem;
	}

}
