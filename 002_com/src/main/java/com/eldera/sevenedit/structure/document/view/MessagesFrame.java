/*
 * Builds a dockable panel that shows a messages table between a toolbar and a status bar, with a
 * lock pane laid over it as the glass pane. The constructor works in a fixed order: it sets the
 * glass pane, then builds the content panel, which creates the table, toolbar and status bar
 * through their lazy getters. It then registers a model observer and restores the table's column
 * widths from the application config. saveTableColumnWidths writes the widths back under the same
 * config key. Locking only shows or hides the glass pane.
 */
package com.eldera.sevenedit.structure.document.view;

import com.eldera.sevenedit.Application;
import com.eldera.sevenedit.resources.ResourceManager;
import com.eldera.sevenedit.util.SwingUtil;
import com.eldera.sevenedit.util.TableUtil;
import com.eldera.sevenedit.util.swing.lockpane.JLockPane;
import com.jidesoft.docking.DockableFrame;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Frame that contains a messages list
 */
public class MessagesFrame extends DockableFrame{


	
	/**
	 * Config key shared by the restore in the constructor and by saveTableColumnWidths; changing
	 * it drops previously saved widths.
	 */
	private static final String TABLE_COLUMN_WIDTHS_KEY = "messages.table.column.widths";
	Application application;
	JLockPane lockPane;
	ThisObserver _observer = new ThisObserver();
	MessagesTable messagesTable;
	
	boolean locked;
	
	JDocumentFrameToolbar toolbar;
	JDocumentFrameStatusBar statusBar;
	
	public MessagesFrame(Application application){
		super("Messages", ResourceManager.getIcon("window-message.gif"));
		
		this.application=application;

		
		getContext().setInitMode(4);
		getContext().setInitSide(2);
		getContext().setInitIndex(1);
		
		//resize
		setPreferredSize(SwingUtil.scaleForDPI(new Dimension(300, 220)));
		
		//lock pane
		setGlassPane(getLockPane());
		
		//add panel with toolbar, table and status bar
		addContentPanel();
		
		application.getModel().addObserver(_observer);
		
		// Runs after addContentPanel, so the widths go to the same table instance that is already
		// inside the scroll pane.
		TableUtil.restoreTableColumnWidths(getMessagesTable(), application.getConfig(), TABLE_COLUMN_WIDTHS_KEY);
		
	}
	
	private void addContentPanel(){
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(getToolbar(), BorderLayout.NORTH);
		addTable(panel);
		panel.add(getStatusBar(), BorderLayout.SOUTH);
		add(panel);
	}
	
	private void addTable(JPanel panel){
		JScrollPane sp = new JScrollPane();
		sp.getViewport().setBackground(Color.WHITE);
		sp.setViewportView(getMessagesTable());
		panel.add(sp, BorderLayout.CENTER);
	}
	
	public MessagesTable getMessagesTable(){
		if(messagesTable==null){
			messagesTable = new MessagesTable(application);
				
			// Stretches the table to the full viewport height, so with few rows the space below
			// them still belongs to the table.
			messagesTable.setFillsViewportHeight(true);
		}
		return messagesTable;
	}
	
	/**
	 * Model observer; currently ignores all notifications
	 */
	private class ThisObserver implements Observer{

		@Override
		public void update(Observable arg0, Object arg1) {
		}
		
	}

	public JLockPane getLockPane() {
		if(lockPane == null){
			lockPane = new JLockPane();
		}
		return lockPane;
	}

	public boolean isLocked() {
		return locked;
	}

	/**
	 * Keeps the flag and the glass pane's visibility in step; lock and unlock below change only
	 * the visibility, not this flag.
	 */
	public void setLocked(boolean locked) {
		this.locked=locked;
		getLockPane().setVisible(locked);
	}

	public JDocumentFrameToolbar getToolbar() {
		if(toolbar==null){
			toolbar = new JDocumentFrameToolbar(application);
		}
		return toolbar;
	}

	public JDocumentFrameStatusBar getStatusBar() {
		if(statusBar==null){
			statusBar = new JDocumentFrameStatusBar(application);
		}
		return statusBar;
	}

	public void saveTableColumnWidths() {
		TableUtil.storeTableColumnWidths(getMessagesTable(), application.getConfig(), TABLE_COLUMN_WIDTHS_KEY);
	}

	public void lock() {
		getLockPane().setVisible(true);
	}

	public void unlock() {
		getLockPane().setVisible(false);
	}

	public void refresh() {
		getMessagesTable().refresh();
		
		
	}


}
