/*
 * Provides a toolbar with a profile selector and buttons bound to the application's receiver
 * actions. It observes the receiver model: profile list events rebuild the combo box, the
 * selection event reselects in it, and the data-receiver event attaches a listener that disables
 * the combo while the receiver is listening. Choices made in the combo are written back to the
 * model unless the model is in the middle of notifying, which stops the model's own updates from
 * echoing back. The constructor registers with the model before it fills the list and sets the
 * selection.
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
 * Szybkie akcje
 */
public class JReceiverToolbar extends JToolBar implements Observer {
	Application application;
	
	JComboBox profilesCombobox;
	
	public JReceiverToolbar(Application application) {
		this.application = application;
		
		setFloatable(false);
		
		add(new JLabel(" Profile: "));
		add(getProfilesCombobox());
		
		
		// These are the application-wide actions, and buttons made from an Action follow its
		// enabled state, so enabling or disabling an action anywhere also updates these buttons.
		ReceiverActions receiverActions = application.getActions().getReceiverActions();
		
		//profile config
		addAction(receiverActions.getManageProfilesAction(), "Profiles");
		
		addSeparator(new Dimension(4, 18));
		
		//data source
		addAction(receiverActions.getStartReceiverAction(), "Start Receiver");
		addAction(receiverActions.getStopReceiverAction(), "Stop Receiver");
		
		addSeparator(new Dimension(4, 18));
		
		//messages
		addAction(receiverActions.getViewMessagesAction(), "View Messages");
		
		addSeparator(new Dimension(4, 18));
		
		//remove completed
		addAction(receiverActions.getRemoveCompletedTasksAction(), "Remove Completed Tasks");
		
		
		getModel().addObserver(this);
		
		rebuildProfilesList();
		// Setting the selected item fires the combo's action listener, which passes the same
		// profile back to the model unless the model is notifying.
		getProfilesCombobox().setSelectedItem(getModel().getSelectedProfile());
	}
	
	
	private void addAction(Action a, String tooltip){
		JButton b = add(a);
		b.setFocusable(false);
		b.setToolTipText(tooltip);
		b.setMargin(new Insets(1, 1, 1, 1));
	}
	
	
	public void update(Observable o, Object arg) {
		if (o instanceof ReceiverModel){
			ReceiverModelEvent e = (ReceiverModelEvent) arg;
			// Ids 9, 4, 5 and 6 all rebuild the whole list, 3 only reselects, and 11 hooks up the
			// data receiver; any other id is ignored.
			if (e.getId() == 3){
				handleSelectedConfigurationChanged();
			}
			else if (e.getId() == 9){
				handleConfigurationAdded();
			}
			else if (e.getId() == 4){
				handleConfigurationRemoved();
			}
			else if (e.getId() == 5){
				handleConfigurationUpdated();
			}
			else if (e.getId() == 6){
				handleConfigurationsListChanged();
			}
			else if (e.getId() == 11){
				handleDataReceiverChanged(e);
			}
		}		
	}
	
	private void handleDataReceiverChanged(ReceiverModelEvent e){
		try {
			Receiver dataReceiver = getModel().getDataReceiver();
			if (dataReceiver != null){
				// Exceptions from the lookup or the registration are printed and swallowed, so the
				// observer call still returns normally.
				dataReceiver.addListener(new InternalDataReceiverListener());
			}
		}
		catch (Exception ex){
			ex.printStackTrace();
		}
	}
	
	//source receiver listener
	class InternalDataReceiverListener implements ReceiverListener {
		
		public void onEvent(final ReceiverEvent e) {
			// The update is queued on the Swing event thread. Both start and stop read the
			// listening flag from the model at that moment, not from the event.
			SwingUtilities.invokeLater(new Runnable(){
				public void run() {
					try {
						if (e.getId() == ReceiverEvent.STARTED){
							updateControls();
						}
						else if (e.getId() == ReceiverEvent.STOPPED){
							updateControls();
						}
					}
					catch (Exception ex){
						ex.printStackTrace();
					}
				}
			});
			
		}
		
	}
	
	private void handleConfigurationsListChanged(){
		rebuildProfilesList();
	}
	
	private void handleConfigurationAdded(){
		rebuildProfilesList();
	}
	
	private void handleConfigurationUpdated(){
		rebuildProfilesList();
	}
	
	private void handleConfigurationRemoved(){
		rebuildProfilesList();
	}
	
	private void handleSelectedConfigurationChanged(){
		getProfilesCombobox().setSelectedItem(getModel().getSelectedProfile());
	}
	
	@SuppressWarnings("unchecked")
	private void rebuildProfilesList(){
		try {
			// A fresh model replaces the old one; the model's selected profile is carried over
			// into it.
			DefaultComboBoxModel m = new DefaultComboBoxModel();
			
			List<ReceiverProfile> configs = getModel().getProfiles();
			// A null profile list leaves the combo empty, while the model's selected profile is
			// still set on it.
			if (configs != null){
				int n = configs.size();
				for (int i = 0; i < n; i++){
					m.addElement(configs.get(i));
				}
			}
			m.setSelectedItem(getModel().getSelectedProfile());
			getProfilesCombobox().setModel(m);
		}
		catch (Exception e){
			e.printStackTrace();
		}
	}

	
	private JComboBox getProfilesCombobox(){
		if (profilesCombobox == null){
			profilesCombobox = new JComboBox();
			profilesCombobox.setEditable(false);
			profilesCombobox.setRenderer(new CustomListCellRenderer());
			profilesCombobox.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e) {
					// Skips the write while the model is dispatching events, for example when a
					// rebuild or reselection driven by an observer call changes the combo.
					if (getModel().isNotifying()) return;
					
					// With no selection, this passes null to the model.
					ReceiverProfile config = (ReceiverProfile) JReceiverToolbar.this.profilesCombobox.getSelectedItem();
					getModel().setSelectedProfile(config);
				}
			});
			
			profilesCombobox.setPreferredSize(new Dimension(180, 22));
			profilesCombobox.setMaximumSize(new Dimension(180, 22));
			
			// enabled only if the active edition allows feature 2
			profilesCombobox.setEnabled(EditionManager.getInstance().getActiveEdition().checkAllowed(2));
		}
		return profilesCombobox;
	}
	
	
	//RENDERER
	class CustomListCellRenderer extends DefaultListCellRenderer{

		public CustomListCellRenderer() {
			setOpaque(true);
		}

		public Component getListCellRendererComponent(
				JList list,
				Object value, 
				int index,
				boolean isSelected,
				boolean cellHasFocus)
		{
			// The default renderer sets the text from toString. That text is cleared and replaced
			// with the profile name, so a null value, as for an empty selection, draws blank.
			Component comp = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
			
			ReceiverProfile config = (ReceiverProfile) value;
			
			setText("");
			
			if (config != null){
				setText(config.getName());
			}
			
			return comp;
		}

	}
	
	
	
	//CONTROLS
	private void updateControls(){
		// While the receiver is listening, the profile cannot be changed from here.
		boolean b = getModel().isListening();
		getProfilesCombobox().setEnabled(!b);
	}
	
	
	//MC
	public ReceiverController getController(){
		return application.getController().getReceiverController();
	}
	
	public ReceiverModel getModel(){
		return application.getModel().getReceiverModel();
	}
}
