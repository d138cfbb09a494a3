/*
 * Provides the sender toolbar: a profile selector followed by buttons bound to the shared sender
 * actions. As a model observer, it rebuilds the profile list when profiles are added, removed or
 * changed, re-selects the model's selected profile, and moves a task listener onto whichever task
 * becomes selected. Each task event and task-selection change re-evaluates whether the selector is
 * enabled, which needs both that nothing is sending and that the professional edition is active.
 * Picking a profile in the combo writes it back to the model unless the model is mid-notification.
 */
package com.eldera.sevenedit.conn.sender.view;

import com.eldera.sevenedit.Application;
import com.eldera.sevenedit.conn.sender.controller.SenderController;
import com.eldera.sevenedit.conn.sender.model.SenderModel;
import com.eldera.sevenedit.conn.sender.model.SenderModelEvent;
import com.eldera.sevenedit.conn.sender.model.SenderProfile;
import com.eldera.sevenedit.conn.sender.model.SenderTask;
import com.eldera.sevenedit.conn.sender.model.SenderTaskEvent;
import com.eldera.sevenedit.conn.sender.model.SenderTaskListener;
import com.eldera.sevenedit.conn.sender.view.actions.SenderActions;
import com.eldera.sevenedit.ed.Edition;
import com.eldera.sevenedit.ed.EditionManager;
import com.eldera.sevenedit.util.SwingUtil;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import javax.swing.Action;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JToolBar;

public class JSenderToolbar extends JToolBar implements Observer{
	Application application;

	/**
	 * The combo is filled and synchronized once here from the model's current profiles and
	 * selection; after that, changes arrive only through update().
	 */
	public JSenderToolbar(Application application) {
		this.application = application;
		setFloatable(false);
		
		add(new JLabel(" Profile: "));
		add(getProfilesCombobox());

		SenderActions senderActions = application.getActions().getSenderActions();
		
		addAction(senderActions.getManageProfilesAction(), "Profiles");

		addSeparator(new Dimension(4, 18));
		addAction(senderActions.getSendAction(), "Send Messages");
		addAction(senderActions.getStopSendingAction(), "Stop Sending");
		
		addSeparator(new Dimension(4, 18));
		addAction(senderActions.getViewMessagesAction(), "View Messages");
		
		addSeparator(new Dimension(4, 18));
		addAction(senderActions.getRemoveCompletedTasksAction(), "Remove Completed Tasks");

		// Subscribe to the model events
		getModel().addObserver(this);

		rebuildProfilesList();
		getProfilesCombobox().setSelectedItem(getModel().getSelectedProfile());
		updateControls();
	}

	/**
	 * JToolBar.add(Action) returns the button it creates. The button is made non-focusable so a
	 * click leaves keyboard focus where it was, and it gets a 1-pixel margin.
	 */
	private void addAction(Action action, String tooltip) {
		JButton button = add(action);
		button.setFocusable(false);
		button.setToolTipText(tooltip);
		button.setMargin(new Insets(1, 1, 1, 1));
	}

	public void update(Observable o, Object arg) {
		if (o instanceof SenderModel) {
			SenderModelEvent event = (SenderModelEvent) arg;
			// 1: selected task changed, 3: selected profile changed,
			// 9: profile added, 4: profile removed, 6: profile list changed
			if (event.getId() == 1) {
				handleSelectedTaskChanged(event);
			} else if (event.getId() == 3) {
				handleSelectedProfileChanged();
			} else if (event.getId() == 9) {
				handleProfileAdded();
			} else if (event.getId() == 4) {
				handleProfileRemoved();
			} else if (event.getId() == 6) {
				handleProfilesListChanged();
			} 
		}
	}

	// A class that listens to events of the selected task.
	// Necessary for listening events on the selected task and allow the
	// toolbar to change synchronously with the model.
	class ActiveStatusListener implements SenderTaskListener {
		public void onEvent(SenderTaskEvent e) {
			updateControls();
		}
	}

	/**
	 * A single instance is shared, so removeListener on the previous task matches what addListener
	 * attached.
	 */
	ActiveStatusListener taskListener = new ActiveStatusListener();

