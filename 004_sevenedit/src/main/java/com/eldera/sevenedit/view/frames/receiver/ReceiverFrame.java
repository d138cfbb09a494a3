/*
 * Hosts a dockable receiver panel that keeps a list of saved receiver profiles and turns each
 * opened receiver session into a task. The profiles live in the panel's toolbar. Loading, adding,
 * editing and deleting go through the toolbar, and the add, edit and delete paths then write the
 * whole list back to the receiver profiles file. Showing the frame loads profiles, restores panel
 * state and starts observing the model. Hiding it stores the selected profile name and panel state
 * and stops observing. Message or ACK text from the messages table can be passed to the
 * application controller to open.
 */
package com.eldera.sevenedit.view.frames.receiver;

import com.eldera.sevenedit.App;
import com.eldera.sevenedit.conn.api.ReceiverEvent;
import com.eldera.sevenedit.conn.api.ReceiverListener;
import com.eldera.sevenedit.misc.Files;
import com.eldera.sevenedit.util.ExceptionHelper;
import com.eldera.sevenedit.util.SeqNameHelper;
import com.eldera.sevenedit.util.config.IConfig;
import com.eldera.sevenedit.util.icon.Icon;
import com.eldera.sevenedit.util.icon.IconManager;
import com.eldera.sevenedit.view.View;
import com.eldera.sevenedit.view.frames.receiver.actions.ReceiverActions;
import com.eldera.sevenedit.view.frames.receiver.dialogs.ReceiverProfileDialog;
import com.eldera.sevenedit.view.frames.receiver.model.ReceiverModel;
import com.eldera.sevenedit.view.frames.receiver.model.ReceiverModelEvent;
import com.eldera.sevenedit.view.frames.receiver.model.ReceiverProfile;
import com.eldera.sevenedit.view.frames.receiver.model.ReceiverTask;
import com.eldera.sevenedit.view.frames.receiver.model.io.ReceiverProfileReader;
import com.eldera.sevenedit.view.frames.receiver.model.io.ReceiverProfileWriter;
import com.jidesoft.docking.DockableFrame;
import com.jidesoft.docking.event.DockableFrameAdapter;
import com.jidesoft.docking.event.DockableFrameEvent;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

import ua.net.tortalin.swing.LockPane;
import ua.net.tortalin.swing.dialog.InputDialog;

/**
 * Message receiver frame.
 * 
 */
public class ReceiverFrame extends DockableFrame {
	private static Logger log = Logger.getGlobal();
	/**
	 * Config key for the selected profile's name, written on hide and read back in loadProfiles to
	 * reselect it.
	 */
	private static final String SELECTED_RECEIVER_PROFILE_NAME = "selected.receiver.profile.name";

	View view;
	LockPane lockPane;
	ReceiverController controller;
	ReceiverModel model;
	ReceiverActions actions;
	ReceiverStatusBar statusBar;
	ReceiverPanel receiverPanel;
	/**
	 * Mirrors the model's lock state; setLocked keeps it in step with the glass pane's visibility.
	 */
	boolean locked;
	
	/**
	 * The model is built before the controller and actions, since both receive this frame. The
	 * receiver listener is registered once for the frame's lifetime, while the model observer is
	 * attached and detached with visibility.
	 */
	public ReceiverFrame(View view) {
		super("Receiver", IconManager.getIcon(Icon.IMPORT));
		this.view = view;
		this.model = new ReceiverModel();
		this.controller = new ReceiverController(this);
		this.actions = new ReceiverActions(this);
		setPreferredSize(new Dimension(320, 180));
		getContext().setInitMode(4);
		getContext().setInitSide(2);
		getContext().setInitIndex(1);

		// Making the lock pane the glass pane lets it cover the frame's content whenever it is
		// visible.
		setGlassPane(getLockPane());
		
		model.getReceiver().addListener(new ReceiverListenerImpl());
		
		JPanel p = new JPanel(new BorderLayout());
		p.setBorder(new EmptyBorder(3, 3, 2, 3));
		p.add(getReceiverPanel(), BorderLayout.CENTER);
		
		statusBar = new ReceiverStatusBar(this);
		statusBar.setBorder(new EmptyBorder(1, 0, 0, 0));
		p.add(statusBar, BorderLayout.SOUTH);
		getContentPane().add(p);
		
		// Loading and saving of profiles and panel state are tied to show and hide events rather
		// than to construction.
		addDockableFrameListener(new DockableFrameAdapter() {
			@Override
			public void dockableFrameShown(DockableFrameEvent event) {
				frameShown();
			}
			
			@Override
			public void dockableFrameHidden(DockableFrameEvent event) {
				frameHidden();
			}
		});
	}

