/*
 * Keeps a toolbar with a profile combobox and receiver action buttons in step with the
 * ReceiverModel, which it observes. Model events either rebuild the whole combobox list or
 * reselect the model's selected profile. A choice made in the combobox goes back to the model
 * through setSelectedProfile, except while the model isNotifying, so changes made during model
 * notification are not echoed back. When the model's data receiver changes, a listener is attached
 * to it that enables or disables the combobox from the model's listening flag, on the Swing event
 * thread.
 */
package com.eldera.sevenedit.conn.receiver.view;

import com.eldera.sevenedit.Application;
import com.eldera.sevenedit.conn.api.Receiver;
import com.eldera.sevenedit.conn.api.ReceiverEvent;
import com.eldera.sevenedit.conn.api.ReceiverListener;
import com.eldera.sevenedit.conn.receiver.controller.ReceiverController;
import com.eldera.sevenedit.conn.receiver.model.ReceiverModel;
import com.eldera.sevenedit.conn.receiver.model.ReceiverModelEvent;
import com.eldera.sevenedit.conn.receiver.model.ReceiverProfile;
import com.eldera.sevenedit.conn.receiver.view.actions.ReceiverActions;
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
import javax.swing.SwingUtilities;

/**
 * Represents the toolbar for the receiver, with the profile selector and the receiver actions.
 * 
 */
public class JReceiverToolbar extends JToolBar implements Observer{
	
	Application application;
	JComboBox profilesCombobox;
	
	/**
	 * The combobox is built first, then the toolbar registers as a model observer, fills the list
	 * and selects the model's current profile.
	 */
	public JReceiverToolbar(Application application) {
		this.application = application;
		setFloatable(false);
		add(new JLabel(" Profile: "));
		add(getProfilesCombobox());
		
		ReceiverActions receiverActions = application.getActions().getReceiverActions();
		addAction(receiverActions.getManageProfilesAction(), "Profiles");
		
		addSeparator(new Dimension(4, 18));
		
		addAction(receiverActions.getStartReceiverAction(), "Start Receiver");
		addAction(receiverActions.getStopReceiverAction(), "Stop Receiver");
		
		addSeparator(new Dimension(4, 18));
		
		addAction(receiverActions.getViewMessagesAction(), "View Messages");
		
		addSeparator(new Dimension(4, 18));
		
		addAction(receiverActions.getRemoveCompletedTasksAction(), "Remove Completed Tasks");
	
		getModel().addObserver(this);		
		rebuildProfilesList();		
		// This selection fires the combobox action listener, which passes the same profile back to
		// the model unless the model is notifying.
		getProfilesCombobox().setSelectedItem(getModel().getSelectedProfile());
	}
	
			
	/**
	 * JToolBar.add(Action) returns a button bound to the action, so its enabled state and icon
	 * follow the action; making it non-focusable keeps a click from taking keyboard focus.
	 */
	private void addAction(Action action, String tooltip)
	{
		JButton button = add(action);
		button.setFocusable(false);
		button.setToolTipText(tooltip);
		button.setMargin(new Insets(1,1,1,1));
	}
	
