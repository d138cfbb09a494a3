/*
 * Lists the delimiter profiles stored in a profiles file and lets the user add, edit, duplicate,
 * remove and reorder them before picking one. The profiles list is the working copy. Each toolbar
 * or popup action changes it in place, calls refreshList so the table model shows it again, and
 * marks it modified. Select and Close both call saveChanges, which writes the list back to
 * profilesFile, and they close the dialog only once nothing is left unsaved. A caller reads
 * getSelectedProfile after the modal dialog returns with RESULT_AFFIRMED.
 */
package com.eldera.sevenedit.view.dialogs.profiles;

import com.eldera.sevenedit.model.delim.data.DataDelimitersProfile;
import com.eldera.sevenedit.model.delim.data.io.DataDelimitersProfileReader;
import com.eldera.sevenedit.model.delim.data.io.DataDelimitersProfileWriter;
import com.eldera.sevenedit.misc.Files;
import com.eldera.sevenedit.parser.Delimiters;
import com.eldera.sevenedit.util.SeqNameHelper;
import com.eldera.sevenedit.util.icon.Icon;
import com.eldera.sevenedit.util.icon.IconManager;
import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.StandardDialog;

import java.awt.Color;
import java.awt.Component;
import java.awt.Window;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

public class DelimitersProfileManagerDialog extends StandardDialog {
	/**
	 * Null when unset or after a failed read, and saving is then skipped.
	 */
	File profilesFile;
	/**
	 * Shared with the table model by reference, so in-place changes show once refreshList runs. It
	 * is null until a file is read or Add creates it.
	 */
	List<DataDelimitersProfile> profiles;
	/**
	 * Set by every change. It is cleared only by a successful write or when the user agrees to
	 * close without saving.
	 */
	boolean modified;
	
	private JPanel mainPanel;
	
	JScrollPane scrollPane;
	JTable table;
	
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
	
	public DelimitersProfileManagerDialog() {
		super();
		init();
	}

	public DelimitersProfileManagerDialog(Window parent) {
		super(parent);
		init();
	}

	public DelimitersProfileManagerDialog(JDialog parent) {
		super(parent, true);
		init();
	}

