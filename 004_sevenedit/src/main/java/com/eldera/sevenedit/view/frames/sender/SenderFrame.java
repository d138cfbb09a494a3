/*
 * A dockable "Sender" frame that owns the sender's model, controller and actions and shows a
 * SenderPanel in a padded container. While the frame is visible it observes the model and mirrors
 * the model's locked state onto a LockPane glass pane; when hidden it stores the panel's state and
 * stops observing. The open methods collect message or acknowledgement text from the panel's
 * messages table, either the selected rows or all of them, and pass the list to the application
 * controller.
 */
package com.eldera.sevenedit.view.frames.sender;

import com.eldera.sevenedit.App;
import com.eldera.sevenedit.util.ExceptionHelper;
import com.eldera.sevenedit.util.config.IConfig;
import com.eldera.sevenedit.util.icon.Icon;
import com.eldera.sevenedit.util.icon.IconManager;
import com.eldera.sevenedit.view.View;
import com.eldera.sevenedit.view.frames.sender.actions.SenderActions;
import com.eldera.sevenedit.view.frames.sender.model.SenderModel;
import com.eldera.sevenedit.view.frames.sender.model.SenderModelEvent;
import com.jidesoft.docking.DockableFrame;
import com.jidesoft.docking.event.DockableFrameAdapter;
import com.jidesoft.docking.event.DockableFrameEvent;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

import ua.net.tortalin.swing.LockPane;

public class SenderFrame extends DockableFrame {
	
	private static Logger log = Logger.getGlobal();
	
	View view;
	
	LockPane lockPane;
	SenderActions actions;
	
	SenderController controller;
	SenderModel model;
	
	SenderPanel sendPanel;
	
	/**
	 * Mirrors the model's lock flag and tracks the LockPane's visibility.
	 */
	boolean locked;
	
	
	public SenderFrame(View view) {
		
		super("Sender", IconManager.getIcon(Icon.SEND));
		
		this.view = view;
		// The model, controller and actions exist before the panel is built further down.
		this.model = new SenderModel();
		this.controller = new SenderController(this);
		this.actions = new SenderActions(this);
		
		setPreferredSize(new Dimension(320, 180));
		// Initial docking mode, side and index for this frame's context.
		getContext().setInitMode(4);
		getContext().setInitSide(2);
		getContext().setInitIndex(1);
		
		// The LockPane glass pane covers the frame's content whenever it is visible.
		setGlassPane(getLockPane());

		JPanel p = new JPanel(new BorderLayout());
		p.setBorder(new EmptyBorder(3, 3, 3, 3));
		p.add(getSenderPanel(), BorderLayout.CENTER);
		getContentPane().add(p);
		
		// Showing and hiding the frame drive state restore and store, and observer registration.
		addDockableFrameListener(new DockableFrameAdapter(){

			@Override
			public void dockableFrameShown(DockableFrameEvent event) {
				frameShown();
			}

			@Override
			public void dockableFrameHidden(DockableFrameEvent event) {
				frameHidden();
			}


		});
		
	}
	
	private void frameShown(){
		try {

			restoreState();
			// The observer stays registered only while the frame is shown; observer is a field
			// initializer, so it already exists when this runs.
			getModel().addObserver(observer);
			
		} catch (Exception ex){
			log.log(Level.SEVERE, "Error.", ex);
		}
	}
	
	private void frameHidden(){
		try {
			storeState();
			// Removing the observer on hide keeps the hidden frame from reacting to model events.
			getModel().deleteObserver(observer);
		} catch (Exception ex){
			log.log(Level.SEVERE, "Error.", ex);
		}
	}
	
	
	/**
	 * Creates the panel on first use and reuses it afterwards; the constructor's call sets
	 * sendPanel, which the open methods read directly.
	 */
	private SenderPanel getSenderPanel() {
		
		if (sendPanel == null)
			sendPanel = new SenderPanel(this);
		
		return sendPanel;
		
	}
	
	public LockPane getLockPane() {
		
		if (lockPane == null){
			lockPane = new LockPane();
		}
		
		return lockPane;
		
	}

	public boolean isLocked() {
		return locked;
	}

