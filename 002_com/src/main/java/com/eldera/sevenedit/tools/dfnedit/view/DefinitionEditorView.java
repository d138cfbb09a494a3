/*
 * Builds the definition editor's main window: a docking holder with a menu bar, two toolbars, a
 * status bar, four dockable frames and a document tab pane in the workspace, plus a lock pane as
 * glass pane. setController and setModel pass the controller and model on to the frames, tab pane
 * and version toolbar, and setModel also registers an observer that keeps the title and lock pane
 * in step with model events. The docking layout is saved when the window is closing and loaded
 * again each time the window is shown. Child components are created lazily by their getters, so
 * every caller gets the same instance.
 */
package com.eldera.sevenedit.tools.dfnedit.view;

import com.eldera.sevenedit.resources.ResourceManager;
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

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class DefinitionEditorView extends DefaultDockableBarDockableHolder {

	/**
	 * Key under which the docking manager stores this window's layout; the saving in windowClosing
	 * and the loading in setVisible both rely on it.
	 */
	private static final String PROFILE_NAME   = "7edit2x.dfnedit.layout";
	
	DefinitionEditorController controller;

	DefinitionEditorModel model;
	
	/**
	 * One observer instance, added to the model in setModel.
	 */
	ThisObserver _observer = new ThisObserver();
	
	/**
	 * Plain title used with no file loaded; refreshTitle appends the file part.
	 */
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
	 * Constructor
	 */
	public DefinitionEditorView() {
		super();
		setTitle(TITLE);
		setIconImage(ResourceManager.getImage("appicon.png"));
		// The lock pane is a glass pane put over the main pane to prevent the user from
		// using the application when it's doing some background task.
		setGlassPane(getLockPane());
		// Set the default close operation.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		
		getDockingManager().setProfileKey(PROFILE_NAME);
		getDockingManager().setOutlineMode(0);
		
		
		// With DO_NOTHING_ON_CLOSE the close button's work is done by this listener, which saves
		// the layout and hands hiding to the controller.
		addWindowListener(new ThisWindowListener());
		
		getContentPane().add(getStatusbarPanel(), "Last");
	
		getDockableBarManager().addDockableBar(getMainMenu());
		getDockableBarManager().addDockableBar(getMainToolbar());
		getDockableBarManager().addDockableBar(getVersionToolbar());
		
		
		// Layout loading is begun here and finished by loadLayoutData in setVisible(true), so the
		// frames added below are registered before their stored positions are applied.
		getDockingManager().beginLoadLayoutData();
		getDockingManager().setInitSplitPriority(3);
		
		getDockingManager().addFrame(getMessageDefinitionsFrame());
		getDockingManager().addFrame(getSegmentDefinitionsFrame());
		getDockingManager().addFrame(getFieldDefinitionsFrame());
		getDockingManager().addFrame(getSearchFrame());
		
		// The workspace holds only the document tab pane; dockable frames cannot be dropped into
		// it.
		getDockingManager().getWorkspace().setAcceptDockableFrame(false);
		getDockingManager().getWorkspace().add(getDocumentTabPane());
	}
	
	/**
	 * Window listener.
	 */
	class ThisWindowListener extends WindowAdapter {
		public void windowClosing(WindowEvent e) {
			// save the layout.
			// next time it shows, it can redisplay it based on the stored layout.
			if(getDockingManager() != null) {
				getDockingManager().saveLayoutData();
			}
			// Hiding is delegated to the controller, so setController must have been called before
			// the window can be closed.
			controller.hide();
		}
	}
	
	
	public MainMenu getMainMenu() {
		// Each getter below creates its component on first call and caches it, so the constructor,
		// setController and setModel work on the same instances.
		if(mainMenu == null) {
			mainMenu = new MainMenu();
		}
		return mainMenu;
	}

	public MainToolbar getMainToolbar() {
		if (mainToolbar == null) {
			mainToolbar = new MainToolbar();
		}
		return mainToolbar;
	}
	
	public VersionToolbar getVersionToolbar() {
		if (versionToolbar == null) {
			versionToolbar = new VersionToolbar();
		}
		return versionToolbar;
	}
	
	/**
	 * Gets the Statusbar Panel
	 * @return the panel
	 */
	public StatusBar getStatusbarPanel() {
		if(statusbarPanel == null) {
			statusbarPanel = new StatusBar();
			// The label item takes the variable width and the resize grip sits after it.
			statusbarPanel.add(getLabelStatusBarItem(), "vary");
			statusbarPanel.add(new ResizeStatusBarItem());
		}
		return statusbarPanel;
	}
	
	/**
	 * @return the statusbarLabel
	 */
	public JPanel getLabelStatusBarItem() {
		if(statusbarLabel == null) {
			statusbarLabel = new LabelStatusBarItem();
		}
		return statusbarLabel;
	}
	
	/**
	 * Gets the lock pane.
	 * @return the lock pane.
	 */
	private JLockPane getLockPane() {
		if(lockPane == null) {
			lockPane = new JLockPane();
		}
		return lockPane;
	}
	
	/**
	 * @return the messageDefinitionsFrame
	 */
	public JMessageDefinitionsFrame getMessageDefinitionsFrame() {
		if(messageDefinitionsFrame == null) {
			messageDefinitionsFrame = new JMessageDefinitionsFrame();
		}
		return messageDefinitionsFrame;
	}
	
	/**
	 * @return the segmentDefinitionsFrame
	 */
	public JSegmentDefinitionsFrame getSegmentDefinitionsFrame() {
		if(segmentDefinitionsFrame == null) {
			segmentDefinitionsFrame = new JSegmentDefinitionsFrame();
		}
		return segmentDefinitionsFrame;
	}
	
	
	/**
	 * @return the fieldDefinitionsFrame
	 */
	public JFieldDefinitionsFrame getFieldDefinitionsFrame() {
		if(fieldDefinitionsFrame == null) {
			fieldDefinitionsFrame = new JFieldDefinitionsFrame();
		}
		return fieldDefinitionsFrame;
	}
	
	/**
	 * @return the searchFrame
	 */
	public JSearchFrame getSearchFrame() {
		if(searchFrame == null) {
			searchFrame = new JSearchFrame();
		}
		return searchFrame;
	}
	
	
	/**
	 * @return the controller
	 */
	public DefinitionEditorController getController() {
		return controller;
	}

	/**
	 * @param controller the controller to set
	 */
	public void setController(DefinitionEditorController controller) {
		// The window listener uses this field, and the frames, tab pane and version toolbar
		// receive the same controller; the menu and main toolbar are not given it here.
		this.controller = controller;
		getMessageDefinitionsFrame().setController(controller);
		getSegmentDefinitionsFrame().setController(controller);
		getFieldDefinitionsFrame().setController(controller);
		getSearchFrame().setController(controller);
		getDocumentTabPane().setController(controller);
		getVersionToolbar().setController(controller);
	}

	/**
	 * @return the model
	 */
	public DefinitionEditorModel getModel() {
		return model;
	}

	/**
	 * @param model the model to set
	 */
	public void setModel(DefinitionEditorModel model) {
		this.model = model;
		// A null model is stored but nothing is registered; each non-null call adds the observer
		// to that model and passes it to the frames, tab pane, version toolbar and the shared
		// ActionManager.
		if(model != null) {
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
	
	@Override
	public void setVisible(boolean b) {
		super.setVisible(b);
		// Both layouts are loaded after the window becomes visible, on every show, restoring what
		// windowClosing saved.
		if(b) {
			getDockingManager().loadLayoutData();
			getDockableBarManager().loadLayoutData();
		}
	}
	
	
	public JDefinitionDocumentTabbedPane getDocumentTabPane() {
		if(documentTabPane == null) {
			documentTabPane = new JDefinitionDocumentTabbedPane();
		}
		return documentTabPane;
	}

	
	
	class ThisObserver implements Observer {
		@Override
		public void update(Observable o, Object arg) {
			// Only model notifications are handled, and their argument is cast to
			// DefinitionEditorModelEvent without a check.
			if(o instanceof DefinitionEditorModel) {
				DefinitionEditorModelEvent event = (DefinitionEditorModelEvent)arg;
				// Event ids: 3 locked, 1 file name, 2 definition file model, 4 modified flag.
				if(event.getId() == 3) {
					// The lock state is read from the model rather than from the event.
					setLocked(getModel().isLocked());
				} else if(event.getId() == 1) {
					handleFileNameChanged(event);
				} else if(event.getId() == 2) {
					handleFileModelChanged(event);
				} else if(event.getId() == 4) {
					handleModifiedFlagChanged(event);
				}
			}
		}	
	}
	
	/**
	 * Locks or unlocks the main view.
	 * @param b
	 */
	public void setLocked(boolean b) {
		// Showing the glass pane puts the lock pane over the content; hiding it gives the window
		// back.
		getLockPane().setVisible(b);
	}
	
	/**
	 * File model, file name and modified-flag changes all just rebuild the title.
	 */
	private void handleFileModelChanged(DefinitionEditorModelEvent event) {
		refreshTitle();
	}
	
	private void handleFileNameChanged(DefinitionEditorModelEvent event) {
		refreshTitle();
	}
	
	private void handleModifiedFlagChanged(DefinitionEditorModelEvent event) {
		refreshTitle();
	}	
	
	private void refreshTitle() {
		// Example: no definition file gives "Definition Editor"; a modified unsaved file gives
		// "Definition Editor - <*Untitled>"; an unmodified file at /defs/a.dfn gives "Definition
		// Editor - </defs/a.dfn>".
		if(getModel() == null || getModel().getDefinitionFileModel() == null) {
			setTitle(TITLE);
		} else {
			StringBuffer sb = new StringBuffer();
			sb.append(TITLE);
			sb.append(" - <");
			if(getModel().isModified()) {
				sb.append("*");
			}
			if(getModel().getFile() == null) {
				sb.append("Untitled");
			} else {
				sb.append(getModel().getFile().getAbsolutePath());
			}
			sb.append(">");
			setTitle(sb.toString());
		}
	}
	
	/**
	 * Shows an error message on a dialog box.
	 * @param message
	 */
	public void showErrorMessage(String message) {
		// The dialog is parented to this window and titled "Error".
		JOptionPane.showMessageDialog(this, message, "Error", JOptionPane.ERROR_MESSAGE);
	}
}
