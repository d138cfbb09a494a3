/*
 * Builds the application's main menu bar as a JIDE CommandMenuBar, holding File, Edit, Document,
 * Navigate, Search, XML, Tools, Window and Help menus. Each menu and item comes from a getter that
 * creates it on the first call, stores it in a field and returns that same instance on every later
 * call, so other code can fetch an item without building a duplicate. Most items are built around
 * shared Swing actions from ActionManager, DataEditorActionManager, SearchActionManager or
 * MessageActions, which supply the behaviour and enabled state; the getters only add labels,
 * icons, mnemonics and accelerators. The Recent Files submenu is the one dynamic part: it clears
 * and refills itself from the model's recent-files list each time it opens, and picking an entry
 * locks the controller and opens the file in a later event on the Swing event thread.
 */
package com.eldera.sevenedit.view.menu;

import com.eldera.sevenedit.Application;
import com.eldera.sevenedit.dataeditor.view.actions.DataEditorActionManager;
import com.eldera.sevenedit.model.RecentFilesList;
import com.eldera.sevenedit.resources.ResourceManager;
import com.eldera.sevenedit.search.view.actions.SearchActionManager;
import com.eldera.sevenedit.structure.message.view.action.MessageActions;
import com.eldera.sevenedit.view.actions.ActionManager;
import com.eldera.sevenedit.view.actions.OpenAppDataFolderAction;
import com.eldera.sevenedit.view.actions.SystemInformationAction;
import com.jidesoft.action.CommandMenuBar;
import com.jidesoft.swing.JideMenu;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/**
 * Each field below starts null and is filled by its getter on first use; a null field only means
 * that getter has not run yet, and the getters rely on this to build a component once.
 */
public class MainMenu extends CommandMenuBar {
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
	JMenu recentFiles;
	JMenuItem noRecentFilesMenuItem;
	JMenuItem openAllFilesMenuItem;
	JMenuItem fileExit;

	JideMenu document;
	JMenuItem compareDocumentWith;
	JMenuItem firstMessage;
	JMenuItem lastMessage;
	JMenuItem previousMessage;
	JMenuItem nextMessage;
	JMenuItem sortMessages;

	JideMenu navigateMenu;
	JMenuItem selectMessage;
	JMenuItem goToMessageByNumber;
	JMenuItem goToMessageByControlID;
	
	JideMenu message;
	JMenuItem addMessage;
	JMenuItem addMessageFromClipboard; 
	JMenuItem removeMessages;
	JMenuItem extractMessages;
	JMenuItem copyMessage;
	JMenuItem sendMessage;
	JMenu copyMessageTo;
	JMenu copyMessageToDocument;
	JMenuItem copyMessageToNewDocument;
	JMenuItem copyMessageToSelectedDocument;
	JMenuItem batchProperties;
	JMenuItem documentProperties;
	JMenuItem validate;
	JMenuItem addWatch;
	JMenuItem changeName;
	JMenuItem changeVersion;
	JMenuItem changeDelimiters;
	JMenuItem showMessageDefinition;

	JideMenu search;
	JMenuItem searchData;
	JMenuItem searchAgain;

