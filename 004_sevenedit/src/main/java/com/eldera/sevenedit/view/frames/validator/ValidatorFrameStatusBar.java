/*
 * Shows the problem count of the message bound to the validator frame and updates it when that
 * message reports PROBLEMS_LIST_UPDATED. The frame calls setMessage whenever its own message
 * changes, which moves this bar's listener to the new message and recomputes the text. A label and
 * progress bar are laid out to the right but start hidden.
 */
package com.eldera.sevenedit.view.frames.validator;

import com.eldera.sevenedit.view.document.Message;
import com.eldera.sevenedit.view.document.MessageEvent;
import com.eldera.sevenedit.view.document.MessageListener;
import com.eldera.sevenedit.view.frames.validator.model.ValidatorModel;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.border.EmptyBorder;

public class ValidatorFrameStatusBar extends JPanel {
	private static Logger log = Logger.getGlobal();

	ValidatorFrame frame;
	Message message;

	JLabel statusTextLabel;
	JLabel progressbarLabel;
	JPanel progressbarPanel;
	JProgressBar progressbar;

	/**
	 * The status text sits in column 0 with weight 1.0 and takes the spare width. The progress
	 * panel in column 1 keeps its preferred size, with a 5-pixel left gap.
	 */
	public ValidatorFrameStatusBar(ValidatorFrame frame) {
		this.frame = frame;
		setLayout(new GridBagLayout());
		setBorder(new EmptyBorder(1, 2, 0, 2));
		add(getStatusTextLabel(), new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		add(getProgressbarPanel(), new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
	}

	public JLabel getStatusTextLabel() {
		if (statusTextLabel == null) {
			// A single space keeps the label at text height before the first count is set.
			statusTextLabel = new JLabel(" ");
		}
		return statusTextLabel;
	}

	public JLabel getProgressbarLabel() {
		if (progressbarLabel == null) {
			progressbarLabel = new JLabel("Working");
		}
		return progressbarLabel;
	}

	public JPanel getProgressbarPanel() {
		if (progressbarPanel == null) {
			progressbarPanel = new JPanel(new GridBagLayout());
			progressbarPanel.add(getProgressbarLabel(), new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			progressbarPanel.add(getProgressbar(), new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
			progressbarPanel.setVisible(false);
		}
		return progressbarPanel;
	}

	public JProgressBar getProgressbar() {
		if (progressbar == null) {
			progressbar = new JProgressBar();
			progressbar.setPreferredSize(new Dimension(200, 12));
		}
		return progressbar;
	}

	public ValidatorModel getModel() {
		return frame.getModel();
	}

	long millisToShowProgressbar = 200;
	long validatorStarted;

	MessageListenerImpl messageListener = new MessageListenerImpl();

	class MessageListenerImpl implements MessageListener {
		@Override
		public void onEvent(MessageEvent event) {
			try {
				if (event.getId() == "PROBLEMS_LIST_UPDATED") {
					refresh();
				}
			} catch (Exception e) {
				log.log(Level.SEVERE, "Error", e);
			}
		}
	}

	/**
	 * The old message's listener is removed first, so only the current message can update this
	 * bar.
	 */
	public void setMessage(Message message) {
		unregister(this.message);
		this.message = message;
		register(message);
		refresh();
	}

	private void register(Message message) {
		if (message != null) {
			message.addListener(messageListener);
		}
	}

	private void unregister(Message message) {
		if (message != null) {
			message.removeListener(messageListener);
		}
	}

	/**
	 * A null message and a null problem list both show "Problems: 0"; otherwise the text is the
	 * list size, e.g. "Problems: 3" for three problems.
	 */
	private void refresh() {
		try {
			if (message == null || message.getProblems() == null) {
				getStatusTextLabel().setText("Problems: 0");
				return;
			}
			getStatusTextLabel().setText("Problems: " + message.getProblems().size());
		} catch (Exception e) {
			log.log(Level.SEVERE, "Error.", e);
		}
	}

}
