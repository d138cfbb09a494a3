/*
 * The table editor's main frame is a dockable bar holder that lays out the menu bar, one dockable
 * toolbar, the main panel and a status bar. init() builds these once through lazy getters and
 * starts loading the saved dockable-bar layout, and setVisible(true) finishes that load. The frame
 * observes the model and rebuilds its title when the file or the modified flag changes. It hands
 * window closing to the controller's exit() and can show a lock pane installed as its glass pane.
 */
package com.eldera.sevenedit.tools.tbledit.view;

import com.eldera.sevenedit.tools.tbledit.TableEditor;
import com.eldera.sevenedit.tools.tbledit.TableEditorController;
import com.eldera.sevenedit.tools.tbledit.model.TableEditorModel;
import com.eldera.sevenedit.tools.tbledit.model.TableEditorModelEvent;
import com.eldera.sevenedit.util.config.IConfig;
import com.eldera.sevenedit.util.icon.Icon;
import com.eldera.sevenedit.util.icon.IconManager;
import com.jidesoft.action.DefaultDockableBarHolder;
import com.jidesoft.status.LabelStatusBarItem;
import com.jidesoft.status.ResizeStatusBarItem;
import com.jidesoft.status.StatusBar;

import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Observable;
import java.util.Observer;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import ua.net.tortalin.swing.LockPane;

public class TableEditorView extends DefaultDockableBarHolder {

	static Logger log = Logger.getGlobal();
	
	private static final String PROFILE_NAME = "7edit2x.tbledit.layout";
	/**
	 * Profile key under which the dockable bar manager stores and restores the toolbar layout.
	 */
	private static final String PROFILE_NAME_2 = "7edit2x.tbledit.cmd";

	JPanel contentPane;
	MainPanel mainPanel;
	JLabel statusBar;
	MainMenu mainMenu;
	MainToolbar mainToolbar;

	/**
	 * Registered with the model in init() to keep the title in step with the current file and
	 * modified flag.
	 */
	ThisObserver _observer = new ThisObserver();
	
	TableEditor app;
	TableEditorActions actions;

	StatusBar statusbarPanel;
	LabelStatusBarItem statusbarLabel;
	LockPane lockPane;

	public TableEditorView(TableEditor app) {
		this.app = app;
		// The actions exist before init() because components that take this view, such as
		// TableListView, read getActions() in their constructors.
		this.actions = new TableEditorActions(this);
		init();
	}

	/**
	 * Only file and modified-flag changes update the frame title; all other ids are ignored, and
	 * the argument is assumed always to be a TableEditorModelEvent.
	 */
	class ThisObserver implements Observer {
		public void update(Observable o, Object arg) {
			TableEditorModelEvent event = (TableEditorModelEvent) arg;
			if (event.getId() == TableEditorModelEvent.FILE_CHANGED) {
				refreshTitle();
			} else if (event.getId() == TableEditorModelEvent.MODIFIED_FLAG_SET) {
				refreshTitle();
			}
		}
	}

	/**
	 * Shows or hides the same lazily created LockPane that init() installs as the glass pane.
	 */
	public void setLocked(boolean b) {
		getLockPane().setVisible(b);
	}

	private void refreshTitle() {
		setTitle(buildTitle());
	}

	/**
	 * Example: with file /tmp/a.tbl and unsaved changes the title is "Table Editor - </tmp/a.tbl>
	 * *". With no file but a loaded table list it reads "Table Editor - <Untitled>", and with
	 * neither it stays "Table Editor".
	 */
	private String buildTitle() {
		String title = "Table Editor";
		if (getModel().getFile() != null) {
			title = title + " - <" + getModel().getFile().getAbsolutePath() + ">";
		} else if (getModel().getTables() != null) {
			title = title + " - <Untitled>";
		}
		if (getModel().isModified())
			title += " *";
		return title;
	}

	private TableEditorController getController() {
		return app.getController();
	}

	private void init() {
		// frame
		setTitle("Table Editor");
		setIconImage(IconManager.getImage(Icon.APP));
		setGlassPane(getLockPane());
		// The frame does not close by itself; windowClosing passes the request to the controller's
		// exit().
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE); // see windowListener
		addWindowListener(new ThisWindowListener());
		getDockableBarManager().setShowInitial(false);
		getDockableBarManager().setUseFrameBounds(false);
		getDockableBarManager().setUseFrameState(false);
		
		// menu
		setJMenuBar(getMainMenu());
		
		getDockableBarManager().setProfileKey(PROFILE_NAME_2);
		// Begins a layout load under PROFILE_NAME_2 before the toolbar is added; loadLayoutData()
		// in setVisible(true) completes it.
		getDockableBarManager().beginLoadLayoutData();
		// add toolbars
		getDockableBarManager().addDockableBar(getMainToolbar());
		// make the whole window content dockable
		getDockableBarManager().getMainContainer().setLayout(new BorderLayout());
		getDockableBarManager().getMainContainer().add(getMainPanel());
		getDockableBarManager().getMainContainer().add(getStatusbarPanel(), BorderLayout.SOUTH);

		// view change observer
		getModel().addObserver(_observer);

		// refresh initial state
		getMainPanel().getContentView().refreshActions();
	}

	class ThisWindowListener extends WindowAdapter {
		public void windowClosing(WindowEvent e) {
			getController().exit();
		}
	}

	public void restoreLayout(IConfig config) {
		getMainPanel().restoreLayout(config);

	}
	
	public void saveLayout(IConfig config) {
		getMainPanel().saveLayout(config);
	}

	public MainPanel getMainPanel() {
		if (mainPanel == null) {
			mainPanel = new MainPanel(this);
			// Created on the first call, which init() makes; the 2-pixel empty border pads it from
			// the frame edge.
			mainPanel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
		}
		return mainPanel;
	}

	public StatusBar getStatusbarPanel() {
		if (statusbarPanel == null) {
			statusbarPanel = new StatusBar();
			// The "vary" constraint lets the label item take the spare width, with the resize grip
			// kept at the end.
			statusbarPanel.add(getLabelStatusBarItem(), "vary");
			statusbarPanel.add(new ResizeStatusBarItem());
		}
		return statusbarPanel;
	}

	public JPanel getLabelStatusBarItem() {
		if (statusbarLabel==null) {
			statusbarLabel = new LabelStatusBarItem();
		}
		return statusbarLabel;
	}

	public TableEditorModel getModel() {
		return app.getModel();
	}

	private MainToolbar getMainToolbar() {
		if (mainToolbar == null) {
			mainToolbar = new MainToolbar(this);
			// Registered once, on creation, so the toolbar receives the model's events.
			getModel().addObserver(mainToolbar);
		}
		return mainToolbar;
	}

	private MainMenu getMainMenu() {
		if (mainMenu == null) {
			mainMenu = new MainMenu(this);
		}
		return mainMenu;
	}


	private LockPane getLockPane() {
		if (lockPane == null) {
			lockPane = new LockPane();
		}
		return lockPane;
	}

	/**
	 * Each time the frame is shown, the saved bar layout is applied and the title rebuilt, because
	 * the title set in init() has neither a file name nor a modified mark.
	 */
	public void setVisible(boolean b) {
		super.setVisible(b);
		if (b) {
			getDockableBarManager().loadLayoutData();
			refreshTitle();
		}
	}
	
	
	public TableEditorActions getActions() {
		return actions;
	}

	public void showErrorMessage(String message) {
		JOptionPane.showMessageDialog(this, message, "Error", JOptionPane.ERROR_MESSAGE);
	}

}
