/*
 * Builds a dockable panel titled Document that shows the document tree in a scroll pane, with a
 * toolbar above and a status bar below, each created with the shared application object. A lock
 * pane installed as the glass pane covers the content while it is visible.
 */
package com.eldera.sevenedit.structure.document.view;

import com.eldera.sevenedit.IApplication;
import com.eldera.sevenedit.resources.ResourceManager;
import com.eldera.sevenedit.util.swing.lockpane.JLockPane;
import com.jidesoft.docking.DockableFrame;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

@SuppressWarnings("serial")
public class JDocumentFrame extends DockableFrame {

	IApplication application;
	JLockPane lockPane;
	ThisObserver _observer = new ThisObserver();
	JDocumentTree documentTree;
	boolean locked;
	JDocumentFrameToolbar toolbar;
	JDocumentFrameStatusBar statusBar;
	
	/**
	 * The constructor calls the lazy getters, so the tree, toolbar, status bar and lock pane
	 * already exist once construction ends, and later getter calls return those same instances.
	 */
	public JDocumentFrame(IApplication application) {
		super("Document",ResourceManager.getImageIcon("/com/eldera/sevenedit/resources/window-document.png"));
		this.application = application;
		
		// initialize dock info
		this.getContext().setInitMode(4);
		this.getContext().setInitSide(8);
		this.getContext().setInitIndex(1);

		this.setPreferredSize(new Dimension(300,300));
		
		this.setGlassPane(getLockPane());
		
		JScrollPane sp = new JScrollPane();
		sp.setViewportView(getDocumentTree());
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(getToolbar(),BorderLayout.NORTH);
		panel.add(sp,BorderLayout.CENTER);
		panel.add(getStatusBar(),BorderLayout.SOUTH);
		this.add(panel);

		application.getModel().addObserver(_observer);
		
		restoreTableColumnWidths();
	}

	public JDocumentTree getDocumentTree() {
		if (documentTree==null) {
			documentTree = new JDocumentTree(application);
		}
		return documentTree;
	}
	
	private class ThisObserver implements Observer {
		@Override
		public void update(Observable o, Object arg) {
		}
	}

	public JLockPane getLockPane() {
		if (lockPane==null) {
			lockPane = new JLockPane();
		}
		return lockPane;
	}

	public boolean isLocked() {
		return locked;
	}

	/**
	 * Records the flag and shows or hides the overlay; lock and unlock below only toggle the
	 * overlay and leave the flag as it was, so isLocked reflects setLocked calls alone.
	 */
	public void setLocked(boolean locked) {
		this.locked = locked;
		getLockPane().setVisible(locked);
	}

	public JDocumentFrameToolbar getToolbar() {
		if (toolbar==null) {
			toolbar = new JDocumentFrameToolbar(application);
		}
		return toolbar;
	}

	public JDocumentFrameStatusBar getStatusBar() {
		if (statusBar==null) {
			statusBar = new JDocumentFrameStatusBar(application);
		}
		return statusBar;
	}

	public void restoreTableColumnWidths() {
		
	}

	public void saveTableColumnWidths() {
		
	}

	public void lock() {
		getLockPane().setVisible(true);
	}
	
	public void unlock() {
		getLockPane().setVisible(false);				
	}
	
	/**
	 * Delegates to the tree, which the getter creates first if it does not yet exist.
	 */
	public void refresh() {
		getDocumentTree().refresh();
	}
	
}
