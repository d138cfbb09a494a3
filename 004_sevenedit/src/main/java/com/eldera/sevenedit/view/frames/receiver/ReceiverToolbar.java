/*
 * Toolbar above the task list, holding a fixed-width profile selector followed by buttons from the
 * frame's ReceiverActions for profile editing, starting and stopping the receiver, and removing
 * tasks. The selector is disabled while the receiver listens and enabled when it stops, driven by
 * STARTED/STOPPED events that are moved onto the event dispatch thread. The profile list is filled
 * from outside through addProfile, removeProfile, setProfiles and sort, and each selection change
 * asks the frame's actions to refresh.
 */
package com.eldera.sevenedit.view.frames.receiver;

import com.eldera.sevenedit.conn.api.ReceiverEvent;
import com.eldera.sevenedit.conn.api.ReceiverListener;
import com.eldera.sevenedit.ed.Edition;
import com.eldera.sevenedit.ed.EditionManager;
import com.eldera.sevenedit.view.frames.receiver.actions.ReceiverActions;
import com.eldera.sevenedit.view.frames.receiver.model.ReceiverModel;
import com.eldera.sevenedit.view.frames.receiver.model.ReceiverProfile;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.Action;
import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

@SuppressWarnings("serial")
public class ReceiverToolbar extends JToolBar {
	
	ReceiverFrame frame;
	JComboBox<ReceiverProfile> profilesCombobox;
	
	public ReceiverToolbar(ReceiverFrame frame) {
		this.frame = frame;
		setFloatable(false);
		
		// Buttons are added in three groups divided by 4x18 separators: profile add/edit/delete,
		// receiver start/stop, and task removal.
		frame.getModel().getReceiver().addListener(new ReceiverListenerImpl());
		
		add(getProfilesCombobox());
		add(Box.createHorizontalStrut(2));
		
		ReceiverActions receiverActions = frame.getActions();
		addAction(receiverActions.getAddProfileAction(), "Add Profile");
		addAction(receiverActions.getEditProfileAction(), "Edit Profile");
		addAction(receiverActions.getDeleteProfileAction(), "Delete Profile");
		addSeparator(new Dimension(4, 18));
		addAction(receiverActions.getStartReceiverAction(), "Start Receiver");
		addAction(receiverActions.getStopReceiverAction(), "Stop Receiver");
		addSeparator(new Dimension(4, 18));
		addAction(receiverActions.getRemoveTaskAction(), "Remove Selected Task");
		addAction(receiverActions.getRemoveCompletedTasksAction(), "Remove Completed Tasks");
	}
	
	private void addAction(Action action, String tooltip) {
		// JToolBar.add(Action) returns the button it created; making the button unfocusable leaves
		// keyboard focus where it was when the button is clicked.
		JButton button = add(action);
		button.setFocusable(false);
		button.setToolTipText(tooltip);
	}
	
	/**
	 * Both STARTED and STOPPED re-run updateControls, which reads the model's listening flag
	 * rather than the event id.
	 */
	class ReceiverListenerImpl implements ReceiverListener {
		@Override
		public void onEvent(final ReceiverEvent event) {
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					try {
						if (event.getId() == ReceiverEvent.STARTED)
							updateControls();
						else if (event.getId() == ReceiverEvent.STOPPED)
							updateControls();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
	
	private JComboBox<ReceiverProfile> getProfilesCombobox() {
		if (profilesCombobox == null) {
			profilesCombobox = new JComboBox<>();
			profilesCombobox.setFocusable(false);
			profilesCombobox.setEditable(false);
			profilesCombobox.setRenderer(new CustomListCellRenderer());
			// Runs after every selection change, including changes made through
			// setSelectedProfile, so the frame's actions are refreshed against the newly chosen
			// profile.
			profilesCombobox.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					frame.getActions().refresh();
				}
			});
			// Preferred and maximum size are both fixed at 120 pixels wide at the default height,
			// so the toolbar layout cannot stretch the combo.
			Dimension size = new Dimension(120, profilesCombobox.getPreferredSize().height);
			profilesCombobox.setPreferredSize(size);
			profilesCombobox.setMaximumSize(size);
			// Starts enabled only in the PROFESSIONAL edition.
			profilesCombobox.setEnabled(EditionManager.getInstance().getActiveEdition() == Edition.PROFESSIONAL);
		}
		return profilesCombobox;
	}
	
