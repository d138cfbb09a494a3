/*
 * Shows the watch model's lists in a combo box beside buttons for the watch actions, and keeps the
 * combo box and the model's selected list in step in both directions. A model observer rebuilds or
 * reselects the combo box when model events arrive, and the combo box listener passes the user's
 * choice to the model. Two flags stop each direction from echoing back into the other.
 */
package com.eldera.sevenedit.watch.view;

import com.eldera.sevenedit.Application;
import com.eldera.sevenedit.watch.model.WatchList;
import com.eldera.sevenedit.watch.model.WatchViewModel;
import com.eldera.sevenedit.watch.model.WatchViewModelEvent;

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

/**
 * The toolbar for the watch list.
 */
public class JWatchListFrameToolbar extends JToolBar {
	Application application;
	ThisObserver observer = new ThisObserver();
	
	JComboBox profilesCombobox;	
	
	/**
	 * Set while model events are applied to the combo box, so that the action events those changes
	 * fire do not write the selection back to the model.
	 */
	boolean processingModelEvent;
	/**
	 * Set while a user's choice is passed to the model, so the observer ignores any notification
	 * the model sends in response.
	 */
	boolean processingViewEvent;
	
	public JWatchListFrameToolbar(Application application) {

		
		this.application = application;
		this.setFloatable(false);		
		

		this.add(new JLabel(" List: "));	
		this.add(this.getProfilesCombobox());
	
		addAction(application.getActions().getWatchActions().getEditProfilesAction(), "Watch Lists");
		
		addSeparator(new Dimension(4, 18));
		
		addAction(application.getActions().getWatchActions().getOverviewAction(), "Overview");		
		addAction(application.getActions().getWatchActions().getExportAction(), "Export List");
		
		addSeparator(new Dimension(4, 18));
		
		addAction(application.getActions().getWatchActions().getRefreshAction(), "Refresh");		
						
		// The combo box is filled and set to the current selection before the observer is added,
		// so it already matches the model when events start to arrive.
		this.rebuildProfilesList();				
		this.updateSelectionFromModel();
		
		this.application.getModel().getWatchModel().addObserver(observer);
		
	}
	
	/**
	 * Each button does not take focus, shows a tooltip and has a 1-pixel margin.
	 */
	private void addAction(Action action, String tooltip) {
		
		JButton button = this.add(action);		
		
		button.setFocusable(false);		
		button.setToolTipText(tooltip);		
		button.setMargin(new Insets(1, 1, 1, 1));		
		
		
	}
	
	private class ThisObserver implements Observer {

		public void update(Observable o, Object arg) {
			
			try {							
				if (processingViewEvent) return;
				processingModelEvent = true;				
				
				if (o instanceof WatchViewModel) {
					WatchViewModelEvent event = (WatchViewModelEvent)arg;
					
					// 1: selected watch list changed, 3: profiles list changed
					if (event.getId() == 1) {
						handleSelectedProfileChanged();   
					} else if (event.getId() == 3) {
						handleProfilesListChanged();
					}			
				}			
			} catch(Exception e) {
				e.printStackTrace();
			} finally {
				processingModelEvent = false;
			}
		}	
		
		private void handleSelectedProfileChanged() {
			updateSelectionFromModel();
		}
		
		private void handleProfilesListChanged() {
			rebuildProfilesList();
			// A rebuilt DefaultComboBoxModel selects its first item, so the model's selected list
			// has to be applied again.
			handleSelectedProfileChanged();
		}
		
	};
	
	private class CustomListCellRenderer extends DefaultListCellRenderer {
		
		public CustomListCellRenderer() {
			this.setOpaque(true);
		}
		
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
			
			Component comp = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
			// The text is cleared first so that a null item shows as blank. Any other item must be
			// a WatchList, or the cast fails.
			this.setText("");
			
			if (value == null) return comp;
			
			WatchList profile = (WatchList)value;							
			this.setText(profile.getName());		
				
			return comp;
			
		};
	}
	
	private JComboBox getProfilesCombobox() {
		if (profilesCombobox == null) {
			profilesCombobox = new JComboBox();
			profilesCombobox.setEditable(false);				
			profilesCombobox.setRenderer(new CustomListCellRenderer());
			profilesCombobox.setPreferredSize(new Dimension(180, 22));
			profilesCombobox.setMaximumSize(new Dimension(180, 22));
			
			profilesCombobox.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					try {
						// The flag is raised before the check, so it stays set for the whole
						// handler, and finally resets it even on the early return.
						processingViewEvent = true;
						if (processingModelEvent) return;
						
						WatchList profile = (WatchList)profilesCombobox.getSelectedItem();
						application.getModel().getWatchModel().setSelectedWatchList(profile);						
					} catch(Exception ex) {
						ex.printStackTrace();;
					} finally {
						processingViewEvent = false;
					}
					
				}
				
			});
		}
		
		return profilesCombobox;
	}
	
	private void rebuildProfilesList() {
		try {

			DefaultComboBoxModel model = new DefaultComboBoxModel();		
			List<WatchList> profiles = application.getModel().getWatchModel().getProfiles();
			// When the model returns a null list, the combo box is left empty instead of keeping
			// the old entries.
			if (profiles == null) {			
				this.getProfilesCombobox().setModel(new DefaultComboBoxModel());
				return;
			}
			int n = profiles.size();
			for (int i = 0; i < n; i++) {
				model.addElement(profiles.get(i));				
			}
					
			this.getProfilesCombobox().setModel(model);			
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	private void updateSelectionFromModel() {
		
		this.getProfilesCombobox().setSelectedItem(this.application.getModel().getWatchModel().getSelectedWatchList());		
		
	}

}
