/*
 * Builds the main window of the definition editor: a menu, two toolbars, a status bar, docked
 * frames for message, segment and field definitions and for search, and a tabbed document area in
 * the workspace. Each child component is created lazily by its getter, so every caller receives
 * the same instance. setController and setModel push the controller and model down to the
 * children. The window also observes the model to show or hide a lock overlay and to keep the
 * title in step with the open file and its modified state. The docking layout is saved on close
 * and reloaded whenever the window is shown.
 */
package com.eldera.sevenedit.tools.dfnedit.view;

import com.eldera.sevenedit.resources.ResourceManager;
import com.eldera.sevenedit.tools.dfnedit.DefinitionEditor;
import com.eldera.sevenedit.tools.dfnedit.controller.DefinitionEditorController;
import com.eldera.sevenedit.tools.dfnedit.model.DefinitionEditorModel;
import com.eldera.sevenedit.tools.dfnedit.model.DefinitionEditorModelEvent;
import com.eldera.sevenedit.tools.dfnedit.view.actions.ActionManager;
import com.eldera.sevenedit.tools.dfnedit.view.field.JFieldDefinitionsFrame;
import com.eldera.sevenedit.tools.dfnedit.view.menu.MainMenu;
import com.eldera.sevenedit.tools.dfnedit.view.message.JMessageDefinitionsFrame;
import com.eldera.sevenedit.tools.dfnedit.view.search.JSearchFrame;
import com.eldera.sevenedit.tools.dfnedit.view.segment.JSegmentDefinitionsFrame;
import com.eldera.sevenedit.tools.dfnedit.view.toolbar.MainToolbar;
import com.eldera.sevenedit.tools.dfnedit.view.toolbar.VersionToolbar;
import com.eldera.sevenedit.util.swing.lockpane.JLockPane;
import com.jidesoft.action.DefaultDockableBarDockableHolder;
import com.jidesoft.status.LabelStatusBarItem;
import com.jidesoft.status.ResizeStatusBarItem;
import com.jidesoft.status.StatusBar;

