/*
 * Builds the editor's main menu bar by wrapping Swing actions that the View exposes in menu items.
 * The constructor adds the top-level menus, and each getter builds its menu or item on the first
 * call and returns that same instance afterwards. Most getters take their action from
 * view.getActions(), so the View must be fully set up first. The Recent Files submenu is rebuilt
 * each time it opens, from the model's recent files list. Picking a recent file asks the
 * controller to open it, holding the controller's lock for the whole call.
 */
package com.eldera.sevenedit.view.menu;

import com.eldera.sevenedit.App;
import com.eldera.sevenedit.model.RecentFilesList;
import com.eldera.sevenedit.parser.TextRange;
import com.eldera.sevenedit.util.icon.Icon;
import com.eldera.sevenedit.util.icon.IconManager;
import com.eldera.sevenedit.view.View;
import com.eldera.sevenedit.view.actions.OpenAppDataFolderAction;
import com.eldera.sevenedit.view.actions.SystemInformationAction;
import com.eldera.sevenedit.view.document.Document;
import com.jidesoft.action.CommandMenuBar;
import com.jidesoft.swing.JideMenu;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

public class MainMenu extends CommandMenuBar {

	/**
	 * The View that owns the action objects behind every item; the constructor sets it before any
	 * getter runs.
	 */
	View view;

	// file menu
	JideMenu file;
	JMenuItem fileNew;
	JMenuItem fileOpen;
	JMenuItem importFile;
	JMenuItem exportFile;
	JMenuItem openClipboard;
	JMenuItem save;
	JMenuItem saveAs;
	JMenuItem fileClose;
	JMenuItem fileCloseAll;
	JMenuItem filePrint;

	/**
	 * The recent files submenu, emptied and refilled each time it is opened.
	 */
	JMenu recentFiles;
	/**
	 * A shared, disabled placeholder shown when the recent files list is missing or empty.
	 */
	JMenuItem noRecentFilesMenuItem;// no recent files
	JMenuItem openAllFilesMenuItem;
	JMenuItem fileExit;

	// document menu
	JideMenu document;
	JMenuItem compareDocumentWith;
	
	JMenuItem firstMessage;
	JMenuItem lastMessage;
	JMenuItem previousMessage;
	JMenuItem nextMessage;
	JideMenu navigateMenu;
	JMenuItem selectMessage;
	JMenuItem goToMessageByNumber;
	JMenuItem goToMessageByControlID;
	
	JMenuItem addMessage;
	JMenuItem addMessageFromClipboard;
	JMenuItem batchProperties;

	JMenuItem validate;
	JMenuItem addWatch;

	JideMenu search;

	JMenuItem importXml;
	JMenuItem exportXml;
	JMenuItem generateXmlSchema;

	JideMenu receive;

	JideMenu tools;
	JMenuItem diff;
	JMenuItem definitionEditor;
	JMenuItem tableEditor;
	
	JideMenu connectivity;

	JideMenu window;
	JideMenu showView;
	JMenuItem showStructureFrame;
	JMenuItem showMessagesFrame;
	JMenuItem showValidatorFrame;
	JMenuItem showWatchFrame;
	JMenuItem showSearchFrame;
	JMenuItem showSenderFrame;
	JMenuItem showReceiverFrame;
	JMenuItem resetLayout;

	JideMenu edit;
	JMenuItem undo;
	JMenuItem redo;
	JMenuItem cut;
	JMenuItem copy;
	JMenuItem paste;
	JMenuItem gotoLine;
	JMenuItem settings;
	JMenuItem find;
	JMenuItem findNext;
	JMenuItem findPrevious;

	JideMenu help;
	JMenuItem helpContent;
	JMenuItem register;
	JMenuItem about;

	/**
	 * The View has to be stored before the add(...) calls, because every getter reads
	 * view.getActions() and would get a null view otherwise. The order of the add(...) calls gives
	 * the left-to-right order of the menus.
	 */
	public MainMenu(View view) {
		super("Main Menu");
		this.view = view;
		// The bar stretches across its container, and turning off floating and hiding keeps it
		// fixed in place. The numbers passed to the setInit* calls are raw JIDE docking settings.
		this.setStretch(true);
		setFloatable(false);
		setHidable(false);
		setInitMode(2);
		setInitSide(1);
		setInitIndex(0);

		add(getFile());
		add(getEdit());
		add(getDocument());
		add(getNavigateMenu());
		add(getSearch());
		add(getTools());
		add(getWindow());
		add(getHelp());

	}
	