	/**
	 * Profiles are loaded before panel state is restored, and the model observer is added last.
	 */
	private void frameShown() {
		try {
			loadProfiles();
			restoreState();
			getModel().addObserver(observer);
		} catch (Exception e) {
			log.log(Level.SEVERE, "Error.", e);
		}
	}
	
	/**
	 * Undoes frameShown, so the observer is added and removed once per show and hide cycle.
	 */
	private void frameHidden() {
		try {
			storeSelectedProfile();
			storeState();
			getModel().deleteObserver(observer);
		} catch (Exception e) {
			log.log(Level.SEVERE, "Error.", e);
		}
	}

	public void restoreState() {
		try {
			getReceiverPanel().restoreState();
		} catch (Exception e) {
			ExceptionHelper.logError(e);
		}
	}

	public void storeState() {
		try {
			getReceiverPanel().storeState();
		} catch (Exception e) {
			ExceptionHelper.logError(e);
		}
	}

	/**
	 * Returns early when the profiles file does not exist, leaving the toolbar unchanged.
	 * Otherwise it replaces the toolbar list with the profiles read from the file and reselects
	 * the stored name. For example, with stored name "A" and profiles A and B, A is selected. If
	 * the name is null or matches nothing, the selection is left to the toolbar.
	 */
	public void loadProfiles() {
		try {
			if (!Files.getInstance().getReceiverProfilesFile().exists()) {
				return;
			}
			// load profiles from file
			FileInputStream is = new FileInputStream(Files.getInstance().getReceiverProfilesFile());
			ReceiverProfileReader reader = new ReceiverProfileReader();
			reader.read(is);
			is.close();
			// The stored name is read here and then matched against the newly loaded list.
			String profileName = view.getConfig().getString(SELECTED_RECEIVER_PROFILE_NAME, null);
			setProfiles(reader.getProfiles());
			ReceiverProfile selectedProfile = findProfileByName(profileName);
			if (selectedProfile != null) {
				setSelectedProfile(selectedProfile);
			}
			getToolbar().sort();
			getActions().refresh();
			
		} catch (Exception e) {
			log.log(Level.SEVERE, "Error", e);
		}
	}

	public void setProfiles(List<ReceiverProfile> profiles) {
		getToolbar().setProfiles(profiles);
	}

	public ReceiverProfile findProfileByName(String name) {
		return getToolbar().findProfileByName(name);
	}

	private ReceiverToolbar getToolbar() {
		return getReceiverPanel().getToolbar();
	}

	/**
	 * Created on first use, so the constructor and every getter share one panel that also holds
	 * the toolbar and messages table.
	 */
	private ReceiverPanel getReceiverPanel() {
		if (receiverPanel == null) {
			receiverPanel = new ReceiverPanel(this);
		}
		return receiverPanel;
	}
	
	public LockPane getLockPane() {
		if (lockPane == null) {
			lockPane = new LockPane();
		}
		return lockPane;
	}
	
	public boolean isLocked() {
		return locked;
	}
	
	/**
	 * Sets the flag and the glass pane's visibility together; callers should use this rather than
	 * the field.
	 */
	public void setLocked(boolean locked) {
		this.locked = locked;
		getLockPane().setVisible(locked);
	}
	
	public ReceiverModel getModel() {
		return model;
	}
	
	public ReceiverController getController() {
		return controller;
	}

	/**
	 * Proposes a name from SeqNameHelper, based on "Untitled" and the current names, then lets the
	 * user edit the profile in a dialog that is given those names. Only an affirmed dialog adds,
	 * sorts, selects and saves the profile.
	 */
	public void addProfile() {
		try {
			List<String> existingNames = getExisingNames();
			ReceiverProfile profile = new ReceiverProfile();
			profile.setName(SeqNameHelper.nextSeqName("Untitled", getExisingNames()));
			ReceiverProfileDialog dlg = new ReceiverProfileDialog(App.getInstance().getView());
			dlg.setMessageFramingProfilesFile(Files.getInstance().getMessageFramingProfileFile());
			dlg.setExistingNames(existingNames);
			dlg.setProfile(profile);
			dlg.setVisible(true);
			// Any dialog result other than RESULT_AFFIRMED leaves the profiles untouched and skips
			// saving.
			if (dlg.getDialogResult() != ReceiverProfileDialog.RESULT_AFFIRMED) {
				return;
			}
			// The profile is read back from the dialog rather than reusing the object that was
			// passed in.
			profile = dlg.getProfile();
			getToolbar().addProfile(profile);
			getToolbar().sort();
			setSelectedProfile(profile);
			saveProfiles();
			getActions().refresh();
		} catch (Exception e) {
			log.log(Level.SEVERE, "Error", e);
		}
	}

