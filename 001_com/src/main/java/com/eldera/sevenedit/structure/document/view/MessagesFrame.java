/*
 * Builds the dockable Messages window. It has a toolbar on top, the scrolling messages table in
 * the center and the message-count status bar below, each created lazily once and then reused. A
 * glass-pane lock overlay can be shown over the content. The table's column widths are restored
 * from the application config during construction. They are written back only when
 * saveTableColumnWidths is called, under a fixed key.
 */
package com.eldera.sevenedit.structure.document.view;

import com.eldera.sevenedit.Application;
import com.eldera.sevenedit.resources.ResourceManager;
import com.eldera.sevenedit.util.SwingUtil;
import com.eldera.sevenedit.util.swing.lockpane.JLockPane;
import com.jidesoft.docking.DockableFrame;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.util.Arrays;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class MessagesFrame extends DockableFrame {

	Application application;
	JLockPane lockPane;
	ThisObserver _observer = new ThisObserver();
	MessagesTable messagesTable;
	boolean locked;
	JDocumentFrameToolbar toolbar;
	JDocumentFrameStatusBar statusBar;
	/**
	 * Config key for the saved widths. Changing it leaves widths saved under the old key unread.
	 */
	private static final String TABLE_COLUMN_WIDTHS = "messages.table.column.widths.2";

	public MessagesFrame(Application application) {
		super("Messages", ResourceManager.getIcon("window-message.gif"));
		this.application = application;
		getContext().setInitMode(4);
		getContext().setInitSide(2);
		getContext().setInitIndex(1);
		setPreferredSize(SwingUtil.scaleForDPI(new Dimension(300, 220)));
		// The lock pane is the glass pane, so making it visible covers the whole frame content.
		setGlassPane(getLockPane());
		addContentPanel();
		application.getModel().addObserver(_observer);
		restoreTableCoumWidths();
	}

	private void addContentPanel() {
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(getToolbar(), BorderLayout.NORTH);
		addTable(panel);
		panel.add(getStatusBar(), BorderLayout.SOUTH);
		add(panel);
	}
	
	private void addTable(JPanel panel) {
		JScrollPane sp = new JScrollPane();
		sp.getViewport().setBackground(Color.WHITE);
		sp.setViewportView(getMessagesTable());
		panel.add(sp, BorderLayout.CENTER);
	}
	
	public MessagesTable getMessagesTable() {
		if (messagesTable == null) {
			messagesTable = new MessagesTable(application);
			// Stretches the table to the viewport height, so the area below the last row still
			// belongs to the table.
			messagesTable.setFillsViewportHeight(true);
		}
		return messagesTable;
	}

	private class ThisObserver implements Observer {
		@Override
		public void update(Observable o, Object arg) {
		}
	}

	public JLockPane getLockPane() {
		if (lockPane == null)
			lockPane = new JLockPane();
		return lockPane;
	}

	public boolean isLocked() {
		return locked;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
		getLockPane().setVisible(locked);
	}

	public JDocumentFrameToolbar getToolbar() {
		if (toolbar == null) {
			toolbar = new JDocumentFrameToolbar(application);
		}
		return toolbar;
	}

	public JDocumentFrameStatusBar getStatusBar() {
		if (statusBar == null) {
			statusBar = new JDocumentFrameStatusBar(application);
		}
		return statusBar;
	}

	public void saveTableColumnWidths() {
		application.getConfig().setIntegers(TABLE_COLUMN_WIDTHS, getMessagesTable().getColumnWidths());
	}
	
	private void restoreTableCoumWidths() {
		// An empty list is the default when no widths have been saved yet.
		getMessagesTable().setColumnWidths(application.getConfig().getIntegers(TABLE_COLUMN_WIDTHS, Arrays.asList(new Integer[0])));
	}

	public void lock() {
		getLockPane().setVisible(true);
	}

	public void unlock() {
		getLockPane().setVisible(false);
	}
	
	public void refresh() {
		// Refreshes only the table. The status bar updates itself through its own observer.
		getMessagesTable().refresh();
	}

}