import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Observable;
import java.util.Observer;
import java.util.logging.Logger;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class DefinitionEditorView extends DefaultDockableBarDockableHolder
{
	static Logger log = Logger.getLogger(DefinitionEditor.class.getName());

	/**
	 * Key under which the docking manager stores and finds this window's saved layout.
	 */
	private static final String PROFILE_NAME = "7edit2x.dfnedit.layout";

	DefinitionEditorController controller;
	DefinitionEditorModel model;

	/**
	 * A single observer instance, so with java.util.Observable registering it on the same model
	 * twice does not add it twice.
	 */
	ThisObserver _observer = new ThisObserver();

	private static final String TITLE = "Definition Editor";

	MainMenu mainMenu;
	MainToolbar mainToolbar;
	VersionToolbar versionToolbar;
	StatusBar statusbarPanel;
	LabelStatusBarItem statusbarLabel;

	JLockPane lockPane;

	JMessageDefinitionsFrame messageDefinitionsFrame;
	JSegmentDefinitionsFrame segmentDefinitionsFrame;
	JFieldDefinitionsFrame fieldDefinitionsFrame;

	JSearchFrame searchFrame;

	JDefinitionDocumentTabbedPane documentTabPane;

	/**
	 * Order matters here: the profile key is set before any layout is saved or loaded, and the
	 * frames are registered between beginLoadLayoutData here and loadLayoutData in setVisible. The
	 * workspace refuses dockable frames, so it holds only the document tabs.
	 */
	public DefinitionEditorView()
	{
		setTitle(TITLE);
		setIconImage(ResourceManager.getImage("appicon.png"));
		setGlassPane(getLockPane());

		// Closing is left to ThisWindowListener, which saves the layout and exits the editor
		// instead of letting Swing dispose of the frame.
		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);

		getDockingManager().setProfileKey(PROFILE_NAME);
		getDockingManager().setOutlineMode(0);

		addWindowListener(new ThisWindowListener());

		this.getContentPane().add(getStatusbarPanel(), BorderLayout.PAGE_END);
		setJMenuBar(getMainMenu());

		getDockableBarManager().addDockableBar(getMainToolbar());
		getDockableBarManager().addDockableBar(getVersionToolbar());

		getDockingManager().beginLoadLayoutData();

		getDockingManager().setInitSplitPriority(3);
		getDockingManager().addFrame(getMessageDefinitionsFrame());
		getDockingManager().addFrame(getSegmentDefinitionsFrame());
		getDockingManager().addFrame(getFieldDefinitionsFrame());
		getDockingManager().addFrame(getSearchFrame());

		getDockingManager().getWorkspace().setAcceptDockableFrame(false);
		getDockingManager().getWorkspace().add(getDocumentTabPane());
	}

	class ThisWindowListener extends WindowAdapter
	{
		@Override
		public void windowClosing(WindowEvent e)
		{
			if(getDockingManager() != null)
			{
				getDockingManager().saveLayoutData();
			}

			// Exit is delegated to the editor singleton only after the layout is saved, so the
			// stored layout reflects the window as it was at close.
			DefinitionEditor.getInstance().exit();
		}
	}

	public MainMenu getMainMenu()
	{
		if(mainMenu == null) mainMenu = new MainMenu();
		return mainMenu;
	}

	public MainToolbar getMainToolbar()
	{
		if(mainToolbar == null) mainToolbar = new MainToolbar();
		return mainToolbar;
	}

	public VersionToolbar getVersionToolbar()
	{
		if(versionToolbar == null) versionToolbar = new VersionToolbar();
		return versionToolbar;
	}

	/**
	 * The label item takes the stretching "vary" slot, leaving the resize item at its natural
	 * size.
	 */
	public StatusBar getStatusbarPanel()
	{
		if(statusbarPanel == null)
		{
			statusbarPanel = new StatusBar();
			statusbarPanel.add(getLabelStatusBarItem(), "vary");
			statusbarPanel.add(new ResizeStatusBarItem());
		}
		return statusbarPanel;
	}

	public JPanel getLabelStatusBarItem()
	{
		if(statusbarLabel == null) statusbarLabel = new LabelStatusBarItem();
		return statusbarLabel;
	}

	private JLockPane getLockPane()
	{
		if(lockPane == null) lockPane = new JLockPane();
		return lockPane;
	}

	public JMessageDefinitionsFrame getMessageDefinitionsFrame()
	{
		if(messageDefinitionsFrame == null) messageDefinitionsFrame = new JMessageDefinitionsFrame();
		return messageDefinitionsFrame;
	}

	public JSegmentDefinitionsFrame getSegmentDefinitionsFrame()
	{
		if(segmentDefinitionsFrame == null) segmentDefinitionsFrame = new JSegmentDefinitionsFrame();
		return segmentDefinitionsFrame;
	}

	public JFieldDefinitionsFrame getFieldDefinitionsFrame()
	{
		if(fieldDefinitionsFrame == null) fieldDefinitionsFrame = new JFieldDefinitionsFrame();
		return fieldDefinitionsFrame;
	}

	public JSearchFrame getSearchFrame()
	{
		if(searchFrame == null) searchFrame = new JSearchFrame();
		return searchFrame;
	}

	public DefinitionEditorController getController()
	{
		return controller;
	}

	/**
	 * Passes the controller to every docked frame, the document tabs and the version toolbar; a
	 * null controller is passed on as well.
	 */
	public void setController(DefinitionEditorController controller)
	{
		this.controller = controller;

		getMessageDefinitionsFrame().setController(controller);
		getSegmentDefinitionsFrame().setController(controller);
		getFieldDefinitionsFrame().setController(controller);
		getSearchFrame().setController(controller);
		getDocumentTabPane().setController(controller);

		getVersionToolbar().setController(controller);
	}

	public DefinitionEditorModel getModel()
	{
		return model;
	}

	/**
	 * Registers the window's observer and hands the model to the frames, the document tabs, the
	 * version toolbar and the shared ActionManager. A null model only clears the field, and the
	 * children keep whatever model they had.
	 */
	public void setModel(DefinitionEditorModel model)
	{
		this.model = model;

		if(model != null)
		{
			model.addObserver(_observer);

			getMessageDefinitionsFrame().setModel(model);
			getSegmentDefinitionsFrame().setModel(model);
			getFieldDefinitionsFrame().setModel(model);
			getSearchFrame().setModel(model);
			getDocumentTabPane().setModel(model);

			getVersionToolbar().setModel(model);

			ActionManager.getInstance().setModel(model);
		}
	}

	/**
	 * Each call that shows the window reloads the saved docking and toolbar layout; hiding it
	 * leaves the layout untouched.
	 */
	@Override
	public void setVisible(boolean b)
	{
		super.setVisible(b);

		if(b)
		{
			getDockingManager().loadLayoutData();
			getDockableBarManager().loadLayoutData();
		}
	}

	public JDefinitionDocumentTabbedPane getDocumentTabPane()
	{
		if(documentTabPane == null) documentTabPane = new JDefinitionDocumentTabbedPane();
		return documentTabPane;
	}

	/**
	 * Expects every notification from a DefinitionEditorModel to carry a
	 * DefinitionEditorModelEvent; ids other than the four handled here are ignored.
	 */
	class ThisObserver implements Observer
	{
		@Override
		public void update(Observable o, Object arg)
		{
			if(o instanceof DefinitionEditorModel)
			{
				DefinitionEditorModelEvent event = (DefinitionEditorModelEvent)arg;

				// 3 = locked, 1 = file name, 2 = file model, 4 = modified flag
				if(event.getId() == 3)
				{
					setLocked(getModel().isLocked());
				}
				else if(event.getId() == 1)
				{
					handleFileNameChanged(event);
				}
				else if(event.getId() == 2)
				{
					handleFileModelChanged(event);
				}
				else if(event.getId() == 4)
				{
					handleModifiedFlagChanged(event);
				}
			}
		}
	}

	/**
	 * Shows or hides the lock pane installed as the glass pane, following the model's locked
	 * state.
	 */
	public void setLocked(boolean b)
	{
		getLockPane().setVisible(b);
	}

	private void handleFileModelChanged(DefinitionEditorModelEvent event)
	{
		refreshTitle();
	}

	private void handleFileNameChanged(DefinitionEditorModelEvent event)
	{
		refreshTitle();
	}

	private void handleModifiedFlagChanged(DefinitionEditorModelEvent event)
	{
		refreshTitle();
	}

	private void refreshTitle()
	{
		if(getModel() != null && getModel().getDefinitionFileModel() != null)
		{
			StringBuffer sb = new StringBuffer();
			sb.append(TITLE);

			sb.append(" - <");
			if(getModel().isModified())
			{
				sb.append("*");
			}

			if(getModel().getFile() == null)
			{
				sb.append("Untitled");
			}
			else
			{
				sb.append(getModel().getFile().getAbsolutePath());
			}

			sb.append(">");

			setTitle(sb.toString());
		}
		else
		{
			setTitle(TITLE);
		}
	}

	/**
	 * Shows a modal error dialog over this window; the call blocks until the user closes it.
	 */
	public void showErrorMessage(String message)
	{
		JOptionPane.showMessageDialog(this, message, "Error", JOptionPane.ERROR_MESSAGE);
	}
}
