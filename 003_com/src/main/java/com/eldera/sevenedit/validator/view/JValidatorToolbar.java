/*
 * Builds the validator toolbar: a profile combo box followed by icon buttons for shared validator
 * actions, and keeps the combo box in step with the validator model in both directions. Model
 * notifications arrive through the inner observer, which rebuilds the list or moves the selection.
 * A selection the user makes in the combo box goes to the validator controller. Two flags shared
 * by these paths stop each one from echoing the other's change back.
 */
package com.eldera.sevenedit.validator.view;

import com.eldera.sevenedit.Application;
import com.eldera.sevenedit.ed.EditionManager;
import com.eldera.sevenedit.validator.controller.ValidatorController;
import com.eldera.sevenedit.validator.model.ValidatorModel;
import com.eldera.sevenedit.validator.model.ValidatorModelEvent;
import com.eldera.sevenedit.validator.model.profile.ValidatorProfile;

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

public class JValidatorToolbar extends JToolBar {

	Application application;
	ThisObserver _observer = new ThisObserver();
	/**
	 * Set while a model notification is handled, so combo box events caused by rebuilding or
	 * reselecting are not passed back to the controller.
	 */
	boolean processingModelEvent;
	/**
	 * Set while a user selection is passed to the controller, so model notifications raised during
	 * that call are ignored here.
	 */
	boolean processingViewEvent;
	
	JComboBox profilesCombobox;
	
	public JValidatorToolbar(Application application) {
		this.application = application;
		setFloatable(false);
		
		add(new JLabel(" Profile: "));
		add(this.getProfilesCombobox());
		addAction(application.getActions().getValidatorActions().getManageProfilesAction(), "Profiles");
		
		addSeparator(new Dimension(4,18));
		
		addAction(application.getActions().getValidatorActions().getFindAction(), "Overview");
		
		addAction(application.getActions().getValidatorActions().getSaveReportAction(), "Export Report");
		
		addSeparator(new Dimension(4,18));
		addAction(application.getActions().getValidatorActions().getRevalidateAction(), "Revalidate");
		
		// Registered before the first fill so later profile changes reach the combo box; the
		// initial list and selection are read straight from the model.
		this.getModel().addObserver(_observer);
		rebuildProfilesList();
		getProfilesCombobox().setSelectedItem(getModel().getSelectedProfile());
	}

	/**
	 * JToolBar builds the button from the action, so it follows the action's icon and enabled
	 * state; the tooltip supplies the hover label, and a click leaves keyboard focus where it was.
	 */
	private void addAction(Action action, String tooltip) {
		JButton button = add(action);
		button.setFocusable(false);
		button.setToolTipText(tooltip);
		button.setMargin(new Insets(1, 1, 1, 1));
	}
	
	private class ThisObserver implements Observer {
		@Override
		public void update(Observable bc, Object arg) {
			try {
				// Drops notifications caused by this toolbar's own selectProfile call.
				if (processingViewEvent) return;
				processingModelEvent = true;
				if (bc instanceof ValidatorModel){
					// The argument is cast to ValidatorModelEvent, and event ids other than the
					// four handled are ignored; a failed cast ends in the catch below.
					ValidatorModelEvent me = (ValidatorModelEvent)arg;
					if (me.getId() == 3) {
						handleSelectedProfileChanged();
					} else if (me.getId() == 9) {
						handleProfileAdded();
					} else if (me.getId() == 4) {
						handleProfileRemoved();
					} else if (me.getId() == 6) {
						handleProfilesListChanged();
					}
				}
			} catch (Exception e){
				// Printed rather than rethrown, so the error does not propagate into the model
				// code that is notifying observers.
				e.printStackTrace();
			} finally {
				processingModelEvent = false;
			}
		}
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
	 * Replaces the whole combo box model rather than editing the current one; a null profile list
	 * yields an empty box.
	 */
	private void rebuildProfilesList() {
		try {
			DefaultComboBoxModel model = new DefaultComboBoxModel();
			List<ValidatorProfile> profiles = getModel().getProfiles();
			if (profiles != null){
				int n = profiles.size();
				for (int i=0; i<n; i++){
					model.addElement(profiles.get(i));
				}
			}
			// addElement selects the first profile when nothing is selected, so the model's choice
			// is reapplied: with profiles A and B and B selected, the box shows B; with no
			// selection, setSelectedItem(null) clears the auto-picked A.
			model.setSelectedItem(getModel().getSelectedProfile());
			getProfilesCombobox().setModel(model);
		} catch (Exception e){
			e.printStackTrace();
		}
	}
	
	private JComboBox getProfilesCombobox(){
		if (profilesCombobox == null){
			profilesCombobox = new JComboBox();
			profilesCombobox.setEditable(false);
			profilesCombobox.setPreferredSize(new Dimension(180, 22));
			profilesCombobox.setMaximumSize(new Dimension(180, 22));
			profilesCombobox.setRenderer(new CustomListCellRenderer());

			profilesCombobox.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent ae) {
					try {
						// The view flag is raised before the check so model events fired during
						// selectProfile are dropped; events produced while the model flag is up
						// return without calling the controller.
						processingViewEvent = true;
						if (processingModelEvent) return;
						ValidatorProfile profile = (ValidatorProfile)profilesCombobox.getSelectedItem();
						getController().selectProfile(profile);
					} catch (Exception e){
						e.printStackTrace();
					} finally {
						processingViewEvent = false;
					}
				}
			});
			
			// Enabled only when the active edition allows it; this is checked once, when the combo
			// box is first created.
			profilesCombobox.setEnabled(EditionManager.getInstance().getActiveEdition().checkAllowed(3));
		}
		return profilesCombobox;
	}
	
	private class CustomListCellRenderer extends DefaultListCellRenderer {

		public CustomListCellRenderer() {
			super();
			setOpaque(true);
		}

		@Override
		public Component getListCellRendererComponent(JList list, Object value, int index,
				boolean isSelected, boolean cellHasFocus) {
			Component comp = super.getListCellRendererComponent(list, value,
					index, isSelected, cellHasFocus);
			// Cleared first so a null entry shows blank instead of the superclass text; profiles
			// are shown by name rather than by toString.
			setText("");
			if (value == null)
				return comp;
			
			ValidatorProfile profile = (ValidatorProfile)value;
			setText(profile.getName());
			return comp;
		}
	}
	
	/**
	 * Looked up through the application on every call rather than cached.
	 */
	public ValidatorModel getModel() {
		return this.application.getModel().getValidatorModel();
	}

	public ValidatorController getController() {
		return this.application.getController().getValidatorController();
	}
	
	
}
