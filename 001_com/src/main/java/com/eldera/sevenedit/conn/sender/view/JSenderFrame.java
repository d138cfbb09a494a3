/*
 * Builds the dockable sender window: a toolbar on top, the sender panel in the center, and a lock
 * pane installed as the glass pane. The frame observes the shared sender model. When the model
 * reports a locked-state change, the frame shows or hides the lock pane to match the model's
 * isLocked value.
 */
package com.eldera.sevenedit.conn.sender.view;

import com.eldera.sevenedit.Application;
import com.eldera.sevenedit.conn.sender.controller.SenderController;
import com.eldera.sevenedit.conn.sender.model.SenderModel;
import com.eldera.sevenedit.conn.sender.model.SenderModelEvent;
import com.eldera.sevenedit.resources.ResourceManager;
import com.eldera.sevenedit.util.SwingUtil;
import com.eldera.sevenedit.util.swing.lockpane.JLockPane;
import com.jidesoft.docking.DockableFrame;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JOptionPane;

public class JSenderFrame extends DockableFrame {
	Application application;
	JLockPane lockPane;
	JSenderToolbar toolbar;
	SenderPanel sendPanel;
	boolean locked;

	/**
	 * The observer field is initialized before this body runs, so addObserver receives a live
	 * instance even though the field is declared further down.
	 */
	public JSenderFrame(Application application) {
		super("Sender", ResourceManager.getIcon("export2.png"));
		this.application = application;
		setPreferredSize(SwingUtil.scaleForDPI(new Dimension(320, 180)));
		getContext().setInitMode(4);
		getContext().setInitSide(2);
		getContext().setInitIndex(1);
		setGlassPane(getLockPane());
		getContentPane().add(getToolbar(), BorderLayout.PAGE_START);
		getContentPane().add(getSenderPanel(), BorderLayout.CENTER);
		getModel().addObserver(observer);
	}

	private JSenderToolbar getToolbar() {
		if (toolbar == null) {
			toolbar = new JSenderToolbar(application);
		}
		return toolbar;
	}

	private SenderPanel getSenderPanel() {
		if (sendPanel == null) {
			sendPanel = new SenderPanel(application);
		}
		return sendPanel;
	}

	public JLockPane getLockPane() {
		if (lockPane == null) {
			lockPane = new JLockPane();
		}
		return lockPane;
	}

	public boolean isLocked()
	{
		return locked;
	}

	/**
	 * Keeps the flag and the glass pane's visibility in step, so use this rather than toggling the
	 * lock pane directly.
	 */
	public void setLocked(boolean locked)
	{
		this.locked = locked;
		getLockPane().setVisible(locked);
	}

	public SenderModel getModel() {
		return application.getModel().getSenderModel();
	}

	public SenderController getController() {
		return application.getController().getSenderController();
	}

	ModelObserver observer = new ModelObserver();

	class ModelObserver implements Observer {
		public void update(Observable o, Object arg) {
			if (o instanceof SenderModel) {
				SenderModelEvent event = (SenderModelEvent) arg;
				// 10: locked state changed
				if (event.getId() == 10) {
					handleLockedStateChanged(event);
				}
			}
		}
	}

	/**
	 * The event payload is ignored and the current state is read back from the model, so a stale
	 * event still yields the model's present value.
	 */
	private void handleLockedStateChanged(SenderModelEvent event) {
		setLocked(getModel().isLocked());
	}
	
	public void showMessage(String msg) {
		JOptionPane.showMessageDialog(Application.getInstance().getView(), msg);
	}
}
