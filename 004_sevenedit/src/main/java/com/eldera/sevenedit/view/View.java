/*
 * Builds and runs the editor's main window on a JIDE dockable holder. The constructor creates the
 * model, controller and actions, then registers the menu, three toolbars, eight dockable frames
 * and a card-layout workspace. That workspace switches between a document tab pane and an
 * empty-workspace panel. Lazy getters build each part on first call, so the constructor's call
 * order decides construction order. Model notifications arrive through update() and either lock
 * the window behind a glass pane or push the model's schema into open documents. saveState and
 * restoreState keep window bounds in the config and the docking and toolbar layouts in files.
 */
package com.eldera.sevenedit.view;

import com.eldera.sevenedit.App;
import com.eldera.sevenedit.controller.Controller;
import com.eldera.sevenedit.ed.EditionManager;
import com.eldera.sevenedit.help.HelpManager;
import com.eldera.sevenedit.model.Model;
import com.eldera.sevenedit.model.ModelEvent;
import com.eldera.sevenedit.util.config.IConfig;
import com.eldera.sevenedit.util.icon.Icon;
import com.eldera.sevenedit.util.icon.IconManager;
import com.eldera.sevenedit.view.actions.Actions;
import com.eldera.sevenedit.view.dialogs.AboutDialog;
import com.eldera.sevenedit.view.dialogs.RegistrationDialog;
import com.eldera.sevenedit.view.document.Document;
import com.eldera.sevenedit.view.frames.element.ElementPropertiesFrame;
import com.eldera.sevenedit.view.frames.messages.MessagesFrame;
import com.eldera.sevenedit.view.frames.receiver.ReceiverFrame;
import com.eldera.sevenedit.view.frames.search.SearchFrame;
import com.eldera.sevenedit.view.frames.sender.SenderFrame;
import com.eldera.sevenedit.view.frames.structure.StructureFrame;
import com.eldera.sevenedit.view.frames.validator.ValidatorFrame;
import com.eldera.sevenedit.view.frames.watch.WatchListFrame;
import com.eldera.sevenedit.view.menu.MainMenu;
import com.eldera.sevenedit.view.status.MainStatusBar;
import com.eldera.sevenedit.view.toolbar.MainToolbar;
import com.eldera.sevenedit.view.toolbar.MessageNavigationToolbar;
import com.eldera.sevenedit.view.toolbar.QuickFindToolbar;
import com.jidesoft.action.DefaultDockableBarDockableHolder;
import com.jidesoft.docking.DockableFrame;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FocusTraversalPolicy;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

import ua.net.tortalin.swing.LockPane;

/**
 * Main frame; it observes the Model and keeps its own property-change listener list.
 */
public class View extends DefaultDockableBarDockableHolder implements Observer
{
	/**
	 * Config keys written by saveBounds and read back by restoreBounds; both methods must use the
	 * same keys.
	 */
	private static final String FRAME_MAXIMIZED = "frame.maximized";
	private static final String FRAME_BOUNDS = "frame.bounds";
	/**
	 * Global logger shared by every catch block below, which logs at SEVERE and never rethrows.
	 */
	private static Logger log = Logger.getGlobal();

	/**
	 * Card names for the workspace CardLayout; getWorkspacePanel adds the cards under these names
	 * and updateWorkspace shows them by the same names, so both must match.
	 */
	private static final String EMPTY_WORKSPACE = "Empty Workspace";
	private static final String POPULATED_WORKSPACE = "Populated Workspace";
	/**
	 * Property name whose change makes the constructor's listener call updateWorkspace.
	 */
	public static final String ACTIVE_DOCUMENT = "activeDocument";

	App application;
	Model model;
	Controller controller;
	Actions actions;
	/**
	 * Backs the overridden add/removePropertyChangeListener, so listeners added through them live
	 * here rather than in the component's own listener list.
	 */
	PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

	JPanel workspacePanel;
	MainToolbar mainToolbar;
	MessageNavigationToolbar messageNavigationToolbar;
	QuickFindToolbar quickFindToolbar;
	MainMenu mainMenu;
	StructureFrame structureFrame;
	MessagesFrame messagesFrame;
	SearchFrame searchFrame;
	SenderFrame senderFrame;
	ReceiverFrame receiverFrame;
	ValidatorFrame validatorFrame;
	WatchListFrame watchFrame;
	ElementPropertiesFrame elementPropertiesFrame;
	DocumentTabbedPane documentTabPane;
	EmptyWorkspace emptyWorkspace;
	MainStatusBar statusbarPanel;

