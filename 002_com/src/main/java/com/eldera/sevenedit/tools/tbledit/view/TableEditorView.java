/*
 * Builds the table editor's main window, a dockable-bar frame with a menu bar and toolbar, the
 * main panel in the center and a status bar along the bottom. A glass pane can be shown over the
 * whole content. getInstance keeps one instance and subscribes an inner observer to the shared
 * model, so file changes and the modified flag retitle the window. The menu, toolbar and main
 * panel each subscribe to the model when their lazy getters first create them, which init does
 * once. Closing the window is handed to the controller, and showing it restores the saved bar
 * layout.
 */
package com.eldera.sevenedit.tools.tbledit.view;

import com.eldera.sevenedit.resources.ResourceManager;
import com.eldera.sevenedit.tools.tbledit.controller.TableEditorController;
import com.eldera.sevenedit.tools.tbledit.model.TableEditorModel;
import com.eldera.sevenedit.tools.tbledit.model.TableEditorModelEvent;
import com.eldera.sevenedit.tools.tbledit.view.actions.CloseFileAction;
import com.eldera.sevenedit.tools.tbledit.view.actions.NewFileAction;
import com.eldera.sevenedit.tools.tbledit.view.actions.OpenFileAction;
import com.eldera.sevenedit.tools.tbledit.view.actions.SaveFileAction;
import com.eldera.sevenedit.tools.tbledit.view.actions.SaveFileAsAction;
import com.eldera.sevenedit.util.swing.lockpane.JLockPane;
import com.jidesoft.action.DefaultDockableBarHolder;
import com.jidesoft.status.LabelStatusBarItem;
import com.jidesoft.status.ResizeStatusBarItem;
import com.jidesoft.status.StatusBar;

