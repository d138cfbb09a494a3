/*
 * Modal dialog that shows a list of validator profiles and lets the user add, edit, duplicate,
 * remove and drag-reorder them. The caller hands in a list through setProfiles; the actions change
 * that list in place, then refreshList rebuilds the list model from it and the affected profile is
 * reselected. Add, Edit and Duplicate each open a JValidatorProfileDialog and change the list only
 * when that dialog is affirmed. Buttons, popup menu items and the Delete key share one instance of
 * each action, so refreshActions enables or disables all of them at once from the current
 * selection.
 */
package com.eldera.sevenedit.validator.view.dialogs;

import com.eldera.sevenedit.resources.ResourceManager;
import com.eldera.sevenedit.util.SeqNameHelper;
import com.eldera.sevenedit.util.SwingUtil;
import com.eldera.sevenedit.validator.model.profile.ValidatorProfile;
import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.StandardDialog;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.DropMode;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.TransferHandler;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class JEditValidatorProfilesDialog extends StandardDialog {

	/**
	 * Kept in step with the list selection by ThisListSelectionListener and setSelectedProfile,
	 * and becomes null when the selection is cleared; getSelectedProfile reads it back, so a
	 * caller can learn the choice after the modal dialog returns.
	 */
	ValidatorProfile selectedProfile;
	/**
	 * Held by reference, not copied, so the caller sees every add, edit, remove and reorder once
	 * the dialog closes; null until setProfiles or the first Add.
	 */
	List<ValidatorProfile> profiles;
	
	private JPanel mainPanel;
	JScrollPane scrollPane;
	JPanel toolbarPanel;
	JButton addButton;
	AddAction addAction;
	JButton duplicateButton;
	DuplicateAction duplicateAction;
	JButton editButton;
	EditAction editAction;
	JButton removeButton;
	RemoveAction removeAction;
	JList list;
	
	
	/**
	 * Builds the dialog with no owner frame, as main does.
	 */
	public JEditValidatorProfilesDialog() {
		init();
	}
	
	public JEditValidatorProfilesDialog(JFrame parent) {
		super(parent);		
		init();
	}
	
	/**
	 * getList must run, through setInitFocusedComponent, before refreshList, because refreshList
	 * writes the list field directly and would throw if the list did not exist yet. refreshActions
	 * then disables Edit, Duplicate and Remove while nothing is selected. Close serves as both the
	 * default and the cancel action, so Enter and Escape both dismiss the dialog.
	 */
	private void init() {
		setResizable(true);
        setModal(true);
        setTitle("Validator Profiles");
        setDefaultCancelAction(getCloseButton().getAction());
        setDefaultAction(getCloseButton().getAction());
        getRootPane().setDefaultButton(getCloseButton());
        setInitFocusedComponent(getList());
        refreshList();
        refreshActions();
        pack();
        setLocationRelativeTo(getParent());    
	}
	
	@Override
	public JComponent createBannerPanel() {
		// Returning null leaves the dialog without a banner area.
		return null;
	}

	@Override
	public ButtonPanel createButtonPanel() {
		 // Close is the only button, placed in the cancel slot of the panel.
		 ButtonPanel buttonPanel = new ButtonPanel();
		    buttonPanel.addButton(getCloseButton(), ButtonPanel.CANCEL_BUTTON);
		    buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		    return buttonPanel;
	}

	@Override
	public JComponent createContentPanel() {
		return getMainPanel();
	}
	
	
	private JPanel getMainPanel() {
		if(mainPanel == null) {
			mainPanel = new JPanel(new GridBagLayout());
			mainPanel.setBorder(BorderFactory.createCompoundBorder(
					BorderFactory.createEtchedBorder(),
					BorderFactory.createEmptyBorder(5,5,5,5)));
			// The list gets weight 1 in both directions and fills its cell, so it takes all extra
			// space when the dialog is resized; the toolbar has weight 0 and stays pinned to the
			// top right.
			mainPanel.add(createListScrollPane(), new GridBagConstraints(0, 1, 1, 1, 1, 1, GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(0,0,0,0), 0, 0));
			mainPanel.add(getToolbarPanel(), new GridBagConstraints(1, 1, 1, 1, 0, 0, GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(5,5,0,0), 0, 0));
		}
		return mainPanel;
	}

	private JScrollPane createListScrollPane() {
		if(scrollPane == null) {
			scrollPane = new JScrollPane(getList());
			// Sets the list's starting size, which pack in init turns into the dialog's initial
			// size.
			scrollPane.setPreferredSize(SwingUtil.scaleForDPI(new Dimension(380,260)));	
			// Added here as well as on the list, so a right-click in the viewport area outside the
			// list still opens the popup.
			scrollPane.addMouseListener(new PopupListener());
		}
		return scrollPane;
	}
	
	public JPanel getToolbarPanel() {
		if(toolbarPanel == null) {
			toolbarPanel = new JPanel(new GridBagLayout());
			// Horizontal fill in a single column stretches all four buttons to the width of the
			// widest one; the 5-pixel top insets space out each button below the first.
			toolbarPanel.add(getAddButton(), new GridBagConstraints(0,0,1,1,1,0,GridBagConstraints.NORTH,GridBagConstraints.HORIZONTAL,new Insets(0,0,0,0),0,0));
			toolbarPanel.add(getEditButton(), new GridBagConstraints(0,1,1,1,1,0,GridBagConstraints.NORTH,GridBagConstraints.HORIZONTAL,new Insets(5,0,0,0),0,0));
			toolbarPanel.add(getDuplicateButton(), new GridBagConstraints(0,2,1,1,1,0,GridBagConstraints.NORTH,GridBagConstraints.HORIZONTAL,new Insets(5,0,0,0),0,0));
			toolbarPanel.add(getRemoveButton(), new GridBagConstraints(0,3,1,1,1,0,GridBagConstraints.NORTH,GridBagConstraints.HORIZONTAL,new Insets(5,0,0,0),0,0));
		}
		return toolbarPanel;
	}
	
	public JButton getAddButton() {
		if(addButton == null) {
			addButton = new JButton(getAddAction());
			addButton.setMargin(new Insets(2,8,2,8));
			addButton.setHorizontalAlignment(SwingConstants.LEFT);
			addButton.setMnemonic('A');						
		}
		return addButton;
	}

	private AddAction getAddAction() {
		if(addAction == null) {
			addAction = new AddAction();
		}
		return addAction;
	}

	private final class StartEditingOnEnterKeyPressed extends KeyAdapter {
		//start editing on 'Enter' key pressed
		@Override
		public void keyPressed(KeyEvent e) {
			// Enter with no modifier keys held starts Edit; Shift+Enter or Ctrl+Enter are ignored.
			if (e.getKeyCode() == KeyEvent.VK_ENTER && e.getModifiersEx() == 0) {
				// Called directly, so the action's enabled state is not checked; Edit itself
				// returns early when nothing is selected.
				getEditAction().actionPerformed(null);
			}
		}
	}
	
	private final class EditOnDoubleClick extends MouseAdapter {						
		@Override
		public void mouseClicked(MouseEvent e) {
			//start edit on double-click
			if (e.getButton() == MouseEvent.BUTTON1 && e.getClickCount() == 2) {
				getEditAction().actionPerformed(null);
			}
		}
	}

	private final class ThisListSelectionListener implements ListSelectionListener {
		@Override
		public void valueChanged(ListSelectionEvent e) {
			
			selectedProfile = (ValidatorProfile)getList().getSelectedValue();
			refreshActions();
		}
	}


	class AddAction extends AbstractAction {
		public AddAction() {
			putValue(Action.NAME, "Add");
			putValue(Action.SMALL_ICON, ResourceManager.getIcon("add2.png"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// Exceptions are printed and the click ends with the list unchanged, so a failure
			// never escapes into the event thread.
			try {
				JValidatorProfileDialog dlg = new JValidatorProfileDialog(JEditValidatorProfilesDialog.this);
				dlg.setProfile(createDefaultProfile());
				dlg.setVisible(true);
				// A cancelled or closed editor leaves the list as it was.
				if (dlg.getDialogResult() != StandardDialog.RESULT_AFFIRMED) {
					return;
				}
				ValidatorProfile p = dlg.getProfile();
				// Creates the list on first use, so Add works even if setProfiles was never
				// called.
				if(profiles == null) {
					profiles = new ArrayList<ValidatorProfile>();
				}
				profiles.add(p);
				refreshList();
				// The list is rebuilt first, so the new profile is in the model and can be
				// selected and scrolled into view.
				setSelectedProfile(p);
			} 
			catch(Exception ex) {
				ex.printStackTrace();
			}
			
		}
		
		private ValidatorProfile createDefaultProfile() {
			ValidatorProfile profile = new ValidatorProfile();
			// Passes the names already in use so the helper can pick a name not yet taken;
			// getProfileNames gives null while no list has been set.
			profile.setName(SeqNameHelper.nextSeqName("Untitled", getProfileNames()));
			return profile;
		}
	}
	
	/**
	 * Returns null, rather than an empty list, when no profiles have been set.
	 */
	private List<String> getProfileNames() {
		if(profiles == null) return null;
		List<String> names = new ArrayList<String>();
		for(ValidatorProfile profile : profiles) {
			names.add(profile.getName());
		}
		return names;
	}

	
	public JButton getDuplicateButton() {
		if(duplicateButton == null) {
			duplicateButton = new JButton(getDuplicateAction());
			duplicateButton.setMargin(new Insets(2,8,2,8));
			duplicateButton.setHorizontalAlignment(SwingConstants.LEFT);
			duplicateButton.setMnemonic('D');	
		}
		return duplicateButton;
	}
	
	private DuplicateAction getDuplicateAction() {
		if(duplicateAction == null) {
			duplicateAction = new DuplicateAction();
		}
		return duplicateAction;
	}
	
	class DuplicateAction extends AbstractAction {
		public DuplicateAction() {
			putValue(Action.NAME, "Duplicate");
			putValue(Action.SMALL_ICON, ResourceManager.getIcon("copy.png"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			try {
				ValidatorProfile profile = (ValidatorProfile)getList().getSelectedValue();
				if(profile == null) {return;}
				// The copy is a separate object, so cancelling the editor simply discards it and
				// the original stays untouched.
				ValidatorProfile profileCopy = profile.duplicate();
				// The copy's base name has its sequence number trimmed and is then checked against
				// all existing names, including the original's, to get its own sequence name.
				profileCopy.setName( SeqNameHelper.nextSeqName( SeqNameHelper.trimSeqNumber(profileCopy.getName()), getProfileNames()) );
				JValidatorProfileDialog dlg = new JValidatorProfileDialog(JEditValidatorProfilesDialog.this);
				dlg.setProfile(profileCopy);
				dlg.setVisible(true);
				if(dlg.getDialogResult() != StandardDialog.RESULT_AFFIRMED) {return;}
				// Appended at the end of the list, not next to the original.
				profiles.add(profileCopy);
				refreshList();
				setSelectedProfile(profileCopy);
			}
			catch(Exception ex) {
				ex.printStackTrace();
			}
													
		}
	}

	
	public JButton getEditButton() {
		if(editButton == null) {
			editButton = new JButton(getEditAction());
			editButton.setMargin(new Insets(2,8,2,8));
			editButton.setHorizontalAlignment(SwingConstants.LEFT);
			editButton.setMnemonic('E');	
		}
		return editButton;
	}

	private EditAction getEditAction() {
		if(editAction == null) {
			editAction = new EditAction();
		}
		return editAction;
	}	


	class EditAction extends AbstractAction {
		public EditAction() {
			putValue(Action.NAME, "Edit");
			putValue(Action.SMALL_ICON, ResourceManager.getIcon("edit.png"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			try {
				ValidatorProfile profile = (ValidatorProfile)getList().getSelectedValue();
				if(profile == null) {return;}
				JValidatorProfileDialog dlg = new JValidatorProfileDialog(JEditValidatorProfilesDialog.this);
				// The editor works on a duplicate, so cancelling leaves the listed profile exactly
				// as it was.
				dlg.setProfile(profile.duplicate());  
				dlg.setVisible(true);
				if(dlg.getDialogResult() != StandardDialog.RESULT_AFFIRMED) {return;}
				ValidatorProfile newProfile = dlg.getProfile();
				// The edited result replaces the original at the same position, keeping the list
				// order; for example, editing the second of three profiles puts the new one back
				// at index 1.
				int idx = profiles.indexOf(profile);
				profiles.remove(idx);
				profiles.add(idx,newProfile);
				refreshList();
				setSelectedProfile(newProfile);
			}
			catch(Exception ex) {
				ex.printStackTrace();
			}
			
		}
	}



	public JButton getRemoveButton() {
		if(removeButton == null) {
			removeButton = new JButton(getRemoveAction());
			removeButton.setMargin(new Insets(2,8,2,8));
			removeButton.setHorizontalAlignment(SwingConstants.LEFT);
			removeButton.setMnemonic('R');	
		}
		return removeButton;
	}

	private RemoveAction getRemoveAction() {
		if(removeAction == null) {
			removeAction = new RemoveAction();
		}
		return removeAction;
	}	


	class RemoveAction extends AbstractAction {
		public RemoveAction() {
			putValue(Action.NAME, "Remove");
			putValue(Action.SMALL_ICON, ResourceManager.getIcon("garbage.png"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			try { 
				// getSelectedValues returns the selected items in increasing index order, so
				// element 0 is the topmost selected profile.
				Object[] selectedValues = getList().getSelectedValues();
				if(selectedValues == null) {return;}
				if(JOptionPane.showConfirmDialog(JEditValidatorProfilesDialog.this, "Remove profile(s)?", "Confirm", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
					return;
				}
				
				//before removing store idx for next selection
				int idx = profiles.indexOf(selectedValues[0]);
				
				profiles.removeAll(Arrays.asList(selectedValues));
				refreshList();
				//set next selected
				idx = Math.min(profiles.size()-1, idx);
				if(idx >= 0) {
					getList().setSelectedValue(profiles.get(idx), true);
				}
			}
			catch(Exception ex) {
				ex.printStackTrace();
			}
			
		}
	}
	

	
	public JList getList() {
		if(list == null) {
			list = new JList();
			
			// Gives right-clicks on rows the popup menu.
			list.addMouseListener(new PopupListener());
			
			list.setCellRenderer(new ListRenderer());
			
			//track the selected profile
			list.addListSelectionListener(new ThisListSelectionListener());
			
			//edit selected profile in edit dialog on double-click
			list.addMouseListener(new EditOnDoubleClick());
			
			//enable drag-and-drop
			list.setDragEnabled(true);
			// INSERT mode reports drop positions between rows, which importData uses as the insert
			// index.
			list.setDropMode(DropMode.INSERT);
			list.setTransferHandler(new ListTransferHandler());
			
			//map [Delete]
			String delKey = "remove";
			// The default input map only fires while the list has focus; the Remove action is
			// shared with the button and popup item.
			list.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE,0),delKey);
			list.getActionMap().put(delKey,getRemoveAction());
		}
		return list;
	}
	
	
	/**
	 * Moves profiles within the same list. importData inserts a duplicate at the drop index, then
	 * exportDone removes the dragged original and rebuilds the model. For example, dragging A in
	 * [A,B,C] to index 2 gives [A,B,A',C], and removing A leaves [B,A',C]. The drop index refers
	 * to the list before the removal, because the insert happens first.
	 */
	class ListTransferHandler extends TransferHandler {
		
		/**
		 * Set by importData and read by exportDone, which resets it; a null value tells exportDone
		 * that no import happened, so the original is not removed.
		 */
		ValidatorProfile profileCopy;
		
		@Override
		public int getSourceActions(JComponent c) {
			// Only moves are offered, so exportDone is called with MOVE after a successful drop.
			return TransferHandler.MOVE;
		}

		@Override
		public Transferable createTransferable(JComponent c) {
			ValidatorProfile profile =  (ValidatorProfile) getList().getSelectedValue();
			if(profile == null) return null;
			return new ProfileTransferable(profile);
		}

		@Override
		public boolean canImport(TransferHandler.TransferSupport support) {
			// Every offered transfer is accepted here; one that lacks the profile flavor fails in
			// importData, which then returns false.
			return true;
		}
		

		@Override
		public boolean importData(TransferHandler.TransferSupport support) {
			try {
				Transferable t = support.getTransferable();
				ValidatorProfile profile = (ValidatorProfile)t.getTransferData(PROFILE_FLAVOR);
				// Only a drop has a location; a paste throws here and leaves profileCopy unset.
				JList.DropLocation loc = (JList.DropLocation) support.getDropLocation();
				profileCopy = profile.duplicate();
				
				int idx = loc.getIndex();
				// The list model is not rebuilt here; exportDone does that after the original is
				// removed.
				profiles.add(idx,profileCopy);
			}
			catch(Exception e) {
				e.printStackTrace();
				return false;
			}				
			return true;
		}

		@Override
		public void exportDone(JComponent c, Transferable t, int action) {			
			try {
				if(action == MOVE && profileCopy != null) {
					//remove the dragged original
					profiles.remove(t.getTransferData(JEditValidatorProfilesDialog.PROFILE_FLAVOR));
					refreshList();
					setSelectedProfile(profileCopy);					
				}
				profileCopy = null;
			}
			catch(Exception e) {
				e.printStackTrace();
			}			
		}
		
	}
	
	/**
	 * A Java object flavor for ValidatorProfile that is used only inside this dialog to carry a
	 * profile from drag to drop.
	 */
	public static final DataFlavor PROFILE_FLAVOR = new DataFlavor(ValidatorProfile.class,
		    "ValidatorProfile");

	/**
	 * Carries a reference to the dragged profile itself, not a copy; importData makes the copy.
	 */
	class ProfileTransferable implements Transferable {
	    private ValidatorProfile profile;
	    private DataFlavor[] flavors = { PROFILE_FLAVOR };
	    
	    public ProfileTransferable(ValidatorProfile profile) {
	    	this.profile = profile;
	      }
	    
		@Override
		public synchronized Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
			// Compares by reference, so only the PROFILE_FLAVOR instance itself returns the
			// profile.
			if (flavor == PROFILE_FLAVOR) {
	          return profile;
	        } 
	        else {
	          throw new UnsupportedFlavorException(flavor);
	        }			
		}

		@Override
		public DataFlavor[] getTransferDataFlavors() {
			return flavors;
		}

		@Override
		public boolean isDataFlavorSupported(DataFlavor flavor) {
			return Arrays.asList(flavors).contains(flavor);
		}
		
	}

	JButton helpButton;
	JButton closeButton;
	
	public JButton getHelpButton() {
		if(helpButton == null) {
			helpButton = new JButton("Help");
			helpButton.setIcon(ResourceManager.getIcon("help.png"));
			helpButton.setMargin(new Insets(1,6,2,6));
			helpButton.setIconTextGap(8);		
		}
		return helpButton;
	}

	public JButton getCloseButton() {
		if(closeButton == null) {
			closeButton = new JButton(new AbstractAction("Close") {
				@Override
				public void actionPerformed(ActionEvent e) {
					// Marks the result as cancelled before hiding and disposing, so
					// getDialogResult reports cancelled after any close.
					setDialogResult(StandardDialog.RESULT_CANCELLED);
					JEditValidatorProfilesDialog.this.setVisible(false);
					JEditValidatorProfilesDialog.this.dispose();
				}			
			});
		}
		return closeButton;
	}
	
	JPopupMenu popupMenu;
	JMenuItem addMenuItem, editMenuItem, duplicateMenuItem, removeMenuItem;

	class PopupListener extends MouseAdapter {
		@Override
		public void mousePressed(MouseEvent e) {
			maybeShowPopup(e);
		}

		@Override
		public void mouseReleased(MouseEvent e) {
			maybeShowPopup(e);
		}

		private void maybeShowPopup(MouseEvent e) {
			// The popup trigger arrives on press on some platforms and on release on others, so
			// both events are checked; only the right button opens the menu.
			if (e.isPopupTrigger() && e.getButton() == MouseEvent.BUTTON3) {
				// Updates which menu items are enabled before the menu appears.
				refreshActions();
				getPopupMenu().show(e.getComponent(), e.getX(), e.getY());
			}
		}
		}

	private void refreshActions() {
		int idx = getList().getSelectedIndex();
		// Add is always enabled; the other three actions need a selected row, and getSelectedIndex
		// is -1 when none is selected.
		getAddAction().setEnabled(true);
		boolean itemSelected = (idx != -1); 
		getEditAction().setEnabled(itemSelected);		
		getDuplicateAction().setEnabled(itemSelected);
		getRemoveAction().setEnabled(itemSelected);
	}
	
	public JPopupMenu getPopupMenu() {
		if(popupMenu == null) {
			popupMenu = new JPopupMenu();
			popupMenu.add(getAddMenuItem());
			popupMenu.add(getEditMenuItem());
			popupMenu.add(getDuplicateMenuItem());
			popupMenu.add(getRemoveMenuItem());
		}
		return popupMenu;
	}

		public JMenuItem getAddMenuItem() {
			if(addMenuItem == null) {
				addMenuItem = new JMenuItem(getAddAction());
			}
			return addMenuItem;
		}

		public JMenuItem getEditMenuItem() {
			if(editMenuItem == null) {
				editMenuItem = new JMenuItem(getEditAction());
			}
			return editMenuItem;
		}

		public JMenuItem getDuplicateMenuItem() {
			if(duplicateMenuItem == null) {
				duplicateMenuItem = new JMenuItem(getDuplicateAction());
			}
			return duplicateMenuItem;
		}

		public JMenuItem getRemoveMenuItem() {
			if(removeMenuItem == null) {
				removeMenuItem = new JMenuItem(getRemoveAction());
			}
			return removeMenuItem;
		}
		
		
		public ValidatorProfile getSelectedProfile() {
			return selectedProfile;
		}


		public void setSelectedProfile(ValidatorProfile selectedProfile) {
			this.selectedProfile = selectedProfile;
			// Selects the profile and scrolls it into view; if the profile is not in the model,
			// the selection is left as it was.
			getList().setSelectedValue(selectedProfile, true);
			refreshActions();
		}


		public List<ValidatorProfile> getProfiles() {
			return profiles;
		}


		public void setProfiles(List<ValidatorProfile> profiles) {
			// The list is shown at once, but actions are not refreshed, so Edit, Duplicate and
			// Remove stay disabled until a selection event fires.
			this.profiles = profiles;
			refreshList();
		}
	
		//fill/refresh list with 'profiles'
		private void refreshList() {
			// A new model replaces the old one each time, which clears the current selection;
			// callers that need a selection set it again afterwards.
			DefaultListModel model  = new DefaultListModel();
			if(profiles != null) {
				for(ValidatorProfile profile : profiles) {
					model.addElement(profile);
				}
			}
			list.setModel(model);
		}
		
		//renders a profile for presentation in the list
		private class ListRenderer extends DefaultListCellRenderer {
			@Override
			public Component getListCellRendererComponent(JList list,Object value,int index,boolean isSelected,boolean cellHasFocus) {
				// The superclass call applies the selection colours and focus border, which the
				// code below keeps.
				Component c = super.getListCellRendererComponent(list,value,index,isSelected,cellHasFocus);			

				setBorder(BorderFactory.createEmptyBorder(3,5,3,5));
				
				// Text and tooltip are cleared first, so a null value shows an empty row rather
				// than the superclass's text.
				setText("");
				setToolTipText("");
				
				if(value != null) {
					ValidatorProfile p = (ValidatorProfile)value;
					setText(p.getName());
					setToolTipText(p.getName());
				}			

				return c;
			}
		}

		
		/**
		 * Launcher that opens the dialog with three sample profiles under the Windows look and
		 * feel. If that look and feel can't be loaded, the exception is printed and no dialog
		 * opens.
		 */
		public static void main(String[] args) {
			try {
				UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
				
				List<ValidatorProfile> profiles = new ArrayList<ValidatorProfile>();
				profiles.add(new ValidatorProfile("Profile-1"));
				profiles.add(new ValidatorProfile("Profile-2"));
				profiles.add(new ValidatorProfile("Profile-3"));
				
				
				JEditValidatorProfilesDialog dlg = new JEditValidatorProfilesDialog(); 
				dlg.setProfiles(profiles);
				dlg.setVisible(true);
				
				
			}
			catch(Exception e) {
				e.printStackTrace();
			}
		}
	
}