	public View(final App application)
	{
		this.application = application;
		// The model is created before the controller and actions, which receive this view and can
		// reach the model through getModel.
		this.model = new Model();
		controller = new Controller(this, application);
		actions = new Actions(this);
		setTitle(App.getProductName() + ' ' + EditionManager.getInstance().getActiveEdition().getName());
		setIconImage(IconManager.getImage(Icon.APP));
		// lockPane is initialized by its field initializer before this constructor body runs, so
		// it is non-null here even though it is declared further down.
		setGlassPane(lockPane);
		// Closing the window does nothing by itself; ThisWindowListener hands the close to the
		// controller, which decides whether to exit.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new ThisWindowListener());
		getDockingManager().setOutlineMode(0);

		getContentPane().add(getStatusbarPanel(), BorderLayout.PAGE_END);

		// With initial showing turned off, the docking and bar managers show nothing until a
		// layout is loaded or reset, as restoreLayout and resetLayout do.
		getDockingManager().setShowInitial(false);
		getDockableBarManager().setShowInitial(false);
		getDockingManager().setUseFrameBounds(false);
		getDockingManager().setUseFrameState(false);

		setJMenuBar(getMainMenu());
		getDockableBarManager().addDockableBar(getMainToolbar());
		getDockableBarManager().addDockableBar(getMessageNavigationToolbar());
		getDockableBarManager().addDockableBar(getQuickFindToolbar());
		getDockingManager().setInitSplitPriority(3);

		getDockingManager().addFrame(getStructureFrame());
		getDockingManager().addFrame(getElementPropertiesFrame());
		getDockingManager().addFrame(getMessagesFrame());
		getDockingManager().addFrame(getValidatorFrame());
		getDockingManager().addFrame(getWatchFrame());
		getDockingManager().addFrame(getSearchFrame());
		getDockingManager().addFrame(getSenderFrame());
		getDockingManager().addFrame(getReceiverFrame());

		// The central workspace refuses dockable frames, so it only ever holds the card panel
		// added next.
		getDockingManager().getWorkspace().setAcceptDockableFrame(false);
		getDockingManager().getWorkspace().add(getWorkspacePanel());
		HelpManager.getInstance().enableHelpKey(this, "general.info");
		// From here on, model notifications reach update().
		model.addObserver(this);
		new TitleRefresher(this);

		addWindowListener(new WindowAdapter()
		{
			@Override
			public void windowOpened(WindowEvent e)
			{
				// On first open, keyboard focus goes to the structure frame.
				getStructureFrame().grabFocus();
			}
		});

		addPropertyChangeListener(new PropertyChangeListener()
		{
			@Override
			public void propertyChange(PropertyChangeEvent evt)
			{
				// Only the activeDocument property triggers a workspace refresh; all other
				// property names are ignored.
				if(evt.getPropertyName().equals(ACTIVE_DOCUMENT))
					updateWorkspace();
			}
		});
	}

	/**
	 * Routes the window-close request to Controller.exit; this is the only close handling, because
	 * of DO_NOTHING_ON_CLOSE.
	 */
	class ThisWindowListener extends WindowAdapter
	{
		@Override
		public void windowClosing(WindowEvent e)
		{
			getController().exit();
		}
	}

	/**
	 * Created once and cached; it starts on the empty card, and updateWorkspace later switches
	 * cards as documents are added or removed.
	 */
	public JPanel getWorkspacePanel()
	{
		if(workspacePanel == null)
		{
			workspacePanel = new JPanel();
			CardLayout cardLayout = new CardLayout();
			workspacePanel.setLayout(cardLayout);
			// Non-opaque, so the docking workspace's background shows through behind the cards.
			workspacePanel.setOpaque(false);
			workspacePanel.add(getDocumentTabPane(), POPULATED_WORKSPACE);
			workspacePanel.add(getEmptyWorkspace(), EMPTY_WORKSPACE);
			cardLayout.show(workspacePanel, EMPTY_WORKSPACE);
		}
		return workspacePanel;
	}