import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class TableEditorView extends DefaultDockableBarHolder {
	private static final String PROFILE_NAME="7edit2x.tbledit.layout";
	private static final String PROFILE_NAME_2="7edit2x.tbledit.cmd";
	
	static TableEditorView _instance;
	JPanel contentPane;
	MainPanel mainPanel;
	JLabel statusBar;
	MainMenu mainMenu;
	MainToolbar mainToolbar;
	
	/**
	 * Kept separate from the frame so that model events reach only the title logic. It is
	 * registered in getInstance, not in the constructor, so a frame built with new is not
	 * subscribed.
	 */
	ThisObserver _observer=new ThisObserver();
	static NewFileAction newFileAction=new NewFileAction();
	static SaveFileAction saveAction = new SaveFileAction();	
	static SaveFileAsAction saveFileAsAction = new SaveFileAsAction();
	static OpenFileAction openAction = new OpenFileAction();
	static CloseFileAction closeFileAction = new CloseFileAction();
	StatusBar statusbarPanel;
	LabelStatusBarItem statusbarLabel;
	JLockPane lockPane;

	public TableEditorView() {
		init();
	}

	public static TableEditorView getInstance() {
		if (_instance==null) {
			_instance = new TableEditorView();
			getModel().addObserver(_instance._observer);
		}
		return _instance;
	}
	
	class ThisObserver implements Observer {

		public void update(Observable o, Object arg) {
			TableEditorModelEvent event = (TableEditorModelEvent)arg;
			// A file change and a set modified flag both only retitle the window; other ids are ignored.
			if (event.getId()==TableEditorModelEvent.FILE_CHANGED) {
				refreshTitle();
			} else if (event.getId()==TableEditorModelEvent.MODIFIED_FLAG_SET) {
				refreshTitle();
			}
		}
		
	}

	public void setLocked(boolean b) {
		// The lock pane is the frame's glass pane, set in init, so showing it lays it over the
		// whole content and hiding it uncovers the content.
		getLockPane().setVisible(b);
		
	}

	private void refreshTitle() {
		setTitle(buildTitle());
	}

	/**
	 * With a file open and unsaved changes the title reads "Table Editor - <full path> *". With
	 * tables but no file it reads "Table Editor - <Untitled>", and with nothing loaded just "Table
	 * Editor".
	 */
	private String buildTitle() {
		String title="Table Editor";
		if (getModel().getFile()!=null) {
			title+=" - <"+getModel().getFile().getAbsolutePath()+">";
		} else if(getModel().getTables()!=null) {
			title+=" - <Untitled>";
		}
		if (getModel().isModified()) {
			title+=" *";
		}
		return title;
	}

	private static TableEditorController getController() {
		return TableEditorController.getInstance();
	}

	private void init() {
		setTitle("Table Editor");
		setIconImage(ResourceManager.getImage("appicon.png"));
		setGlassPane(getLockPane());
		// The window does not close by itself; the listener below passes the close request to the
		// controller's exit.
		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		addWindowListener(new ThisWindowListener());
		
	    getDockableBarManager().setShowInitial(false);
		getDockableBarManager().setUseFrameBounds(false);
		getDockableBarManager().setUseFrameState(false);
		getDockableBarManager().setProfileKey(PROFILE_NAME_2);
		// Loading is begun before the bars are added and finished by loadLayoutData in setVisible,
		// so both bars exist when the layout saved under the profile key is applied.
		getDockableBarManager().beginLoadLayoutData();
		getDockableBarManager().addDockableBar(getMainMenu());
		getDockableBarManager().addDockableBar(getMainToolbar());
		
		getDockableBarManager().getMainContainer().setLayout(new BorderLayout());
		// The main panel and status bar are created here, so the main panel subscribes to the
		// model once, during construction.
		getDockableBarManager().getMainContainer().add(this.getMainPanel());
		getDockableBarManager().getMainContainer().add(this.getStatusbarPanel(), BorderLayout.SOUTH);
		   
	}
	
	
	class ThisWindowListener extends WindowAdapter {

		public void windowClosing(WindowEvent e) {
			getController().exit();
		}
		
	}
	
	private JPanel getMainPanel() {
		if (mainPanel==null) {
			mainPanel = new MainPanel();
			getModel().addObserver(mainPanel);
		}
		return mainPanel;
	}
	
	public StatusBar getStatusbarPanel() {
		if (statusbarPanel==null) {
			statusbarPanel=new StatusBar();
			statusbarPanel.add(getLabelStatusBarItem(), "vary");
			statusbarPanel.add(new ResizeStatusBarItem());
		}
		return statusbarPanel;
	}

	public JPanel getLabelStatusBarItem() {
		if (statusbarLabel==null) {
			statusbarLabel=new LabelStatusBarItem();
		}
		return statusbarLabel;
	}

	private static TableEditorModel getModel() {
		return TableEditorModel.getInstance();
	}
	
 	private MainToolbar getMainToolbar() {
		if (mainToolbar==null) {
			mainToolbar = new MainToolbar();
			getModel().addObserver(mainToolbar);
		}
		return mainToolbar;
	}

	private MainMenu getMainMenu() {
		if (mainMenu==null) {
			mainMenu = new MainMenu();
			getModel().addObserver(mainMenu);
		}
		return mainMenu;
	}
	
	private JLockPane getLockPane() {
		if (lockPane==null) {
			lockPane=new JLockPane();			
		}
		return lockPane;
	}
	
	public void setVisible(boolean b) {
		super.setVisible(b);
		// Only showing the window loads the saved bar layout and sets the title from the current
		// model; hiding it does neither.
		if (b) {
			getDockableBarManager().loadLayoutData();
			refreshTitle();
		}
		
	}
	
	/**
	 * Shows a modal error dialog centered on this frame, and the call returns only once the dialog
	 * is dismissed.
	 */
	public void showErrorMessage(String message) {
		JOptionPane.showMessageDialog(this, message, "Error", JOptionPane.ERROR_MESSAGE);
	}




}