	/**
	 * The flag and the glass pane's visibility always change together.
	 */
	public void setLocked(boolean locked) {
		this.locked = locked;
		getLockPane().setVisible(locked);
	}

	public SenderModel getModel() {
		return model;
	}
	
	public SenderController getController() {
		return controller;
	}
	
	
	/**
	 * Handles only SenderModel notifications and casts arg to SenderModelEvent, so a notification
	 * with any other argument type throws ClassCastException.
	 */
	class ThisObserver implements Observer {
		@Override
		public void update(Observable o, Object arg) {
			if (o instanceof SenderModel){
				SenderModelEvent event = (SenderModelEvent)arg;
				// 10: locked state changed
				if (event.getId() == 10){
					handleLockedStateChanged(event);
				}
			}
		}
	}
	
	ThisObserver observer = new ThisObserver();
	
	/**
	 * Reads the flag from the model instead of from the event, so the frame shows the model's
	 * current state.
	 */
	private void handleLockedStateChanged(SenderModelEvent event) {
		setLocked(getModel().isLocked());
	}
	
	/**
	 * Opens the text of the selected rows; nothing happens when no row is selected, and errors are
	 * only logged.
	 */
	public void openMessage(){
		
		try {
			
			List<MessageItem> selectedItems = sendPanel.getMessagesTable().getSelectedItems();
			if (selectedItems.isEmpty())
				return;
			
			ArrayList<String> messages = new ArrayList<String>();
			
			for (MessageItem item : selectedItems) {
				messages.add(item.getMessage());
			}
			
			App.getInstance().getController().open(messages);
			
			
		} catch (Exception ex){
			ExceptionHelper.logError(ex);
		}
		
	}
	
	public void openAllMessages(){
		
		try {
			
			// Uses every row in the table, selected or not.
			List<MessageItem> items = sendPanel.getMessagesTable().getItems();
			if (items.isEmpty())
				return;
			
			ArrayList<String> messages = new ArrayList<>();
			
			for (MessageItem item : items) {
				messages.add(item.getMessage());
			}
			
			App.getInstance().getController().open(messages);
			
		} catch (Exception ex){
			ExceptionHelper.logError(ex);
		}
		
	}
	
	/**
	 * Same as openMessage but collects each row's acknowledgement text.
	 */
	public void openACK(){
		
		try {
			
			List<MessageItem> selectedItems = sendPanel.getMessagesTable().getSelectedItems();
			if (selectedItems.isEmpty())
				return;
			
			ArrayList<String> messages = new ArrayList<String>();
			
			for (MessageItem item : selectedItems) {
				messages.add(item.getAck());
			}
			
			App.getInstance().getController().open(messages);
			
			
		} catch (Exception ex){
			ExceptionHelper.logError(ex);
		}
		
	}
	
	public void openAllACKs(){
		
		try {
			
			List<MessageItem> items = sendPanel.getMessagesTable().getItems();
			if (items.isEmpty())
				return;
			
			ArrayList<String> messages = new ArrayList<String>();
			
			for (MessageItem item : items) {
				messages.add(item.getAck());
			}
			
			App.getInstance().getController().open(messages);
			
			
		} catch (Exception ex){
			ExceptionHelper.logError(ex);
		}
		
	}
	
	
	/**
	 * Errors from the panel are logged and don't stop the frame from showing.
	 */
	public void restoreState(){
		
		try {
			getSenderPanel().restoreState();
		} catch (Exception ex){
			ExceptionHelper.logError(ex);
		}
		
	}

	public void storeState(){
		
		try {
			getSenderPanel().storeState();
		} catch (Exception ex){
			ExceptionHelper.logError(ex);
		}
		
	}
	
	public SenderActions getActions() {
		return actions;
	}
	
	public View getView(){
		return view;
	}
	
	/**
	 * The dialog is placed relative to the application's main view, not this frame.
	 */
	public void showMessage(String msg){
		JOptionPane.showMessageDialog(App.getInstance().getView(), msg);
	}
	
	/**
	 * Reads the "sender-frame" section of the application's configuration.
	 */
	public IConfig getConfig() {
		return App.getInstance().getConfig("sender-frame");
	}

}