	/**
	 * Only ReceiverModel notifications are handled, and their argument is cast to
	 * ReceiverModelEvent; ids not tested here are ignored.
	 */
	public void update(Observable obs, Object arg) {
		if(obs instanceof ReceiverModel)
		{
			ReceiverModelEvent event = (ReceiverModelEvent)arg;
			if(event.getId() == 3)
				handleSelectedConfigurationChanged();
			else if(event.getId() == 9)
				handleConfigurationAdded();
			else if(event.getId() == 4)
				handleConfigurationRemoved();
			else if(event.getId() == 5)
				handleConfigurationUpdated();
			else if(event.getId() == 6)
				handleConfigurationsListChanged();
			else if(event.getId() == 11)				
				handleDataReceiverChanged(event);
		}
	}
	
	
	/**
	 * Attaches a new listener to the model's current receiver each time this runs; a null receiver
	 * is skipped, and errors are only printed.
	 */
	private void handleDataReceiverChanged(ReceiverModelEvent event) {
		try {
			Receiver receiver = getModel().getDataReceiver();
			if(receiver != null)
				receiver.addListener(new InternalDataReceiverListener());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	class InternalDataReceiverListener implements ReceiverListener {

		@Override
		public void onEvent(final ReceiverEvent event) {
			// The work is posted with invokeLater so that the combobox is only touched on the
			// Swing event thread.
			SwingUtilities.invokeLater(new Runnable(){
				public void run() {
					try {
						// STARTED and STOPPED both refresh the enabled state from the model's
						// listening flag.
						if(event.getId() == ReceiverEvent.STARTED)
							updateControls();
						else if(event.getId() == ReceiverEvent.STOPPED)
							updateControls();						
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
		
	}
	
	/**
	 * Additions, removals, updates and list changes all rebuild the full combobox model instead of
	 * patching single entries.
	 */
	private void handleConfigurationsListChanged() 
	{
		rebuildProfilesList();
	}
	
	private void handleConfigurationAdded() 
	{
		rebuildProfilesList();
	}
	

	private void handleConfigurationUpdated()
	{
		rebuildProfilesList();
	}
	
	
	private void handleConfigurationRemoved() 
	{
		rebuildProfilesList();
	}
	
	private void handleSelectedConfigurationChanged()  {
		getProfilesCombobox().setSelectedItem(getModel().getSelectedProfile());
	}
		
	
	/**
	 * Builds a new DefaultComboBoxModel from the model's profiles; a null list yields an empty
	 * combobox, and an exception is printed and leaves the previous model in place.
	 */
	private void rebuildProfilesList() {
		try{
			DefaultComboBoxModel m = new DefaultComboBoxModel();
			List<ReceiverProfile> profiles = getModel().getProfiles();
			if(profiles != null)
			{
				int n = profiles.size();
				for(int i = 0; i < n; i++)
					m.addElement(profiles.get(i));
			}
			// The model's selected profile is applied to the new combobox model before it replaces
			// the old one.
			m.setSelectedItem(getModel().getSelectedProfile());
			getProfilesCombobox().setModel(m);
		}catch(Exception ex) {ex.printStackTrace();}
	}
	
	/**
	 * Created lazily on first call, which the constructor makes, and configured only once.
	 */
	private JComboBox getProfilesCombobox(){
		if(profilesCombobox == null){
			profilesCombobox = new JComboBox();
			profilesCombobox.setEditable(false);
			profilesCombobox.setRenderer(new CustomListCellRenderer());
			profilesCombobox.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e){
					
					// If notifying, do nothing.
					// Do not select another profile if an update is being done from
					// the event handlers in the model.
					if(getModel().isNotifying()) return;			
					
					// The selected item may be null when the list is empty, and it is passed to
					// the model unchanged.
					ReceiverProfile profile = (ReceiverProfile)profilesCombobox.getSelectedItem();
					getModel().setSelectedProfile(profile);
				}
			});
			// The width is scaled for DPI, and setting the maximum size to the same value keeps
			// the toolbar layout from stretching the combobox.
			Dimension size = new Dimension(SwingUtil.scaleForDPI(180), profilesCombobox.getPreferredSize().height);
			profilesCombobox.setPreferredSize(size);
			profilesCombobox.setMaximumSize(size);			
			// The initial enabled state comes from the active edition's checkAllowed result;
			// updateControls later sets it from the listening flag.
			profilesCombobox.setEnabled(EditionManager.getInstance().getActiveEdition().checkAllowed(2));
		}
		return profilesCombobox;
	}
	
	class CustomListCellRenderer extends DefaultListCellRenderer{

		public CustomListCellRenderer(){
			setOpaque(true);
		}

		/**
		 * The superclass call sets colours and borders first; the text is then replaced with the
		 * profile name, or left empty for a null entry.
		 */
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus){
			Component comp = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
			ReceiverProfile conn = (ReceiverProfile)value;
			setText("");
			if(conn != null)
				setText(conn.getName());
			return comp;
		}

	}

	/**
	 * Disables the combobox while the model reports listening, so the profile cannot be switched
	 * during a running receiver.
	 */
	private void updateControls()
	{
		boolean b = getModel().isListening();
		getProfilesCombobox().setEnabled(!b);
	}
	
	public ReceiverController getController() {
		return application.getController().getReceiverController();
	}

	/**
	 * The model is looked up through the application on each call and is not cached.
	 */
	public ReceiverModel getModel() {
		return application.getModel().getReceiverModel();
	}

}