	// file menu items 

	public JMenu getFile() {
		// Built once. Later calls return the same menu, so calling getFile() again never
		// duplicates its items.
		if (file == null) {
			file = new JideMenu("File");
			file.setMnemonic('F');

			file.add(getFileNew());
			file.add(getFileOpen());
			file.add(getOpenClipboard());
			
			file.add(getSave());
			file.add(getSaveAs());
			file.add(getFileClose());
			file.add(getFileCloseAll());
			
			file.addSeparator();
			
			// The Import and Export submenus are local and have no getter, so only this menu holds
			// them. Both contain two separately cached items whose mnemonic is 'F'.
			JideMenu importMenu = new JideMenu("Import");
			importMenu.setMnemonic('I');
			importMenu.add(getImportFile());
			importMenu.add(getImportXml());
			file.add(importMenu);
			
			file.addSeparator();
			
			JideMenu exportMenu = new JideMenu("Export");
			exportMenu.setMnemonic('E');
			exportMenu.add(getExportFile());
			exportMenu.add(getExportXml());
			exportMenu.add(getGenerateXmlSchema());
			file.add(exportMenu);

			file.addSeparator();

			file.add(getPrint());

			file.addSeparator();

			// Only the submenu shell is added here. Its contents are filled in by the listener in
			// getRecentFiles().
			file.add(getRecentFiles());

			file.addSeparator();

			file.add(getFileExit());
		}
		return file;
	}

	public JMenuItem getFileNew() {
		if (fileNew == null) {
			// JMenuItem(Action) takes its label, enabled state and any icon or accelerator from
			// the action, so enabling or disabling the action also updates this item.
			fileNew = new JMenuItem(view.getActions().newDocument);
			fileNew.setMnemonic('N');
		}
		return fileNew;
	}

	public JMenuItem getFileOpen() {
		if (fileOpen == null) {
			fileOpen = new JMenuItem(view.getActions().openFile);
			// setText replaces the label taken from the action, only for this menu item.
			fileOpen.setText("Open...");
			fileOpen.setMnemonic('O');
		}
		return fileOpen;
	}
	
	public JMenuItem getImportFile() {
		if (importFile == null) {
			// Import and export items both use mnemonic 'F'. Each sits in its own submenu, so the
			// two never clash.
			importFile = new JMenuItem(view.getActions().importFile);
			importFile.setText("HL7 File...");
			importFile.setMnemonic('F');
		}
		return importFile;
	}

	public JMenuItem getExportFile() {
		if (exportFile == null) {
			exportFile = new JMenuItem(view.getActions().exportFile);
			exportFile.setText("HL7 File...");
			exportFile.setMnemonic('F');
		}
		return exportFile;
	}

	public JMenuItem getOpenClipboard() {
		if (openClipboard == null) {
			openClipboard = new JMenuItem(view.getActions().openFromClipboard);
			openClipboard.setMnemonic('B');
		}
		return openClipboard;
	}

	public JMenuItem getSave() {
		if (save == null) {
			save = new JMenuItem(view.getActions().save);
			// The icon is set on the item itself rather than on the action, so it appears only in
			// this menu.
			save.setIcon(IconManager.getIcon(Icon.SAVE));
			save.setMnemonic('S');
		}
		return save;
	}

	public JMenuItem getSaveAs() {
		if (saveAs == null) {
			saveAs = new JMenuItem(view.getActions().saveAs);
			saveAs.setIcon(IconManager.getIcon(Icon.SAVE_AS));
			saveAs.setMnemonic('A');
		}
		return saveAs;
	}

	public JMenuItem getFileClose() {
		if (fileClose == null) {
			fileClose = new JMenuItem(view.getActions().close);
		}
		return fileClose;
	}

	public JMenuItem getFileCloseAll() {
		if (fileCloseAll == null) {
			fileCloseAll = new JMenuItem(view.getActions().closeAll);
			// A lowercase mnemonic character is turned to uppercase by Swing, so 'l' binds the L
			// key.
			fileCloseAll.setMnemonic('l');
		}
		return fileCloseAll;
	}

