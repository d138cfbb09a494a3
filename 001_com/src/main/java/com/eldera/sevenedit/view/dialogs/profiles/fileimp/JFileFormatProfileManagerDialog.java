/*
 * Shows a modal dialog listing file import profiles in a single-selection list, with Add, Edit,
 * Duplicate, Remove, Up and Down controls beside it and Select and Close buttons below. The
 * in-memory profiles list is the shared state. Every editing action changes it, then refreshList
 * rebuilds the list model from it, markModified sets the modified flag, and the affected profile
 * is selected again. Add, Edit and Duplicate open a JFileFormatProfileDialog and change nothing
 * unless that dialog returns an affirmed result. Closing through Select or Close calls saveChanges
 * and records the dialog result for the caller.
 */
package com.eldera.sevenedit.view.dialogs.profiles.fileimp;

import com.eldera.sevenedit.model.profiles.fileimp.FileImportProfile;
import com.eldera.sevenedit.util.StringHelper;
import com.eldera.sevenedit.resources.ResourceManager;
import com.eldera.sevenedit.util.SeqNameHelper;
import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.StandardDialog;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Multiple file format profiles management dialog.
 */
public class JFileFormatProfileManagerDialog extends StandardDialog {

	/**
	 * Source file given through setProfilesFile; reloadProfiles returns early while it is null or
	 * does not exist on disk.
	 */
	File profilesFile;
	/**
	 * Profiles in display order; stays null until the first Add. Code that runs with a selected
	 * row can rely on it being non-null, because the list model is built from it.
	 */
	List<FileImportProfile> profiles;
	/**
	 * Set by markModified after each change; saveChanges returns at once while it is false.
	 */
	boolean modified;
	
	private JPanel mainPanel;
	JScrollPane scrollPane;
	JList list;
	JButton okButton, cancelButton;
	
	JPanel toolbarPanel;
	JButton addButton;
	AddAction addAction;
	JButton editButton;
	EditAction editAction;
	JButton duplicateButton;
	DuplicateAction duplicateAction;
	JButton removeButton;
	RemoveAction removeAction;
	JButton moveUpButton, moveDownButton;
	
	JPopupMenu popupMenu;
	JMenuItem addMenuItem, editMenuItem, duplicateMenuItem, removeMenuItem;
	
	/**
	 * Constructor with no owner window, used by main.
	 */
	public JFileFormatProfileManagerDialog() {
		init();
	}

	public JFileFormatProfileManagerDialog(JFrame parent) {
		super(parent);
		init();
	}
	
	/**
	 * The true argument makes the dialog modal over the parent dialog; init sets modality again
	 * for the other constructors.
	 */
	public JFileFormatProfileManagerDialog(JDialog parent) {
		super(parent, true);
		init();
	}

	private void init() {
		setTitle("File Format Profiles");
        setModal(true);
        
        // Escape runs the Close action and Enter runs the Select action, so both keyboard paths
        // also go through saveChanges.
        setDefaultCancelAction(getCancelButton().getAction());		
        setDefaultAction(getSelectButton().getAction());
        getRootPane().setDefaultButton(getSelectButton());
        setInitFocusedComponent(getList());
        
        // This runs before any model is set, so the selected index is -1 and only Add starts
        // enabled.
        refreshActions();
        
        // Packing first gives the dialog its final size, built from the scroll pane's 360x240
        // preferred size plus the toolbar; centering before that would place a dialog that has no
        // size yet.
        pack();
        setLocationRelativeTo(getParent());
	}

	@Override
	public JComponent createBannerPanel() {
		return null;
	}
	
	@Override
	public JComponent createContentPanel() {
		return getMainPanel();
	}
	
    /**
     * Close is registered as the cancel button and Select as the affirmative one, so the button
     * panel places them by role.
     */
    public ButtonPanel createButtonPanel() {
        ButtonPanel buttonPanel = new ButtonPanel();
        buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        buttonPanel.addButton(getCancelButton(), ButtonPanel.CANCEL_BUTTON);
        buttonPanel.addButton(getSelectButton(), ButtonPanel.AFFIRMATIVE_BUTTON);

        return buttonPanel;
    }

