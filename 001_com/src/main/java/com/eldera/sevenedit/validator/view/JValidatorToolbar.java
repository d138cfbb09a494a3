/*
 * Provides the validator toolbar: a drop-down of validator profiles kept in step with the
 * validator model, plus buttons for the validator actions. Selecting a profile in the drop-down
 * calls the controller, and model events about the selection or the profile list update the
 * drop-down. Two flags break the loop between these paths. processingModelEvent is set while a
 * model event is handled, so combo box actions it triggers are not sent back to the controller.
 * processingViewEvent is set while a user selection is sent, so the model events it causes are
 * ignored.
 */
package com.eldera.sevenedit.validator.view;

import com.eldera.sevenedit.Application;
import com.eldera.sevenedit.util.SwingUtil;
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
	 * True only while ThisObserver.update runs; the combo box listener returns early while it is
	 * set.
	 */
	boolean processingModelEvent;
	/**
	 * True only while the combo box listener runs; ThisObserver ignores every model event while it
	 * is set.
	 */
	boolean processingViewEvent;
	JComboBox profilesCombobox;
	
	public JValidatorToolbar(Application application) {
		this.application = application;
		
		setFloatable(false);
		add(new JLabel(" Profile: "));
		add(getProfilesCombobox());
		addAction(application.getActions().getValidatorActions().getManageProfilesAction(), "Profiles");
		
		addSeparator(new Dimension(4, 18));
		addAction(application.getActions().getValidatorActions().getFindAction(), "Overview");
		addAction(application.getActions().getValidatorActions().getSaveReportAction(), "Export Report");
		
		addSeparator(new Dimension(4, 18));
		addAction(application.getActions().getValidatorActions().getRevalidateAction(), "Revalidate");
		
		getModel().addObserver(_observer);
		
		rebuildProfilesList();
		// Applied after the list is built, so the model's selected profile is already among the
		// combo box items.
		getProfilesCombobox().setSelectedItem(getModel().getSelectedProfile());
	}

	private void addAction(Action action, String tooltip) {
		// JToolBar.add creates a button bound to the action; it is made non-focusable so clicking
		// it leaves keyboard focus where it was.
		JButton button = add(action);
		button.setFocusable(false);
		button.setToolTipText(tooltip);
		button.setMargin(new Insets(1, 1, 1, 1));
	}
	
	private class ThisObserver implements Observer {
		@Override
		public void update(Observable o, Object arg) {
			try {
				// An event caused by this toolbar's own call to selectProfile is dropped, since
				// the combo box already shows that choice.
				if(processingViewEvent) {
					return; 
				}
				processingModelEvent = true;

				if (o instanceof ValidatorModel) {
					ValidatorModelEvent event = (ValidatorModelEvent) arg;
					// selected profile changed / profile added / profile removed / profiles list changed
					if (event.getId() == 3) {
						handleSelectedProfileChanged();
					} else if (event.getId() == 9) {
						handleProfileAdded();
					} else if (event.getId() == 4) {
						handleProfileRemoved();
					} else if (event.getId() == 6) {
						handleProfilesListChanged();
					}
				}
			} catch(Exception e) {
				e.printStackTrace();
			} finally {
				// Cleared in finally so an exception in a handler does not leave the combo box
				// listener blocked.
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

	@SuppressWarnings("unchecked")
	private void rebuildProfilesList() {
		try {
			DefaultComboBoxModel m = new DefaultComboBoxModel<>();
			List<ValidatorProfile> profiles = getModel().getProfiles();
			if(profiles != null) {
				int n = profiles.size();
				for(int i=0; i<n; i++) {
					m.addElement(profiles.get(i));
				}
			}
			// Replacing the model can drop the previous selection; the model's selected profile is
			// applied to the fresh model before it is swapped in.
			m.setSelectedItem(getModel().getSelectedProfile());
			getProfilesCombobox().setModel(m);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	private JComboBox getProfilesCombobox() {
		if(profilesCombobox == null) {
			profilesCombobox = new JComboBox();
			profilesCombobox.setEditable(false);
			// Width is fixed at a DPI-scaled 180 while the height keeps the combo box's own
			// preferred height; setting the maximum too stops the toolbar from stretching it.
			Dimension size = new Dimension(SwingUtil.scaleForDPI(180), profilesCombobox.getPreferredSize().height);
			profilesCombobox.setPreferredSize(size);
			profilesCombobox.setMaximumSize(size);
			
			profilesCombobox.setRenderer(new CustomListCellRenderer());
			profilesCombobox.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					try {
						// Set before calling the controller so the model events that selectProfile
						// fires are ignored by ThisObserver.
						processingViewEvent = true;
						if(processingModelEvent) {
							return;
						}
						// A null selection, as from an empty profile list, is passed to the
						// controller as is.
						ValidatorProfile profile = (ValidatorProfile)profilesCombobox.getSelectedItem();
						getController().selectProfile(profile);
					} catch(Exception e2) {
						e2.printStackTrace();
					} finally {
						processingViewEvent = false;
					}
				}
			});
			profilesCombobox.setEnabled(true);
		}
		return profilesCombobox;
	}

	/**
	 * Custom renderer for the profiles drop-down list.
	 */
	private class CustomListCellRenderer extends DefaultListCellRenderer {
		public CustomListCellRenderer() {
			setOpaque(true);
		}

		@Override
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
			Component comp = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
			
			// The text is cleared first so a null value, such as no selection, renders as an empty
			// row rather than the superclass's text.
			setText("");
			if(value == null) return comp;
			ValidatorProfile profile = (ValidatorProfile)value;
			setText(profile.getName());

			return comp;
		}
	}

	public ValidatorModel getModel() {
		return this.application.getModel().getValidatorModel();
	}

	public ValidatorController getController() {
		return this.application.getController().getValidatorController();
	}

}
