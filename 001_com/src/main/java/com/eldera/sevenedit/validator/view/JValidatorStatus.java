/*
 * Shows the active document's problem count and, during validation, a progress bar that appears
 * only after a short delay. One observer instance listens to three sources: the application model
 * for active-document changes, the validator model for validating-state and progress events, and
 * whichever document is active for problem-list and current-message events. On an active-document
 * change it moves its registration from the old document to the new one and refreshes the count.
 * Exceptions raised while handling any event are logged rather than passed back to the observable.
 */
package com.eldera.sevenedit.validator.view;

import com.eldera.sevenedit.Application;
import com.eldera.sevenedit.model.ModelEvent;
import com.eldera.sevenedit.model.ModelImpl;
import com.eldera.sevenedit.model.document.Document;
import com.eldera.sevenedit.model.document.DocumentEvent;
import com.eldera.sevenedit.util.SwingUtil;
import com.eldera.sevenedit.validator.controller.ValidatorController;
import com.eldera.sevenedit.validator.model.Problem;
import com.eldera.sevenedit.validator.model.ValidatorModel;
import com.eldera.sevenedit.validator.model.ValidatorModelEvent;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

/**
 * Status panel for the validator
 */
public class JValidatorStatus extends JPanel {
	private static Logger log = Logger.getLogger("com.eldera.sevenedit.validator");

	Application application;
	/**
	 * A single observer is shared by all subscriptions so that unregister removes exactly the
	 * instance register added.
	 */
	ThisObserver _observer = new ThisObserver();
	Font font = new Font("Tahoma", Font.PLAIN, SwingUtil.scaleForDPI(11));
	JLabel statusTextLabel;
	JLabel progressbarLabel;
	JPanel progressbarPanel;
	JProgressBar progressbar;
	
	public JValidatorStatus(Application application) {
		this.application = application;

		setLayout(new GridBagLayout());
		setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4));
		add(getStatusTextLabel(), new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		add(getProgressbarPanel(), new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
		
		// No document is observed yet; a document is registered only when an active-document
		// change event names it.
		application.getModel().addObserver(_observer);
		getModel().addObserver(_observer);
	}

	public JLabel getStatusTextLabel() {
		if(statusTextLabel == null) {
			statusTextLabel = new JLabel(" ");
			statusTextLabel.setFont(font);
		}
		return statusTextLabel;
	}

	public JLabel getProgressbarLabel() {
		if(progressbarLabel == null) {
			progressbarLabel = new JLabel("Working");
			progressbarLabel.setFont(font);
		}
		return progressbarLabel;
	}
	
	public JPanel getProgressbarPanel() {
		if(progressbarPanel == null) {
			progressbarPanel = new JPanel(new GridBagLayout());
			progressbarPanel.add(getProgressbarLabel(), new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			progressbarPanel.add(getProgressbar(), new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
			// Hidden until a progress event arrives later than millisToShowProgressbar after
			// validation started.
			progressbarPanel.setVisible(false);
		}
		return progressbarPanel;
	}
	
	public JProgressBar getProgressbar() {
		if(progressbar == null) {
			progressbar = new JProgressBar();
			progressbar.setPreferredSize(new Dimension(200, 12));
		}
		return progressbar;
	}
	
	public ValidatorController getController() {
		return this.application.getController().getValidatorController();
	}
	
	public ValidatorModel getModel() {
		return this.application.getModel().getValidatorModel();
	}
	
	/**
	 * Time to wait after validation was started before showing progress bar.
	 */
	long millisToShowProgressbar = 200; 
	/**
	 * Start time of the current validation in milliseconds, or 0 when not validating or once the
	 * progress bar has been shown; 0 disables the delay check.
	 */
	long validatorStarted;
	
	class ThisObserver implements Observer {
		@Override
		public void update(Observable o, Object arg) {
			try {
				if(o instanceof ModelImpl) {
					ModelEvent event = (ModelEvent) arg;
					// active document changed
					if(event.getId() == 4) {
						handleActiveDocumentChanged(event);
					}
				} else if(o instanceof Document) {
					DocumentEvent event = (DocumentEvent) arg;
					// current message changed / problems list updated
					if (event.getId() == 15) {
						handleCurrentMessageChanged(event);
					} else if (event.getId() == 12) {
						handleProblemsListUpdated(event);
					} 
				} else if(o instanceof ValidatorModel) {
					ValidatorModel model = (ValidatorModel) o;
					ValidatorModelEvent event = (ValidatorModelEvent) arg;
					// validating state changed / progress changed
					if(event.getId() == 17) {
						// Recording the start time here lets the first late progress event decide
						// when to reveal the bar; ending validation resets it and hides the bar.
						if(model.isValidating()) {
							JValidatorStatus.this.validatorStarted = System.currentTimeMillis();
						} else {
							JValidatorStatus.this.validatorStarted = 0;
							getProgressbarPanel().setVisible(false);
						}						
					} else if(event.getId() == 16) {
						// Example: validation starts at t=1000; a progress event at t=1150 is 150
						// ms in and leaves the bar hidden, one at t=1250 is 250 ms in, exceeds 200
						// and shows it, and resetting validatorStarted to 0 skips the check for
						// later events. A validation that ends before any late progress event
						// never shows the bar.
						if(JValidatorStatus.this.validatorStarted > 0 && (System.currentTimeMillis()-JValidatorStatus.this.validatorStarted) > JValidatorStatus.this.millisToShowProgressbar) {
							JValidatorStatus.this.validatorStarted = 0;
							getProgressbarPanel().setVisible(true);    //show it
						}
						// Maximum and value are updated on every progress event, hidden or not, so
						// the bar is current when it appears.
						getProgressbar().setMaximum(model.getTotalSteps());
						getProgressbar().setValue(model.getCurrentStep());
					}
				}
			} catch(Exception e) {
				log.log(Level.SEVERE, "Error handling model update.", e);
			}
		}		
	}

	private void handleCurrentMessageChanged(DocumentEvent event) {
		// refresh wraps failures in a RuntimeException; this caller logs them itself, while the
		// other handlers leave them to the observer's catch.
		try {
			refresh();
		} catch (Exception e) {
			log.log(Level.SEVERE, "Unexpected error.", e);
		}
	}

	private void handleActiveDocumentChanged(ModelEvent event) {
		// Either document may be null; register and unregister ignore a null.
		Document previousDocument = (Document)event.get("old.document.model");
		Document document = (Document)event.get("document.model");
		
		unregister(previousDocument);
		register(document);
		refresh();
	}
	
	private void register(Document model) {
		if(model != null) {
			model.addObserver(_observer);
		}
	}
	
	private void unregister(Document model) {
		if(model != null) {
			model.deleteObserver(_observer);
		}
	}
	
	private void handleProblemsListUpdated(DocumentEvent event) {
		refresh();
	}

	private void refresh() {
		try {
			// The count comes from the application's active document via the singleton, not from
			// the event's document; a missing document or problem list shows Problems: 0.
			Document activeDocument = Application.getInstance().getModel().getActiveDocument();
			if (activeDocument == null || activeDocument.getProblems() == null) {
				getStatusTextLabel().setText("Problems: 0");
				return;
			}
			
			List<Problem> problems = activeDocument.getProblems();
			getStatusTextLabel().setText("Problems: " + problems.size());
		} catch (Exception e) {
			throw new RuntimeException("Error refreshing status.", e);
		}
	}
}