	/**
	 * Like the other component getters below, this builds the component on first call and returns
	 * the cached instance afterwards; the constructor's calls therefore fix the build order.
	 */
	public MainToolbar getMainToolbar()
	{
		if(mainToolbar == null)
		{
			mainToolbar = new MainToolbar(this);
		}
		return mainToolbar;
	}

	public MessageNavigationToolbar getMessageNavigationToolbar()
	{
		if(messageNavigationToolbar == null)
		{
			messageNavigationToolbar = new MessageNavigationToolbar(this);
		}
		return messageNavigationToolbar;
	}

	public QuickFindToolbar getQuickFindToolbar()
	{
		if(quickFindToolbar == null)
		{
			quickFindToolbar = new QuickFindToolbar(this);
		}
		return quickFindToolbar;
	}

	public MainMenu getMainMenu()
	{
		if(mainMenu == null)
		{
			mainMenu = new MainMenu(this);
		}
		return mainMenu;
	}

	/**
	 * Builds a dockable frame with a 200x200 preferred size as a starting size for the docking
	 * manager.
	 */
	protected static DockableFrame createDockableFrame(final String key, final javax.swing.Icon icon)
	{
		DockableFrame frame = new DockableFrame(key, icon);
		frame.setPreferredSize(new Dimension(200, 200));
		return frame;
	}

	public StructureFrame getStructureFrame()
	{
		if(structureFrame == null)
		{
			structureFrame = new StructureFrame(this);
		}
		return structureFrame;
	}

	public MessagesFrame getMessagesFrame()
	{
		if(messagesFrame == null)
		{
			messagesFrame = new MessagesFrame(this);
		}
		return messagesFrame;
	}

	public SearchFrame getSearchFrame()
	{
		if(searchFrame == null)
		{
			searchFrame = new SearchFrame(this);
		}
		return searchFrame;
	}

	public SenderFrame getSenderFrame()
	{
		if(senderFrame == null)
		{
			senderFrame = new SenderFrame(this);
		}
		return senderFrame;
	}

	public ReceiverFrame getReceiverFrame()
	{
		if(receiverFrame == null)
		{
			receiverFrame = new ReceiverFrame(this);
		}
		return receiverFrame;
	}

	public ValidatorFrame getValidatorFrame()
	{
		if(validatorFrame == null)
		{
			validatorFrame = new ValidatorFrame(this);
		}
		return validatorFrame;
	}

	public WatchListFrame getWatchFrame()
	{
		if(watchFrame == null)
		{
			watchFrame = new WatchListFrame(this);
		}
		return watchFrame;
	}

	public ElementPropertiesFrame getElementPropertiesFrame()
	{
		if(elementPropertiesFrame == null)
		{
			elementPropertiesFrame = new ElementPropertiesFrame(this);
		}
		return elementPropertiesFrame;
	}

	// Delegates every request to the wrapped policy.
	class CustomFocusTraversal extends FocusTraversalPolicy
	{
		FocusTraversalPolicy _default;

		public CustomFocusTraversal(FocusTraversalPolicy _default)
		{
			this._default = _default;
		}

		@Override
		public Component getComponentAfter(Container container, Component component)
		{
			return _default.getComponentAfter(container, component);
		}

		@Override
		public Component getComponentBefore(Container container, Component component)
		{
			return _default.getComponentBefore(container, component);
		}

		@Override
		public Component getDefaultComponent(Container container)
		{
			return _default.getDefaultComponent(container);
		}

		@Override
		public Component getFirstComponent(Container container)
		{
			return _default.getFirstComponent(container);
		}

		@Override
		public Component getInitialComponent(Window window)
		{
			return _default.getInitialComponent(window);
		}

		@Override
		public Component getLastComponent(Container container)
		{
			return _default.getLastComponent(container);
		}
	}

	public DocumentTabbedPane getDocumentTabPane()
	{
		if(documentTabPane == null)
		{
			documentTabPane = new DocumentTabbedPane(this);
		}
		return documentTabPane;
	}

	public EmptyWorkspace getEmptyWorkspace()
	{
		if(emptyWorkspace == null)
		{
			emptyWorkspace = new EmptyWorkspace(this);
		}
		return emptyWorkspace;
	}

