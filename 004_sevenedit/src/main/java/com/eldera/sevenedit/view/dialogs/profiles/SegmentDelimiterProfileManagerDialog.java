/*
 * Lets the user maintain an ordered list of segment delimiter profiles kept in one file, and pick
 * one of them. setProfilesFile loads the list through SegmentDelimiterProfileReader into the
 * profiles field. The table model holds that same list by reference, so each edit changes the list
 * in place and refreshList then redraws the table. Add, edit, duplicate and remove run as deferred
 * actions that the toolbar buttons and the popup menu share, and each one marks the dialog
 * modified. Select and Close both call saveChanges first, which writes the list back with
 * SegmentDelimiterProfileWriter, and both keep the dialog open when saving fails.
 */
package com.eldera.sevenedit.view.dialogs.profiles;

import com.eldera.sevenedit.model.delim.sgm.SegmentDelimiterProfile;
import com.eldera.sevenedit.model.delim.sgm.io.SegmentDelimiterProfileReader;
import com.eldera.sevenedit.model.delim.sgm.io.SegmentDelimiterProfileWriter;
import com.eldera.sevenedit.util.SeqNameHelper;
import com.eldera.sevenedit.util.icon.Icon;
import com.eldera.sevenedit.util.icon.IconManager;
import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.StandardDialog;

import java.awt.Color;
import java.awt.Component;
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
import javax.swing.Action;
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

public class SegmentDelimiterProfileManagerDialog extends StandardDialog {

	/**
	 * Source and target of the profile list; null means edits are kept in memory only.
	 */
	File profilesFile;
	/**
	 * The list shown in the table, in display order; row i of the table is element i here because
	 * the model reads this same list and no sorter is set. Stays null until a file is read or the
	 * first profile is added.
	 */
	List<SegmentDelimiterProfile> profiles;
	/**
	 * Set by every edit and never cleared here; saveChanges writes nothing while it is false.
	 */
	boolean modified;
	/**
	 * True after the last read threw, which makes saveChanges skip writing.
	 */
	boolean readFailed;
	/**
	 * Result of the last saveChanges call; the Select and Close actions return early while it is
	 * true.
	 */
	boolean saveFailed;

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

	public SegmentDelimiterProfileManagerDialog() {
		super();
		init();
	}

	public SegmentDelimiterProfileManagerDialog(JFrame parent) {
		super(parent);
		init();
	}

	public SegmentDelimiterProfileManagerDialog(JDialog parent) {
		super(parent, true);
		init();
	}

	/**
	 * Shared by all three constructors. The getters build the buttons and the table lazily, so
	 * calling them here creates the controls before the actions are wired. refreshActions runs
	 * last, while no row is selected yet, so only Add starts enabled.
	 */
	private void init() {
		setTitle("Segment Delimiters");
		setModal(true);
		setDefaultCancelAction(this.getCancelButton().getAction());
		setDefaultAction(this.getSelectButton().getAction());
		getRootPane().setDefaultButton(this.getSelectButton());
		setInitFocusedComponent(this.getTable());
		refreshActions();
		pack();
		setLocationRelativeTo(getParent());
	}

	/**
	 * Returning null leaves out the banner area of the base dialog.
	 */
	@Override
	public JComponent createBannerPanel() {
		return null;
	}