	/**
	 * Does nothing without a selection. The profile's own name is removed from the names given to
	 * the dialog, so keeping its unchanged name is allowed. The edited profile takes the old one's
	 * place and the list is saved.
	 */
	public void editProfile() {
		try {
			ReceiverProfile profile = getSelectedProfile();
			if (profile == null) {
				return;
			}
			List<String> existingNames = getExisingNames();
			existingNames.remove(profile.getName());
			ReceiverProfileDialog dlg = new ReceiverProfileDialog(App.getInstance().getView());
			dlg.setMessageFramingProfilesFile(Files.getInstance().getMessageFramingProfileFile());
			dlg.setExistingNames(existingNames);
			dlg.setProfile(profile);
			dlg.setVisible(true);
			if (dlg.getDialogResult() != ReceiverProfileDialog.RESULT_AFFIRMED) {
				return;
			}
			ReceiverProfile newProfile = dlg.getProfile();
			List<ReceiverProfile> profiles = getProfiles();
			// Replacing by index keeps the profile at the same place in the list, which is then
			// pushed back through setProfiles.
			int idx = profiles.indexOf(profile);
			profiles.set(idx, newProfile);
			setProfiles(profiles);
			setSelectedProfile(newProfile);
			saveProfiles();
		} catch (Exception e) {
			log.log(Level.SEVERE, "Error", e);
		}
	}
	
	/**
	 * Works only on a selected profile and proceeds only when the user confirms the prompt naming
	 * it; the toolbar removal is then written to the file.
	 */
	public void deleteProfile() {
		try {
			ReceiverProfile profile = getSelectedProfile();
			if (profile == null) {
				return;
			}
			String msg = String.format("Delete profile '%s'?", profile.getName());
			if (JOptionPane.showConfirmDialog(App.getInstance().getView(), msg, "Confirm", JOptionPane.OK_CANCEL_OPTION) != JOptionPane.YES_OPTION) {
				return;
			}
			getToolbar().removeProfile(profile);
			saveProfiles();
			getActions().refresh();
		} catch (Exception e) {
			log.log(Level.SEVERE, "Error", e);
		}
	}
	
	/**
	 * 
	 * @return selected profile or null if not selected.
	 */
	public ReceiverProfile getSelectedProfile() {
		return getToolbar().getSelectedProfile();
	}
	
	public void setSelectedProfile(ReceiverProfile profile) {
		getToolbar().setSelectedProfile((profile));
	}
	
	public List<ReceiverProfile> getProfiles() {
		return getToolbar().getProfiles();
	}

	/**
	 * Builds a new list of all toolbar profile names in list order, so editProfile can remove an
	 * entry without touching the toolbar.
	 */
	private List<String> getExisingNames() {
		return getProfiles().stream().map(l -> l.getName()).collect(Collectors.toList());
	}

	ThisObserver observer = new ThisObserver();
	/**
	 * Attached only while the frame is shown. It handles only ReceiverModel notifications and
	 * casts their argument to ReceiverModelEvent.
	 */
	class ThisObserver implements Observer {
		@Override
		public void update(Observable o, Object arg) {
			if (o instanceof ReceiverModel) {
				ReceiverModelEvent event = (ReceiverModelEvent) arg;
				// locked state changed
				if (event.getId() == 12) {
					handleLockedStateChanged(event);
				}
			}
		}
		
	}
	
	/**
	 * Reads the lock flag from the model rather than from the event.
	 */
	private void handleLockedStateChanged(ReceiverModelEvent evt) {
		setLocked(getModel().isLocked());		
	}

	public ReceiverActions getActions() {
		return actions;
	}
	
	public ReceiverStatusBar getStatusBar() {
		return statusBar;
	}

	/**
	 * Writes the name only when a profile is selected, so hiding with no selection keeps the
	 * previously stored name.
	 */
	public void storeSelectedProfile() {
		try {
			ReceiverProfile profile = getSelectedProfile();
			if (profile != null) {
				view.getConfig().setString("selected.receiver.profile.name", profile.getName());
			}
		} catch (Exception e) {
			ExceptionHelper.logError(e);
		}
	}

	
	/**
	 * Ignores every event except SESSION_OPENED. The task is created through invokeAndWait, so the
	 * model changes on the Swing event thread and the caller waits until the task is added and
	 * selected.
	 */
	class ReceiverListenerImpl implements ReceiverListener {

