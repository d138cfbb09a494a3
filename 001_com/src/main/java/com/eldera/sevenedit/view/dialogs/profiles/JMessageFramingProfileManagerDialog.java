/*
 * Lets the user browse, add, edit, duplicate, remove and reorder message framing profiles, each a
 * name with header and footer text, and pick one from the list. Profiles are read from a file
 * given through setProfilesFile into the shared profiles list, and the JList is rebuilt from that
 * list after every change. Each change sets the modified flag. Select and Close write the list
 * back to the file before hiding the dialog, and they keep it open if that write fails and the
 * user declines to discard. refreshActions enables the edit, duplicate, remove and move controls
 * only while a row is selected.
 */
package com.eldera.sevenedit.view.dialogs.profiles;

import com.eldera.sevenedit.model.msgfrm.MessageFramingProfile;
import com.eldera.sevenedit.model.msgfrm.io.MessageFramingProfileReader;
import com.eldera.sevenedit.model.msgfrm.io.MessageFramingProfileWriter;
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
import java.io.FileInputStream;
import java.io.FileOutputStream;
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

public class JMessageFramingProfileManagerDialog extends StandardDialog {
	
	/**
	 * File the profiles are read from and saved to; it is cleared to null when reading fails,
	 * which turns off saving.
	 */
	File profilesFile;
	/**
	 * Profiles in display order; null until a file is read or the first profile is added, so code
	 * that reads it before then must allow for null.
	 */
	List<MessageFramingProfile> profiles;
	/**
	 * Set by any change to the list and cleared only by a successful save or by the user choosing
	 * to close without saving.
	 */
	boolean modified;
	
	private JPanel mainPanel;
	JScrollPane scrollPane;
	JList list;
	JButton okButton;
	JButton cancelButton;
	JPanel toolbarPanel;
	JButton addButton;
	AddAction addAction;
	JButton editButton;
	EditAction editAction;
	JButton duplicateButton;
	DuplicateAction duplicateAction;
	JButton removeButton;
	RemoveAction removeAction;
	JButton moveUpButton;
	JButton moveDownButton;
	
	JPopupMenu popupMenu;
	JMenuItem addMenuItem;
	JMenuItem editMenuItem;
	JMenuItem duplicateMenuItem;
	JMenuItem removeMenuItem;
	
	public JMessageFramingProfileManagerDialog() {
		super();
		init();
	}
	
	public JMessageFramingProfileManagerDialog(JFrame parent) {
		super(parent);
		init();
	}
	
	public JMessageFramingProfileManagerDialog(JDialog parent) {
		// Opens as a modal child of the given dialog; init also calls setModal(true), so all three
		// constructors end up modal.
		super(parent, true);
		init();
	}
	
	private void init() {
		setTitle("Message Framings");
		setModal(true);
		// The default actions are taken from the buttons' own actions, so Escape and Enter take
		// the same save-then-close path as clicking.
		setDefaultCancelAction(getCancelButton().getAction());
		setDefaultAction(getSelectButton().getAction());
		getRootPane().setDefaultButton(getSelectButton());
		setInitFocusedComponent(getList());
		// Sets the initial enabled state while nothing is selected, so only Add starts enabled.
		refreshActions();
		pack();
		setLocationRelativeTo(getParent());
	}

	public JComponent createBannerPanel() {
		return null;
	}

	public ButtonPanel createButtonPanel() {
		ButtonPanel buttonPanel = new ButtonPanel();
        buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        buttonPanel.addButton(getCancelButton(), ButtonPanel.CANCEL_BUTTON);
        buttonPanel.addButton(getSelectButton(), ButtonPanel.AFFIRMATIVE_BUTTON);
        return buttonPanel;
	}

	public JComponent createContentPanel() {
		return getMainPanel();
	}
	
	private JPanel getMainPanel() {
		if (mainPanel == null) {
			mainPanel = new JPanel(new GridBagLayout());
			mainPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(), BorderFactory.createEmptyBorder(5, 5, 5, 5)));
			// The list sits in column 0 with weight 1.0 and BOTH fill, so it takes all extra space
			// when the dialog is resized. The toolbar in column 1 has no weight and stays anchored
			// at the top.
			mainPanel.add(createListScrollPane(),new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
	                ,GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
			mainPanel.add(getToolbarPanel(),new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
	                ,GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
		}
		return mainPanel;
	}
	