	@Override
	public ButtonPanel createButtonPanel() {
		ButtonPanel buttonPanel = new ButtonPanel();
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(4, 8, 8, 8));
		buttonPanel.addButton(this.getCancelButton(), ButtonPanel.CANCEL_BUTTON);
		buttonPanel.addButton(this.getSelectButton(), ButtonPanel.AFFIRMATIVE_BUTTON);
		return buttonPanel;
	}

	@Override
	public JComponent createContentPanel() {
		return this.getMainPanel();
	}

	/**
	 * The table cell takes all extra space (weights 1.0, fill BOTH), and the toolbar column keeps
	 * its preferred size at the top right.
	 */
	private JPanel getMainPanel() {
		if (mainPanel == null) {
			mainPanel = new JPanel(new GridBagLayout());
			mainPanel.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
			mainPanel.add(this.createListScrollPane(), new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
			mainPanel.add(this.getToolbarPanel(), new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
		}
		return mainPanel;
	}

	/**
	 * The popup listener is also added to the scroll pane, so right-clicking the empty area below
	 * the last row opens the menu too.
	 */
	private JScrollPane createListScrollPane() {
		if (scrollPane == null) {
			scrollPane = new JScrollPane(this.getTable());
			scrollPane.setPreferredSize(new Dimension(350, 220));
			scrollPane.addMouseListener(new PopupListener());
		}
		return scrollPane;
	}

	/**
	 * Enter is mapped in the table's own input map to the Select action. This replaces the table's
	 * usual Enter handling, so Enter confirms the selected profile. Double-click goes to the same
	 * action through EditOnDoubleClick.
	 */
	public JTable getTable() {
		if (table == null) {
			table = new JTable(new ThisTableModel());
			table.setBackground(Color.WHITE);
			table.setGridColor(new Color(230, 230, 230));
			table.setRowHeight(18);
			table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			table.addMouseListener(new PopupListener());
			table.getSelectionModel().addListSelectionListener(new ThisListSelectionListener());
			table.addMouseListener(new EditOnDoubleClick());
			table.getColumnModel().getColumn(0).setPreferredWidth(200);
			table.getColumnModel().getColumn(0).setCellRenderer(new ThisTableCellRenderer());
			table.getColumnModel().getColumn(1).setPreferredWidth(150);
			table.getColumnModel().getColumn(1).setCellRenderer(new ThisTableCellRenderer());
			String selectActionKey = "select";
			table.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), selectActionKey);
			table.getActionMap().put(selectActionKey, this.getSelectButton().getAction());
		}
		return table;
	}

	/**
	 * Read-only model over the dialog's profile list. Column 0 shows the name and column 1 the
	 * delimiter; any other column index returns the profile itself.
	 */
	private class ThisTableModel extends AbstractTableModel {

		String columnNames[] = { "Name", "Delimiter" };
		List<SegmentDelimiterProfile> profiles;

		@Override
		public String getColumnName(int col) {
			return columnNames[col];
		}

		@Override
		public int getColumnCount() {
			return columnNames.length;
		}

		@Override
		public int getRowCount() {
			// Reports zero rows while no list has been set, so the table can be built before any
			// file is read.
			return (profiles != null) ? profiles.size() : 0;
		}

		@Override
		public Object getValueAt(int row, int col) {
			SegmentDelimiterProfile profile = profiles.get(row);
			if (col == 0) {
				return profile.getName();
			}
			if (col == 1) {
				return profile.getDelimiter();
			}
			return profile;
		}

		@Override
		public boolean isCellEditable(int row, int col) {
			return false;
		}

		public List<SegmentDelimiterProfile> getProfiles() {
			return profiles;
		}

		/**
		 * fireTableDataChanged makes the JTable clear its selection. For that reason every edit
		 * below selects a row again after calling refreshList.
		 */
		public void setProfiles(List<SegmentDelimiterProfile> profiles) {
			this.profiles = profiles;
			fireTableDataChanged();
		}

	}

	/**
	 * Passes the current list object to the model again. This is needed both after profiles is
	 * replaced by a read and after in-place edits, so the table redraws.
	 */
	private void refreshList() {
		ThisTableModel model = (ThisTableModel)this.getTable().getModel();
		model.setProfiles(profiles);
	}

	/**
	 * A left double-click runs the Select action, not Edit, so it confirms the profile and closes
	 * the dialog. The null event is fine because that action does not read its event.
	 */
	private final class EditOnDoubleClick extends MouseAdapter {
		@Override
		public void mouseClicked(MouseEvent e) {
			if (e.getButton() == MouseEvent.BUTTON1 && e.getClickCount() == 2) {
				SegmentDelimiterProfileManagerDialog.this.getSelectButton().getAction().actionPerformed(null);
			}
		}
	}

	/**
	 * Keeps the enabled state of the buttons and menu items in step with the selection, including
	 * the clearing caused by each model refresh.
	 */
	private final class ThisListSelectionListener implements ListSelectionListener {
		@Override
		public void valueChanged(ListSelectionEvent e) {
			refreshActions();
		}
	}

	/**
	 * Select needs a selected row. It saves before closing, and closes with RESULT_AFFIRMED only
	 * when the save did not leave saveFailed set. The dialog is disposed, but getSelectedProfile
	 * still reads the table afterwards, as main does.
	 */
	public JButton getSelectButton() {
		if (okButton == null) {
			okButton = new JButton(new AbstractAction("Select") {
				@Override
				public void actionPerformed(ActionEvent e) {
					SegmentDelimiterProfile profile = getSelectedProfile();
					if (profile == null) {
						JOptionPane.showMessageDialog(SegmentDelimiterProfileManagerDialog.this, "Select a profile.");
						return;
					}
					saveChanges();
					if (saveFailed) {
						return;
					}
					setDialogResult(StandardDialog.RESULT_AFFIRMED);
					SegmentDelimiterProfileManagerDialog.this.setVisible(false);
					SegmentDelimiterProfileManagerDialog.this.dispose();
				}
			});
		}
		return okButton;
	}

	/**
	 * Labelled Close, but it saves pending edits exactly as Select does; only the dialog result
	 * differs (RESULT_CANCELLED).
	 */
	public JButton getCancelButton() {
		if (cancelButton == null) {
			cancelButton = new JButton(new AbstractAction("Close") {
				@Override
				public void actionPerformed(ActionEvent e) {
					saveChanges();
					if (saveFailed) {
						return;
					}
					setDialogResult(StandardDialog.RESULT_CANCELLED);
					SegmentDelimiterProfileManagerDialog.this.setVisible(false);
					SegmentDelimiterProfileManagerDialog.this.dispose();
				}
			});
		}
		return cancelButton;
	}

	/**
	 * Returns null when nothing is selected. Because the table shows the profiles list in order,
	 * the row index reads the list directly.
	 */
	public SegmentDelimiterProfile getSelectedProfile() {
		int row = this.getTable().getSelectedRow();
		if (row == -1) {
			return null;
		}
		return profiles.get(row);
	}

	/**
	 * Returns the first profile, in list order, whose delimiter matches, or null when there is no
	 * list or no match. A null delimiter argument matches a profile with a null delimiter.
	 */
	public SegmentDelimiterProfile findProfile(String delimiter) {
		if (profiles == null) {
			return null;
		}
		int n = profiles.size();
		for (int i = 0; i < n; i++) {
			SegmentDelimiterProfile profile = profiles.get(i);
			if (compare(profile.getDelimiter(), delimiter)) {
				return profile;
			}
		}
		return null;
	}

	/**
	 * Equality that allows nulls. Two nulls or the same reference are equal, a null first value
	 * never equals a non-null one, and otherwise String.equals decides.
	 */
	private static boolean compare(String s1, String s2) {
		if (s1 == s2) {
			return true;
		}
		if (s1 != null && s1.equals(s2)) {
			return true;
		}
		return false;
	}

	public File getProfilesFile() {
		return profilesFile;
	}

	/**
	 * Reading happens at once on this call, so the file must be set before the dialog is shown for
	 * its profiles to appear.
	 */
	public void setProfilesFile(File profilesFile) {
		this.profilesFile = profilesFile;
		reloadProfiles();
	}

	/**
	 * A missing or null file leaves profiles as it was, so the table stays empty. Read errors are
	 * printed, the previous list is kept and the file is not written over.
	 */
	private void reloadProfiles() {
		// Cleared on every call, so a later successful read allows saving again.
		readFailed = false;
		try {
			if (profilesFile == null || !profilesFile.exists()) {
				return;
			}
			FileInputStream is = new FileInputStream(profilesFile);
			// Replaces the list object itself. refreshList has to follow so the model points at
			// the new list.
			profiles = SegmentDelimiterProfileReader.read(is);
			is.close();
			this.refreshList();
		} catch (Exception e) {
			readFailed = true;
			e.printStackTrace();
		}
	}

	private void markModified() {
		modified = true;
	}

	/**
	 * Writes the whole list over profilesFile, and only after something was changed. With no file
	 * set or an unreadable file, the edits stay in memory only. Errors are printed and reported to
	 * the user, who may keep the dialog open.
	 */
	private void saveChanges() {
		// Reset on each call. An early return therefore always counts as success for the Select
		// and Close actions.
		saveFailed = false;
		try {
			if (!modified) {
				// nothing to do
				return;
			}
			if (this.profilesFile == null || readFailed) {
				return;
			}
			FileOutputStream os = new FileOutputStream(this.profilesFile);
			SegmentDelimiterProfileWriter.write(profiles, os);
			os.close();
		} catch (Exception e) {
			e.printStackTrace();
			// YES gives false, so the caller closes without saving. NO, or dismissing the prompt,
			// gives true, and the caller returns with the dialog still open.
			saveFailed = JOptionPane.showConfirmDialog(this, "The profiles could not be saved:\n" + e.getMessage() + "\nClose without saving?", "Error", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION;
		}
	}

	/**
	 * Buttons are stacked in one column with equal widths (fill HORIZONTAL). A separator splits
	 * the edit buttons from the Up and Down buttons.
	 */
	public JPanel getToolbarPanel() {
		if (toolbarPanel == null) {
			toolbarPanel = new JPanel(new GridBagLayout());
			toolbarPanel.add(this.getAddButton(), new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
			toolbarPanel.add(this.getEditButton(), new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
			toolbarPanel.add(this.getDuplicateButton(), new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
			toolbarPanel.add(this.getRemoveButton(), new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
			toolbarPanel.add(new JSeparator(JSeparator.HORIZONTAL), new GridBagConstraints(0, 4, 1, 1, 1.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));
			toolbarPanel.add(this.getMoveUpButton(), new GridBagConstraints(0, 5, 1, 1, 1.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));
			toolbarPanel.add(this.getMoveDownButton(), new GridBagConstraints(0, 6, 1, 1, 1.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
		}
		return toolbarPanel;
	}

	public JButton getAddButton() {
		if (addButton == null) {
			addButton = new JButton(this.getAddAction());
			addButton.setMargin(new Insets(2, 8, 2, 8));
			addButton.setHorizontalAlignment(SwingConstants.LEFT);
			addButton.setToolTipText("Add Profile");
			addButton.setMnemonic(KeyEvent.VK_A);
		}
		return addButton;
	}

	/**
	 * One shared action instance drives both the button and the popup item. Enabling or disabling
	 * it in refreshActions therefore updates both.
	 */
	private AddAction getAddAction() {
		if (addAction == null) {
			addAction = new AddAction();
		}
		return addAction;
	}

	private class AddAction extends AbstractAction {
		public AddAction() {
			this.putValue(Action.NAME, "Add");
			this.putValue(Action.SMALL_ICON, IconManager.getIcon(Icon.ADD));
		}
		@Override
		public void actionPerformed(ActionEvent e) {
			// Runs after the current event has been handled, for example after the popup menu has
			// closed. The profile dialog then opens from a settled state.
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					try {
						// The new name is built by SeqNameHelper from "Untitled" and the current
						// names. getProfileNames passes null when no list exists yet.
						String name = SeqNameHelper.nextSeqName(SeqNameHelper.trimSeqNumber("Untitled"), getProfileNames());
						// Starts with a fixed default delimiter text, which the user can change in
						// the profile dialog.
						SegmentDelimiterProfile profile = new SegmentDelimiterProfile(name, "\\0x0D");
						SegmentDelimiterProfileDialog dlg = new SegmentDelimiterProfileDialog(SegmentDelimiterProfileManagerDialog.this);
						dlg.setProfile(profile);
						dlg.setVisible(true);
						if (dlg.getDialogResult() != StandardDialog.RESULT_AFFIRMED) {
							return;
						}
						profile = dlg.getProfile();
						// The first added profile creates the list, so adding works even when no
						// file was read.
						if (profiles == null) {
							profiles = new ArrayList<SegmentDelimiterProfile>();
						}
						profiles.add(profile);
						refreshList();
						markModified();
						// The new profile is appended at the end, and selection is set again
						// because refreshList cleared it.
						setSelectedProfile(profile);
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
			editButton = new JButton(this.getEditAction());
			editButton.setMargin(new Insets(2, 8, 2, 8));
			editButton.setHorizontalAlignment(SwingConstants.LEFT);
			editButton.setToolTipText("Edit Profile");
			editButton.setMnemonic(KeyEvent.VK_E);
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
			this.putValue(Action.NAME, "Edit");
			this.putValue(Action.SMALL_ICON, IconManager.getIcon(Icon.EDIT));
		}
		@Override
		public void actionPerformed(ActionEvent e) {
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					try {
						// This action may have been queued before the selection changed, so the
						// selected row is read again here.
						int row = getTable().getSelectedRow();
						if (row == -1) {
							return;
						}
						SegmentDelimiterProfile profile = profiles.get(row);
						SegmentDelimiterProfileDialog dlg = new SegmentDelimiterProfileDialog(SegmentDelimiterProfileManagerDialog.this);
						dlg.setProfile(profile);
						dlg.setVisible(true);
						if (dlg.getDialogResult() != StandardDialog.RESULT_AFFIRMED) {
							return;
						}
						SegmentDelimiterProfile newProfile = dlg.getProfile();
						// The edited result replaces the original at the same index, so the
						// position in the list is kept.
						int idx = profiles.indexOf(profile);
						profiles.remove(idx);
						profiles.add(idx, newProfile);
						refreshList();
						markModified();
						// Looks up the row of the edited profile again to select it, because the
						// refresh cleared the selection.
						row = profiles.indexOf(newProfile);
						getTable().getSelectionModel().setSelectionInterval(row, row);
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
			duplicateButton = new JButton(this.getDuplicateAction());
			duplicateButton.setMargin(new Insets(2, 8, 2, 8));
			duplicateButton.setHorizontalAlignment(SwingConstants.LEFT);
			duplicateButton.setToolTipText("Duplicate Profile");
			duplicateButton.setMnemonic(KeyEvent.VK_D);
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
			this.putValue(Action.NAME, "Duplicate");
			this.putValue(Action.SMALL_ICON, IconManager.getIcon(Icon.COPY));
		}
		@Override
		public void actionPerformed(ActionEvent e) {
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					try {
						int row = getTable().getSelectedRow();
						if (row == -1) {
							return;
						}
						SegmentDelimiterProfile profile = profiles.get(row);
						// The copy is appended at the end of the list, not next to its source. Its
						// name is built by SeqNameHelper from the source name with its sequence
						// number trimmed and the existing names.
						SegmentDelimiterProfile profileCopy = profile.duplicate();
						profileCopy.setName(SeqNameHelper.nextSeqName(SeqNameHelper.trimSeqNumber(profileCopy.getName()), getProfileNames()));
						SegmentDelimiterProfileDialog dlg = new SegmentDelimiterProfileDialog(SegmentDelimiterProfileManagerDialog.this);
						dlg.setProfile(profileCopy);
						dlg.setVisible(true);
						// Cancelling the profile dialog drops the copy; the list is left
						// unchanged.
						if (dlg.getDialogResult() != StandardDialog.RESULT_AFFIRMED) {
							return;
						}
						profileCopy = dlg.getProfile();
						profiles.add(profileCopy);
						refreshList();
						markModified();
						row = profiles.indexOf(profileCopy);
						getTable().getSelectionModel().setSelectionInterval(row, row);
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
			removeButton = new JButton(this.getRemoveAction());
			removeButton.setMargin(new Insets(2, 8, 2, 8));
			removeButton.setHorizontalAlignment(SwingConstants.LEFT);
			removeButton.setToolTipText("Remove Profile");
			removeButton.setMnemonic(KeyEvent.VK_R);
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
			this.putValue(Action.NAME, "Remove");
			this.putValue(Action.SMALL_ICON, IconManager.getIcon(Icon.GARBAGE));
		}
		@Override
		public void actionPerformed(ActionEvent e) {
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					try {
						// The table allows single selection only, so this array holds at most one
						// row. The selected profiles are gathered before the confirmation prompt,
						// while the rows still match the list.
						int rows[] = getTable().getSelectedRows();
						if (rows == null) {
							return;
						}
						ArrayList<SegmentDelimiterProfile> list = new ArrayList<SegmentDelimiterProfile>();
						for (int i = 0; i < rows.length; i++) {
							list.add(profiles.get(rows[i]));
						}
						if (JOptionPane.showConfirmDialog(SegmentDelimiterProfileManagerDialog.this, "Remove profile(s)?", "Confirm", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
							return;
						}
						// Remembers the position of the first removed profile so the row that
						// moves into its place can be selected.
						int idx = profiles.indexOf(list.get(0));
						profiles.removeAll(list);
						refreshList();
						markModified();
						// Keeps the selection at the same position, or at the new last row when
						// the end was removed. Example: with three profiles, removing index 2
						// leaves size 2, and min(1, 2) selects index 1. An empty list gives -1,
						// and nothing is selected.
						idx = Math.min(profiles.size() - 1, idx);
						if (idx >= 0) {
							getTable().getSelectionModel().setSelectionInterval(idx, idx);
						}
						refreshActions();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	/**
	 * Up and Down use plain listeners rather than shared actions, so refreshActions enables these
	 * buttons directly. They are not in the popup menu.
	 */
	public JButton getMoveUpButton() {
		if (moveUpButton == null) {
			moveUpButton = new JButton("Up");
			moveUpButton.setIcon(IconManager.getIcon(Icon.ARROW_UP_BLUE));
			moveUpButton.setMargin(new Insets(2, 8, 2, 8));
			moveUpButton.setHorizontalAlignment(SwingConstants.LEFT);
			moveUpButton.setToolTipText("Move Up");
			moveUpButton.setMnemonic(KeyEvent.VK_U);
			moveUpButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					try {
						SegmentDelimiterProfile profile = getSelectedProfile();
						if (profile == null) {
							return;
						}
						SegmentDelimiterProfile profileDuplicate = profile.duplicate();
						// Moving the top row gives newIdx 0, which equals idx, so nothing changes
						// and the list is not marked modified.
						int idx = profiles.indexOf(profile);
						int newIdx = idx - 1;
						newIdx = Math.max(0, newIdx);
						if (idx == newIdx) {
							// no movement
							return;
						}
						// The copy is inserted first and remove(profile) is called after. For
						// example, in [A, B, C] with B selected, idx is 1 and the copy goes to
						// index 0, ahead of A.
						profiles.add(newIdx, profileDuplicate);
						profiles.remove(profile);
						refreshList();
						markModified();
						setSelectedProfile(profileDuplicate);
						// Keeps keyboard focus on this button after the list changes.
						moveUpButton.grabFocus();
					} catch (Exception ex) {
						ex.printStackTrace();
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
			moveDownButton.setMnemonic(KeyEvent.VK_N);
			moveDownButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					try {
						SegmentDelimiterProfile profile = getSelectedProfile();
						if (profile == null) {
							return;
						}
						SegmentDelimiterProfile profileDuplicate = profile.duplicate();
						int idx = profiles.indexOf(profile);
						// The target is idx + 2 because the original still occupies idx when the
						// copy is inserted. For example, in [A, B, C] with A selected, the copy
						// goes to index 2, between B and C, and remove(profile) is called after.
						int newIdx = idx + 1 + 1;
						// For the last row, idx + 2 is capped at the list size, so the copy is
						// appended at the end.
						newIdx = Math.min(profiles.size(), newIdx);
						if (idx == newIdx) {
							// no movement
							return;
						}
						profiles.add(newIdx, profileDuplicate);
						profiles.remove(profile);
						refreshList();
						markModified();
						setSelectedProfile(profileDuplicate);
						moveDownButton.grabFocus();
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			});
		}
		return moveDownButton;
	}

	/**
	 * Add is always enabled. Edit, Duplicate, Remove, Up and Down need a selected row.
	 */
	private void refreshActions() {
		int idx = this.getTable().getSelectedRow();
		this.getAddAction().setEnabled(true);
		this.getEditAction().setEnabled(idx != -1);
		this.getDuplicateAction().setEnabled(idx != -1);
		this.getRemoveAction().setEnabled(idx != -1);
		this.getMoveUpButton().setEnabled(idx != -1);
		this.getMoveDownButton().setEnabled(idx != -1);
	}

	/**
	 * Collects the names in list order for SeqNameHelper; returns null rather than an empty list
	 * when there is no list.
	 */
	private List<String> getProfileNames() {
		if (profiles == null) {
			return null;
		}
		List<String> names = new ArrayList<String>();
		for (SegmentDelimiterProfile profile : profiles) {
			names.add(profile.getName());
		}
		return names;
	}

	/**
	 * Checks both press and release because platforms differ on which of the two reports
	 * isPopupTrigger. It also requires the right button, and refreshes action states before
	 * showing the menu so the items match the current selection.
	 */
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
			if (e.isPopupTrigger() && e.getButton() == MouseEvent.BUTTON3) {
				refreshActions();
				getPopupMenu().show(e.getComponent(), e.getX(), e.getY());
			}
		}
	}

	public JPopupMenu getPopupMenu() {
		if (popupMenu == null) {
			popupMenu = new JPopupMenu();
			popupMenu.add(this.getAddMenuItem());
			popupMenu.add(this.getEditMenuItem());
			popupMenu.add(this.getDuplicateMenuItem());
			popupMenu.add(this.getRemoveMenuItem());
		}
		return popupMenu;
	}

	public JMenuItem getAddMenuItem() {
		if (addMenuItem == null) {
			addMenuItem = new JMenuItem(this.getAddAction());
		}
		return addMenuItem;
	}

	public JMenuItem getEditMenuItem() {
		if (editMenuItem == null) {
			editMenuItem = new JMenuItem(this.getEditAction());
		}
		return editMenuItem;
	}

	public JMenuItem getDuplicateMenuItem() {
		if (duplicateMenuItem == null) {
			duplicateMenuItem = new JMenuItem(this.getDuplicateAction());
		}
		return duplicateMenuItem;
	}

	public JMenuItem getRemoveMenuItem() {
		if (removeMenuItem == null) {
			removeMenuItem = new JMenuItem(this.getRemoveAction());
		}
		return removeMenuItem;
	}

	/**
	 * Selects the row of the given profile, found by indexOf, or clears the selection when it is
	 * not in the list. This always causes a selection event, which calls refreshActions.
	 */
	private void setSelectedProfile(SegmentDelimiterProfile profile) {
		int row = profiles.indexOf(profile);
		if (row == -1) {
			this.getTable().clearSelection();
			return;
		}
		this.getTable().getSelectionModel().setSelectionInterval(row, row);
	}

	/**
	 * Adds padding inside each cell and sets the tooltip to the cell's full text. It is used for
	 * both columns.
	 */
	private class ThisTableCellRenderer extends DefaultTableCellRenderer {

		public ThisTableCellRenderer() {
		}

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			((JComponent)comp).setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4));
			this.setToolTipText(this.getText());
			return comp;
		}

	}

	/**
	 * Opens the dialog on a profile file at a path relative to the working directory. When Select
	 * was pressed, it prints the chosen profile.
	 */
	public static void main(String[] args) {
		try {
			SegmentDelimiterProfileManagerDialog dlg = new SegmentDelimiterProfileManagerDialog();
			dlg.setProfilesFile(new File("config/sgm-delims-profiles.cfg"));
			dlg.setVisible(true);
			if (dlg.getDialogResult() != StandardDialog.RESULT_AFFIRMED) {
				return;
			}
			System.out.println(dlg.getSelectedProfile());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
