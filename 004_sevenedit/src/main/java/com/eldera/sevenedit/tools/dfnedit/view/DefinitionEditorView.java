/*
 * Assembles the definition editor's main docking window and keeps it in step with one model and
 * one controller. The constructor builds the status bar, menu, two toolbars, four dockable frames
 * and a tabbed document pane in the workspace. Each child is made lazily by its getter and then
 * reused. setController and setModel pass the same objects down to those children, and setModel
 * also registers an observer. That observer turns model events into showing or hiding a lock
 * overlay and rebuilding the title. The docking layout is saved when the window closes and
 * reloaded whenever it is shown.
 */
package com.eldera.sevenedit.tools.dfnedit.view;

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
import com.eldera.sevenedit.util.icon.Icon;
import com.eldera.sevenedit.util.icon.IconManager;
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

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

import ua.net.tortalin.swing.LockPane;

public class DefinitionEditorView extends DefaultDockableBarDockableHolder 
{
	static Logger log = Logger.getLogger(DefinitionEditor.class.getName());
	
	/**
	 * Key under which the docking manager saves and loads this window's layout.
	 */
	private static final String PROFILE_NAME = "7edit2x.dfnedit.layout";
	
	DefinitionEditorController controller;
	DefinitionEditorModel model;
	/**
	 * One observer instance, registered with every non-null model passed to setModel.
	 */
	ThisObserver _observer = new ThisObserver();
	
	private static final String TITLE = "Definition Editor";
	
	MainMenu mainMenu;
	MainToolbar mainToolbar;
	VersionToolbar versionToolbar;
	StatusBar statusbarPanel;
	LabelStatusBarItem statusbarLabel;
	LockPane lockPane ; 
	
	JMessageDefinitionsFrame messageDefinitionsFrame;
	JSegmentDefinitionsFrame segmentDefinitionsFrame;
	JFieldDefinitionsFrame fieldDefinitionsFrame;
	JSearchFrame searchFrame;
	JDefinitionDocumentTabbedPane documentTabPane;
	
	public DefinitionEditorView()
	{
		super();
		
		setTitle(TITLE);
		setIconImage(IconManager.getImage(Icon.APP));
		// The glass pane is the lock pane, so making it visible through setLocked covers the whole
		// window.
		setGlassPane( getLockPane());
		
		// The window does not close itself; ThisWindowListener saves the layout and then calls
		// exit.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		
		getDockingManager().setProfileKey(PROFILE_NAME);
		getDockingManager().setOutlineMode(0);
		
		addWindowListener(new ThisWindowListener());
		
		getContentPane().add(getStatusbarPanel(), BorderLayout.PAGE_END);
		
		setJMenuBar(getMainMenu());

		getDockableBarManager().addDockableBar(getMainToolbar());
		getDockableBarManager().addDockableBar(getVersionToolbar());
		
		// Frames are added between beginLoadLayoutData here and loadLayoutData in
		// setVisible(true), so a layout saved under PROFILE_NAME can be applied to them.
		getDockingManager().beginLoadLayoutData();
		getDockingManager().setInitSplitPriority(3);
		getDockingManager().addFrame(getMessageDefinitionsFrame());
		getDockingManager().addFrame(getSegmentDefinitionsFrame());
		getDockingManager().addFrame(getFieldDefinitionsFrame());
		getDockingManager().addFrame(getSearchFrame());
		// The workspace holds only the document tab pane; dockable frames cannot be dropped into
		// it.
		getDockingManager().getWorkspace().setAcceptDockableFrame(false);
		getDockingManager().getWorkspace().add( getDocumentTabPane() );
		
	}
	
	
	class ThisWindowListener extends WindowAdapter 
	{
		public void windowClosing(WindowEvent e)
		{
			if ( getDockingManager() != null )
			{
				getDockingManager().saveLayoutData();
			}
			// Exit goes through the DefinitionEditor singleton rather than disposing this frame.
			DefinitionEditor.getInstance().exit(); 
		}

	}
	
	/**
	 * Each child getter creates its component on first call and returns the same instance
	 * afterwards. Because of this, the constructor, setController and setModel all reach one
	 * shared object.
	 */
	public MainMenu getMainMenu()
	{
		if ( mainMenu == null )
			mainMenu = new MainMenu();
		return mainMenu;
	}

	public MainToolbar getMainToolbar()
	{
		if ( mainToolbar == null )
			mainToolbar = new MainToolbar();
		return mainToolbar;
	}
	
	public VersionToolbar getVersionToolbar()
	{
		if ( versionToolbar == null )
			versionToolbar = new VersionToolbar();
		return versionToolbar;
	}
	
	
	public StatusBar getStatusbarPanel()
	{
		if ( statusbarPanel == null )
		{
			 statusbarPanel = new StatusBar();
			 // The label gets the "vary" constraint, giving it the variable-width slot beside the
			 // resize grip.
			 statusbarPanel.add(getLabelStatusBarItem(), "vary");
			 statusbarPanel.add(new ResizeStatusBarItem());
			 

		}
		return statusbarPanel;
	}
	