	/**
	 * The active document is held by the tab pane; the view only forwards the call.
	 */
	public Document getActiveDocument()
	{
		return getDocumentTabPane().getActiveHDocument();
	}

	public void setActiveDocument(final Document document)
	{
		getDocumentTabPane().setActiveHDocument(document);
	}

	public MainStatusBar getStatusbarPanel()
	{
		if(statusbarPanel == null)
		{
			statusbarPanel = new MainStatusBar(this);
		}
		return statusbarPanel;
	}

	public Controller getController()
	{
		return controller;
	}

	public void setController(final Controller controller)
	{
		this.controller = controller;
	}

	public Model getModel()
	{
		return model;
	}

	/**
	 * updateWorkspace runs after the tab pane changes, so the first added document brings up the
	 * populated card.
	 */
	public void addDocument(final Document document)
	{
		getDocumentTabPane().addDocument(document);
		updateWorkspace();
	}

	/**
	 * Removing the last document leaves the list empty, so updateWorkspace switches back to the
	 * empty card.
	 */
	public void removeDocument(final Document document)
	{
		getDocumentTabPane().removeDocument(document);
		updateWorkspace();
	}

	public List<Document> getDocuments()
	{
		return getDocumentTabPane().getDocuments();
	}

	/**
	 * Returns the first document, in tab-pane order, whose file has the same absolute path as
	 * fileName, compared without case. A relative name is resolved against the working directory:
	 * with working directory /home/u, "a/B.txt" matches a document at /home/u/a/b.txt. It returns
	 * null for a null name, for no open documents or for no match, and documents without a file
	 * are skipped.
	 */
	public Document getDocumentByFileName(final String fileName)
	{
		List<Document> documents = getDocuments();
		if(!documents.isEmpty() && (fileName != null))
		{
			File file = new File(fileName);
			int size = documents.size();
			for (int i = 0; i < size; i++)
			{
				Document documentModel = documents.get(i);
				File docFile = documentModel.getFile();
				if((docFile != null) && docFile.getAbsolutePath().equalsIgnoreCase(file.getAbsolutePath()))
				{
					return documentModel;
				}
			}
			return null;
		}
		return null;
	}

	/**
	 * Handles Model notifications by event id: id 5 resyncs the lock state, and id 6 copies the
	 * model's current schema into every open document. Other ids and other observables are
	 * ignored. Any exception, including a failed cast of value to ModelEvent, is logged and not
	 * passed back to the notifying model.
	 */
	@Override
	public void update(final Observable observable, final Object value)
	{
		try
		{
			if(observable instanceof Model)
			{
				ModelEvent event = (ModelEvent) value;
				if(event.getId() == 5)
				{
					handleLockedStateChanged(event);
				}
				else if(event.getId() == 6)
				{
					List<Document> documents = getDocuments();
					for (Document doc : documents)
					{
						doc.setSchema(getModel().getSchema());
					}
				}
			}
		}
		catch (Exception e)
		{
			log.log(Level.SEVERE, "Error", e);
		}
	}

	/**
	 * Shows the card that matches whether any document is open and also sets both components'
	 * visibility directly. For example, with two documents open the tab pane is shown and visible
	 * and the empty panel is hidden. Errors are logged only.
	 */
	private void updateWorkspace()
	{
		try
		{
			CardLayout cardLayout = (CardLayout) getWorkspacePanel().getLayout();
			if(!getDocuments().isEmpty())
			{
				cardLayout.show(getWorkspacePanel(), POPULATED_WORKSPACE);
				getDocumentTabPane().setVisible(true);
				getEmptyWorkspace().setVisible(false);
			}
			else
			{
				cardLayout.show(getWorkspacePanel(), EMPTY_WORKSPACE);
				getDocumentTabPane().setVisible(false);
				getEmptyWorkspace().setVisible(true);
			}
		}
		catch (Exception e)
		{
			log.log(Level.SEVERE, "Error", e);
		}
	}

	/**
	 * The event argument is not read; the lock state always comes from the model itself.
	 */
	private void handleLockedStateChanged(final ModelEvent event)
	{
		setLocked(getModel().isLocked());
	}

	/**
	 * Installed as the glass pane in the constructor; its visibility follows the locked flag.
	 */
	LockPane lockPane = new LockPane();
	boolean locked;

