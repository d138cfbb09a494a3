/*
 * Main application window that builds the docked tool frames, three toolbars, menu bar, status bar
 * and a central card panel. It then mirrors model state onto the window through observer events.
 * The constructor creates each sub-component through lazy getters and registers them with the
 * docking and bar managers. setController and setModel are called afterwards. Model events switch
 * the central card between the empty view and the document tabs, update the title and show or hide
 * the lock pane. Closing the window is handed to the controller, so setController must run before
 * the user can close it.
 */
package com.eldera.sevenedit.view;

import com.eldera.sevenedit.Application;
import com.eldera.sevenedit.conn.receiver.view.JReceiverFrame;
import com.eldera.sevenedit.conn.sender.view.JSenderFrame;
import com.eldera.sevenedit.controller.ControllerImpl;
import com.eldera.sevenedit.dataeditor.view.JDataEditor;
import com.eldera.sevenedit.help.HelpManager;
import com.eldera.sevenedit.model.ModelEvent;
import com.eldera.sevenedit.model.ModelImpl;
import com.eldera.sevenedit.model.document.Document;
import com.eldera.sevenedit.resources.ResourceManager;
import com.eldera.sevenedit.search.view.JSearchFrame;
import com.eldera.sevenedit.structure.document.view.MessagesFrame;
import com.eldera.sevenedit.structure.message.view.StructureFrame;
import com.eldera.sevenedit.util.SwingUtil;
import com.eldera.sevenedit.util.swing.lockpane.JLockPane;
import com.eldera.sevenedit.validator.view.JValidatorFrame;
import com.eldera.sevenedit.view.about.JAboutDialog;
import com.eldera.sevenedit.view.dialogs.JRegistrationDialog;
import com.eldera.sevenedit.view.menu.MainMenu;
import com.eldera.sevenedit.view.status.JStatusBar;
import com.eldera.sevenedit.view.toolbar.MainToolbar;
import com.eldera.sevenedit.view.toolbar.MessageNavigationToolbar;
import com.eldera.sevenedit.view.toolbar.QuickFindToolbar;
import com.eldera.sevenedit.watch.view.JWatchListFrame;
import com.jidesoft.action.DefaultDockableBarDockableHolder;
import com.jidesoft.docking.DockableFrame;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FocusTraversalPolicy;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Observable;
import java.util.Observer;

import javax.swing.Icon;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

/* Main window*/
public class ViewImpl extends DefaultDockableBarDockableHolder implements Observer{
	/**
	 * Profile keys under which the docking manager (frames) and the dockable bar manager
	 * (toolbars) keep their layout data; saveLayout and resetLayout act on both.
	 */
	private static final String PROFILE_NAME = "7edit2x.docking3";
	private static final String PROFILE_NAME_2 = "7edit2x.bar3";

	Application application;
	ModelImpl model;
	ControllerImpl controller;

	/**
	 * Card names in the workspace CardLayout; getWorkspacePanel and updateWorkspace must use the
	 * same strings or show() silently does nothing.
	 */
	private static final String EMPTY_WORKSPACE = "Empty Workspace";
	private static final String POPULATED_WORKSPACE = "Populated Workspace";

	JPanel workspacePanel;

	MainToolbar mainToolbar; 
	MessageNavigationToolbar messageNavigationToolbar; 
	QuickFindToolbar quickFindToolbar; 
	
	MainMenu mainMenu ; 
	
	StructureFrame structureFrame; 
	MessagesFrame messagesFrame; 
	JSearchFrame searchFrame; 
	JSenderFrame senderFrame; 
	JReceiverFrame receiverFrame; 
	JValidatorFrame validatorFrame; 
	JWatchListFrame watchFrame; 
	
	JDocumentTabbedPane documentTabPane;
	EmptyWorkspace emptyWorkspace;
	JStatusBar statusbarPanel;
	