	public JPanel getLabelStatusBarItem()
	{
		if ( statusbarLabel == null )
		{
			statusbarLabel = new LabelStatusBarItem();
		}
		return statusbarLabel;
	}
	
	private LockPane getLockPane() {
		if (lockPane == null) {
			lockPane = new LockPane();
		}
		return lockPane;
	}



	public JMessageDefinitionsFrame getMessageDefinitionsFrame()
	{
		if ( messageDefinitionsFrame == null )
			messageDefinitionsFrame = new JMessageDefinitionsFrame();
		return messageDefinitionsFrame;
	}
	
	public JSegmentDefinitionsFrame getSegmentDefinitionsFrame()
	{
		if ( segmentDefinitionsFrame == null )
			segmentDefinitionsFrame = new JSegmentDefinitionsFrame();
		return segmentDefinitionsFrame;
	}
	public JFieldDefinitionsFrame getFieldDefinitionsFrame()
	{
		if ( fieldDefinitionsFrame == null )
			fieldDefinitionsFrame = new JFieldDefinitionsFrame();
		return fieldDefinitionsFrame;
	}
	
	public JSearchFrame getSearchFrame()
	{
		if ( searchFrame == null )
			searchFrame = new JSearchFrame();
		return searchFrame;
	}
	
	public DefinitionEditorController getController()
	{
		return controller;
	}
	
	/**
	 * The controller goes to six children: four frames, the tab pane and the version toolbar. The
	 * main menu and main toolbar are not given it here.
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
	 * A null model is stored, but nothing is registered or passed to the children. A non-null
	 * model gets the observer and is passed to six children plus the ActionManager singleton.
	 * Passing the same model twice does not add the observer twice, since java.util.Observable
	 * skips an observer it already holds.
	 */
	public void setModel(DefinitionEditorModel model)
	{
		
		this.model = model;
		
		if ( model != null )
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
	 * Layout data is reloaded on every call with true, not only the first one.
	 */
	public void setVisible(boolean b)
	{
		super.setVisible(b);
		if ( b )
		{
			getDockingManager().loadLayoutData();
			getDockableBarManager().loadLayoutData();
		}
		
	}
	
	public JDefinitionDocumentTabbedPane getDocumentTabPane()
	{
		if ( documentTabPane == null )
			documentTabPane = new JDefinitionDocumentTabbedPane();
		return documentTabPane;
	}
	
	
	/**
	 * Dispatches on the event id: 3 updates the lock overlay, while 1, 2 and 4 all rebuild the
	 * title. Any other id is ignored. The cast assumes every notification from the model carries a
	 * DefinitionEditorModelEvent.
	 */
	class ThisObserver implements Observer
	{

		public void update(Observable o, Object arg) 
		{
			if ( o instanceof DefinitionEditorModel)
			{
				DefinitionEditorModelEvent event = (DefinitionEditorModelEvent)arg;
				if (event.getId() == 3)
				{
					// The lock state is read from the model rather than taken from the event.
					setLocked( getModel().isLocked() );
				}
				else if ( event.getId() == 1)
				{
					handleFileNameChanged(event);
				}
				else if ( event.getId() == 2)
				{
					handleFileModelChanged(event);
				}
				else if ( event.getId() == 4)
				{
					handleModifiedFlagChanged(event);
				}
			}
			
		}
		
	}
	
	public void setLocked(boolean b)
	{
		getLockPane().setVisible( b );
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
	
	/**
	 * With a definition file model present, the title shows the modified flag and the file. For
	 * example, a modified model with no file gives "Definition Editor - <*Untitled>". An
	 * unmodified model with a file gives "Definition Editor - <" plus the absolute path plus ">".
	 * Without a model or definition file model, only the bare title is shown.
	 */
	private void refreshTitle()
	{
		
		if ( getModel() != null && getModel().getDefinitionFileModel() != null ) 
		{
			
			StringBuffer sb = new StringBuffer();
			sb.append(TITLE);
			sb.append(" - <");
			if ( getModel().isModified() )
				sb.append("*");
			if ( getModel().getFile() == null )
				sb.append("Untitled");
			else
				sb.append( getModel().getFile().getAbsolutePath() );
			sb.append(">");
			
			setTitle(sb.toString());
		}
		else
		{
			setTitle(TITLE);
		}
	}

	/**
	 * Shows a modal error dialog positioned relative to this window.
	 */
	public void showErrorMessage(String message) 
	{
		JOptionPane.showMessageDialog(this, message, "Error", JOptionPane.ERROR_MESSAGE);
		
	}

	

}