	public boolean isLocked()
	{
		return locked;
	}

	/**
	 * Stores the flag and shows or hides the glass pane to match, so isLocked always reflects the
	 * last call.
	 */
	public void setLocked(final boolean locked)
	{
		this.locked = locked;
		lockPane.setVisible(locked);
	}

	public void showAboutDialog()
	{
		AboutDialog dlg = new AboutDialog(this);
		dlg.setVisible(true);
	}

	/**
	 * Returns true only when the dialog reports OK_OPTION once setVisible returns; any other
	 * result gives false.
	 */
	public boolean showRegistrationDialog()
	{
		RegistrationDialog dlg = new RegistrationDialog(this);
		dlg.setVisible(true);
		boolean keyChanged = (dlg.getDialogResult() == JOptionPane.OK_OPTION);
		return keyChanged;
	}

	public void showMessage(final String msg)
	{
		JOptionPane.showMessageDialog(this, msg);
	}

	/**
	 * Shows the frame through the docking manager only when it is not already visible; the message
	 * frame does the same, while the other show methods below call showFrame unconditionally.
	 */
	public void showStructureFrame()
	{
		if(!getStructureFrame().isVisible())
		{
			String name = getStructureFrame().getName();
			getDockingManager().showFrame(name);
		}
	}

	public void showMessagesFrame()
	{
		if(!getMessagesFrame().isVisible())
		{
			String name = getMessagesFrame().getName();
			getDockingManager().showFrame(name);
		}
	}

	public void showElementPropertiesFrame()
	{
		getDockingManager().showFrame(getElementPropertiesFrame().getName());
	}

	public void showSenderFrame()
	{
		getDockingManager().showFrame(getSenderFrame().getName());
	}

	public void showReceiverFrame()
	{
		getDockingManager().showFrame(getReceiverFrame().getName());
	}

	public void showSearchFrame()
	{
		getDockingManager().showFrame(getSearchFrame().getName());
	}

	public void showValidatorFrame()
	{
		getDockingManager().showFrame(getValidatorFrame().getName());
	}

	public void showWatchFrame()
	{
		getDockingManager().showFrame(getWatchFrame().getName());
	}

	/**
	 * Shows Line Number dialog with given <code>num</code> as default text field value.
	 *
	 * @param num number.
	 * @return line number, if input was not cancelled and value is parsable as int; otherwise return -1.
	 */
	public int askUserLineNumber(final int num)
	{
		// The dialog is pre-filled with num. A cancel returns -1 with no message. Unparsable input
		// such as "12a" or an empty string shows "No such line" and also returns -1. Input "-1"
		// parses and returns -1 as well, so callers see all three cases as the same value.
		String input = JOptionPane.showInputDialog(this, "Enter Line Number", num);
		if(input == null)
		{
			return -1;
		}
		try
		{
			return Integer.parseInt(input);
		}
		catch (Exception e)
		{
			JOptionPane.showMessageDialog(this, "No such line: " + input);
			return -1;
		}
	}

	// Restores the default docking and toolbar layout.
	public void resetLayout()
	{
		getDockingManager().resetToDefault();
		getDockableBarManager().resetToDefault();
	}

	/**
	 * Bounds and layout are saved in separate guarded steps, so a failure while saving bounds
	 * still lets the layout files be written.
	 */
	public void saveState()
	{
		try
		{
			saveBounds();
			saveLayout();
		}
		catch (Exception e)
		{
			log.log(Level.SEVERE, "Error.", e);
		}
	}

	private void saveBounds()
	{
		try
		{
			// Don't save bounds in these cases.
			if(!isVisible() || (getExtendedState() == ICONIFIED))
			{
				return;
			}
			IConfig config = App.getInstance().getConfig();
			Rectangle bounds = getBounds();
			// Stored as a four-integer list x, y, width, height, e.g. [10, 20, 1200, 800];
			// restoreBounds reads the list back by index in that order.
			config.setIntegers(FRAME_BOUNDS, Arrays.asList((int) bounds.getX(), (int) bounds.getY(), (int) bounds.getWidth(), (int) bounds.getHeight()));
			config.setBoolean(FRAME_MAXIMIZED, getExtendedState() == MAXIMIZED_BOTH);
			// The maximized flag is stored next to the bounds and flushed with them.
			config.flush();
		}
		catch (Exception e)
		{
			log.log(Level.SEVERE, "Error.", e);
		}
	}

