/*
 * Provides the validator toolbar: a profile combo box followed by buttons bound to shared
 * validator actions. The combo box and the validator model's selected profile are kept in step in
 * both directions, and two flags prevent echo between them. When the model reports a change, the
 * observer sets processingModelEvent before updating the combo box, so the combo box's action
 * listener returns without calling the controller. When the user picks a profile, the listener
 * sets processingViewEvent before calling the controller, so the observer ignores any model
 * notification raised by that call. Profile-list events rebuild the combo box model from the
 * model's profiles.
 */
package com.eldera.sevenedit.validator.view;

import com.eldera.sevenedit.Application;
import com.eldera.sevenedit.ed.EditionManager;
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
	boolean processingModelEvent;
	boolean processingViewEvent;
	
	JComboBox profilesCombobox;

	/**
	 * Create the toolbar.
	 */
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
		
		// Fills the combo box from the model's current profiles, because the observer only reacts
		// to later changes.
		rebuildProfilesList();
		getProfilesCombobox().setSelectedItem(getModel().getSelectedProfile());
		
	}

	/**
	 * JToolBar.add(Action) creates a button bound to the action, which takes its enabled state and
	 * icon from it. Making the button non-focusable keeps keyboard focus where it was when the
	 * button is clicked.
	 */
	private void addAction(Action action, String tooltip) {
    	JButton button = this.add(action);
    	button.setFocusable(false);
    	button.setToolTipText(tooltip);
    	button.setMargin(new Insets(1, 1, 1, 1));		
	}

    private class ThisObserver implements Observer {
    	@Override
        public void update(Observable o, Object arg) {
    		try {
    		    // Skips notifications raised while this toolbar's own selection is being forwarded
    		    // to the controller.
    		    if (processingViewEvent) return;
    			processingModelEvent = true;
    			if(o instanceof ValidatorModel) {
    				ValidatorModelEvent event = (ValidatorModelEvent)arg;
    				// 3: selected profile changed, 9: profile added, 4: profile removed, 6: profiles list changed
    				if(event.getId()==3) {
	    				handleSelectedProfileChanged();
	    			} else if(event.getId()==9) {
	    				handleProfileAdded();
	    			} else if(event.getId()==4) {
	    				handleProfileRemoved();
	    			} else if(event.getId()==6) {
	    				handleProfilesListChanged();
	    			}
    			}
    		} catch(Exception e) {
    			e.printStackTrace();
    		} finally {
    			// Cleared in finally so that an exception from a handler cannot leave the flag set
    			// and block later user selections.
    			processingModelEvent = false;
    		}
        }

    };
    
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
        // Runs with processingModelEvent set, so the action event this selection fires is not sent
        // back to the controller.
        getProfilesCombobox().setSelectedItem(getModel().getSelectedProfile());
    }

    /**
     * Replaces the combo box model outright. A null profile list gives an empty combo box. The
     * model's selected profile is applied to the fresh model before it is swapped in.
     */
    private void rebuildProfilesList() {
        try {
            DefaultComboBoxModel m = new DefaultComboBoxModel();
            List<ValidatorProfile> profiles = getModel().getProfiles();
            if(profiles!=null) {
                int n = profiles.size();
                for(int i=0;i<n;i++) {
                    m.addElement(profiles.get(i));
                }
            }
            m.setSelectedItem(getModel().getSelectedProfile());
            getProfilesCombobox().setModel(m);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    private JComboBox getProfilesCombobox() {
        if(profilesCombobox==null) {
            profilesCombobox = new JComboBox();
            profilesCombobox.setEditable(false);
            // Width is fixed at 180 scaled for screen DPI, in both preferred and maximum size so
            // the toolbar does not stretch the box; the height stays at the combo box's own
            // preferred height.
            Dimension size = new Dimension(SwingUtil.scaleForDPI(180), profilesCombobox.getPreferredSize().height);
            profilesCombobox.setPreferredSize(size);
            profilesCombobox.setMaximumSize(size);
            profilesCombobox.setRenderer(new CustomListCellRenderer());
            profilesCombobox.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    try {
                        processingViewEvent = true;
                        // Selections made by the observer while it handles a model event are not
                        // forwarded, so only user choices reach the controller.
                        if (processingModelEvent) return;
                        ValidatorProfile profile = (ValidatorProfile)profilesCombobox.getSelectedItem();
                        getController().selectProfile(profile);
                    } catch(Exception e2) {
                        e2.printStackTrace();
                    } finally {
                        processingViewEvent = false;
                    }
                }
            });
            // Evaluated once, when the combo box is first built; the enabled state is not
            // recomputed afterwards.
            profilesCombobox.setEnabled(EditionManager.getInstance().getActiveEdition().checkAllowed(3));
        }
        return profilesCombobox;
    }

    private class CustomListCellRenderer extends DefaultListCellRenderer {
        public CustomListCellRenderer() {
            setOpaque(true);
        }
        @Override
        public Component getListCellRendererComponent(JList list, Object value,
                int index, boolean isSelected, boolean cellHasFocus) {
            Component comp = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            // The text is cleared first so that a null entry renders blank; otherwise the
            // profile's name replaces the default toString text.
            setText("");
            if(value==null) return comp;
            ValidatorProfile profile = (ValidatorProfile)value;
            setText(profile.getName());
            return comp;
        }
    }

	public ValidatorModel getModel() {
		return application.getModel().getValidatorModel();
	}

	public ValidatorController getController() {
		return application.getController().getValidatorController();
	}
	
}
