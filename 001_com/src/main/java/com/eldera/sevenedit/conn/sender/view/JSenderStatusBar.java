/*
 * Shows a one-row status strip for the selected sender task: elapsed time and the sent, accepted
 * and rejected message counts. A model observer tracks which task is selected, moves a single task
 * listener from the old task to the new one, and refreshes all four fields. The task listener then
 * refreshes only the field named by each counter event. Each refresh reads the model's selected
 * task again, so a null selection shows 00:00:00 and zeros.
 */
package com.eldera.sevenedit.conn.sender.view;

import com.eldera.sevenedit.Application;
import com.eldera.sevenedit.conn.sender.controller.SenderController;
import com.eldera.sevenedit.conn.sender.model.SenderModel;
import com.eldera.sevenedit.conn.sender.model.SenderModelEvent;
import com.eldera.sevenedit.conn.sender.model.SenderTask;
import com.eldera.sevenedit.conn.sender.model.SenderTaskEvent;
import com.eldera.sevenedit.conn.sender.model.SenderTaskListener;
import com.eldera.sevenedit.model.util.StringHelper;
import com.eldera.sevenedit.util.SwingUtil;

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
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public class JSenderStatusBar extends JPanel {
	Application application;
	JTextField timeField, messageCountField, acceptedCountField,
			rejectedCountField;

	public JSenderStatusBar(Application application) {
		super(new GridBagLayout());
		this.application = application;
		// Column index for the GridBag cells; each add takes the next column, so the row runs time
		// label, time field, three counter label/field pairs, then glue in column 8.
		int cnt = 0;

		JLabel l1 = new JLabel("Time:");
		// Calling the field getter here builds the field first, so the label can copy its tooltip
		// and both show the same hint.
		l1.setToolTipText(getTimeField().getToolTipText());
		add(l1, new GridBagConstraints(cnt++, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 0, 0, 0), 0, 0));
		add(getTimeField(), new GridBagConstraints(cnt++, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 0, 0, 0), 0, 0));

		JLabel l2 = new JLabel("N:");
		l2.setForeground(Color.BLUE);
		l2.setToolTipText(getMessageCountField().getToolTipText());
		// The 8-pixel left inset separates each counter pair from the group before it.
		add(l2, new GridBagConstraints(cnt++, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 8, 0, 0), 0, 0));
		add(getMessageCountField(), new GridBagConstraints(cnt++, 0, 1, 1,
				0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

		JLabel l3 = new JLabel("A:");
		l3.setForeground(new Color(0, 166, 80));
		l3.setToolTipText(getAcceptedCountField().getToolTipText());
		add(l3, new GridBagConstraints(cnt++, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 8, 0, 0), 0, 0));
		add(getAcceptedCountField(), new GridBagConstraints(cnt++, 0, 1, 1,
				0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

		JLabel l4 = new JLabel("R:");
		l4.setForeground(Color.RED);
		l4.setToolTipText(getRejectedCountField().getToolTipText());
		add(l4, new GridBagConstraints(cnt++, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 8, 0, 0), 0, 0));
		add(getRejectedCountField(), new GridBagConstraints(cnt++, 0, 1, 1,
				0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

		// The glue is the only cell with a non-zero x weight, so it takes all spare width and
		// keeps the fields packed at the left at their preferred sizes.
		add(Box.createGlue(), new GridBagConstraints(cnt++, 0, 1, 1, 1.0, 0.0,
				GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 4), 0, 0));

		// The observer is not kept in a field; it stays reachable through the model's observer
		// list.
		getModel().addObserver(new ModelObserver());
	}

	// A class that observes selected task changes.
	// Necessary for listening events on the selected task and allow the
	// status bar to change synchronously with the model.
	private class ModelObserver implements Observer {
		public void update(Observable o, Object arg) {
			SenderModelEvent event = (SenderModelEvent) arg;
			// 1: selected task changed
			if (event.getId() == 1)
				handleSelectedTaskChanged(event);
		}

		/**
		 * Both old.task and new.task may be null, and register and unregister skip null. Every
		 * field is refreshed, so the display switches to the new task's counters, or to zeros, at
		 * once rather than waiting for that task's next counter event.
		 */
		private void handleSelectedTaskChanged(SenderModelEvent event) {
			unregister((SenderTask) event.get("old.task"));
			register((SenderTask) event.get("new.task"));
			refreshTimeCounterField();
			refreshSentMessageCounterField();
			refreshAcceptedMessageCountField();
			refreshRejectedMessageCounterField();
		}

		private void register(SenderTask task) {
			if (task != null)
				task.addListener(senderTaskListener);
		}

		private void unregister(SenderTask task) {
			if (task != null)
				task.removeListener(senderTaskListener);
		}
	}

	/**
	 * One shared instance, so removeListener on the old task is passed the same object that
	 * addListener attached.
	 */
	SenderTaskEventListener senderTaskListener = new SenderTaskEventListener();

	private class SenderTaskEventListener implements SenderTaskListener {
		/**
		 * invokeAndWait runs the refresh on the Swing event thread and blocks the calling thread
		 * until the text has been set. An interruption or an exception inside run is printed and
		 * the event is dropped. Codes other than the four counter codes change nothing.
		 */
		public void onEvent(final SenderTaskEvent event) {
			try {
				SwingUtilities.invokeAndWait(new Runnable() {
					public void run() {
						if (event.getCode() == SenderTaskEvent.SENT_COUNTER_CHANGED) {
							refreshSentMessageCounterField();
						} else if (event.getCode() == SenderTaskEvent.ACCEPTED_COUNTER_CHANGED) {
							refreshAcceptedMessageCountField();
						} else if (event.getCode() == SenderTaskEvent.REJECTED_COUNTER_CHANGED) {
							refreshRejectedMessageCounterField();
						} else if (event.getCode() == SenderTaskEvent.TIME_COUNTER_CHANGED) {
							refreshTimeCounterField();
						}
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void refreshTimeCounterField() {
		SenderTask task = getModel().getSelectedTask();
		if (task == null) {
			getTimeField().setText("00:00:00");
			return;
		}
		// For example, a counter of 3725 seconds gives hrs 1, remainder 125, min 2 and sec 5. Each
		// part goes through padString with width 2 and '0' before the parts are joined with
		// colons.
		int hrs = task.getTimeCounter() / 3600;
		int remainder = task.getTimeCounter() % 3600;
		int min = remainder / 60;
		int sec = remainder % 60;
		getTimeField().setText(
				StringHelper.padString("" + hrs, 2, '0', false) + ":"
						+ StringHelper.padString("" + min, 2, '0', false)
						+ ":"
						+ StringHelper.padString("" + sec, 2, '0', false));
	}

	private void refreshSentMessageCounterField() {
		SenderTask task = getModel().getSelectedTask();
		// Counts are shown as plain decimal text. A missing task shows 0 rather than leaving the
		// previous task's value.
		getMessageCountField().setText(task != null ? task.getSentMessageCounter() + "" : "0");
	}

	private void refreshAcceptedMessageCountField() {
		SenderTask task = getModel().getSelectedTask();
		getAcceptedCountField().setText(task != null ? task.getAcceptedMessageCounter() + "" : "0");
	}

	private void refreshRejectedMessageCounterField() {
		SenderTask task = getModel().getSelectedTask();
		getRejectedCountField().setText(task != null ? task.getRejectedMessageCounter() + "" : "0");
	}

	/**
	 * Created lazily and reused; the constructor and the refresh methods all go through this
	 * getter, so the same field instance is laid out and updated.
	 */
	public JTextField getTimeField() {
		if (timeField == null) {
			timeField = new JTextField("00:00:00");
			timeField.setEditable(false);
			timeField.setOpaque(false);
			timeField.setHorizontalAlignment(SwingConstants.CENTER);
			timeField.setToolTipText("Time passed");
			timeField.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(), BorderFactory.createEmptyBorder(0, 2, 0, 2)));
			// Width is a fixed 60 scaled for screen DPI, while the height keeps the text field's
			// own preferred height. With fill NONE, the cell does not grow as the digits change.
			timeField.setPreferredSize(new Dimension(SwingUtil.scaleForDPI(60), timeField.getPreferredSize().height));
		}
		return timeField;
	}

	public JTextField getMessageCountField() {
		if (messageCountField == null) {
			messageCountField = new JTextField("0");
			messageCountField.setEditable(false);
			messageCountField.setOpaque(false);
			messageCountField.setHorizontalAlignment(SwingConstants.RIGHT);
			messageCountField.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(), BorderFactory.createEmptyBorder(0, 2, 0, 2)));
			messageCountField.setToolTipText("Messages sent");
			// Counter fields use a narrower scaled width of 50 and right alignment, so digits line
			// up at the right edge.
			messageCountField.setPreferredSize(new Dimension(new Dimension(SwingUtil.scaleForDPI(50), messageCountField.getPreferredSize().height)));
		}
		return messageCountField;
	}

	public JTextField getAcceptedCountField() {
		if (acceptedCountField == null) {
			acceptedCountField = new JTextField("0");
			acceptedCountField.setEditable(false);
			acceptedCountField.setOpaque(false);
			acceptedCountField.setHorizontalAlignment(SwingConstants.RIGHT);
			acceptedCountField.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(), BorderFactory.createEmptyBorder(0, 2, 0, 2)));
			acceptedCountField.setToolTipText("Messages accepted");
			acceptedCountField.setPreferredSize(new Dimension(SwingUtil.scaleForDPI(50), acceptedCountField.getPreferredSize().height));
		}
		return acceptedCountField;
	}

	public JTextField getRejectedCountField() {
		if (rejectedCountField == null) {
			rejectedCountField = new JTextField("0");
			rejectedCountField.setEditable(false);
			rejectedCountField.setOpaque(false);
			rejectedCountField.setHorizontalAlignment(SwingConstants.RIGHT);
			rejectedCountField.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(), BorderFactory.createEmptyBorder(0, 2, 0, 2)));
			rejectedCountField.setToolTipText("Messages rejected");
			rejectedCountField.setPreferredSize(new Dimension(SwingUtil.scaleForDPI(50), rejectedCountField.getPreferredSize().height));
		}
		return rejectedCountField;
	}

	public SenderController getController() {
		return application.getController().getSenderController();
	}

	public SenderModel getModel() {
		return application.getModel().getSenderModel();
	}
}