	/**
	 * Writes the docking layout and the toolbar layout to two separate files whose paths come from
	 * the application's file set.
	 */
	private void saveLayout()
	{
		try
		{
			getDockingManager().saveLayoutDataToFile(App.getInstance().getFiles().getLayoutFile().getAbsolutePath());
			getDockableBarManager().saveLayoutDataToFile(App.getInstance().getFiles().getBarLayoutFile().getAbsolutePath());
		}
		catch (Exception e)
		{
			log.log(Level.SEVERE, "Error.", e);
		}
	}

	/**
	 * The layout is restored before the bounds; each step catches its own errors, so a failure in
	 * one still lets the other run.
	 */
	public void restoreState()
	{
		try
		{
			restoreLayout();
			restoreBounds();
		}
		catch (Exception e)
		{
			log.log(Level.SEVERE, "Error.", e);
		}
	}

	/**
	 * Without saved bounds, the window is sized to the screen minus 100 pixels in each direction
	 * and centered, e.g. 1920x1080 gives 1820x980. Otherwise the first four stored integers become
	 * x, y, width and height; a list shorter than four throws, and the error is logged. After
	 * setBounds, the window is maximized if the saved flag says so.
	 */
	private void restoreBounds()
	{
		try
		{
			IConfig config = application.getConfig();
			List<Integer> bounds = config.getIntegers(FRAME_BOUNDS, Arrays.asList());
			if(bounds.isEmpty())
			{
				Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
				setSize(new Dimension((int) screenSize.getWidth() - 100, (int) screenSize.getHeight() - 100));
				setLocationRelativeTo(null);
				return;
			}
			setBounds(new Rectangle(bounds.get(0), bounds.get(1), bounds.get(2), bounds.get(3)));
			boolean maximized = config.getBoolean(FRAME_MAXIMIZED, false);
			if(maximized)
			{
				setExtendedState(MAXIMIZED_BOTH);
			}
		}
		catch (Exception e)
		{
			log.log(Level.SEVERE, "Error.", e);
		}
	}

	/**
	 * Each manager loads its own layout file if that file exists and otherwise falls back to its
	 * default layout. Because initial showing is off, this is the step that makes frames and
	 * toolbars appear.
	 */
	private void restoreLayout()
	{
		try
		{
			if(App.getInstance().getFiles().getLayoutFile().exists())
			{
				getDockingManager().loadLayoutDataFromFile(App.getInstance().getFiles().getLayoutFile().getAbsolutePath());
			}
			else
			{
				getDockingManager().resetToDefault();
			}
			if(App.getInstance().getFiles().getBarLayoutFile().exists())
			{
				getDockableBarManager().loadLayoutDataFromFile(App.getInstance().getFiles().getBarLayoutFile().getAbsolutePath());
			}
			else
			{
				getDockableBarManager().resetToDefault();
			}
		}
		catch (Exception e)
		{
			log.log(Level.SEVERE, "Error.", e);
		}
	}

	/**
	 * Overridden so that listeners, including the constructor's activeDocument listener, register
	 * with propertyChangeSupport rather than with the component.
	 */
	@Override
	public void addPropertyChangeListener(final PropertyChangeListener listener)
	{
		propertyChangeSupport.addPropertyChangeListener(listener);
	}

	@Override
	public void removePropertyChangeListener(final PropertyChangeListener listener)
	{
		propertyChangeSupport.removePropertyChangeListener(listener);
	}

	public Actions getActions()
	{
		return actions;
	}

	public IConfig getConfig()
	{
		return application.getConfig();
	}

	/**
	 * A named config comes from the application's config factory, separate from the main config
	 * returned by getConfig().
	 */
	public IConfig getConfig(final String name)
	{
		return application.getConfigFactory().getConfig(name);
	}

	/**
	 * Modal error dialog titled "Error" and centered on this window.
	 */
	public void showErrorMessage(final String message)
	{
		JOptionPane.showMessageDialog(this, message, "Error", JOptionPane.ERROR_MESSAGE);
	}
}