	JideMenu xml;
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
	JMenuItem showMessageFrame;
	JMenuItem documentFrame;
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
	 * The JIDE bar is stretched across the frame and can be neither floated off nor hidden; the
	 * initial mode, side and index are fixed values handed to JIDE's layout.
	 */
	public MainMenu() {
		super("Main Menu");
		setStretch(true);
		setFloatable(false);
		setHidable(false);
		setInitMode(2);
		setInitSide(1);
		setInitIndex(0);

		// The order of these add calls is the left-to-right order of the top-level menus; each
		// getter builds its whole menu, and every item in it, on this first call.
		add(getFile());
		add(getEdit());
		add(getDocument());
		add(getNavigateMenu());
		add(getSearch());
		add(getXml());
		add(getTools());
		add(getWindow());
		add(getHelp());
	}
	/**
	 * Separators split the File menu into groups: opening and closing documents, import and
	 * export, printing, recent files, and exit.
	 */
	public javax.swing.JMenu getFile(){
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
			file.add(getImportFile());
			file.add(getExportFile());
			file.addSeparator();
			file.add(getPrint());
			file.addSeparator();
			file.add(getRecentFiles());	
			file.addSeparator();
			file.add(getFileExit());
		}
		return file;
	}
	public javax.swing.JMenuItem getFileNew(){
		if (fileNew == null) {
			// A JMenuItem built from an Action takes its label, icon and enabled state from that
			// action and keeps following its property changes, so enabling or disabling New is
			// done on the shared action, not here.
			fileNew = new JMenuItem(ActionManager.NEW_DOCUMENT);			
			fileNew.setMnemonic('N');
		}
		return fileNew;
	}
	public javax.swing.JMenuItem getFileOpen(){
		if (fileOpen == null) {		
			fileOpen = new JMenuItem(ActionManager.OPEN_FILE);
			// setText replaces the action's name for this item only; if the action's name property
			// changes later, Swing copies the new name over this label.
			fileOpen.setText("Open...");
			fileOpen.setMnemonic('O');
		}
		return fileOpen;
	}
	public javax.swing.JMenuItem getImportFile(){
		if (importFile == null) {		
			importFile = new JMenuItem(ActionManager.IMPORT_FILE);
			importFile.setText("Import...");
			importFile.setMnemonic('I');
		}
		return importFile;
	}
	public javax.swing.JMenuItem getExportFile(){
		if (exportFile == null) {		
			exportFile = new JMenuItem(ActionManager.EXPORT_FILE);
			exportFile.setText("Export...");
			exportFile.setMnemonic('E');
		}
		return exportFile;
	}	
	public javax.swing.JMenuItem getOpenClipboard(){
		if (openClipboard == null) {		
			openClipboard = new JMenuItem(ActionManager.OPEN_FROM_CLIPBOARD);			
			openClipboard.setMnemonic('B');
		}
		return openClipboard;
	}
	public javax.swing.JMenuItem getSave(){
		if (save == null) {		
			save = new JMenuItem(ActionManager.SAVE);
			// The disabled icon is what Swing paints while the shared Save action is disabled;
			// without it Swing would paint a greyed version of the normal icon.
			save.setIcon(ResourceManager.getIcon("save.png"));			
			save.setDisabledIcon(ResourceManager.getIcon("save_disabled.png"));
			save.setMnemonic('S');
		}
		return save;
	}
	public javax.swing.JMenuItem getSaveAs(){
		if (saveAs == null) {		
			saveAs = new JMenuItem(ActionManager.SAVE_AS);
			saveAs.setIcon(ResourceManager.getIcon("save_as.png"));
			saveAs.setDisabledIcon(ResourceManager.getIcon("save_as_disabled.png"));
			saveAs.setMnemonic('A');
		}
		return saveAs;
	}	
	public javax.swing.JMenuItem getFileClose(){
		if (fileClose == null) {		
			fileClose = new JMenuItem(ActionManager.CLOSE);			
		}
		return fileClose;
	}
	public javax.swing.JMenuItem getFileCloseAll(){
		if (fileCloseAll == null) {		
			fileCloseAll = new JMenuItem(ActionManager.CLOSE_ALL);			
		}
		return fileCloseAll;
	}
	public javax.swing.JMenuItem getPrint(){
		if (filePrint == null) {
			filePrint = new JMenuItem(ActionManager.PRINT);			
			filePrint.setIcon(ResourceManager.getIcon("printer3.png"));
			filePrint.setDisabledIcon(ResourceManager.getIcon("print_disabled.png"));
		}
		return filePrint;
	}
	/**
	 * The null guard means the menu listener below is attached only once, even though
	 * getRecentFiles is called many times from inside that listener.
	 */
	public javax.swing.JMenu getRecentFiles(){
		if (recentFiles == null) {		
			recentFiles = new JMenu("Recent Files");		
			recentFiles.setMnemonic('R');
			// the list is rebuilt each time the menu opens
			recentFiles.addMenuListener(new MenuListener() {
				@Override
				public void menuCanceled(MenuEvent e) {
				}

				@Override
				public void menuDeselected(MenuEvent e) {
				}

				@Override
				public void menuSelected(MenuEvent e) {
					// Removing all children first keeps entries from piling up, since the same
					// menu is refilled on every opening.
					getRecentFiles().removeAll();
					// This local variable shadows the recentFiles field, which is why the menu
					// itself is reached through getRecentFiles() in this method.
					RecentFilesList recentFiles = Application.getInstance().getModel().getRecentFilesList();
					// cleanup runs before the count is read, so the empty check and the loop both
					// see the list as it is after cleanup.
					if(recentFiles != null) recentFiles.cleanup();
					// A null list and a list with zero files are treated alike: only the disabled
					// placeholder is shown and no Open All entry is added.
					if (recentFiles == null || recentFiles.getFilesCount() < 1){						
						getRecentFiles().add(getNoRecentFilesMenuItem());
					}
					else{
						// At most nine entries are listed; for example 12 files give items 1 to 9,
						// while 4 files give items 1 to 4, so every index stays one digit and its
						// mnemonic stays unique.
						int n = Math.min(9, recentFiles.getFilesCount());
						for (int i = 0; i < n; i++){
							// The entry number is one-based: the file at list index 0 is shown as
							// item 1.
							RecentFileMenuItem fileMenuItem = new RecentFileMenuItem(new File(recentFiles.getFileName(i)), i + 1);
							getRecentFiles().add(fileMenuItem);
						}
						// Open All Files is only offered when at least one file is listed, below a
						// separator.
						getRecentFiles().addSeparator();
						getRecentFiles().add(getOpenAllFilesMenuItem());
					}					
				}
			});
		}		
		return recentFiles;
	}
	/**
	 * Menu entry for one recent file: the label is the entry number followed by the bare file
	 * name, and the tooltip shows the absolute path so files with the same name in different
	 * folders can be told apart.
	 */
	private class RecentFileMenuItem extends JMenuItem{
		File file;
		public RecentFileMenuItem(File file, int idx) {
			super(idx + " " + file.getName());
			this.file = file;
			setToolTipText(file.getAbsolutePath());
			// The mnemonic is the first character of the number's text, so entry 3 gets '3'; with
			// the caller capping entries at nine this is always the whole number.
			setMnemonic(("" + idx).charAt(0));
			addActionListener(new ActionListener(){
				@Override
				public void actionPerformed(ActionEvent e) {
					// The controller is locked at once on the event thread, while openFile runs in
					// a later event; unlock sits in finally, so the lock is released whether the
					// open succeeds or throws.
					Application.getInstance().getController().lock();
					SwingUtilities.invokeLater(new Runnable() {						
						@Override
						public void run() {
							try{
								Application.getInstance().getController().openFile(RecentFileMenuItem.this.getFile());
							} catch (Exception e){
								// A failed open is only printed as a stack trace; no dialog or
								// rethrow follows from this handler.
								e.printStackTrace();
							} finally {
								Application.getInstance().getController().unlock();
							}
						}
					});
				}
			});
		}
		public File getFile(){
			return file;
		}
	}
	/**
	 * One disabled placeholder is created and reused: removeAll takes it out of the menu and the
	 * listener puts it back whenever the list is null or empty.
	 */
	private javax.swing.JMenuItem getNoRecentFilesMenuItem() {
		if (noRecentFilesMenuItem == null) {
			noRecentFilesMenuItem = new JMenuItem();
			noRecentFilesMenuItem.setText("--- Empty ---");
			noRecentFilesMenuItem.setEnabled(false);
		}
		return noRecentFilesMenuItem;
	}
	/**
	 * Created once and reused across refills of the Recent Files menu; the click is handed
	 * straight to the controller, which opens every recent file.
	 */
	private javax.swing.JMenuItem getOpenAllFilesMenuItem(){
		if (openAllFilesMenuItem == null) {
			openAllFilesMenuItem = new JMenuItem("Open All Files");
			openAllFilesMenuItem.setMnemonic('A');
			openAllFilesMenuItem.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					Application.getInstance().getController().openAllRecentFiles();
				}
			});
		}
		return openAllFilesMenuItem;
	}
	
	public javax.swing.JMenuItem getFileExit(){
		if (fileExit == null) {		
			fileExit = new JMenuItem(ActionManager.EXIT);
		}
		return fileExit;
	}
	/**
	 * The Document menu nests the Current Message submenu, built by getCurrentMessage, between the
	 * compare and batch entries.
	 */
	public JideMenu getDocument(){
		if (document == null) {
			document = new JideMenu("Document");
			document.setMnemonic('D');
			document.add(getAddMessage());
			document.add(getAddMessageFromClipboard());
			document.addSeparator();
			document.add(getRemoveMessages());
			document.addSeparator();
			document.add(getExtractMessages());
			document.addSeparator();
			document.add(getSortMessages());
			document.addSeparator();
			document.add(getCompareDocumentWith());
			document.addSeparator();
			document.add(getCurrentMessage());
			document.addSeparator();		
			document.add(getBatchProperties());
			document.addSeparator();
			document.add(getDocumentProperties());
		}
		return document;
	}
	public javax.swing.JMenuItem getCompareDocumentWith(){
		if (compareDocumentWith == null) {
			compareDocumentWith = new JMenuItem(ActionManager.COMPARE_DOCUMENT_WITH);	
			compareDocumentWith.setMnemonic('C');
		}
		return compareDocumentWith;
	}
	/**
	 * The four message-stepping items use arrow keys: Ctrl+Left and Ctrl+Right step to the
	 * previous and next message, and adding Shift jumps to the first or last; they are placed in
	 * the Navigate menu.
	 */
	public javax.swing.JMenuItem getFirstMessage(){
		if (firstMessage == null) {
			firstMessage = new JMenuItem(ActionManager.FIRST_MESSAGE);
			firstMessage.setMnemonic('F');
			firstMessage.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, KeyEvent.CTRL_MASK | KeyEvent.SHIFT_MASK));
		}
		return firstMessage;
	}
	public javax.swing.JMenuItem getLastMessage(){
		if (lastMessage == null) {
			lastMessage = new JMenuItem(ActionManager.LAST_MESSAGE);
			lastMessage.setMnemonic('L');
			lastMessage.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, KeyEvent.CTRL_MASK | KeyEvent.SHIFT_MASK));
		}
		return lastMessage;
	}
	public javax.swing.JMenuItem getPreviousMessage(){
		if (previousMessage == null) {
			previousMessage = new JMenuItem(ActionManager.PREVIOUS_MESSAGE);		
			previousMessage.setMnemonic('P');
			previousMessage.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, KeyEvent.CTRL_MASK));
		}
		return previousMessage;
	}
	public javax.swing.JMenuItem getNextMessage(){
		if (nextMessage == null) {
			nextMessage = new JMenuItem(ActionManager.NEXT_MESSAGE);			
			nextMessage.setMnemonic('N');
			nextMessage.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, KeyEvent.CTRL_MASK));
		}
		return nextMessage;
	}
	public javax.swing.JMenuItem getSortMessages(){
		if (sortMessages == null) {
			sortMessages = new JMenuItem(ActionManager.SORT_MESSAGES);
			sortMessages.setMnemonic('O');
		}
		return sortMessages;
	}	
	/**
	 * Navigate lists the three Go to commands first, then the four stepping items in first,
	 * previous, next, last order.
	 */
	public JideMenu getNavigateMenu(){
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
	public javax.swing.JMenuItem getSelectMessage(){
		if (selectMessage == null) {
			selectMessage = new JMenuItem(ActionManager.GO_TO_MESSAGE);
			selectMessage.setIcon(ResourceManager.getIcon("text_view.png"));
			selectMessage.setDisabledIcon(ResourceManager.getIcon("text_view_disabled.png"));
			selectMessage.setText("Go to Message...");
			selectMessage.setMnemonic('M');
			// Ctrl+M opens Go to Message from anywhere in the frame, since a menu item's
			// accelerator works without the menu being open.
			selectMessage.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_M, KeyEvent.CTRL_MASK));
		}
		return selectMessage;
	}
	public javax.swing.JMenuItem getGoToMessageByNumber(){
		if (goToMessageByNumber == null) {
			goToMessageByNumber = new JMenuItem(ActionManager.GO_TO_MESSAGE_BY_NUMBER);
			goToMessageByNumber.setText("Go to Message by Number...");
			goToMessageByNumber.setMnemonic('N');
		}
		return goToMessageByNumber;
	}
	public javax.swing.JMenuItem getGoToMessageByControlID(){
		if (goToMessageByControlID == null) {
			goToMessageByControlID = new JMenuItem(ActionManager.GO_TO_MESSAGE_BY_CONTROL_ID);			
			goToMessageByControlID.setText("Go to Message by Control-ID...");
			goToMessageByControlID.setMnemonic('C');
		}
		return goToMessageByControlID;
	}
	/**
	 * The submenu is kept in the field named message; its Change submenu is built by addChangeMenu
	 * inside the null guard, so that runs only once.
	 */
	public JideMenu getCurrentMessage(){
		if (message == null) {
			message = new JideMenu("Current Message");
			message.setMnemonic('M');
			message.add(getCopyMessageTo());
			message.addSeparator();
			addChangeMenu(message);
			message.addSeparator();					
			message.add(getSendMessage());
			message.addSeparator();
			message.add(getShowMessageDefinition());			
		}
		return message;
	}
	/**
	 * Unlike the getters, this builds a new Change menu on each call and stores no field; the
	 * three items in it come from the cached getters.
	 */
	private void addChangeMenu(JideMenu parentMenu){
		JideMenu changeMenu = new JideMenu("Change");
		// AbstractButton.setMnemonic(char) turns a lowercase letter into the matching upper-case
		// key code, so 'g' acts like 'G'.
		changeMenu.setMnemonic('g');
		changeMenu.add(getChangeDelimiters());
		changeMenu.add(getChangeName());
		changeMenu.add(getChangeVersion());
		parentMenu.add(changeMenu);
	}
	public javax.swing.JMenuItem getAddMessage(){
		if (addMessage == null) {
			addMessage = new JMenuItem(ActionManager.ADD_MESSAGE);
			addMessage.setMnemonic('A');
			// Ctrl+Shift+N adds a message; plain Ctrl+N is left untouched here.
			addMessage.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, KeyEvent.CTRL_MASK | KeyEvent.SHIFT_MASK));
		}
		return addMessage;
	}
	public javax.swing.JMenuItem getAddMessageFromClipboard(){
		if (addMessageFromClipboard == null) {		
			addMessageFromClipboard = new JMenuItem(ActionManager.ADD_MESSAGE_FROM_CLIPBOARD);
			addMessageFromClipboard.setText("Add Message(s) from Clipboard");
			// The lowercase 'l' is turned into the L key by setMnemonic, picking the letter from
			// Clipboard because A is already taken by Add Message.
			addMessageFromClipboard.setMnemonic('l');
		}
		return addMessageFromClipboard;
	}
	public javax.swing.JMenuItem getRemoveMessages(){
		if (removeMessages == null) {		
			removeMessages = new JMenuItem(ActionManager.REMOVE_MESSAGES);	
			removeMessages.setMnemonic('R');
		}
		return removeMessages;
	}
	public javax.swing.JMenuItem getExtractMessages(){
		if (extractMessages == null) {		
			extractMessages = new JMenuItem(ActionManager.EXTRACT_MESSAGES);	
			extractMessages.setMnemonic('X');
		}
		return extractMessages;
	}
	/**
	 * The label is only "Clipboard" because the item sits inside the Copy To menu, so the full
	 * path reads Copy To, Clipboard.
	 */
	public javax.swing.JMenuItem getCopyMessageToClipboard(){
		if (copyMessage == null) {
			copyMessage = new JMenuItem(ActionManager.COPY_MESSAGE_TO_CLIPBOARD);
			copyMessage.setText("Clipboard");
			copyMessage.setMnemonic('C');
		}
		return copyMessage;
	}
	public javax.swing.JMenuItem getSendMessage(){
		if (sendMessage == null) {
			sendMessage = new JMenuItem(ActionManager.SEND_MESSAGE);
			sendMessage.setText("Send...");
			sendMessage.setMnemonic('S');
		}
		return sendMessage;
	}
	/**
	 * Copy To holds a Document submenu, with New and Select..., followed by the Clipboard item.
	 */
	public javax.swing.JMenu getCopyMessageTo(){
		if (copyMessageTo == null) {	
			copyMessageTo = new JMenu("Copy To");
			copyMessageTo.add(getCopyMessageToDocument());
			copyMessageTo.add(getCopyMessageToClipboard());
			copyMessageTo.setMnemonic('C');
		}		
		return copyMessageTo;
	}
	public javax.swing.JMenu getCopyMessageToDocument(){
		if (copyMessageToDocument == null) {
			copyMessageToDocument = new JMenu("Document");
			copyMessageToDocument.add(getCopyMessageToNewDocument());
			copyMessageToDocument.add(getCopyMessageToSelectedDocument());
			copyMessageToDocument.setMnemonic('D');
		}		
		return copyMessageToDocument;
	}
	public javax.swing.JMenuItem getCopyMessageToNewDocument(){
		if (copyMessageToNewDocument == null) {		
			copyMessageToNewDocument = new JMenuItem(ActionManager.COPY_MESSAGE_TO_NEW_DOCUMENT);
			copyMessageToNewDocument.setText("New");
			copyMessageToNewDocument.setMnemonic('N');
		}
		return copyMessageToNewDocument;
	}
	public javax.swing.JMenuItem getCopyMessageToSelectedDocument(){
		if (copyMessageToSelectedDocument == null) {		
			copyMessageToSelectedDocument = new JMenuItem(ActionManager.COPY_MESSAGE_TO_DOCUMENT);			
			copyMessageToSelectedDocument.setText("Select...");
			copyMessageToSelectedDocument.setMnemonic('S');
		}
		return copyMessageToSelectedDocument;
	}
	public javax.swing.JMenuItem getBatchProperties(){
		if (batchProperties == null) {
			batchProperties = new JMenuItem(ActionManager.BATCH_PROPERTIES);
			batchProperties.setText("Batch...");	
			batchProperties.setMnemonic('B');
		}
		return batchProperties;
	}
	public javax.swing.JMenuItem getDocumentProperties(){
		if (documentProperties == null) {
			documentProperties = new JMenuItem(ActionManager.DOCUMENT_PROPERTIES);
			documentProperties.setText("Properties...");
			documentProperties.setMnemonic('P');
		}
		return documentProperties;
	}
	public javax.swing.JMenuItem getValidate(){
		if (validate == null) {
			validate = new JMenuItem(ActionManager.VALIDATE);
			validate.setMnemonic('V');
		}
		return validate;
	}
	public javax.swing.JMenuItem getAddWatch(){
		if (addWatch == null) {
			addWatch = new JMenuItem(ActionManager.ADD_WATCH);
			addWatch.setMnemonic('W');
			addWatch.setIcon(ResourceManager.getIcon("watch_add.png"));
			
			// Ctrl+Shift+W is the accelerator for adding a watch.
			addWatch.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_W, KeyEvent.CTRL_MASK | KeyEvent.SHIFT_MASK));
		}
		return addWatch;
	}
	/**
	 * The three Change items are built from MessageActions, not ActionManager.
	 */
	public javax.swing.JMenuItem getChangeName(){
		if (changeName == null) {
			changeName = new JMenuItem(MessageActions.CHANGE_MESSAGE_NAME);
			changeName.setMnemonic('N');
		}
		return changeName;
	}
	public javax.swing.JMenuItem getChangeVersion(){
		if (changeVersion == null) {
			changeVersion = new JMenuItem(MessageActions.CHANGE_MESSAGE_VERSION);
			changeVersion.setMnemonic('V');
		}
		return changeVersion;
	}
	public javax.swing.JMenuItem getChangeDelimiters(){
		if (changeDelimiters == null) {
			changeDelimiters = new JMenuItem(MessageActions.CHANGE_MESSAGE_DELIMITERS);
			changeDelimiters.setMnemonic('D');
		}
		return changeDelimiters;
	}
	public javax.swing.JMenuItem getShowMessageDefinition(){
		if (showMessageDefinition == null) {
			showMessageDefinition = new JMenuItem(MessageActions.SHOW_MESSAGE_DEFINITION_ACTION);
			showMessageDefinition.setText("Open Definition");
			showMessageDefinition.setMnemonic('I');
		}
		return showMessageDefinition;
	}
	public JideMenu getSearch(){
		if (search == null) {
			search = new JideMenu("Search");
			search.add(getSearchData());
			search.addSeparator();
			search.add(getSearchAgain());
			search.setMnemonic('S');
		}
		return search;
	}
	/**
	 * Both search items use actions from SearchActionManager, and their labels are set here over
	 * the actions' names.
	 */
	public javax.swing.JMenuItem getSearchData(){
		if (searchData == null) {
			searchData = new JMenuItem(SearchActionManager.SEARCH);
			searchData.setText("Search...");
			searchData.setMnemonic('S');
		}
		return searchData;
	}
	public javax.swing.JMenuItem getSearchAgain(){
		if (searchAgain == null) {
			searchAgain = new JMenuItem(SearchActionManager.SEARCH_AGAIN);
			searchAgain.setText("Search Again");
			searchAgain.setMnemonic('E');
		}
		return searchAgain;
	}
	public JideMenu getXml(){
		if (xml == null) {
			xml = new JideMenu("XML");
			xml.add(getImportXml());
			xml.add(getExportXml());
			xml.addSeparator();
			xml.add(getGenerateXmlSchema());
			xml.setMnemonic('X');
		}
		return xml;
	}
	public javax.swing.JMenuItem getImportXml(){
		if (importXml == null) {
			importXml = new JMenuItem(ActionManager.IMPORT_XML);
			importXml.setMnemonic('I');
		}
		return importXml;
	}
	public javax.swing.JMenuItem getExportXml(){
		if (exportXml == null) {
			exportXml = new JMenuItem(ActionManager.EXPORT_XML);
			exportXml.setMnemonic('E');
		}
		return exportXml;
	}
	public javax.swing.JMenuItem getGenerateXmlSchema(){
		if (generateXmlSchema == null) {
			generateXmlSchema = new JMenuItem(ActionManager.GENERATE_XML_SCHEMA);
			generateXmlSchema.setMnemonic('S');
		}
		return generateXmlSchema;
	}
	public JideMenu getReceive(){
		if (receive == null) {
			receive = new JideMenu("Receive");			
			receive.setMnemonic('R');
		}
		return receive;
	}
	/**
	 * Tools lists the definition and table editors, then the diff tool after a separator.
	 */
	public JideMenu getTools(){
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
	public javax.swing.JMenuItem getDiff(){
		if (diff == null) {
			diff = new JMenuItem(ActionManager.START_DIFF_TOOL);	
			diff.setMnemonic('F');
		}
		return diff;
	}
	public javax.swing.JMenuItem getDefinitionEditor(){
		if (definitionEditor == null) {
			definitionEditor = new JMenuItem(ActionManager.SHOW_DEFINITION_EDITOR);	
			definitionEditor.setMnemonic('D');
		}
		return definitionEditor;
	}
	public javax.swing.JMenuItem getTableEditor(){
		if (tableEditor == null) {
			tableEditor = new JMenuItem(ActionManager.SHOW_TABLE_EDITOR);	
			tableEditor.setMnemonic('T');
		}
		return tableEditor;
	}
	public JideMenu getConnectivity(){
		if (connectivity == null) {
			connectivity = new JideMenu("Tools");			
			connectivity.add(getDiff());			
			connectivity.setMnemonic('T');
		}
		return connectivity;
	}
	/**
	 * Window holds the Show View submenu and, after a separator, Reset Layout.
	 */
	public JideMenu getWindow() {
		if (window == null) {
			window = new JideMenu("Window");
			window.add(getShowView());
			window.addSeparator();
			window.add(getResetLayout());
			window.setMnemonic('W');
		}
		return window;
	}
	/**
	 * The view items carry Ctrl+digit accelerators: Ctrl+1 structure, Ctrl+2 messages, Ctrl+6
	 * validator, Ctrl+7 watch, Ctrl+8 search, Ctrl+9 sender, Ctrl+0 receiver.
	 */
	public JideMenu getShowView() {
		if (showView == null) {
			showView = new JideMenu("Show View");
			showView.add(getShowStructureFrame());
			showView.add(getShowMessagesFrame());
			showView.add(getShowValidatorFrame());
			showView.add(getShowWatchFrame());
			showView.add(getShowSearchFrame());
			showView.add(getShowSenderFrame());
			showView.add(getShowReceiverFrame());			
			showView.setMnemonic('V');
		}
		return showView;
	}
	/**
	 * This getter stores its item in the field named showMessageFrame, and getShowMessagesFrame
	 * stores its item in documentFrame.
	 */
	public javax.swing.JMenuItem getShowStructureFrame() {
		if (showMessageFrame == null) {		
			showMessageFrame = new JMenuItem(ActionManager.SHOW_STRUCTURE_FRAME);		
			showMessageFrame.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_1, KeyEvent.CTRL_MASK));
			showMessageFrame.setMnemonic('S');
		}		
		return showMessageFrame;
	}
	public javax.swing.JMenuItem getShowMessagesFrame() {
		if (documentFrame == null) {		
			documentFrame = new JMenuItem(ActionManager.SHOW_MESSAGES_FRAME);		
			documentFrame.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_2, KeyEvent.CTRL_MASK));
			documentFrame.setMnemonic('M');
		}		
		return documentFrame;
	}
	public javax.swing.JMenuItem getShowValidatorFrame() {
		if (showValidatorFrame == null) {
			showValidatorFrame = new JMenuItem(ActionManager.SHOW_VALIDATOR_FRAME);			
			showValidatorFrame.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_6, KeyEvent.CTRL_MASK));
			showValidatorFrame.setMnemonic('V');
		}
		return showValidatorFrame;
	}
	public javax.swing.JMenuItem getShowWatchFrame() {
		if (showWatchFrame == null) {
			showWatchFrame = new JMenuItem(ActionManager.SHOW_WATCH_FRAME);
			showWatchFrame.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_7, KeyEvent.CTRL_MASK));
			showWatchFrame.setMnemonic('W');
		}
		return showWatchFrame;
	}
	public javax.swing.JMenuItem getShowSearchFrame() {
		if (showSearchFrame == null) {
			showSearchFrame = new JMenuItem(ActionManager.SHOW_SEARCH_FRAME);			
			showSearchFrame.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_8, KeyEvent.CTRL_MASK));
			showSearchFrame.setMnemonic('E');
		}
		return showSearchFrame;
	}
	public javax.swing.JMenuItem getShowSenderFrame(){
		if (showSenderFrame == null) {
			showSenderFrame = new JMenuItem(ActionManager.SHOW_SENDER_FRAME);
			showSenderFrame.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_9, KeyEvent.CTRL_MASK));
			showSenderFrame.setMnemonic('D');
		}
		return showSenderFrame;
	}
	public javax.swing.JMenuItem getShowReceiverFrame(){
		if (showReceiverFrame == null) {
			showReceiverFrame = new JMenuItem(ActionManager.SHOW_RECEIVER_FRAME);
			showReceiverFrame.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_0, KeyEvent.CTRL_MASK));
			showReceiverFrame.setMnemonic('R');
		}
		return showReceiverFrame;
	}
	public javax.swing.JMenuItem getResetLayout() {
		if (resetLayout == null) {
			resetLayout = new JMenuItem(ActionManager.RESET_LAYOUT);
			resetLayout.setMnemonic('L');
		}
		return resetLayout;
	}
	/**
	 * Edit groups undo and redo, clipboard operations, find commands, go to line, and settings,
	 * with separators between the groups.
	 */
	public JideMenu getEdit(){
		if (edit == null) {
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
	public javax.swing.JMenuItem getUndo() {
		if (undo == null) {
			undo = new JMenuItem(ActionManager.UNDO);
			undo.setIcon(ResourceManager.getIcon("undo.png"));
			undo.setDisabledIcon(ResourceManager.getIcon("undo_disabled.png"));
			undo.setMnemonic('U');
		}

		return undo;
	}
	public javax.swing.JMenuItem getRedo() {
		if (redo == null) {
			redo = new JMenuItem(ActionManager.REDO);			
			redo.setIcon(ResourceManager.getIcon("redo.png"));
			redo.setDisabledIcon(ResourceManager.getIcon("redo_disabled.png"));
			redo.setMnemonic('R');
		}
		
		return redo;
	}	
	public javax.swing.JMenuItem getCut() {
		if (cut == null) {
			// Cut, copy and paste are built from DataEditorActionManager actions, not
			// ActionManager ones.
			cut = new JMenuItem(DataEditorActionManager.CUT);			
			cut.setIcon(ResourceManager.getIcon("cut.png"));
			cut.setDisabledIcon(ResourceManager.getIcon("cut_disabled.png"));
			cut.setMnemonic('T');
		}		
		
		return cut;
	}
	public javax.swing.JMenuItem getCopy() {
		if (copy == null) {
			copy = new JMenuItem(DataEditorActionManager.COPY);			
			copy.setIcon(ResourceManager.getIcon("copy.png"));
			copy.setDisabledIcon(ResourceManager.getIcon("copy_disabled.png"));
			copy.setMnemonic('C');
		}
		return copy;
	}
	public javax.swing.JMenuItem getPaste() {
		if (paste == null) {			
			paste = new JMenuItem(DataEditorActionManager.PASTE);			
			paste.setIcon(ResourceManager.getIcon("paste.png"));
			paste.setDisabledIcon(ResourceManager.getIcon("paste_disabled.png"));
			paste.setMnemonic('P');
		}
		
		return paste;
	}
	public JMenuItem getGotoLine() {
		if (gotoLine == null) {
			gotoLine = new JMenuItem(ActionManager.GOTO_LINE);			
			// Ctrl+Shift+L opens Go to Line.
			gotoLine.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_L, KeyEvent.CTRL_MASK | KeyEvent.SHIFT_MASK));
			gotoLine.setMnemonic('G');
		}		
		return gotoLine;
	}
	public javax.swing.JMenuItem getSettings(){
		if (settings == null) {
			settings = new JMenuItem(ActionManager.SETTINGS);
			settings.setMnemonic('S');
		}
		
		return settings;
	}	
	public JMenuItem getFind() {
		if (find == null) {
			find = new JMenuItem(ActionManager.FIND_REPLACE);
			// Ctrl+F opens find and replace; Find Next and Find Previous get icons but no
			// accelerators here.
			find.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F, KeyEvent.CTRL_MASK));
			find.setIcon(ResourceManager.getIcon("find.png"));
			find.setDisabledIcon(ResourceManager.getIcon("find_disabled.png"));
			find.setMnemonic('F');
		}
		
		return find;
	}
	public JMenuItem getFindNext() {
		if (findNext == null) {
			findNext = new JMenuItem(ActionManager.FIND_NEXT);			
			findNext.setIcon(ResourceManager.getIcon("view_next.png"));
			findNext.setDisabledIcon(ResourceManager.getIcon("view_next_disabled.png"));
		}
		
		return findNext;
	}
	public JMenuItem getFindPrevious() {
		if (findPrevious == null) {
			findPrevious = new JMenuItem(ActionManager.FIND_PREVIOUS);			
			findPrevious.setIcon(ResourceManager.getIcon("view_previous.png"));
			findPrevious.setDisabledIcon(ResourceManager.getIcon("view_previous_disabled.png"));
		}
		
		return findPrevious;
	}	
	/**
	 * Three Help entries are added straight from Action objects, so JMenu creates their items
	 * internally and no field or getter refers to them; the null guard keeps them from being added
	 * twice.
	 */
	public JideMenu getHelp(){
		if (help == null) {
			help = new JideMenu("Help");
			help.add(getHelpContent());
			help.addSeparator();
			help.add(ActionManager.CHECK_UPDATES_ACTION);
			help.addSeparator();
			help.add(getRegister());
			help.addSeparator();
			// New SystemInformationAction and OpenAppDataFolderAction instances are created here,
			// once, when the Help menu is first built.
			help.add(new SystemInformationAction());
			help.add(new OpenAppDataFolderAction());
			help.addSeparator();
			help.add(getAbout());
			help.setMnemonic('H');
		}
		
		return help;
	}
	public javax.swing.JMenuItem getHelpContent() {
		if (helpContent == null) {
			// The label set here replaces the name of the shared help action on this item only.
			helpContent = new JMenuItem(ActionManager.HELP_ACTION);
			helpContent.setText("Help Contents");
			helpContent.setMnemonic('C');
		}
		
		return helpContent;
	}
	public javax.swing.JMenuItem getRegister() {
		if (register == null) {
			register = new JMenuItem(ActionManager.REGISTER_ACTION);		
			register.setMnemonic('R');
		}
		
		return register;
	}	
	public javax.swing.JMenuItem getAbout() {
		if (about == null) {
			// About is the last Help entry, after the final separator.
			about = new JMenuItem(ActionManager.ABOUT);
			about.setMnemonic('A');
		}
		
		return about;
	}
}