	/**
	 * The old task comes from the event while the new one is read from the model. The listener is
	 * moved before updateControls, so later task events come only from the newly selected task.
	 * Any exception is printed and the toolbar keeps its previous state.
	 */
	private void handleSelectedTaskChanged(SenderModelEvent event) {
		try {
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

	private void handleProfilesListChanged() {
		rebuildProfilesList();
	}
	
	private void handleProfileAdded() {
		rebuildProfilesList();
	}
	
	private void handleProfileRemoved() {
		rebuildProfilesList();
	}
	
	private void handleSelectedProfileChanged() {
		getProfilesCombobox().setSelectedItem(getModel().getSelectedProfile());
	}

	/**
	 * A new combo model is built and swapped in each time, so added, removed and reordered
	 * profiles all look the same here. A null list leaves the combo empty. The model's selected
	 * profile is carried over into the new combo model.
	 */
	private void rebuildProfilesList() {
		// If getProfiles or any step before setModel throws, the exception is printed and the
		// combo keeps its previous model.
		try {
			DefaultComboBoxModel<SenderProfile> m = new DefaultComboBoxModel<SenderProfile>();
			List<SenderProfile> profiles = getModel().getProfiles();
			if (profiles != null) {
				int n = profiles.size();
				for (int i = 0; i < n; i++) {
					m.addElement(profiles.get(i));
				}
			}
			m.setSelectedItem(getModel().getSelectedProfile());
			getProfilesCombobox().setModel(m);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	JComboBox<SenderProfile> profilesCombobox;

	private JComboBox getProfilesCombobox() {
		if (profilesCombobox == null) {
			profilesCombobox = new JComboBox<SenderProfile>();
			profilesCombobox.setEditable(false);
			profilesCombobox.setRenderer(new CustomListCellRenderer());
			profilesCombobox.addActionListener(new ActionListener() {
				// The setSelectedItem call in handleSelectedProfileChanged runs inside update().
				// Without this check, a model-driven selection would be written straight back
				// through setSelectedProfile.
				public void actionPerformed(ActionEvent e) {
					// Ignore selection changes made while the model notifies its observers
					if (getModel().isNotifying()) {
						return;
					}
					SenderProfile profile = (SenderProfile) profilesCombobox.getSelectedItem();
					getModel().setSelectedProfile(profile);
				}
			});
			Dimension size = new Dimension(SwingUtil.scaleForDPI(180), profilesCombobox.getPreferredSize().height);
			profilesCombobox.setPreferredSize(size);
			profilesCombobox.setMaximumSize(size);
			// The first enabled state depends only on the edition; updateControls later also
			// disables the combo while sending.
			profilesCombobox.setEnabled(EditionManager.getInstance().getActiveEdition() == Edition.PROFESSIONAL);
		}
		return profilesCombobox;
	}

	class CustomListCellRenderer extends DefaultListCellRenderer {
		public CustomListCellRenderer() {
			setOpaque(true);
		}
		public Component getListCellRendererComponent(JList list,
				Object value, int index, boolean isSelected, boolean cellHasFocus) {
			Component comp = super.getListCellRendererComponent(list, value,
					index, isSelected, cellHasFocus);

			// The super call returns this renderer, so setting the text here changes comp. A null
			// value, as with an empty combo, renders as a blank cell.
			SenderProfile config = (SenderProfile)value;
			setText("");
			if (config != null) {
				setText(config.getName());
			}

			return comp;
		}
	}

	/**
	 * Runs for every event of the selected task, not only status changes, so the enabled state is
	 * re-evaluated often. Failures are printed and leave the previous state.
	 */
	private void updateControls() {
		try {
			boolean b = getModel().isSending();
			getProfilesCombobox().setEnabled(!b && EditionManager.getInstance().getActiveEdition() == Edition.PROFESSIONAL);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public SenderController getController() {
		return application.getController().getSenderController();
	}
	
	public SenderModel getModel() {
		return application.getModel().getSenderModel();
	}

}