	private JScrollPane createListScrollPane() {
		if (scrollPane == null) {
			scrollPane = new JScrollPane(getList());
			scrollPane.setPreferredSize(new Dimension(360, 240));
			// The popup listener goes on the scroll pane as well as on the list, so a right-click
			// in the empty area below the rows also opens the menu.
			scrollPane.addMouseListener(new PopupListener());
		}
		return scrollPane;
	}
	
	public JList getList() {
		if (list == null) {
			list = new JList() {
				// Moves the tooltip 10 pixels right and down from the pointer so it does not cover
				// the row being hovered.
				public Point getToolTipLocation(MouseEvent event) {
					return new Point(event.getX() + 10, event.getY() + 10);
				}
			};
			list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			list.addMouseListener(new PopupListener());
			list.addListSelectionListener(new ThisListSelectionListener());
			list.addMouseListener(new EditOnDoubleClick());
			list.setCellRenderer(new DefaultListCellRenderer() {
				public Component getListCellRendererComponent(JList list,
						Object value, int index, boolean isSelected,
						boolean cellHasFocus) {
					Component comp = super.getListCellRendererComponent(list, value,
							index, isSelected, cellHasFocus);
					// The renderer component is reused for every row, so the border and text are
					// set again on each call.
					this.setBorder(BorderFactory.createEmptyBorder(1, 4, 1, 4));
					MessageFramingProfile profile = (MessageFramingProfile) value;
					if (profile != null) {
						setText(profile.getName());
						// Header and footer pass through StringHelper.null2empty and escapeHTML
						// before they go into the HTML tooltip. Without the escaping, a header
						// containing markup characters would be read as HTML and change how the
						// tooltip looks.
						setToolTipText(	"<html>" +
										"<b>" + esc(profile.getName()) + "</b>" +
										"<br>" + "Header: " + esc(profile.getHeader()) + "" +
										"<br>" + "Footer: " + esc(profile.getFooter()) +
										"</html>");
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
		/**
		 * A left double-click runs the Select action, which saves and closes the dialog with the
		 * clicked profile. It does not open the editor. The event passed is null because that
		 * action never reads it.
		 */
		public void mouseClicked(MouseEvent e) {
			if (e.getButton() == MouseEvent.BUTTON1
					&& e.getClickCount() == 2)
				getSelectButton().getAction().actionPerformed(null);
		}
	}

	private final class ThisListSelectionListener implements ListSelectionListener {
		public void valueChanged(ListSelectionEvent e) {
			refreshActions();
		}
	}

	public JButton getSelectButton() {
		if (okButton == null) {
			okButton = new JButton(new AbstractAction("Select") {
				public void actionPerformed(ActionEvent e) {
					// With no row selected the dialog only shows a message and stays open.
					MessageFramingProfile profile = getSelectedProfile();
					if (profile == null) {
						JOptionPane.showMessageDialog(JMessageFramingProfileManagerDialog.this, "Select a profile.");
						return;
					}
					saveChanges();
					// Still modified with a file set means the save failed and the user chose not
					// to discard the changes, so the dialog stays open for another try.
					if (modified && profilesFile != null) return;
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
					// Close saves pending changes too; it differs from Select only in the result
					// it sets and in not needing a selection.
					saveChanges();
					if (modified && profilesFile != null) return;
					setDialogResult(RESULT_CANCELLED);
					setVisible(false);
					dispose();
				}
			});
		}
		return cancelButton;
	}

	public MessageFramingProfile getSelectedProfile() {
		return (MessageFramingProfile) getList().getSelectedValue();
	}
	
	/**
	 * Returns the first profile in list order whose header and footer both match, using null-safe
	 * equality. If no profiles are loaded, or none match, it returns null.
	 */
	public MessageFramingProfile findProfile(String header, String footer) {
		if (profiles == null) return null;
		int n = profiles.size();
		for (int i = 0; i < n; i++) {
			MessageFramingProfile profile = profiles.get(i);
			if (compare(profile.getHeader(), header) && compare(profile.getFooter(), footer))
				return profile;
		}
		return null;
	}
	

	private static boolean compare(String s1, String s2) {
		// Both null, or the same instance, counts as equal. A null s1 with a non-null s2 falls
		// through to false.
		if (s1 == s2) return true;
		if (s1 != null && s1.equals(s2)) return true;
		return false;
	}

	public File getProfilesFile() {
		return profilesFile;
	}

	public void setProfilesFile(File profilesFile) {
		// Setting the file reloads at once, replacing the current list whenever the file exists
		// and can be read.
		this.profilesFile = profilesFile;
		reloadProfiles();
	}

	private void reloadProfiles() {
		try {
			// A null or missing file leaves the current list untouched. For a missing file
			// profilesFile stays set, so the next save creates it.
			if (profilesFile == null) return;
			if (!profilesFile.exists()) return;
			// The stream is not closed if read throws; the error is only printed, and the file
			// is unset so it is not written over.
			FileInputStream is = new FileInputStream(profilesFile);
			this.profiles = MessageFramingProfileReader.read(is);
			is.close();
			refreshList();
		} catch (Exception e) {
			e.printStackTrace();
			// Clearing the file after a failed read makes saveChanges skip writing, so a partly
			// read or empty list is never saved over the file.
			profilesFile = null;
		}
	}
	
	private void markModified() {
		this.modified = true;
	}

	private void saveChanges() {
		try {
			// No write happens unless something changed and a file is set, so an unchanged list
			// never touches the disk.
			if (! modified) return;
			if (profilesFile == null) return;
			FileOutputStream os = new FileOutputStream(profilesFile);
			MessageFramingProfileWriter.write(profiles, os);
			os.close();
			// The flag is cleared only after the writer returns and the stream closes, so any
			// exception leaves it set.
			modified = false;
		} catch (Exception e) {
			e.printStackTrace();
			// Yes discards the unsaved state by clearing the flag so the caller closes. No leaves
			// the flag set so the caller keeps the dialog open.
			if (JOptionPane.showConfirmDialog(this, "Could not save profiles: " + e.getMessage() + "\nClose without saving?",
					"Error", JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE) == JOptionPane.YES_OPTION)
				modified = false;
		}
	}

	private void refreshList() {
		// A fresh model is built each time rather than updating the old one, so the selection is
		// lost and each caller reselects the profile it wants afterwards.
		DefaultListModel model = new DefaultListModel();
		if (profiles != null) {
			for (MessageFramingProfile profile : profiles) {
				model.addElement(profile);
			}
		}
		getList().setModel(model);
	}

	public JPanel getToolbarPanel() {
		if (toolbarPanel == null) {
			toolbarPanel = new JPanel(new GridBagLayout());
			// Buttons are stacked in rows 0 to 6 with horizontal fill, so they share the widest
			// button's width. The separator in row 4 and the 10-pixel top insets set the move
			// buttons apart from the edit group.
			toolbarPanel.add(getAddButton(),new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
	                ,GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
			toolbarPanel.add(getEditButton(),new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
	                ,GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
			toolbarPanel.add(getDuplicateButton(),new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0
	                ,GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
			toolbarPanel.add(getRemoveButton(),new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0
	                ,GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
			toolbarPanel.add(new JSeparator(SwingConstants.HORIZONTAL),new GridBagConstraints(0, 4, 1, 1, 1.0, 0.0
	                ,GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));
			toolbarPanel.add(getMoveUpButton(),new GridBagConstraints(0, 5, 1, 1, 1.0, 0.0
	                ,GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));
			toolbarPanel.add(getMoveDownButton(),new GridBagConstraints(0, 6, 1, 1, 1.0, 0.0
	                ,GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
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
			this.putValue(NAME, "Add");
			this.putValue(SMALL_ICON, ResourceManager.getIcon("add2.png"));
		}

		public void actionPerformed(ActionEvent e) {
			// The work is deferred until the current event finishes dispatching, so the modal
			// editor opens after the button or menu item has finished handling the click.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					try {
						// The new name is derived from the base "Untitled" and the existing names,
						// so it does not repeat a name already in the list. getProfileNames gives
						// null when no profiles are loaded yet.
						String name = SeqNameHelper.nextSeqName(SeqNameHelper.trimSeqNumber("Untitled"), getProfileNames());
						// The new profile starts with fixed default header and footer text that
						// the user can change in the editor before confirming.
						MessageFramingProfile profile = new MessageFramingProfile(name, "\\0x0B", "\\0x1C\\0x0D");
						JMessageFramingProfileDialog dlg = new JMessageFramingProfileDialog(JMessageFramingProfileManagerDialog.this);
						dlg.setProfile(profile);
						dlg.setVisible(true);
						// Cancelling the editor discards the new profile; nothing is added and the
						// list is not marked modified.
						if (dlg.getDialogResult() != JMessageFramingProfileDialog.RESULT_AFFIRMED) return;
						profile = dlg.getProfile();
						// The list is created on demand here because no file may have been loaded.
						if (profiles == null) profiles = new ArrayList();
						profiles.add(profile);
						refreshList();
						markModified();
						// Because refreshList replaced the model, the new profile has to be
						// reselected and scrolled into view.
						getList().setSelectedValue(profile, true);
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
			this.putValue(NAME, "Edit");
			this.putValue(SMALL_ICON, ResourceManager.getIcon("edit.png"));
		}

		public void actionPerformed(ActionEvent e) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					try {
						MessageFramingProfile profile = (MessageFramingProfile) getList().getSelectedValue();
						if (profile == null) return;
						JMessageFramingProfileDialog dlg = new JMessageFramingProfileDialog(JMessageFramingProfileManagerDialog.this);
						dlg.setProfile(profile);
						dlg.setVisible(true);
						if (dlg.getDialogResult() != JMessageFramingProfileDialog.RESULT_AFFIRMED) return;
						MessageFramingProfile newProfile = dlg.getProfile();
						// The edited profile replaces the original at the same index, so the list
						// order is kept.
						int idx = profiles.indexOf(profile);
						profiles.remove(idx);
						profiles.add(idx, newProfile);
						refreshList();
						markModified();
						getList().setSelectedValue(newProfile, true);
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
			this.putValue(NAME, "Duplicate");
			this.putValue(SMALL_ICON, ResourceManager.getIcon("copy.png"));
		}

		public void actionPerformed(ActionEvent e) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					try {
						MessageFramingProfile profile = (MessageFramingProfile) getList().getSelectedValue();
						if (profile == null) return;
						// The copy gets a name derived from the original's with its sequence
						// number trimmed, checked against the current names, and it is opened in
						// the editor before anything is added.
						MessageFramingProfile profileCopy = profile.duplicate();
						profileCopy.setName(SeqNameHelper.nextSeqName(SeqNameHelper.trimSeqNumber(profileCopy.getName()), getProfileNames()));
						JMessageFramingProfileDialog dlg = new JMessageFramingProfileDialog(JMessageFramingProfileManagerDialog.this);
						dlg.setProfile(profileCopy);
						dlg.setVisible(true);
						if (dlg.getDialogResult() != JMessageFramingProfileDialog.RESULT_AFFIRMED) return;
						profileCopy = dlg.getProfile();
						// A confirmed copy is appended to the end of the list, not placed next to
						// the original.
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
			this.putValue(NAME, "Remove");
			this.putValue(SMALL_ICON, ResourceManager.getIcon("garbage.png"));
		}

		public void actionPerformed(ActionEvent e) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					try {
						// The list uses single selection, so the array holds at most one value.
						Object[] selectedValues = getList().getSelectedValues();
						if (selectedValues == null) return;
						if (JOptionPane.showConfirmDialog(JMessageFramingProfileManagerDialog.this,
								"Remove profile(s)?", "Confirm", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) return;
						// The first selected value's index is taken before removal so the
						// selection can stay near the same position afterwards.
						int idx = profiles.indexOf(selectedValues[0]);
						profiles.removeAll(Arrays.asList(selectedValues));
						refreshList();
						markModified();
						// The old index is clamped to the new last index. Removing C from [A, B,
						// C] gives idx 2, size becomes 2, min(1, 2) is 1, so B is selected.
						// Removing the only profile gives -1, so nothing is selected.
						idx = Math.min(profiles.size() - 1, idx);
						if (idx >= 0)
							getList().setSelectedValue(profiles.get(idx), true);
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
			moveUpButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					try {
						MessageFramingProfile profile = getSelectedProfile();
						if (profile == null) return;
						// The move inserts a copy at the target index and then removes the
						// selected profile. The copy is what ends up selected.
						MessageFramingProfile profileDuplicate = profile.duplicate();
						int idx = profiles.indexOf(profile);
						// Clamping to 0 turns a move up from the first row into a no-op. For [A,
						// B, C] with B selected, idx is 1 and newIdx is 0; the copy goes in at 0,
						// giving [B', A, B, C], and removing B leaves [B', A, C].
						int newIdx = idx - 1;
						newIdx = Math.max(0, newIdx);
						if (idx == newIdx) return;
						profiles.add(newIdx, profileDuplicate);
						profiles.remove(profile);
						refreshList();
						markModified();
						setSelectedProfile(profileDuplicate);
						// Focus goes back to the button so repeated presses keep moving the same
						// profile.
						moveUpButton.grabFocus();
					} catch (Exception er) {
						er.printStackTrace();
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
						MessageFramingProfile profile = getSelectedProfile();
						if (profile == null) return;
						MessageFramingProfile profileDuplicate = profile.duplicate();
						int idx = profiles.indexOf(profile);
						// insert two slots ahead because the original is removed afterwards
						int newIdx = idx + 2;
						// The target is clamped to the list size so the insert index stays valid.
						// For [A, B, C] with B selected, idx is 1 and newIdx is 3; the copy goes
						// in at 3, giving [A, B, C, B'], and removing B leaves [A, C, B'].
						newIdx = Math.min(profiles.size(), newIdx);
						if (idx == newIdx) return;
						profiles.add(newIdx, profileDuplicate);
						profiles.remove(profile);
						refreshList();
						markModified();
						setSelectedProfile(profileDuplicate);
						moveDownButton.grabFocus();
					} catch (Exception er) {
						er.printStackTrace();
					}
				}
			});
		}
		return moveDownButton;
	}
	
	/**
	 * Add is always enabled. Every other control needs a selected row, which is read from the
	 * list's selected index.
	 */
	private void refreshActions() {
		int idx = getList().getSelectedIndex();
		getAddAction().setEnabled(true);
		getEditAction().setEnabled(idx != -1);
		getDuplicateAction().setEnabled(idx != -1);
		getRemoveAction().setEnabled(idx != -1);
		getMoveUpButton().setEnabled(idx != -1);
		getMoveDownButton().setEnabled(idx != -1);
	}
	
	private List<String> getProfileNames() {
		// Null rather than an empty list is returned when no profiles are loaded. Both callers
		// pass this straight to SeqNameHelper.nextSeqName.
		if (profiles == null) return null;
		List<String> names = new ArrayList();
		for (MessageFramingProfile profile : profiles) {
			names.add(profile.getName());
		}
		return names;
	}
	
	
	private class PopupListener extends MouseAdapter {
		/**
		 * Both press and release are checked because Swing platforms differ on which of the two
		 * events reports isPopupTrigger. The menu opens only for the right mouse button.
		 */
		public void mousePressed(MouseEvent e) {
			maybeShowPopup(e);
		}

		public void mouseReleased(MouseEvent e) {
			maybeShowPopup(e);
		}

		private void maybeShowPopup(MouseEvent e) {
			if (e.isPopupTrigger()) {
				if (e.getButton() == MouseEvent.BUTTON3) {
					// Actions are refreshed first so the menu items, which share the toolbar's
					// actions, show the current enabled state.
					refreshActions();
					getPopupMenu().show(e.getComponent(), e.getX(), e.getY());
				}
			}
		}
	}
	
	/**
	 * The menu items wrap the same action objects as the toolbar buttons, so enabling or disabling
	 * an action updates both places. The move controls have no menu items.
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
	
	private void setSelectedProfile(MessageFramingProfile profile) {
		// Selects by value and scrolls the row into view. If the value is not in the list model,
		// the selection is left as it was.
		getList().setSelectedValue(profile, true);
	}
	
	public static void main(String[] args) {
		try {
			JMessageFramingProfileManagerDialog dlg = new JMessageFramingProfileManagerDialog();
			// The path is relative, so the file is looked up from the process's working directory.
			dlg.setProfilesFile(new File("config/msg-framing-profiles.cfg"));
			dlg.setVisible(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