	public JMenuItem getPrint() {
		if (filePrint == null) {
			filePrint = new JMenuItem(view.getActions().print);
			filePrint.setIcon(IconManager.getIcon(Icon.PRINT_ICON));
			// A separate disabled icon is supplied so the item looks greyed out properly while the
			// print action is disabled.
			filePrint.setDisabledIcon(IconManager.getDisabledIcon(Icon.PRINT_ICON));
		}
		return filePrint;
	}

	public JMenu getRecentFiles() {
		// The submenu is built once, and a single listener on it rebuilds its contents on every
		// open.
		if (recentFiles == null) {
			recentFiles = new JMenu("Recent Files");
			recentFiles.setMnemonic('R');
			recentFiles.addMenuListener(new MenuListener() {

				@Override
				public void menuCanceled(MenuEvent e) {

				}

				@Override
				public void menuDeselected(MenuEvent e) {

				}

				@Override
				public void menuSelected(MenuEvent e) {
					// All previous entries are cleared first, so entries from the last open do not
					// pile up or go stale.
					getRecentFiles().removeAll();
					RecentFilesList recentFiles = App.getInstance().getModel().getRecentFilesList();
					if (recentFiles != null) {
						// cleanup() runs before getFilesCount(), so the count and file names below
						// are read after any changes cleanup makes to the list.
						recentFiles.cleanup();
					}

					// if there're no recent files add null item
					if (recentFiles == null || recentFiles.getFilesCount() < 1) {
						getRecentFiles().add(getNoRecentFilesMenuItem());
					} else {

						// At most nine entries are shown, which keeps each index a single digit
						// for the mnemonic. For example, with 12 files, n = min(9, 12) = 9, so
						// entries 1 to 9 are listed.
						int n = Math.min(9, recentFiles.getFilesCount());
						for (int i = 0; i < n; i++) {
							// getFileName(i) is zero-based, but the shown index is i + 1, so the
							// first file appears as "1 name".
							RecentFileMenuItem fileMenuItem = new RecentFileMenuItem(new File(recentFiles.getFileName(i)), i + 1);
							getRecentFiles().add(fileMenuItem);
						}
						// The separator and the Open All Files item are added only when at least
						// one file is listed.
						getRecentFiles().addSeparator();
						getRecentFiles().add(getOpenAllFilesMenuItem());
					}

				}
			});
		}
		return recentFiles;
	}

	// Recent File menu item
	private class RecentFileMenuItem extends JMenuItem {
		/**
		 * The file this entry opens, fixed when the entry is built.
		 */
		File file;

