/*
 * Shows the four sender actions as non-focusable buttons with tooltips and re-evaluates its
 * controls on selection and task changes. It observes the model for selected-task changes. It
 * keeps one listener registered on the selected task, moving it from the old task named in the
 * event to the new selection.
 */
package com.eldera.sevenedit.view.frames.sender;

import com.eldera.sevenedit.view.frames.sender.actions.SenderActions;
import com.eldera.sevenedit.view.frames.sender.model.SenderModel;
import com.eldera.sevenedit.view.frames.sender.model.SenderModelEvent;
import com.eldera.sevenedit.view.frames.sender.model.SenderTask;
import com.eldera.sevenedit.view.frames.sender.model.SenderTaskEvent;
import com.eldera.sevenedit.view.frames.sender.model.SenderTaskListener;

import java.awt.Dimension;
import java.util.Observable;
import java.util.Observer;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JToolBar;

public class SenderToolbar extends JToolBar implements Observer {
	SenderFrame frame;

	public SenderToolbar(SenderFrame application) {
		this.frame = application;
		setFloatable(false);
		SenderActions senderActions = application.getActions();
		addAction(senderActions.getSendAction(), "Send Messages");
		addAction(senderActions.getStopSendingAction(), "Stop Sending");

		addSeparator(new Dimension(4, 18));

		addAction(senderActions.getRemoveSelectedTaskAction(), "Remove Selected Task");
		addAction(senderActions.getRemoveCompletedTasksAction(), "Remove Completed Tasks");

		// Observing starts in the constructor, and updateControls runs once so the initial state
		// is set before any event.
		getModel().addObserver(this);
		updateControls();
	}

	private void addAction(Action action, String tooltip) {
		// JToolBar.add(Action) creates a button bound to the action, so its enabled state and
		// label follow the action.
		JButton button = add(action);
		// A non-focusable button leaves keyboard focus on the tables when clicked.
		button.setFocusable(false);
		button.setToolTipText(tooltip);
	}

	@Override
	public void update(Observable o, Object arg) {
		// Only events from a SenderModel are handled; anything else passed to update is ignored.
		if (o instanceof SenderModel) {
			SenderModelEvent event = (SenderModelEvent) arg;
			// 1 = selected task changed
			if (event.getId() == 1) {
				handleSelectedTaskChanged(event);
			}
		}
	}

	/**
	 * The same instance is passed to addListener and removeListener, so the removal matches the
	 * registration.
	 */
	ActiveStatusListener taskListener = new ActiveStatusListener();

	class ActiveStatusListener implements SenderTaskListener {
		@Override
		public void onEvent(SenderTaskEvent e) {
			updateControls();
		}
	}

	private void handleSelectedTaskChanged(SenderModelEvent event) {
		try {
			// The previous task comes from the event's old.task entry and may be null; register
			// and unregister both skip null.
			SenderTask oldTask = (SenderTask) event.get("old.task");
			SenderTask selectedTask = getModel().getSelectedTask();
			unregister(oldTask);
			register(selectedTask);
			updateControls();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void register(SenderTask task) {
		if (task != null)
			task.addListener(taskListener);
	}

	private void unregister(SenderTask task) {
		if (task != null)
			task.removeListener(taskListener);
	}

	private void updateControls() {
		try {
			boolean running = getModel().isSending();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public SenderController getController() {
		return frame.getController();
	}

	public SenderModel getModel() {
		return frame.getModel();
	}

}