		@Override
		public void onEvent(final ReceiverEvent event) {
			try {
				if (event.getId() == ReceiverEvent.SESSION_OPENED) {
					SwingUtilities.invokeAndWait(new Runnable() {
						@Override
						public void run() {
							try {
								// The task takes the profile selected when the session opens,
								// together with the application's current schema.
								ReceiverTask task = new ReceiverTask(event.getSession(), getSelectedProfile(), App.getInstance().getModel().getSchema());
								getModel().addTask(task);
								getModel().setSelectedTask(task);
							} catch (Exception e) {
								ExceptionHelper.logError(e);
							}
						}
					});
				}
			} catch (Exception e) {
				ExceptionHelper.logError(e);
			}
		}
		
	}

	/**
	 * Overwrites the profiles file with the full current toolbar list; failures are logged, not
	 * rethrown.
	 */
	public void saveProfiles() {
		try {
			FileOutputStream os = new FileOutputStream(Files.getInstance().getReceiverProfilesFile());
			new ReceiverProfileWriter().write(getProfiles(), os);
			os.close();
		} catch (Exception e) {
			ExceptionHelper.logError(e);
		}
	}
	
	/**
	 * Returns an error message for a null, empty or already existing name, or null when the name
	 * is acceptable. For example, with existing names ["A"], "A" gives "Name already exists: A".
	 */
	static class ProfileNameValidator implements InputDialog.ValueValidator {
		private final List<String> existingNames;
		private ProfileNameValidator(List<String> existingNames) {
			this.existingNames = existingNames;
		}
		@Override
		public String validate(String value) {
			if (value == null || value.isEmpty()) {
				return "Name cannot be empty.";
			}
			if (existingNames.contains(value)) {
				return "Name already exists: " + value;
			}
			return null;
		}
	}
		
	/**
	 * Collects the message text of the selected table rows in order and opens all of it through
	 * the application controller in one call; nothing happens when no row is selected.
	 */
	public void openMessage() {
		try {
			List<MessageItem> selectedItems = getReceiverPanel().getMessagesTable().getSelectedItems();
			if (selectedItems.isEmpty()) {
				return;
			}
			ArrayList<String> messages = new ArrayList<String>();
			for (MessageItem item : selectedItems) {
				messages.add(item.getMessage());
			}
			App.getInstance().getController().open(messages);
		} catch (Exception e) {
			ExceptionHelper.logError(e);
		}
	}

	/**
	 * Same as openMessage, but it takes every row in the table rather than just the selection.
	 */
	public void openAllMessages() {
		try {
			List<MessageItem> items = getReceiverPanel().getMessagesTable().getItems();
			if (items.isEmpty()) {
				return;
			}
			ArrayList<String> messages = new ArrayList<String>();
			for (MessageItem item : items) {
				messages.add(item.getMessage());
			}
			App.getInstance().getController().open(messages);
		} catch (Exception e) {
			ExceptionHelper.logError(e);
		}
	}

	/**
	 * Like openMessage, but it opens each selected item's ACK text instead of its message.
	 */
	public void openACK() {
		try {
			List<MessageItem> selectedItems = getReceiverPanel().getMessagesTable().getSelectedItems();
			if (selectedItems.isEmpty()) {
				return;
			}
			ArrayList<String> messages = new ArrayList<String>();
			for (MessageItem item : selectedItems) {
				messages.add(item.getAck());
			}
			App.getInstance().getController().open(messages);
		} catch (Exception e) {
			ExceptionHelper.logError(e);
		}
	}
	
	/**
	 * The ACK counterpart of openAllMessages; it does nothing for an empty table.
	 */
	public void openAllACKs() {
		try {
			List<MessageItem> items = getReceiverPanel().getMessagesTable().getItems();
			if (items.isEmpty()) {
				return;
			}
			ArrayList<String> messages = new ArrayList<String>();
			for (MessageItem item : items) {
				messages.add(item.getAck());
			}
			App.getInstance().getController().open(messages);
		} catch (Exception e) {
			ExceptionHelper.logError(e);
		}
	}

	/**
	 * Returns the "receiver-frame" application config, which is separate from the view config that
	 * holds the selected profile name.
	 */
	public IConfig getConfig() {
		return App.getInstance().getConfig("receiver-frame");
	}
	
}