		public RecentFileMenuItem(File file, int idx) {
			// The label is the index, a space, then the file name without its folder. For example,
			// idx 3 with the file C:\data\a.hl7 shows "3 a.hl7". The full path goes into the
			// tooltip.
			super(idx + " " + file.getName());
			this.file = file;
			this.setToolTipText(file.getAbsolutePath());
			// The first character of the index's decimal text becomes the mnemonic. For idx 3 that
			// is '3'. Because idx is never above nine here, this is the whole number.
			this.setMnemonic(("" + idx).charAt(0));
			this.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					// The lock is taken at once on the event thread, while the open itself is
					// deferred with invokeLater so the menu can close first.
					App.getInstance().getController().lock();
					
					SwingUtilities.invokeLater(new Runnable() {
						
						@Override
						public void run() {
							// unlock() sits in finally, so the lock is released even when openFile
							// throws. Otherwise the controller would stay locked. Errors are only
							// printed to the console.
							try {
								App.getInstance().getController().openFile(getFile());
							} catch(Exception ex) {
								ex.printStackTrace();
							} finally {
								App.getInstance().getController().unlock();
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
	 * Created once, disabled, and added back by the listener each time the recent list is empty.
	 */
	private JMenuItem getNoRecentFilesMenuItem() {
		if (noRecentFilesMenuItem == null) {
			noRecentFilesMenuItem = new JMenuItem();
			noRecentFilesMenuItem.setText("--- Empty ---");
			noRecentFilesMenuItem.setEnabled(false);
		}
		return noRecentFilesMenuItem;
	}

	/**
	 * Created once with a single listener, so re-adding it on each open never stacks up duplicate
	 * listeners. The listener hands the whole job to the controller.
	 */
	private JMenuItem getOpenAllFilesMenuItem() {
		if (openAllFilesMenuItem == null) {
			openAllFilesMenuItem = new JMenuItem("Open All Files");
			openAllFilesMenuItem.setMnemonic('A');
			openAllFilesMenuItem.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					App.getInstance().getController().openAllRecentFiles();
				}
			});
		}
		return openAllFilesMenuItem;
	}

	public JMenuItem getFileExit() {
		if (fileExit == null) {
			// The exit item takes everything, including its label, from the action, with no local
			// settings.
			fileExit = new JMenuItem(view.getActions().exit);
		}
		return fileExit;
	}
	
	// edit menu items
	
	public JideMenu getEdit() {
		// Built once. Undo and redo come first, then clipboard items, search, go-to-line and
		// settings, with separators between the groups.
		if (edit== null) {
			edit = new JideMenu("Edit");
			edit.setMnemonic('E');
			edit.add(getUndo());
			edit.add(getRedo());
			edit.addSeparator();
			edit.add(getCut());
			edit.add(getCopy());
			edit.add(getPaste());
			edit.addSeparator();
			edit.add(getFind());
			edit.add(getFindNext());
			edit.add(getFindPrevious());
			edit.addSeparator();
			edit.add(getGotoLine());
			edit.addSeparator();
			edit.add(getSettings());
		}
		return edit;
	}

	public JMenuItem getUndo() {
		if (undo == null) {
			undo = new JMenuItem(view.getActions().undo);
			undo.setIcon(IconManager.getIcon(Icon.UNDO));
			undo.setMnemonic('U');
		}
		return undo;
	}

	public JMenuItem getRedo() {
		if (redo == null) {
			redo = new JMenuItem(view.getActions().redo);
			redo.setIcon(IconManager.getIcon(Icon.REDO));
			redo.setMnemonic('R');
		}
		return redo;
	}

	public JMenuItem getCut() {
		if (cut == null) {
			cut = new JMenuItem(view.getActions().cut);
			cut.setIcon(IconManager.getIcon(Icon.CUT));
			cut.setMnemonic('T');
		}
		return cut;
	}

	public JMenuItem getCopy() {
		if (copy == null) {
			copy = new JMenuItem(view.getActions().copy);
			copy.setIcon(IconManager.getIcon(Icon.COPY));
			copy.setMnemonic('C');
		}
		return copy;
	}

	public JMenuItem getPaste() {
		if (paste == null) {
			paste = new JMenuItem(view.getActions().paste);
			paste.setIcon(IconManager.getIcon(Icon.PASTE));
			paste.setMnemonic('P');
		}
		return paste;
	}

	public JMenuItem getGotoLine() {
		if (gotoLine == null) {
			gotoLine = new JMenuItem(view.getActions().goToLine);
			// Ctrl+Shift+L is set on the menu item, not the action, so the shortcut is known only
			// through this menu.
			gotoLine.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_L, InputEvent.SHIFT_MASK | InputEvent.CTRL_MASK));
			gotoLine.setMnemonic('G');
		}
		return gotoLine;
	}

	public JMenuItem getSettings() {
		if (settings == null) {
			settings = new JMenuItem(view.getActions().editSettings);
			settings.setMnemonic('S');
		}
		return settings;
	}

