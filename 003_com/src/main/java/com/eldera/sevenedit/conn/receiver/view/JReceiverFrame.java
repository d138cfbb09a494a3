/*
 * Builds a dockable receiver panel with a toolbar on top, a receiver panel in the center and a
 * lock pane as its glass pane. Child components come from lazy getters, so each one is made once,
 * on first use. The frame observes the receiver model and, on the lock-state event, copies the
 * model's locked flag into its own flag and into the glass pane's visibility. Model and controller
 * are looked up through the application on each call rather than held in fields.
 */
package com.eldera.sevenedit.conn.receiver.view;

import com.eldera.sevenedit.Application;
import com.eldera.sevenedit.conn.receiver.controller.ReceiverController;
import com.eldera.sevenedit.conn.receiver.model.ReceiverModel;
import com.eldera.sevenedit.conn.receiver.model.ReceiverModelEvent;
import com.eldera.sevenedit.conn.receiver.view.actions.ReceiverActions;
import com.eldera.sevenedit.resources.ResourceManager;
import com.eldera.sevenedit.util.swing.lockpane.JLockPane;
import com.jidesoft.docking.DockableFrame;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.Observable;
import java.util.Observer;

public class JReceiverFrame extends DockableFrame {
	Application application;
	JLockPane lockPane;
	
	ReceiverActions actionManager;
	JReceiverToolbar toolbar;
	ReceiverPanel receiverPanel;

	public JReceiverFrame(Application application) {
		super("Receiver", ResourceManager.getImageIcon("/com/eldera/sevenedit/resources/import1.png"));
		
		this.application = application;
		setPreferredSize(new Dimension(320, 180));
		
		//docking context
		getContext().setInitMode(4);
		getContext().setInitSide(2);
		getContext().setInitIndex(1);
		
		//lock pane
		setGlassPane(getLockPane());
		
		getContentPane().add(getToolbar(), BorderLayout.PAGE_START);
		getContentPane().add(getReceiverPanel(), BorderLayout.CENTER);
		
		//register
		getModel().addObserver(_observer);
	}
	
	private JReceiverToolbar getToolbar(){
		if (toolbar == null){
			toolbar = new JReceiverToolbar(application);
		}
		return toolbar;
	}
	
	private ReceiverPanel getReceiverPanel(){
		if (receiverPanel == null){
			receiverPanel = new ReceiverPanel(application);
		}
		return receiverPanel;
	}
	
	public JLockPane getLockPane(){
		if (lockPane == null){
			lockPane = new JLockPane();
		}
		return lockPane;
	}
	
	/**
	 * setLocked keeps this flag in step with the lock pane's visibility.
	 */
	boolean locked;
	
	public boolean isLocked(){
		return locked;
	}
	
	public void setLocked(boolean b){
		this.locked = b;
		getLockPane().setVisible(b);
	}

	//MODEL / CONTROLLER
	public ReceiverModel getModel(){
		return application.getModel().getReceiverModel();
	}
	
	public ReceiverController getController(){
		return application.getController().getReceiverController();
	}

	//OBSERVER
	ThisObserver _observer = new ThisObserver();
	
	class ThisObserver implements Observer{

		public void update(Observable o, Object arg) {
			if (o instanceof ReceiverModel){
				ReceiverModelEvent event = (ReceiverModelEvent) arg;
				// 12: lock state changed
				if (event.getId() == 12){
					handleLockedStateChanged(event);
				}
			}
		}
		
	}
	
	private void handleLockedStateChanged(ReceiverModelEvent event) {
		// The event's contents are not read; the locked state is read back from the model instead.
		setLocked(getModel().isLocked());
	}
	
	/**
	 * Creates its own ReceiverActions on the first call, while the toolbar takes its buttons from
	 * the application's action set.
	 */
	public ReceiverActions getActionManager(){
		if (actionManager == null){
			actionManager = new ReceiverActions(application);
		}
		return actionManager;
	}
}