	private void init() {
		setTitle("Delimiters");
		setModal(true);
		
		setDefaultCancelAction(getCancelButton().getAction());
		// The Select button is both the default action and the root pane default button, so Enter
		// picks the highlighted profile.
		setDefaultAction(getSelectButton().getAction());

		getRootPane().setDefaultButton(getSelectButton());
		// The table has focus when the dialog opens, so keyboard use starts there.
		setInitFocusedComponent(getTable());
		
		// Disables the row actions while the table is still empty and has no selection.
		refreshActions();
		// Loads the profiles from the file that Files supplies. setProfilesFile can load another
		// file afterwards, as main does.
		setProfilesFile(Files.getInstance().getDataDelimitersProfileFile());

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
			mainPanel.setBorder(
				BorderFactory.createCompoundBorder(
					BorderFactory.createEtchedBorder(),
					BorderFactory.createEmptyBorder(5, 5, 5, 5)));
			mainPanel.add(
				createListScrollPane(), 
				new GridBagConstraints(
					0, 1, 
					1, 1, 
					1.0, 1.0, 
					GridBagConstraints.NORTH, 
					GridBagConstraints.BOTH, 
					new Insets(0, 0, 0, 0), 
					0, 0));
			mainPanel.add(
				getToolbarPanel(), 
				new GridBagConstraints(
					1, 1, 
					1, 1, 
					0.0, 0.0, 
					GridBagConstraints.NORTH, 
					GridBagConstraints.NONE, 
					new Insets(0, 5, 0, 0), 
					0, 0));
		}
		return mainPanel;
	}
		
	private JScrollPane createListScrollPane() {
		if (scrollPane == null) {
			scrollPane = new JScrollPane(getTable());
			scrollPane.setPreferredSize(new Dimension(360, 240));
			// The popup listener is also on the scroll pane, so right-clicking the empty area
			// below the rows opens the menu.
			scrollPane.addMouseListener(new PopupListener());
		}
		return scrollPane;
	}

	public JTable getTable() {
		if (table == null) {
			// The model holds no rows until refreshList gives it the loaded list.
			table = new JTable(new ThisTableModel());
			table.setBackground(Color.WHITE);
			table.setGridColor(new Color(230, 230, 230));
			table.setRowHeight(18);
			// Single selection means getSelectedRow is the one row every action works on.
			table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			table.addMouseListener(new PopupListener());
			table.getSelectionModel().addListSelectionListener(new ThisListSelectionListener());

			// A left double click runs the Select action rather than opening the editor.
			table.addMouseListener(new EditOnDoubleClick());
			
			table.getColumnModel().getColumn(0).setPreferredWidth(200);
			table.getColumnModel().getColumn(0).setCellRenderer(new ThisTableCellRenderer());

			table.getColumnModel().getColumn(1).setPreferredWidth(150);
			table.getColumnModel().getColumn(1).setCellRenderer(new ThisTableCellRenderer());

			// Enter pressed while the table has focus runs the same Select action as the button.
			String selectActionKey = "select";
			table.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), selectActionKey);
			table.getActionMap().put(selectActionKey, getSelectButton().getAction());
		}
		return table;
	}
	
	/**
	 * Reads straight from the list it is given, and a null list shows as an empty table. Column 0
	 * shows the profile name and column 1 the delimiters' toString.
	 */
	private class ThisTableModel extends AbstractTableModel {
		String[] columnNames = { "Name", "Delimiters" };
		List<DataDelimitersProfile> profiles;

		public String getColumnName(int col) {
			return columnNames[col];
		}

		public int getColumnCount() {
			return columnNames.length;
		}

		public int getRowCount() {
			return profiles != null ? profiles.size() : 0;
		}

		public Object getValueAt(int row, int col) {
			DataDelimitersProfile profile = profiles.get(row);
			if (col == 0)
				return profile.getName();
			if (col == 1)
				return profile.getDelimiters().toString();
			return profile;
		}

		public boolean isCellEditable(int row, int col) {
			return false;
		}

		public List<DataDelimitersProfile> getProfiles() {
			return profiles;
		}

		public void setProfiles(List<DataDelimitersProfile> profiles) {
			this.profiles = profiles;
			// Fires a full data change, which also clears the table selection. That is why each
			// action reselects a row afterwards.
			fireTableDataChanged();
		}
	}

	private void refreshList() {
		ThisTableModel model = (ThisTableModel) getTable().getModel();
		model.setProfiles(profiles);
	}

	private final class EditOnDoubleClick extends MouseAdapter {
		public void mouseClicked(MouseEvent e) {
			if (e.getButton() == MouseEvent.BUTTON1) {
				if (e.getClickCount() != 2)
					return;
				// Passes a null event, which the Select action never reads.
				getSelectButton().getAction().actionPerformed(null);
			}
		}
	}

	private final class ThisListSelectionListener implements ListSelectionListener {
		public void valueChanged(ListSelectionEvent e) {
			// Edit, Duplicate, Remove, Up and Down stay enabled only while a row is selected.
			refreshActions();
		}
	}

	public JButton getSelectButton() {
		if (okButton == null) {
			okButton = new JButton(new AbstractAction("Select") {
				public void actionPerformed(ActionEvent e) {
					// Without a selection the dialog stays open and shows a prompt.
					DataDelimitersProfile profile = getSelectedProfile();
					if (profile == null) {
						JOptionPane.showMessageDialog(DelimitersProfileManagerDialog.this, "Select a profile.");
						return;
					}
					saveChanges();
					// modified stays true with a file set only when the write failed and the user
					// chose to keep the dialog open, so the dialog returns here without closing.
					if (modified && profilesFile != null) return;
					setDialogResult(StandardDialog.RESULT_AFFIRMED);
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
					// Close saves as well, so edits are kept even when no profile is selected.
					saveChanges();
					if (modified && profilesFile != null) return;
					setDialogResult(StandardDialog.RESULT_CANCELLED);
					setVisible(false);
					dispose();
				}
			});
		}
		return cancelButton;
	}
	
	private void setSelectedProfile(DataDelimitersProfile profile) {
		// A profile not found in the list, compared by equals, clears the selection instead.
		int row = profiles.indexOf(profile);
		if (row == -1) {
			getTable().clearSelection();
		}
		else {
			getTable().getSelectionModel().setSelectionInterval(row, row);
		}
	}

	public DataDelimitersProfile getSelectedProfile() {
		int row = getTable().getSelectedRow();
		if (row == -1) {
			return null;
		}
		else {
			// The table has no sorter, so the selected view row is also the list index.
			return profiles.get(row);
		}
	}

	@SuppressWarnings("unused")
	private static boolean compare(String s1, String s2) {
		if (s1 == s2)
			return true;
		if (s1 != null && s1.equals(s2))
			return true;
		return false;
	}

	public File getProfilesFile() {
		return profilesFile;
	}

	public void setProfilesFile(File profilesFile) {
		this.profilesFile = profilesFile;
		reloadProfiles();
	}
	
	/**
	 * A missing or unset file keeps the current list, which may be null. Read errors are printed
	 * and reported, the list is then left as it was, and the file is unset so it is not written
	 * over. When the read throws, the stream is not closed.
	 */
	private void reloadProfiles() {
		try {
			if (profilesFile == null) return;
			if (!profilesFile.exists()) return;
			FileInputStream is = new FileInputStream(profilesFile);
			profiles = DataDelimitersProfileReader.read(is);
			is.close();
			refreshList();
		}
		catch (Exception e) {
			e.printStackTrace();
			profilesFile = null;
			JOptionPane.showMessageDialog(this, "The profiles file could not be read: " + e.getMessage() + "\nChanges will not be saved.", "Error", JOptionPane.ERROR_MESSAGE);
		}
	}
	
	private void markModified() {
		this.modified = true;
	}
	
	/**
	 * Writing happens only after a change and only when a file is set. Both Select and Close save,
	 * so closing the dialog never discards edits. Write failures are printed and reported to the
	 * user, who may keep the dialog open; the changes stay pending until the user closes anyway.
	 */
	private void saveChanges() {
		try {
			if (!modified) return; 
			if (profilesFile == null) return;
			FileOutputStream os = new FileOutputStream(profilesFile);
			DataDelimitersProfileWriter.write(profiles, os);
			os.close();
			modified = false;
		}
		catch (Exception e) {
			e.printStackTrace();
			// Answering Yes clears modified so the pending close goes ahead, while No leaves it
			// set and the dialog open.
			if (JOptionPane.showConfirmDialog(this, "The profiles could not be saved: " + e.getMessage() + "\nClose without saving?",
				"Error", JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE) == JOptionPane.YES_OPTION)
				modified = false;
		}
	}
	
	
	// toolbar
	
	public JPanel getToolbarPanel() {
		if (toolbarPanel == null) {
			toolbarPanel = new JPanel(new GridBagLayout());
			toolbarPanel.add(
				getAddButton(), 
				new GridBagConstraints(
					0, 0, 
					1, 1, 
					1.0, 0.0, 
					GridBagConstraints.NORTH, 
					GridBagConstraints.HORIZONTAL, 
					new Insets(0, 0, 0, 0), 
					0, 0));
			toolbarPanel.add(
				getEditButton(), 
				new GridBagConstraints(
					0, 1, 
					1, 1, 
					1.0, 0.0, 
					GridBagConstraints.NORTH, 
					GridBagConstraints.HORIZONTAL, 
					new Insets(5, 0, 0, 0), 
					0, 0));
			toolbarPanel.add(
				getDuplicateButton(), 
				new GridBagConstraints(
					0, 2, 
					1, 1, 
					1.0, 0.0, 
					GridBagConstraints.NORTH, 
					GridBagConstraints.HORIZONTAL, 
					new Insets(5, 0, 0, 0), 
					0, 0));
			toolbarPanel.add(
				getRemoveButton(), 
				new GridBagConstraints(
					0, 3, 
					1, 1, 
					1.0, 0.0, 
					GridBagConstraints.NORTH, 
					GridBagConstraints.HORIZONTAL, 
					new Insets(5, 0, 0, 0), 
					0, 0));
			// A separator divides the reorder buttons from the editing buttons.
			toolbarPanel.add(
				new JSeparator(JSeparator.HORIZONTAL), 
				new GridBagConstraints(
					0, 4, 
					1, 1, 
					1.0, 0.0, 
					GridBagConstraints.NORTH, 
					GridBagConstraints.HORIZONTAL, 
					new Insets(10, 0, 0, 0), 
					0, 0));
			toolbarPanel.add(
				getMoveUpButton(), 
				new GridBagConstraints(
					0, 5, 
					1, 1, 
					1.0, 0.0, 
					GridBagConstraints.NORTH, 
					GridBagConstraints.HORIZONTAL, 
					new Insets(10, 0, 0, 0), 
					0, 0));
			toolbarPanel.add(
				getMoveDownButton(), 
				new GridBagConstraints(
					0, 6, 
					1, 1, 
					1.0, 0.0, 
					GridBagConstraints.NORTH, 
					GridBagConstraints.HORIZONTAL, 
					new Insets(5, 0, 0, 0), 
					0, 0));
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
			putValue(AbstractAction.NAME, "Add");
			putValue(AbstractAction.SMALL_ICON, IconManager.getIcon(Icon.ADD));
		}

		public void actionPerformed(ActionEvent e) {
			// invokeLater defers the work so that the current event, such as a popup menu click,
			// finishes before the modal editor opens.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					try {
						// The base name "Untitled" and the current names go to SeqNameHelper,
						// which picks the new name. getProfileNames returns null when there are no
						// profiles yet.
						String name = SeqNameHelper.nextSeqName(
							SeqNameHelper.trimSeqNumber("Untitled"),
							getProfileNames());
						DataDelimitersProfile profile = new DataDelimitersProfile(name, new Delimiters());
						JDataDelimitersProfileDialog dlg = new JDataDelimitersProfileDialog(DelimitersProfileManagerDialog.this);
						dlg.setProfile(profile);
						dlg.setVisible(true);
						if (dlg.getDialogResult() != StandardDialog.RESULT_AFFIRMED) return;
						profile = dlg.getProfile();
						// The first profile added creates the list when no file was read.
						if (profiles == null) profiles = new ArrayList<DataDelimitersProfile>();
						profiles.add(profile);
						refreshList();
						markModified();
						// Reselects the new profile, since refreshList cleared the selection.
						setSelectedProfile(profile);
						refreshActions();						
					}
					catch (Exception e) {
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
			putValue(AbstractAction.NAME, "Edit");
			putValue(AbstractAction.SMALL_ICON, IconManager.getIcon(Icon.EDIT));
		}

		public void actionPerformed(ActionEvent e) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					try {
						int row = getTable().getSelectedRow();
						if (row == -1) return;
						DataDelimitersProfile profile = profiles.get(row);
						JDataDelimitersProfileDialog dlg = new JDataDelimitersProfileDialog(DelimitersProfileManagerDialog.this);
						dlg.setProfile(profile);
						dlg.setVisible(true);
						if (dlg.getDialogResult() != StandardDialog.RESULT_AFFIRMED) return;
						DataDelimitersProfile newProfile = dlg.getProfile();
						// The editor's result replaces the old entry at the same position, so
						// editing never moves a profile.
						int idx = profiles.indexOf(profile);
						profiles.remove(idx);
						profiles.add(idx, newProfile);
						refreshList();
						markModified();
						row = profiles.indexOf(newProfile);
						getTable().getSelectionModel().setSelectionInterval(row, row);
						refreshActions();
					}
					catch (Exception e) {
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
			putValue(AbstractAction.NAME, "Duplicate");
			putValue(AbstractAction.SMALL_ICON, IconManager.getIcon(Icon.COPY));
		}

		public void actionPerformed(ActionEvent e) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					try {
						int row = getTable().getSelectedRow();
						if (row == -1) return;
						DataDelimitersProfile profile = profiles.get(row);
						// The copy is renamed the same way as a new profile, from its trimmed base
						// name and the existing names. It is added only if the editor is
						// confirmed, and it goes to the end of the list.
						DataDelimitersProfile profileCopy = profile.duplicate();
						profileCopy.setName(SeqNameHelper.nextSeqName(
								SeqNameHelper.trimSeqNumber(profileCopy.getName()), 
								getProfileNames()));
						JDataDelimitersProfileDialog dlg = new JDataDelimitersProfileDialog(DelimitersProfileManagerDialog.this);
						dlg.setProfile(profileCopy);
						dlg.setVisible(true);
						if (dlg.getDialogResult() != StandardDialog.RESULT_AFFIRMED) return;
						profileCopy = dlg.getProfile();
						profiles.add(profileCopy);
						refreshList();
						markModified();
						row = profiles.indexOf(profileCopy);
						getTable().getSelectionModel().setSelectionInterval(row, row);
						refreshActions();
					}
					catch (Exception e) {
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
			putValue(AbstractAction.NAME, "Remove");
			putValue(AbstractAction.SMALL_ICON, IconManager.getIcon(Icon.GARBAGE));
		}

		public void actionPerformed(ActionEvent e) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					try {
						int[] rows = getTable().getSelectedRows();
						if (rows == null) return;
						ArrayList<DataDelimitersProfile> list = new ArrayList<DataDelimitersProfile>();
						for (int i = 0; i < rows.length; i++) {
							list.add(profiles.get(rows[i]));
						}
						if (JOptionPane.showConfirmDialog(DelimitersProfileManagerDialog.this, 
							"Remove profile(s)?", "Confirm", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) 
							return;
						// Position of the first selected profile, used to select the row that
						// takes its place. Removing the last of three rows (index 2) leaves two,
						// so min(1, 2) selects index 1. Removing the only row gives -1, and
						// nothing is selected.
						int idx = profiles.indexOf(list.get(0));
						profiles.removeAll(list);
						refreshList();
						markModified();
						idx = Math.min(profiles.size() - 1, idx);
						if (idx >= 0) {
							getTable().getSelectionModel().setSelectionInterval(idx, idx);
						}
						refreshActions();
					}
					catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	public JButton getMoveUpButton() {
		if (moveUpButton == null) {
			moveUpButton = new JButton("Up");
			moveUpButton.setIcon(IconManager.getIcon(Icon.ARROW_UP_BLUE));
			moveUpButton.setMargin(new Insets(2, 8, 2, 8));
			moveUpButton.setHorizontalAlignment(SwingConstants.LEFT);
			moveUpButton.setToolTipText("Move Up");
			moveUpButton.setMnemonic('U');
			moveUpButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					try {
						DataDelimitersProfile profile = getSelectedProfile();
						if (profile == null) return;
						// Moves a profile by inserting a duplicate at the new place and removing
						// the original. In [A, B, C], moving C (index 2) inserts C' at 1, giving
						// [A, C', B, C], and the removal leaves [A, C', B]. At index 0 the target
						// is clamped to 0 and nothing happens.
						DataDelimitersProfile profileDuplicate = profile.duplicate();
						int idx = profiles.indexOf(profile);
						int newIdx = idx - 1;
						newIdx = Math.max(0, newIdx);
						if (idx == newIdx) return;
						profiles.add(newIdx, profileDuplicate);
						profiles.remove(profile);
						refreshList();
						markModified();
						setSelectedProfile(profileDuplicate);
						// Focus goes back to the button so it can be pressed again right away.
						moveUpButton.grabFocus();
					}
					catch (Exception e2) {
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
			moveDownButton.setIcon(IconManager.getIcon(Icon.ARROW_DOWN_BLUE));
			moveDownButton.setMargin(new Insets(2, 8, 2, 8));
			moveDownButton.setHorizontalAlignment(SwingConstants.LEFT);
			moveDownButton.setToolTipText("Move Down");
			// The mnemonic is N because D is already taken by Duplicate.
			moveDownButton.setMnemonic('N');
			moveDownButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					try {
						DataDelimitersProfile profile = getSelectedProfile();
						if (profile == null) return;
						DataDelimitersProfile profileDuplicate = profile.duplicate();
						int idx = profiles.indexOf(profile);
						// The insert goes two places on because the original still sits before the
						// target. In [A, B, C], moving A (index 0) inserts A' at 2, giving [A, B,
						// A', C], and removing A leaves [B, A', C]. The target is capped at the
						// list size so that a copy can be appended.
						int newIdx = idx + 2;
						newIdx = Math.min(profiles.size(), newIdx);
						if (idx == newIdx) return;
						profiles.add(newIdx, profileDuplicate);
						profiles.remove(profile);
						refreshList();
						markModified();
						setSelectedProfile(profileDuplicate);
						moveDownButton.grabFocus();
					}
					catch (Exception e2) {
						e2.printStackTrace();
					}
				}
			});
		}
		return moveDownButton;
	}
	
	/**
	 * Add is always enabled, and the rest need a selected row. The move buttons are switched
	 * directly because they use their own listeners rather than shared actions.
	 */
	private void refreshActions() {
		int idx = getTable().getSelectedRow();
		getAddAction().setEnabled(true);
		getEditAction().setEnabled(idx != -1);
		getDuplicateAction().setEnabled(idx != -1);
		getRemoveAction().setEnabled(idx != -1);
		getMoveUpButton().setEnabled(idx != -1);
		getMoveDownButton().setEnabled(idx != -1);
	}
	
	/**
	 * Returns null rather than an empty list when no profiles exist.
	 */
	private List<String> getProfileNames() {
		if (profiles == null) return null;
		List<String> names = new ArrayList<String>();
		for (DataDelimitersProfile profile : profiles) {
			names.add(profile.getName());
		}
		return names;
	}

	private class PopupListener extends MouseAdapter {
		public void mousePressed(MouseEvent e) {
			maybeShowPopup(e);
		}

		public void mouseReleased(MouseEvent e) {
			maybeShowPopup(e);
		}

		private void maybeShowPopup(MouseEvent e) {
			// Shows the menu only for a popup-trigger event from the right button. The actions are
			// refreshed first so the menu matches the current selection.
			if (!e.isPopupTrigger() || e.getButton() != MouseEvent.BUTTON3) return;
			refreshActions();
			getPopupMenu().show(e.getComponent(), e.getX(), e.getY());
		}
	}

	/**
	 * The menu items share the toolbar's action objects, so their names and enabled state follow
	 * the toolbar buttons.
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

	private class ThisTableCellRenderer extends DefaultTableCellRenderer {
		public ThisTableCellRenderer() {
		}

		/**
		 * Adds padding inside each cell and copies the cell text into the tooltip, so values too
		 * long for the column can still be read.
		 */
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			((JComponent) comp).setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4));
			setToolTipText(getText());
			return comp;
		}
	}

	/**
	 * Standalone run against a profiles file path relative to the working directory, loaded after
	 * the default file that init reads.
	 */
	public static void main(String[] args) {
		try {
			DelimitersProfileManagerDialog dlg = new DelimitersProfileManagerDialog();
			dlg.setProfilesFile(new File("config/data-delim-profiles.cfg"));
			dlg.setVisible(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