	public JMenuItem getFind() {
		if (find == null) {
			find = new JMenuItem(view.getActions().findReplace);
			// The accelerator is Ctrl+F, which leaves Ctrl+Shift+M and Ctrl+Shift+T free for the
			// Search menu entries.
			find.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F, KeyEvent.CTRL_MASK));
			find.setIcon(IconManager.getIcon(Icon.FIND_ICON));
			find.setDisabledIcon(IconManager.getDisabledIcon(Icon.FIND_ICON));
			find.setMnemonic('F');
		}
		return find;
	}

	public JMenuItem getFindNext() {
		if (findNext == null) {
			findNext = new JMenuItem(view.getActions().findNext);
			findNext.setIcon(IconManager.getIcon(Icon.VIEW_NEXT));
			findNext.setDisabledIcon(IconManager.getDisabledIcon(Icon.VIEW_NEXT));
		}
		return findNext;
	}

	public JMenuItem getFindPrevious() {
		if (findPrevious == null) {
			findPrevious = new JMenuItem(view.getActions().findPrevious);
			findPrevious.setIcon(IconManager.getIcon(Icon.VIEW_PREVIOUS));
			findPrevious.setDisabledIcon(IconManager.getDisabledIcon(Icon.VIEW_PREVIOUS));
		}
		return findPrevious;
	}

	// document menu items 
	
	public JideMenu getDocument() {
		// Built once. The Current Message submenu, the Change submenu and several items are
		// locals, so they cannot be reached through getters later.
		if (document == null) {
			document = new JideMenu("Document");
			document.setMnemonic('D');
			
			document.add(getAddMessage());
			document.add(getAddMessageFromClipboard());
			
			document.addSeparator();
			JMenu menu = new JMenu("Current Message");
			menu.setMnemonic('U');
			
			JMenu menu2 = new JMenu("Change");
			menu2.setMnemonic('H');
						
			JMenuItem mi = new JMenuItem(view.getActions().changeCurrentMessageDelimitersAction);
			mi.setText("Delimiters...");
			mi.setMnemonic('D');
			menu2.add(mi);
			
			menu.add(menu2);
			
			JMenuItem mi1 = new JMenuItem(view.getActions().copyCurrentMessageContentAction);
			mi1.setMnemonic('C');
			menu.add(mi1);
			
			menu.addSeparator();
			JMenuItem mi2 = new JMenuItem(view.getActions().removeCurrentMessageAction);
			mi2.setMnemonic('R');
			menu.add(mi2);
			
			document.add(menu);
			document.addSeparator();

			// The send action comes from the sender frame's own actions, not from
			// view.getActions(), so that frame must exist when this menu is first built. The
			// Ctrl+F8 shortcut is set here.
			JMenuItem mi3 = new JMenuItem(view.getSenderFrame().getActions().getSendAction());
			mi3.setIcon(IconManager.getIcon(Icon.UPLOAD));
			mi3.setMnemonic('S');
			mi3.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F8, InputEvent.CTRL_MASK));
			document.add(mi3);
			
			document.addSeparator();
			// JMenu.add(Action) builds a menu item straight from the messages frame's sort action,
			// with no local settings.
			document.add(view.getMessagesFrame().getActions().getSortMessagesAction());
			document.addSeparator();
			
			document.add(getCompareDocumentWith());
			document.addSeparator();
			
			JMenuItem mi4 = new JMenuItem(view.getActions().mergeDocumentsAction);
			mi4.setMnemonic('M');
			document.add(mi4);
			
			document.addSeparator();
			
			document.add(getBatchProperties());
			
			document.addSeparator();
			
			JMenuItem mi5 = new JMenuItem(view.getActions().changeEncoding);
			mi5.setMnemonic('E');
			document.add(mi5);
						
			JMenuItem mi6 = new JMenuItem(view.getActions().changeSegmentDelimiterAction);
			mi6.setMnemonic('G');
			document.add(mi6);
		}
		return document;
	}
	
	public JMenuItem getCompareDocumentWith() {
		if (compareDocumentWith == null) {
			compareDocumentWith = new JMenuItem(view.getActions().compareDocument);
			compareDocumentWith.setMnemonic('C');
		}
		return compareDocumentWith;
	}
	
	/**
	 * Shift+Ctrl+Comma goes to the first message and Ctrl+Comma to the previous one.
	 * Shift+Ctrl+Period and Ctrl+Period go to the last and next one.
	 */
	public JMenuItem getFirstMessage() {
		if (firstMessage == null) {
			firstMessage = new JMenuItem(view.getActions().firstMessage);
			firstMessage.setMnemonic('F');
			firstMessage.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_COMMA, InputEvent.SHIFT_MASK | InputEvent.CTRL_MASK));
		}
		return firstMessage;
	}
	
	public JMenuItem getLastMessage() {
		if (lastMessage == null) {
			lastMessage = new JMenuItem(view.getActions().lastMessage);
			lastMessage.setMnemonic('L');
			lastMessage.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_PERIOD, InputEvent.SHIFT_MASK | InputEvent.CTRL_MASK));
		}
		return lastMessage;
	}
	
	public JMenuItem getPreviousMessage() {
		if (previousMessage== null) {
			previousMessage = new JMenuItem(view.getActions().previousMessage);
			previousMessage.setMnemonic('P');
			previousMessage.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_COMMA, InputEvent.CTRL_MASK));
		}
		return previousMessage;
	}
	
	public JMenuItem getNextMessage() {
		if (nextMessage== null) {
			nextMessage = new JMenuItem(view.getActions().nextMessage);
			nextMessage.setMnemonic('N');
			nextMessage.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_PERIOD, InputEvent.CTRL_MASK));
		}
		return nextMessage;
	}
	
	/**
	 * The three go-to items come before the separator, followed by first, previous, next and last
	 * in that order.
	 */
	public JideMenu getNavigateMenu() {
		if (navigateMenu == null) {
			navigateMenu = new JideMenu("Navigate");
			navigateMenu.setMnemonic('N');
			
			navigateMenu.add(getSelectMessage());
			navigateMenu.add(getGoToMessageByNumber());
			navigateMenu.add(getGoToMessageByControlID());
			navigateMenu.addSeparator();
			navigateMenu.add(getFirstMessage());
			navigateMenu.add(getPreviousMessage());
			navigateMenu.add(getNextMessage());
			navigateMenu.add(getLastMessage());
		}
		return navigateMenu;
	}
	
	public JMenuItem getSelectMessage() {
		if (selectMessage == null) {
			// This item uses the goToMessage action but gets its own label, icon, disabled icon
			// and Ctrl+M shortcut.
			selectMessage = new JMenuItem(view.getActions().goToMessage);
			selectMessage.setIcon(IconManager.getIcon(Icon.TEXT_VIEW));
			selectMessage.setDisabledIcon(IconManager.getDisabledIcon(Icon.TEXT_VIEW));
			selectMessage.setText("Go to Message...");
			selectMessage.setMnemonic('M');
			selectMessage.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_M, KeyEvent.CTRL_MASK));
		}
		return selectMessage;
	}
	
	public JMenuItem getGoToMessageByNumber() {
		if (goToMessageByNumber == null) {
			goToMessageByNumber = new JMenuItem(view.getActions().goToMessageByNumber);
			goToMessageByNumber.setText("Go to Message by Number...");
			goToMessageByNumber.setMnemonic('N');
		}
		return goToMessageByNumber;
	}
	
	public JMenuItem getGoToMessageByControlID() {
		if (goToMessageByControlID == null) {
			goToMessageByControlID = new JMenuItem(view.getActions().goToMessageByControlId);
			goToMessageByControlID.setText("Go to Message by Control-ID...");
			goToMessageByControlID.setMnemonic('C');
		}
		return goToMessageByControlID;
	}
	
	public JMenuItem getAddMessage() {
		if (addMessage == null) {
			addMessage = new JMenuItem(view.getActions().addMessage);
			addMessage.setMnemonic('A');
			// Ctrl+Shift+N adds a message. Ctrl+N without Shift is not set in this class.
			addMessage.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, InputEvent.SHIFT_MASK | InputEvent.CTRL_MASK));
		}
		return addMessage;
	}
	
	public JMenuItem getAddMessageFromClipboard() {
		if (addMessageFromClipboard == null) {
			addMessageFromClipboard = new JMenuItem(view.getActions().addMessageFromClipboard);
			addMessageFromClipboard.setText("Add Message(s) from Clipboard");
			// The lowercase 'l' becomes an uppercase L mnemonic.
			addMessageFromClipboard.setMnemonic('l');
		}
		return addMessageFromClipboard;
	}
	
	public JMenuItem getBatchProperties() {
		if (batchProperties == null) {
			batchProperties = new JMenuItem(view.getActions().batchProperties);
			batchProperties.setText("Batch...");
			batchProperties.setMnemonic('B');
		}
		return batchProperties;
	}

	public JMenuItem getValidate() {
		if (validate == null) {
			validate = new JMenuItem(view.getActions().validate);
			validate.setMnemonic('V');
		}
		return validate;
	}

	public JMenuItem getAddWatch() {
		if (addWatch == null) {
			addWatch = new JMenuItem(view.getActions().addWatchListItem);
			addWatch.setMnemonic('W');
			addWatch.setIcon(IconManager.getIcon(Icon.WATCH_ADD));
			// The accelerator is Ctrl+Shift+W.
			addWatch.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_W, InputEvent.SHIFT_MASK | InputEvent.CTRL_MASK));
		}
		return addWatch;
	}

	public JideMenu getSearch() {
		if (search == null) {
			// Both entries are locals that reuse one variable, mi. Each new JMenuItem is added
			// before mi is reassigned.
			search = new JideMenu("Search");

			JMenuItem mi = new JMenuItem(view.getActions().searchMessageAction);
			// Ctrl+Shift+M opens the message search, while Ctrl+M without Shift belongs to Go to
			// Message.
			mi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_M, InputEvent.SHIFT_MASK | InputEvent.CTRL_MASK));
			mi.setText("Message...");
			mi.setMnemonic('M');
			search.add(mi);

			mi = new JMenuItem(view.getActions().searchElementAction);
			mi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_T, InputEvent.SHIFT_MASK | InputEvent.CTRL_MASK));
			mi.setText("Element...");
			mi.setMnemonic('E');
			search.add(mi);

			search.setMnemonic('S');
		}
		return search;
	}

	public JMenuItem getImportXml() {
		if (importXml == null) {
			importXml = new JMenuItem(view.getActions().importXML);
			// Import XML and Export XML both use 'X', but they sit in different submenus.
			importXml.setMnemonic('X');
		}
		return importXml;
	}

	public JMenuItem getExportXml() {
		if (exportXml == null) {
			exportXml = new JMenuItem(view.getActions().exportXML);
			exportXml.setMnemonic('X');
		}
		return exportXml;
	}

	public JMenuItem getGenerateXmlSchema() {
		if (generateXmlSchema == null) {
			generateXmlSchema = new JMenuItem(view.getActions().generateXMLSchema);
			generateXmlSchema.setMnemonic('S');
		}
		return generateXmlSchema;
	}

	public JideMenu getReceive() {
		if (receive == null) {
			receive = new JideMenu("Receive");
			receive.setMnemonic('R');
		}
		return receive;
	}

	/**
	 * Tools shows the definition and table editors, then a separator, then the diff item.
	 */
	public JideMenu getTools() {
		if (tools == null) {
			tools = new JideMenu("Tools");
			tools.add(getDefinitionEditor());
			tools.add(getTableEditor());
			tools.addSeparator();
			tools.add(getDiff());
			tools.setMnemonic('T');
		}
		return tools;
	}
	
	public JMenuItem getDiff() {
		 
		// One cached instance is returned on every call. A Swing component has only one parent, so
		// adding it to a second menu moves it out of the first.
		if (diff == null) {
			diff = new JMenuItem(view.getActions().openDiffTool);
			diff.setMnemonic('F');
		}
		return diff;
	}
	
	public JMenuItem getDefinitionEditor() {
		 
		if (definitionEditor == null) {
			definitionEditor = new JMenuItem(view.getActions().openDefinitionEditor);
			definitionEditor.setMnemonic('D');
		}
		return definitionEditor;
	}
	
	public JMenuItem getTableEditor() {
		 
		if (tableEditor == null) {
			tableEditor = new JMenuItem(view.getActions().openTableEditor);
			tableEditor.setMnemonic('T');
		}
		return tableEditor;
	}


	public JideMenu getConnectivity() {
		if (connectivity == null) {
			connectivity = new JideMenu("Tools");
			connectivity.add(getDiff());
			connectivity.setMnemonic('T');
		}
		return connectivity;
	}
		
	public JideMenu getWindow() {
		 
		// Built once: the Show View submenu, a separator, then Reset Layout.
		if (window == null) {
			window = new JideMenu("Window");
			window.add(getShowView());
			window.addSeparator();
			window.add(getResetLayout());
			window.setMnemonic('W');
		}
		return window;
	}

	public JideMenu getShowView() {
		if (showView == null) {
			showView = new JideMenu("Show View");
		
			showView.add(getShowStructureFrame());
			showView.add(getShowMessagesFrame());
			
			// The element info entry is a local item with its own Ctrl+4 shortcut and the mnemonic
			// 'P'.
			JMenuItem mi = new JMenuItem(view.getActions().showElementInfoFrameAction);
			mi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_4, InputEvent.CTRL_MASK));
			mi.setMnemonic('P');
			showView.add(mi);
			
			showView.add(getShowValidatorFrame());
			showView.add(getShowWatchFrame());
			showView.add(getShowSearchFrame());
			showView.add(getShowSenderFrame());
			showView.add(getShowReceiverFrame());
			showView.setMnemonic('V');
		}
		return showView;
	}

	public JMenuItem getShowStructureFrame() {
		if (showStructureFrame == null) {
			showStructureFrame = new JMenuItem(view.getActions().showStructureFrame);
			// The view shortcuts are Ctrl with a digit: 1 structure, 2 messages, 4 element info, 6
			// validator, 7 watch, 8 search, 9 sender, 0 receiver.
			showStructureFrame.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_1, InputEvent.CTRL_MASK));
			showStructureFrame.setMnemonic('S');
		}
		return showStructureFrame;
	}

	public JMenuItem getShowMessagesFrame() {
		if (showMessagesFrame == null) {
			showMessagesFrame = new JMenuItem(view.getActions().showMessagesFrame);
			showMessagesFrame.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_2, InputEvent.CTRL_MASK));
			showMessagesFrame.setMnemonic('M');
		}
		return showMessagesFrame;
	}

	public JMenuItem getShowValidatorFrame() {
		if (showValidatorFrame == null) {
			showValidatorFrame = new JMenuItem(view.getActions().showValidatorFrame);
			showValidatorFrame.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_6, InputEvent.CTRL_MASK));
			showValidatorFrame.setMnemonic('V');
		}
		return showValidatorFrame;
	}

	public JMenuItem getShowWatchFrame() {
		if (showWatchFrame == null) {
			showWatchFrame = new JMenuItem(view.getActions().showWatchListFrame);
			showWatchFrame.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_7, InputEvent.CTRL_MASK));
			showWatchFrame.setMnemonic('W');
		}
		return showWatchFrame;
	}

	public JMenuItem getShowSearchFrame() {
		if (showSearchFrame == null) {
			showSearchFrame = new JMenuItem(view.getActions().showSearchFrame);
			showSearchFrame.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_8, InputEvent.CTRL_MASK));
			// The mnemonic is 'E', because 'S' is already used by the structure entry in the same
			// submenu.
			showSearchFrame.setMnemonic('E');
		}
		return showSearchFrame;
	}

	public JMenuItem getShowSenderFrame() {
		if (showSenderFrame == null) {
			showSenderFrame = new JMenuItem(view.getActions().showSenderFrame);
			showSenderFrame.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_9, InputEvent.CTRL_MASK));
			// The mnemonic is 'D', because 'S' is taken by the structure entry and 'E' by the
			// search entry.
			showSenderFrame.setMnemonic('D');
		}
		return showSenderFrame;
	}

	public JMenuItem getShowReceiverFrame() {
		if (showReceiverFrame == null) {
			showReceiverFrame = new JMenuItem(view.getActions().showReceiverFrame);
			showReceiverFrame.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_0, InputEvent.CTRL_MASK));
			showReceiverFrame.setMnemonic('R');
		}
		return showReceiverFrame;
	}

	public JMenuItem getResetLayout() {
		if (resetLayout == null) {
			resetLayout = new JMenuItem(view.getActions().resetLayout);
			resetLayout.setMnemonic('L');
		}
		return resetLayout;
	}
	
	// help menu items 
	
	public JideMenu getHelp() {
		// Built once. The update check, system information and app-data folder entries are added
		// straight from actions, so they have no getters.
		if (help == null) {
			help = new JideMenu("Help");
			help.setMnemonic('H');
						
			help.add(getHelpContent());
			help.addSeparator();
			JMenuItem item1 = new JMenuItem(view.getActions().checkFromUpdates);
			item1.setMnemonic('U');
			help.add(item1);
			
			help.addSeparator();
			help.add(getRegister());
			help.addSeparator();
			// These two actions are created here and added through JMenu.add(Action), which wraps
			// each in a new menu item.
			help.add(new SystemInformationAction());
			help.add(new OpenAppDataFolderAction());
			help.addSeparator();
			help.add(getAbout());
			
			JMenuItem test = new JMenuItem("Test");
			test.setAction(new AbstractAction("Test") {
				
				@Override
				public void actionPerformed(ActionEvent e) {
					try {
					 Document docView = 
					 App.getInstance().getView().getActiveDocument();
					 docView.getEditor().getDocument().insertString(10, "TEST", null);
					 docView.getEditor().select(new TextRange(10, 14));
					
					} catch(Exception ex) {
					}
				}
			});
		}
		return help;
	}

	public JMenuItem getHelpContent() {
		if (helpContent== null) {
			// The label is replaced with "Help Contents", and the mnemonic is 'C'.
			helpContent = new JMenuItem(view.getActions().help);
			helpContent.setText("Help Contents");
			helpContent.setMnemonic('C');
		}
		return helpContent;
	}

	public JMenuItem getRegister() {
		if (register== null) {
			register = new JMenuItem(view.getActions().registerProduct);
			register.setMnemonic('R');
		}
		return register;
	}
	
	public JMenuItem getAbout() {
		if (about == null) {
			about = new JMenuItem(view.getActions().about);
			about.setMnemonic('A');
		}
		return about;
	}
	
	
}