	public ViewImpl(Application application) {
		this.application = application;
		setTitle(application.getProductName()+" "+application.getEditionName());
		setIconImage(ResourceManager.getImage("appicon.png"));
		// lockPane is initialised at its declaration further down, and field initialisers run
		// before this body, so it is already non-null here.
		setGlassPane(lockPane);

		// The frame does not close itself; ThisWindowListener asks the controller to exit, which
		// can decide whether to close.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		addWindowListener(new ThisWindowListener());

		// docking layout profile
		getDockingManager().setProfileKey(PROFILE_NAME);
		getDockingManager().setOutlineMode(0);

		getContentPane().add(getStatusbarPanel(), BorderLayout.PAGE_END);
		getDockingManager().setShowInitial(false);
		getDockableBarManager().setShowInitial(false);
		
		getDockingManager().setUseFrameBounds(false); // do not take frame sizes from layout
		getDockingManager().setUseFrameState(false); // do not take frame states from layout (docked, floating, hidden, etc)
		
		setJMenuBar(getMainMenu());
		
		getDockableBarManager().setProfileKey(PROFILE_NAME_2);
		getDockableBarManager().addDockableBar(getMainToolbar());
		getDockableBarManager().addDockableBar(getMessageNavigationToolbar());
		getDockableBarManager().addDockableBar(getQuickFindToolbar());

		// Frames are registered after the bars and before the workspace panel, all inside this
		// load-layout block.
		getDockingManager().beginLoadLayoutData();
		getDockingManager().setInitSplitPriority(3);
		getDockingManager().addFrame(getStructureFrame());
		getDockingManager().addFrame(getMessagesFrame());
		getDockingManager().addFrame(getValidatorFrame());
		getDockingManager().addFrame(getWatchFrame());
		getDockingManager().addFrame(getSearchFrame());
		getDockingManager().addFrame(getSenderFrame());
		getDockingManager().addFrame(getReceiverFrame());
		// Frames may not dock into the centre, which stays reserved for the document card panel
		// added next.
		getDockingManager().getWorkspace().setAcceptDockableFrame(false);
		getDockingManager().getWorkspace().add(getWorkspacePanel());
		
		
		registerControlKeyEventDispatcher();
		HelpManager.getInstance().enableHelpKey(this, "general.info");
		
		// Once the window first opens, keyboard focus starts in the structure frame.
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowOpened(WindowEvent e) {
				getStructureFrame().grabFocus();
			}
		});
	}
	
	/**
	 * Installs an application-wide dispatcher that sees every key event before normal dispatch.
	 * Only Control key events, both press and release, are copied to the document tab pane.
	 * Returning false lets every event continue to its usual target.
	 */
	private void registerControlKeyEventDispatcher(){
		KeyboardFocusManager manager = KeyboardFocusManager.getCurrentKeyboardFocusManager();
		manager.addKeyEventDispatcher(new KeyEventDispatcher() {
			@Override
			public boolean dispatchKeyEvent(KeyEvent k) {
			     if (k.getKeyCode()==KeyEvent.VK_CONTROL)
			        getDocumentTabPane().deliverControlKeyEvent(k);
			     return false;
			}
		});
	}
	
	class ThisWindowListener extends WindowAdapter {
		public void windowClosing(WindowEvent e) {
			getController().exit();
		}
	}
	
	/**
	 * Built once with two cards; CardLayout shows the first added card, so the empty workspace is
	 * visible until updateWorkspace runs.
	 */
	public JPanel getWorkspacePanel(){
		if (workspacePanel==null){
			workspacePanel = new JPanel();
			workspacePanel.setLayout(new CardLayout());
			workspacePanel.setOpaque(false);
			workspacePanel.add( getEmptyWorkspace(), EMPTY_WORKSPACE ); 
			workspacePanel.add( getDocumentTabPane(), POPULATED_WORKSPACE ); 
		}
		return workspacePanel; 
	}

	/**
	 * Each component getter creates its object on first call and returns the same instance
	 * afterwards, so the constructor and later callers share one toolbar, menu or frame.
	 */
	public MainToolbar getMainToolbar() {
		if ( mainToolbar == null ) {
			mainToolbar = new MainToolbar();
		}
		return mainToolbar;
	}

	public MessageNavigationToolbar getMessageNavigationToolbar() {
		if ( messageNavigationToolbar  == null ) {
			messageNavigationToolbar = new MessageNavigationToolbar( application );
		}
		return messageNavigationToolbar;
	}

	public QuickFindToolbar getQuickFindToolbar() {
		if ( quickFindToolbar  == null ) {
			quickFindToolbar = new QuickFindToolbar( application );
		}
		return quickFindToolbar;
	}

	public MainMenu getMainMenu() {
		if ( mainMenu == null ) {
			mainMenu = new MainMenu();
		}
		return mainMenu;
	}
	
	
	/** Helper method to create frames*/
	protected static DockableFrame createDockableFrame(String key, Icon icon) {
	    DockableFrame frame = new DockableFrame(key, icon);
	    frame.setPreferredSize(SwingUtil.scaleForDPI(new Dimension(200, 200)));
	    return frame;
	}

	public StructureFrame getStructureFrame() {
		if ( structureFrame  == null ) {
			structureFrame = new StructureFrame( application );
		}
		return structureFrame;
	}

	public MessagesFrame getMessagesFrame() {
		if ( messagesFrame  == null ) {
			messagesFrame = new MessagesFrame( application );
		}
		return messagesFrame;
	}

	public JSearchFrame getSearchFrame() {
		if ( searchFrame  == null ) {
			searchFrame = new JSearchFrame( application );
		}
		return searchFrame;
	}

	public JSenderFrame getSenderFrame() {
		if ( senderFrame == null ) {
			senderFrame = new JSenderFrame( application );
		}
		return senderFrame;
	}

	public JReceiverFrame getReceiverFrame() {
		if ( receiverFrame == null ) {
			receiverFrame = new JReceiverFrame( application );
		}
		return receiverFrame;
	}

	public JValidatorFrame getValidatorFrame() {
		if ( validatorFrame == null ) {
			validatorFrame = new JValidatorFrame( application );
		}
		return validatorFrame;
	}
	
	public JWatchListFrame getWatchFrame(){
		if ( watchFrame==null){
			watchFrame = new JWatchListFrame(application); 
		}
		return watchFrame; 
	}

	/**
	 * Focus policy that passes each of its six queries unchanged to the wrapped policy.
	 */
	class CustomFocusTraversal extends FocusTraversalPolicy{

		FocusTraversalPolicy _default; 
		
		public CustomFocusTraversal(FocusTraversalPolicy defaultPolicy) {
			_default = defaultPolicy;
		}
		
		@Override
		public Component getComponentAfter(Container container, Component component) {
			return _default.getComponentAfter(container, component);
		}

		@Override
		public Component getComponentBefore(Container container, Component component) {
			return _default.getComponentBefore(container, component);
		}

		@Override
		public Component getDefaultComponent(Container container) {
			return _default.getDefaultComponent(container);
		}

		@Override
		public Component getFirstComponent(Container container) {
			return _default.getFirstComponent(container);
		}

		@Override
		public Component getInitialComponent(Window window) {
			return _default.getInitialComponent(window);
		}

		@Override
		public Component getLastComponent(Container container) {
			return _default.getLastComponent(container);
		}
		
	
	}
	
	/**
	 * The single tab pane is shared by the workspace card, the Control key dispatcher and the
	 * model observer list.
	 */
	public JDocumentTabbedPane getDocumentTabPane(){
		if (documentTabPane==null){
			documentTabPane = new JDocumentTabbedPane(application);
		} 
		return documentTabPane; 
	}
	
	public EmptyWorkspace getEmptyWorkspace(){
		if (emptyWorkspace==null){
			emptyWorkspace = new EmptyWorkspace();
		}
		return emptyWorkspace;
	}

	public JStatusBar getStatusbarPanel(){
		if ( statusbarPanel == null ) {
			statusbarPanel = new JStatusBar( application );
		}
		return statusbarPanel;
	}
	
	public ControllerImpl getController() {
		return controller;
	}

	/**
	 * The empty workspace also needs the controller, so it is handed on here.
	 */
	public void setController(ControllerImpl controller) {
		this.controller = controller;
		
		getEmptyWorkspace().setController(controller);
		
	}

	public ModelImpl getModel() {
		return model;
	}

	/**
	 * Both this window and the tab pane observe the model, so each model event reaches both of
	 * them.
	 */
	public void setModel(ModelImpl model) {
		this.model = model;
		
		model.addObserver(this);
		model.addObserver(getDocumentTabPane());
	}

	/**
	 * Only notifications from a ModelImpl are handled, and their argument is cast to ModelEvent.
	 * Ids 1 to 5 map to title, document added, document removed, selection change and lock change.
	 * Any other id is ignored.
	 */
	@Override
	public void update(Observable o, Object arg) {
		if (o instanceof ModelImpl) {
			ModelEvent event = (ModelEvent)arg;
			if (event.getId()==1) handleTitleChanged(event);
			else if (event.getId()==2) handleDocumentAdded(event);
			else if (event.getId()==3) handleDocumentRemoved(event);
			else if (event.getId()==4) handleSelectedDocumentChanged(event);
			else if (event.getId()==5) handleLockedStateChanged(event);
		}
	}

	/**
	 * Picks the card from the model's document count. For example, 0 documents shows the empty
	 * workspace, and 2 documents shows the tab pane. Visibility is also set on both children
	 * explicitly, alongside the CardLayout switch.
	 */
	private void updateWorkspace(){
		CardLayout cardLayout = (CardLayout)getWorkspacePanel().getLayout();
		if (getModel().getDocumentsCount()>0){
			cardLayout.show(getWorkspacePanel(), POPULATED_WORKSPACE);
			getDocumentTabPane().setVisible(true);
			getEmptyWorkspace().setVisible(false);
		} else{
			cardLayout.show(getWorkspacePanel(), EMPTY_WORKSPACE);
			getDocumentTabPane().setVisible(false);
			getEmptyWorkspace().setVisible(true);
		}
	}
	
	/**
	 * Reads the lock state from the model rather than from the event, so the window always matches
	 * the model's current value.
	 */
	private void handleLockedStateChanged(ModelEvent event) {
		setLocked(getModel().isLocked());
	}

	private void handleTitleChanged(ModelEvent event){
		setTitle( getModel().getTitle());
	}
	
	private void handleDocumentAdded(ModelEvent event){
		updateWorkspace();
	}

	private void handleDocumentRemoved(ModelEvent event) {
		updateWorkspace();
	}
	
	/**
	 * Added, removed and selection events all recompute the card from the document count rather
	 * than from the event.
	 */
	private void handleSelectedDocumentChanged(ModelEvent event) {
		updateWorkspace();
	}
	
	/**
	 * Glass pane installed by the constructor; when it is visible it covers the whole window.
	 * locked mirrors its visibility.
	 */
	JLockPane lockPane = new JLockPane();
	boolean locked;
	public boolean isLocked() {
		return locked;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
		lockPane.setVisible( locked );
	}

	/**
	 * A null document returns null without touching the tab pane; otherwise the lookup is
	 * delegated to it.
	 */
	public JDataEditor getDataEditorForDocument(Document document) {
		if ( document == null ) {
			return null;
		}
		return getDocumentTabPane().getDataEditorForDocument( document );
	}
	
	public void showAboutDialog() {
		JAboutDialog dlg = new JAboutDialog( this );
		dlg.setVisible( true );
	}

	/**
	 * Blocks while the dialog is visible. Result 0 is reported to the caller as a changed key, and
	 * any other result as false.
	 */
	public boolean showRegistrationDialog() {
		JRegistrationDialog dlg = new JRegistrationDialog( this );
		dlg.setVisible( true );
		boolean keyChanged = dlg.getDialogResult() == 0;
		return keyChanged;
	}

	public void showMessage( String msg ) {
		JOptionPane.showMessageDialog( this, msg );
	}

	/**
	 * The structure and messages frames are shown only when not already visible; the other show
	 * methods always call showFrame. Each frame's name is the key the docking manager knows it by.
	 */
	public void showStructureFrame() {
		if ( ! getStructureFrame().isVisible() ) {
			String name = getStructureFrame().getName();
			getDockingManager().showFrame( name );
		}
	}

	public void showMessagesFrame() {
		if ( ! getMessagesFrame().isVisible() ) {
			String name = getMessagesFrame().getName();
			getDockingManager().showFrame( name );
		}
	}

	public void showSenderFrame() {
		getDockingManager().showFrame( getSenderFrame().getName() );
	}

	public void showReceiverFrame() {
		getDockingManager().showFrame( getReceiverFrame().getName() );
	}

	public void showSearchFrame() {
		getDockingManager().showFrame( getSearchFrame().getName() );
	}
	
	public void showValidatorFrame() {
		getDockingManager().showFrame( getValidatorFrame().getName() );
	}

	public void showWatchFrame() {
		getDockingManager().showFrame( getWatchFrame().getName() );
	}

	/**
	 * Returns -1 both on cancel, when the dialog gives null, and on unparsable text. For example,
	 * "abc" shows an error and yields -1, while "12" yields 12. The current line is offered as the
	 * initial value.
	 */
	public int askUserLineNumber( int currentSelectedLineNumber) {
		String str = JOptionPane.showInputDialog( this, "Enter Line Number", currentSelectedLineNumber );
		if ( str == null ) {
			return -1;
		} else {
			try {
				return Integer.parseInt( str );
			} catch ( Exception e ) {
				JOptionPane.showMessageDialog( this, "No such line: " + str );
				return -1;
			}
		}
	}

	/**
	 * Resets frames and toolbars together so the two layouts stay consistent.
	 */
	public void resetLayout() {
		getDockingManager().resetToDefault();
		getDockableBarManager().resetToDefault();
	}

	/**
	 * Persists both layouts under the profile keys set in the constructor.
	 */
	public void saveLayout() {
		getDockingManager().saveLayoutData();
		getDockableBarManager().saveLayoutData();
	}

	/**
	 * Modal error dialog titled "Error" over the main window.
	 */
	public void showErrorMessage(String message) {
		JOptionPane.showMessageDialog( this, message, "Error", JOptionPane.ERROR_MESSAGE ); 
	}
}