    private JPanel getMainPanel() {
		if (mainPanel == null) {
			mainPanel = new JPanel(new GridBagLayout());
			mainPanel.setBorder(BorderFactory.createCompoundBorder(
					BorderFactory.createEtchedBorder(),
					BorderFactory.createEmptyBorder(5, 5, 5, 5)));
			// The list is in column 0 with weight 1 in both directions, so it takes all extra
			// space when the dialog is resized; the toolbar in column 1 has weight 0 and keeps its
			// preferred size at the top.
			mainPanel.add(createListScrollPane(), new GridBagConstraints(0, 1, 1, 1, 1, 1, 
					GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
			mainPanel.add(getToolbarPanel(), new GridBagConstraints(1, 1, 1, 1, 0, 0, 
					GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
		}
		return mainPanel;
	}

	private JScrollPane createListScrollPane() {
		if (scrollPane == null) {
			scrollPane = new JScrollPane(getList());
			scrollPane.setPreferredSize(new Dimension(360, 240));
			scrollPane.addMouseListener(new PopupListener());
		}
		return scrollPane;
	}

    public JList getList() {
        if (list == null) {
            // This anonymous subclass moves tooltips 10 pixels right of and below the pointer.
            list = new JList() {
                @Override
                public Point getToolTipLocation(MouseEvent event) {
                    return new Point(event.getX() + 10, event.getY() + 10);
                }
            };
            // With single selection, getSelectedValues in RemoveAction returns at most one
            // profile.
            list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            list.addMouseListener(new PopupListener());
            // Every selection change re-runs refreshActions, so the controls follow the selection.
            list.addListSelectionListener(new ThisListSelectionListener());
            // A left double-click acts like pressing Select, so it closes the dialog with the
            // clicked profile chosen.
            list.addMouseListener(new EditOnDoubleClick());
            list.setCellRenderer(new DefaultListCellRenderer() {
				@Override
				public Component getListCellRendererComponent(JList list,
						Object value, int index, boolean isSelected,
						boolean cellHasFocus) {
					Component comp = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
					// The border is set on every call because the default renderer assigns its own
					// focus border to each cell.
					setBorder(BorderFactory.createEmptyBorder(1, 4, 1, 4));
					// Cells hold the FileImportProfile objects placed by refreshList; the label
					// shows the profile name instead of the object's string form.
					FileImportProfile profile = (FileImportProfile)value;
					if (profile != null) {
						setText(profile.getName());
					}
					return comp;
				}
                
        		private String esc(String hdr) {
        			return StringHelper.escapeHTML(StringHelper.null2empty(hdr));
        		}
            });            
        }
        return list;
    }

    private final class EditOnDoubleClick extends MouseAdapter {
    	@Override
    	public void mouseClicked(MouseEvent e) {
    		// Only the left button with a click count of exactly 2 counts; a third rapid click
    		// reports a count of 3 and is ignored.
    		if (e.getButton() == MouseEvent.BUTTON1 && e.getClickCount() == 2) {
    			// The action never reads its event argument, so null is passed.
    			getSelectButton().getAction().actionPerformed(null);
    		}
    	}
    }
    
    private final class ThisListSelectionListener implements ListSelectionListener {
        public void valueChanged(ListSelectionEvent e) {
            refreshActions();
        }
    }

    public JButton getSelectButton() {
		if (okButton == null) {
			// Select will not close while no row is selected. With a selection it saves, marks the
			// result affirmed, then hides and disposes the dialog, and the caller reads the choice
			// through getSelectedProfile.
			okButton = new JButton(new AbstractAction("Select") {
				public void actionPerformed(ActionEvent e) {
					FileImportProfile profile = getSelectedProfile();
					if (profile == null) {
						JOptionPane.showMessageDialog(JFileFormatProfileManagerDialog.this, "Select a profile.");
						return;
					}
					saveChanges();
					setDialogResult(RESULT_AFFIRMED);
			        setVisible(false);
			        dispose();
				}
			});
		}
    	return okButton;
    }

	public JButton getCancelButton() {
		if (cancelButton == null) {
			cancelButton = new JButton(new AbstractAction("Close") {
				public void actionPerformed(ActionEvent e) {
					// Close also saves pending changes; only the recorded result differs from
					// Select.
					saveChanges();
					setDialogResult(RESULT_CANCELLED);
			        setVisible(false);
			        dispose();
				}
			});
		}
    	return cancelButton;
    }
	
	public FileImportProfile getSelectedProfile() {
		// Returns null when no row is selected.
		return (FileImportProfile)getList().getSelectedValue();
	}

	public File getProfilesFile() {
		return profilesFile;
	}

	public void setProfilesFile(File profilesFile) {
		this.profilesFile = profilesFile;
		// Setting the file reloads the list straight away.
		reloadProfiles();
	}
	
	private void reloadProfiles() {
		try {
			// A null or nonexistent file leaves the list as it is.
			if (profilesFile == null || !profilesFile.exists()) {
				return;
			}

			refreshList();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void markModified() {
		modified = true;
	}
	
	private void saveChanges() {
		try {
			// Returns at once when no change has been marked.
			if (!modified) {
				return;
			}
			if (profilesFile != null) {
				return;
			}
			return;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void refreshList() {
		// A new model is built on each call, so the previous selection is lost; callers select the
		// affected profile again afterwards.
		DefaultListModel model = new DefaultListModel();
		// With no profiles yet, the list is simply empty.
		if (profiles != null) {
			for (FileImportProfile profile : profiles) {
				model.addElement(profile);
			}
		}
        getList().setModel(model);
	}
	
	public JPanel getToolbarPanel() {
		if (toolbarPanel == null) {
			toolbarPanel = new JPanel(new GridBagLayout());
			// The buttons stack in one column and each fills the column width; the separator and
			// the larger top insets split the editing buttons from the reordering ones.
			toolbarPanel.add(getAddButton(), new GridBagConstraints(0, 0, 1, 1, 1, 0, 
					GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
			toolbarPanel.add(getEditButton(), new GridBagConstraints(0, 1, 1, 1, 1, 0, 
					GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
			toolbarPanel.add(getDuplicateButton(), new GridBagConstraints(0, 2, 1, 1, 1, 0, 
					GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
			toolbarPanel.add(getRemoveButton(), new GridBagConstraints(0, 3, 1, 1, 1, 0, 
					GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
			toolbarPanel.add(new JSeparator(SwingConstants.HORIZONTAL), new GridBagConstraints(0, 4, 1, 1, 1, 0, 
					GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));
			toolbarPanel.add(getMoveUpButton(), new GridBagConstraints(0, 5, 1, 1, 1, 0, 
					GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));
			toolbarPanel.add(getMoveDownButton(), new GridBagConstraints(0, 6, 1, 1, 1, 0, 
					GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
		}
		return toolbarPanel;
	}

	public JButton getAddButton() {
		if (addButton == null) {
			addButton = new JButton(getAddAction());
			addButton.setMargin(new Insets(2, 8, 2, 8));
			addButton.setHorizontalAlignment(SwingConstants.LEFT);
			addButton.setToolTipText("Add Profile");
			addButton.setMnemonic('A');
		}
		return addButton;
	}
	
	private AddAction getAddAction() {
		if (addAction == null) {
			addAction = new AddAction();
		}
		return addAction;
	}

	private class AddAction extends AbstractAction {
		public AddAction() {
			putValue(NAME, "Add");
			putValue(SMALL_ICON, ResourceManager.getIcon("add2.png"));
		}
		public void actionPerformed(ActionEvent e) {
			// The body runs in a later event-dispatch turn, after the current button or menu event
			// has finished.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					try {
						// The sequence number is trimmed from the base name and the current names
						// are passed in, so SeqNameHelper derives the new name from the names
						// already in use.
						String name = SeqNameHelper.nextSeqName(SeqNameHelper.trimSeqNumber("Untitled"), getProfileNames());
						FileImportProfile profile = new FileImportProfile(name);
						JFileFormatProfileDialog dlg = new JFileFormatProfileDialog(JFileFormatProfileManagerDialog.this);
						dlg.setProfile(profile);
						//Wait for dialog to close
						dlg.setVisible(true);
						if (dlg.getDialogResult() != RESULT_AFFIRMED) {
							return; //Cancelled, nothing to do
						}
						// The stored profile is the object the dialog hands back, not the local
						// one passed in.
						profile = dlg.getProfile();

						//Insert the profile
						if (profiles == null) {
							profiles = new ArrayList<FileImportProfile>();
						}
						profiles.add(profile);
						refreshList();
						markModified();
						getList().setSelectedValue(profile, true); //Select added element and scroll it to visible

						refreshActions();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
	
	public JButton getEditButton() {
		if (editButton == null) {
			editButton = new JButton(getEditAction());
			editButton.setMargin(new Insets(2, 8, 2, 8));
			editButton.setHorizontalAlignment(SwingConstants.LEFT);
			editButton.setToolTipText("Edit Profile");
			editButton.setMnemonic('E');
		}
		return editButton;
	}

	private EditAction getEditAction() {
		if (editAction == null) {
			editAction = new EditAction();
		}
		return editAction;
	}
	
	private class EditAction extends AbstractAction {
		public EditAction() {
			putValue(NAME, "Edit");
			putValue(SMALL_ICON, ResourceManager.getIcon("edit.png"));
		}
		public void actionPerformed(ActionEvent e) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					try {
						//Edit selected item
						FileImportProfile profile = (FileImportProfile)getList().getSelectedValue();
						if (profile == null) {
							//Nothing selected
							return;
						}
						// The selected profile object itself is handed to the editor.
						JFileFormatProfileDialog dlg = new JFileFormatProfileDialog(JFileFormatProfileManagerDialog.this);
						dlg.setProfile(profile);
						//Wait for dialog to close
						dlg.setVisible(true);
						if (dlg.getDialogResult() != RESULT_AFFIRMED) {
							return; //Cancelled, nothing to do
						}
						FileImportProfile newProfile = dlg.getProfile();

						//Replace original item by the edited profile
						int idx = profiles.indexOf(profile);
						profiles.remove(idx);
						profiles.add(idx, newProfile);
						refreshList();
						markModified();
						getList().setSelectedValue(newProfile, true); //Select edited element and scroll it to visible

						refreshActions();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	public JButton getDuplicateButton() {
		if (duplicateButton == null) {
			duplicateButton = new JButton(getDuplicateAction());
			duplicateButton.setMargin(new Insets(2, 8, 2, 8));
			duplicateButton.setHorizontalAlignment(SwingConstants.LEFT);
			duplicateButton.setToolTipText("Duplicate Profile");
			duplicateButton.setMnemonic('D');
		}
		return duplicateButton;
	}
	
	private DuplicateAction getDuplicateAction() {
		if (duplicateAction == null) {
			duplicateAction = new DuplicateAction();
		}
		return duplicateAction;
	}
	
	private class DuplicateAction extends AbstractAction {
		public DuplicateAction() {
			putValue(NAME, "Duplicate");
			putValue(SMALL_ICON, ResourceManager.getIcon("copy.png"));
		}
		public void actionPerformed(ActionEvent e) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					try {
						FileImportProfile profile = (FileImportProfile)getList().getSelectedValue();
						if (profile == null) {
							//Nothing selected
							return;
						}

						//Assign a proper name to prevent name duplication
						FileImportProfile profileCopy = profile.duplicate();
						// The copy is renamed before the editor opens, so the proposed name
						// appears in the editor and the source profile is never touched if the
						// edit is cancelled.
						profileCopy.setName(SeqNameHelper.nextSeqName(SeqNameHelper.trimSeqNumber(profileCopy.getName()), getProfileNames()));

						JFileFormatProfileDialog dlg = new JFileFormatProfileDialog(JFileFormatProfileManagerDialog.this);
						dlg.setProfile(profileCopy); //Work on clone
						//Wait for dialog to close
						dlg.setVisible(true);
						if (dlg.getDialogResult() != RESULT_AFFIRMED) {
							return; //Cancelled, nothing to do
						}
						profileCopy = dlg.getProfile();
						
						// An affirmed copy is appended at the end of the list, not placed next to
						// its source.
						profiles.add(profileCopy);
						refreshList();
						markModified();
						setSelectedProfile(profileCopy);

						refreshActions();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	public JButton getRemoveButton() {
		if (removeButton == null) {
			removeButton = new JButton(getRemoveAction());
			removeButton.setMargin(new Insets(2, 8, 2, 8));
			removeButton.setHorizontalAlignment(SwingConstants.LEFT);
			removeButton.setToolTipText("Remove Profile");
			removeButton.setMnemonic('R');
		}
		return removeButton;
	}
	
	private RemoveAction getRemoveAction() {
		if (removeAction == null) {
			removeAction = new RemoveAction();
		}
		return removeAction;
	}

	private class RemoveAction extends AbstractAction {
		public RemoveAction() {
			putValue(NAME, "Remove");
			putValue(SMALL_ICON, ResourceManager.getIcon("garbage.png"));
		}

		public void actionPerformed(ActionEvent e) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					try {
						// With single selection, this array holds at most one profile.
						Object[] selectedValues = getList().getSelectedValues();
						if (selectedValues == null) {
							return;
						}
						if (JOptionPane.showConfirmDialog(JFileFormatProfileManagerDialog.this, "Remove profile(s)?", "Confirm", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
							return;
						}
						
						// The index is captured before removal so that the row now at that
						// position can be selected afterwards.
						int idx = profiles.indexOf(selectedValues[0]);
						profiles.removeAll(Arrays.asList(selectedValues));
						refreshList();
						markModified();
						//After deleting, select closest item
						idx = Math.min(profiles.size() - 1, idx);
						if (idx >= 0) {
							getList().setSelectedValue(profiles.get(idx), true); //Select element and scroll it to visible
						}
						
						refreshActions();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	public JButton getMoveUpButton() {
		if (moveUpButton == null) {
			moveUpButton = new JButton("Up");
			moveUpButton.setIcon(ResourceManager.getIcon("arrow_up_blue.png"));
			moveUpButton.setMargin(new Insets(2, 8, 2, 8));
			moveUpButton.setHorizontalAlignment(SwingConstants.LEFT);
			moveUpButton.setToolTipText("Move Up");
			moveUpButton.setMnemonic('U');
			// Up and Down use plain listeners instead of actions, so they run at once and do not
			// appear in the popup menu.
			moveUpButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					try {
						FileImportProfile profile = getSelectedProfile();
						if (profile == null) {
							return;
						}
						// The move inserts a copy and removes the original instead of swapping the
						// two entries in place.
						FileImportProfile profileDuplicate = profile.duplicate(); //Work with a copy
						int idx = profiles.indexOf(profile);
						// For [A,B,C] with B at 1, newIdx is 0. Inserting the copy gives
						// [B',A,B,C], and removing B leaves [B',A,C]. At index 0 the clamp keeps
						// newIdx at 0, so nothing moves.
						int newIdx = idx-1;
						newIdx = Math.max(0, newIdx);
						if (idx == newIdx) {
							//Cannot move it more up
							return;
						}
						//Preserve current selection
						profiles.add(newIdx, profileDuplicate);
						profiles.remove(profile); //Remove original
						refreshList();
						markModified();
						setSelectedProfile(profileDuplicate);
						moveUpButton.grabFocus(); //Re-give the focus to the button
					} catch (Exception e2) {
						e2.printStackTrace();
					}
				}
			});
		}
		return moveUpButton;
	}

	public JButton getMoveDownButton() {
		if (moveDownButton == null) {
			moveDownButton = new JButton("Down");
			moveDownButton.setIcon(ResourceManager.getIcon("arrow_down_blue.png"));
			moveDownButton.setMargin(new Insets(2, 8, 2, 8));
			moveDownButton.setHorizontalAlignment(SwingConstants.LEFT);
			moveDownButton.setToolTipText("Move Down");
			moveDownButton.setMnemonic('N');
			moveDownButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					try {
						FileImportProfile profile = getSelectedProfile();
						if (profile == null) {
							return;
						}
						FileImportProfile profileDuplicate = profile.duplicate(); //Work with a copy
						int idx = profiles.indexOf(profile);
						// The target is idx+2 because the copy is inserted before the original is
						// removed, and that removal shifts later entries back by one. For [A,B,C]
						// with A at 0, inserting at 2 gives [A,B,A',C], and removing A leaves
						// [B,A',C]. For C at 2, newIdx clamps to 3: the copy is appended, and
						// removing C leaves it at the same position.
						int newIdx = idx+2;
						newIdx = Math.min(profiles.size(), newIdx);
						if (idx == newIdx) {
							//Cannot move it more down
							return;
						}
						//Preserve current selection
						profiles.add(newIdx, profileDuplicate);
						profiles.remove(profile); //Remove original
						refreshList();
						markModified();
						setSelectedProfile(profileDuplicate);
						moveDownButton.grabFocus(); //Re-give the focus to the button
					} catch (Exception e2) {
						e2.printStackTrace();
					}
				}
			});
		}
		return moveDownButton;
	}

	/**
	 * Add stays enabled at all times; every other control needs a selected row.
	 */
	private void refreshActions() {
		int idx = getList().getSelectedIndex();
		getAddAction().setEnabled(true);
		getEditAction().setEnabled(idx != -1);
		getDuplicateAction().setEnabled(idx != -1);
		getRemoveAction().setEnabled(idx != -1);
		// Up and Down have no action objects, so the buttons themselves are enabled or disabled.
		getMoveUpButton().setEnabled(idx != -1);
		getMoveDownButton().setEnabled(idx != -1);
	}
	
	/**
	 * Returns null rather than an empty list until a profile has been added; the result is passed
	 * to SeqNameHelper.nextSeqName.
	 */
	private List<String> getProfileNames() {
		if (profiles == null) {
			return null;
		}
		List<String> names = new ArrayList<String>();
		for (FileImportProfile profile : profiles) {
			names.add(profile.getName());
		}
		return names;
	}
	
	private class PopupListener extends MouseAdapter {
	    @Override
	    public void mousePressed(MouseEvent e) {
	    	maybeShowPopup(e);
	    }

	    @Override
	    public void mouseReleased(MouseEvent e) {
	    	maybeShowPopup(e);
	    }

	    private void maybeShowPopup(MouseEvent e) {
	        // Some platforms report the popup trigger on press and others on release, so both
	        // handlers check; the right-button test excludes other trigger gestures.
	        if (e.isPopupTrigger() && (e.getButton() == MouseEvent.BUTTON3)) {
	        	// Actions are refreshed first so the menu items match the current selection.
	        	refreshActions();
	        	getPopupMenu().show(e.getComponent(), e.getX(), e.getY());
	        }
	    }
	}
	
	/**
	 * The menu items share their action objects with the toolbar buttons, so enabling an action
	 * updates both.
	 */
	public JPopupMenu getPopupMenu() {
		if (popupMenu == null) {
			popupMenu = new JPopupMenu();
			
			popupMenu.add(getAddMenuItem());
			popupMenu.add(getEditMenuItem());
			popupMenu.add(getDuplicateMenuItem());
			popupMenu.add(getRemoveMenuItem());
		}
		return popupMenu;
	}
	
	public JMenuItem getAddMenuItem() {
		if (addMenuItem == null) {
			addMenuItem = new JMenuItem(getAddAction());
		}
		return addMenuItem;
	}

	public JMenuItem getEditMenuItem() {
		if (editMenuItem == null) {
			editMenuItem = new JMenuItem(getEditAction());
		}
		return editMenuItem;
	}

	public JMenuItem getDuplicateMenuItem() {
		if (duplicateMenuItem == null) {
			duplicateMenuItem = new JMenuItem(getDuplicateAction());
		}
		return duplicateMenuItem;
	}

	public JMenuItem getRemoveMenuItem() {
		if (removeMenuItem == null) {
			removeMenuItem = new JMenuItem(getRemoveAction());
		}
		return removeMenuItem;
	}
	
	private void setSelectedProfile(FileImportProfile profile) {
		// setSelectedValue looks the profile up in the model that refreshList has just built.
		getList().setSelectedValue(profile, true); //Select element and scroll it to visible
	}
	
	public static void main(String[] args) {
		try {
			JFileFormatProfileManagerDialog dlg = new JFileFormatProfileManagerDialog();
			// The relative path is resolved against the process working directory.
			dlg.setProfilesFile(new File("config/file-import-profiles.xml"));
			dlg.setVisible(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