	class CustomListCellRenderer extends DefaultListCellRenderer {
		public CustomListCellRenderer() {
			super();
			setOpaque(true);
		}
		@Override
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
			Component comp = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
			// The value is cast to ReceiverProfile, so the combo must hold only profiles; a null
			// value, such as an empty list or no selection, renders as blank text.
			ReceiverProfile profile = (ReceiverProfile) value;
			setText("");
			if (profile != null) setText(profile.getName());
			return comp;
		}
	}
	
	private void updateControls() {
		boolean listening = getModel().isListening();
		getProfilesCombobox().setEnabled(! listening);
	}
	
	public void addProfile(ReceiverProfile profile) {
		getProfilesCombobox().addItem(profile);
	}
	
	public void removeProfile(ReceiverProfile profile) {
		// The cast holds because the combo starts with JComboBox's default DefaultComboBoxModel
		// and setProfiles only installs DefaultComboBoxModel instances.
		DefaultComboBoxModel<ReceiverProfile> model = (DefaultComboBoxModel) getProfilesCombobox().getModel();
		model.removeElement(profile);
	}
	
	public void sort() {
		// Replacing the model in setProfiles would leave its first item selected, so the previous
		// selection is saved and reapplied. Sorting uses case-sensitive String.compareTo on names,
		// so "Zeta" sorts before "alpha", and every name must be non-null.
		ReceiverProfile selectedItem = getSelectedProfile();
		List<ReceiverProfile> items = getProfiles();
		Collections.sort(items, new ReceiverProfileNameComparator());
		setProfiles(items);
		setSelectedProfile(selectedItem);
	}
	
	private final class ReceiverProfileNameComparator implements Comparator<ReceiverProfile> {
		@Override
		public int compare(ReceiverProfile o1, ReceiverProfile o2) {
			return o1.getName().compareTo(o2.getName());
		}
	}

	public ReceiverProfile getSelectedProfile() {
		return (ReceiverProfile) getProfilesCombobox().getSelectedItem();
	}
	
	public void setSelectedProfile(ReceiverProfile profile) {
		getProfilesCombobox().setSelectedItem(profile);
	}
	
	public void setProfiles(List<ReceiverProfile> lists) {
		// A fresh model is built from an array copy, so later edits to the list do not reach the
		// combo; a non-empty list leaves its first element selected.
		DefaultComboBoxModel<ReceiverProfile> model = new DefaultComboBoxModel<>(lists.toArray(new ReceiverProfile[0]));
		getProfilesCombobox().setModel(model);
	}
	
	public List<ReceiverProfile> getProfiles() {
		DefaultComboBoxModel<ReceiverProfile> model = (DefaultComboBoxModel) getProfilesCombobox().getModel();
		// Returns a new list copied from the model, so sort can reorder it without touching the
		// combo.
		ArrayList<ReceiverProfile> profiles = new ArrayList<ReceiverProfile>();
		for (int i = 0; i < model.getSize(); i++) profiles.add(model.getElementAt(i));
		return profiles;
	}
	
	public ReceiverProfile findProfileByName(String name) {
		List<ReceiverProfile> profiles = getProfiles();
		// Matching ignores case and returns the first hit in combo order, so with "Lab" and "LAB"
		// listed, a search for "lab" returns whichever comes first; it returns null when nothing
		// matches, and a null name throws.
		for (int i = 0; i < profiles.size(); i++) {
			ReceiverProfile profile = profiles.get(i);
			if (name.equalsIgnoreCase(profile.getName())) return profile;
		}
		return null;
	}

	public ReceiverController getController() {
		return frame.getController();
	}

	public ReceiverModel getModel() {
		return frame.getModel();
	}
}
