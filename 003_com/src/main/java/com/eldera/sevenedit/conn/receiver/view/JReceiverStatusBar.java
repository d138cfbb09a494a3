/*
 * Shows a one-row status bar with the elapsed time and message count of the receiver model's
 * selected task. It observes the model, and when the selection changes it moves its single task
 * listener from the old task to the new one and refreshes both fields. Task events are passed to
 * the Swing event thread with invokeAndWait, where the matching field is redrawn. Each refresh
 * reads the current selected task from the model, so a null selection shows zero values.
 */
package com.eldera.sevenedit.conn.receiver.view;

import com.eldera.sevenedit.Application;
import com.eldera.sevenedit.conn.receiver.controller.ReceiverController;
import com.eldera.sevenedit.conn.receiver.model.ReceiverModel;
import com.eldera.sevenedit.conn.receiver.model.ReceiverModelEvent;
import com.eldera.sevenedit.conn.receiver.model.ReceiverTask;
import com.eldera.sevenedit.conn.receiver.model.ReceiverTaskEvent;
import com.eldera.sevenedit.conn.receiver.model.ReceiverTaskListener;
import com.eldera.sevenedit.model.util.StringHelper;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Observable;
import java.util.Observer;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class JReceiverStatusBar extends JPanel {
	Application application;
	JTextField timeField;
	JTextField messageCountField;
	
	public JReceiverStatusBar(Application application) {
		super(new GridBagLayout());
		
		this.application = application;
		
		// Grid column counter: each add takes the next column in row 0, so the two label-field
		// pairs and the glue fill columns 0 to 4.
		int cnt = 0;
		
		JLabel l;
		
		// The label borrows the field's tooltip, and this call also creates the field, so the next
		// add reuses that same instance.
		l = new JLabel("Time:"); l.setToolTipText(getTimeField().getToolTipText());
		add(l, new GridBagConstraints(cnt++, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		add(getTimeField(), new GridBagConstraints(cnt++, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		
		l = new JLabel("N:"); 
		l.setForeground(Color.BLUE);
		l.setToolTipText(getMessageCountField().getToolTipText());
		add(l, new GridBagConstraints(cnt++, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 8, 0, 0), 0, 0));
		add(getMessageCountField(), new GridBagConstraints(cnt++, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		
		
		//glue
		add(Box.createGlue(), new GridBagConstraints(cnt++, 0, 1, 1, 1, 0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 4), 0, 0));
		
		
	
		// Only the selection-change event registers a task listener, so a task that is already
		// selected at this point is not followed until the selection changes.
		getModel().addObserver(new ThisObserver());
	}
	
	private void refreshTimeCounterField(){
		ReceiverTask task = getModel().getSelectedTask();
		if (task == null){
			getTimeField().setText("00:00:00");
			return;
		}

		// The counter is treated as seconds: 3725 gives hrs 1, remainder 125, min 2 and sec 5, and
		// each part is then passed to padString with width 2 and '0'.
		int hrs = task.getTimeCounter()/3600;
	 	int remainder = task.getTimeCounter()%3600;
	 	int min = remainder/60;
	 	int sec = remainder%60;
	 	getTimeField().setText(
	 			StringHelper.padString(""+hrs, 2, '0', false) + ":" + 
	 			StringHelper.padString(""+min, 2, '0', false) + ":" +
	 			StringHelper.padString(""+sec, 2, '0', false)
	 		);
	}
	
	private void refreshMessageCounterField(){
		ReceiverTask task = getModel().getSelectedTask();
		getMessageCountField().setText(task != null ? "" + task.getMessageCounter() : "0");
	}
	
	public JTextField getTimeField() {
		if (timeField == null){
			timeField = new JTextField("00:00:00");
			timeField.setEditable(false);
			timeField.setOpaque(false);
			timeField.setHorizontalAlignment(JTextField.CENTER);
			timeField.setToolTipText("Time passed");
			timeField.setBorder(
					BorderFactory.createCompoundBorder(
							BorderFactory.createEtchedBorder(), 
							BorderFactory.createEmptyBorder(0, 2, 0, 2)
						)
				);
			
			timeField.setPreferredSize(new Dimension(60, 18));
		}
		return timeField;
	}
	
	public JTextField getMessageCountField() {
		if (messageCountField == null){
			messageCountField = new JTextField("0");
			messageCountField.setEditable(false);
			messageCountField.setOpaque(false);
			messageCountField.setHorizontalAlignment(JTextField.RIGHT);
			messageCountField.setBorder(
					BorderFactory.createCompoundBorder(
							BorderFactory.createEtchedBorder(), 
							BorderFactory.createEmptyBorder(0, 2, 0, 2)
						)
				);
			messageCountField.setToolTipText("Messages received");
			
			messageCountField.setPreferredSize(new Dimension(50, 18));
			
		}
		return messageCountField;
	}
	
	//OBSERVER
	private class ThisObserver implements Observer{
		public void update(Observable o, Object arg) {
			ReceiverModelEvent event = (ReceiverModelEvent) arg;
			// 1: selected task changed
			if (event.getId() == 1){
				handleSelectedTaskChanged(event);
			}
		}
		private void handleSelectedTaskChanged(ReceiverModelEvent event){
			// The old task can be null on the first selection, and both helpers skip null. One
			// shared listener object is used for every task, so removing it from the old task
			// detaches this bar from that task before it joins the new one.
			unregister(	(ReceiverTask) event.get("old.task"));
			register(	(ReceiverTask) event.get("new.task"));
			
			// Both fields are refreshed at once so they match the new task without waiting for its
			// next counter event.
			refreshTimeCounterField();
			refreshMessageCounterField();
		}
		
		private void register(ReceiverTask task){
			if (task != null){
		 		task.addListener(_receiverTaskListener);
		 	}
		}
		
		private void unregister(ReceiverTask task){
		 	if (task != null){
		 		task.removeListener(_receiverTaskListener);
		 	}
		}
	}

	ThisReceiverTaskListener _receiverTaskListener = new ThisReceiverTaskListener();
	
	private class ThisReceiverTaskListener implements ReceiverTaskListener{
		public void onEvent(final ReceiverTaskEvent event) {
			try {
				// Blocks the calling thread until the field is updated on the event thread; an
				// interruption or an exception from the refresh is printed and dropped.
				SwingUtilities.invokeAndWait(new Runnable(){
					public void run() {
						// 16: message received, 15: time counter incremented
						if (event.getId() == 16){
							refreshMessageCounterField();
						}
						else if (event.getId() == 15){
							refreshTimeCounterField();
						}
					}
				});
			} 
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}
	
	//MC
	public ReceiverController getController(){
		return application.getController().getReceiverController();
	}
	
	public ReceiverModel getModel(){
		return application.getModel().getReceiverModel();
	}

}
