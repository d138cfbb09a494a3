/*
 * Shows a modal dialog that lists message framing profiles (name, header and footer), lets the
 * user add, edit, duplicate, remove and reorder them, and confirms one as the selection.
 * setProfilesFile reads the file into the profiles list, and the table model holds that same list
 * by reference. Each edit changes the list, calls refreshList to rebuild the rows, then sets the
 * modified flag. Closing with either button runs saveChanges to write the list back. Closing stops
 * if the write fails and the user declines to discard the changes.
 */
package com.eldera.sevenedit.view.dialogs.profiles;

import com.eldera.sevenedit.model.msgfrm.MessageFramingProfile;
import com.eldera.sevenedit.model.msgfrm.io.MessageFramingProfileReader;
import com.eldera.sevenedit.model.msgfrm.io.MessageFramingProfileWriter;
import com.eldera.sevenedit.resources.ResourceManager;
import com.eldera.sevenedit.util.SeqNameHelper;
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

public class JMessageFramingProfileManagerDialog_Table extends StandardDialog 
{
	/**
	 * Read by reloadProfiles and written by saveChanges; while null, profiles exist only in memory
	 * for this dialog.
	 */
	File profilesFile;
	/**
	 * Working list shared with the table model. It is null until a file is read or the first Add
	 * creates it, and table row i is list index i.
	 */
	List<MessageFramingProfile> profiles; 
	/**
	 * Set by each successful edit and never cleared in this class, so once set, every later close
	 * writes the file.
	 */
	boolean modified;
	/**
	 * True after a read throws; saveChanges then skips writing, so a file that could not be read
	 * is not replaced by the in-memory list.
	 */
	private boolean loadFailed;
	/**
	 * Result of the last saveChanges: true only when writing threw and the user chose not to close
	 * without saving.
	 */
	private boolean saveFailed;
	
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
	
	/**
	 * Create the dialog.
	 */
	public JMessageFramingProfileManagerDialog_Table() {
		super();
		init();
	}

	public JMessageFramingProfileManagerDialog_Table(JFrame parent) {		
		super(parent);
		init();
	}

	/**
	 * Passes modal true to the JDialog constructor; init also sets modal, so all three
	 * constructors give a modal dialog.
	 */
	public JMessageFramingProfileManagerDialog_Table(JDialog parent) {
		super(parent, true);
		init();
	}
	
	/**
	 * Both dialog buttons are created first so their actions can be registered as the Escape and
	 * default actions. refreshActions then disables the selection-bound commands, since nothing is
	 * selected yet. pack sizes the window from the 500 by 240 table area before it is centred on
	 * the parent.
	 */
	private void init() {
		setTitle("Message Framing Profiles");
		setModal(true);
		setDefaultCancelAction(getCancelButton().getAction());
		setDefaultAction(getSelectButton().getAction());
		getRootPane().setDefaultButton(getSelectButton());
		setInitFocusedComponent(getTable());
		refreshActions();
		pack();
		setLocationRelativeTo(getParent());
	}

	/**
	 * Returning null supplies no banner to the StandardDialog layout.
	 */
	public JComponent createBannerPanel() {
		return null;
	}

	/**
	 * Close is registered as the cancel button and Select as the affirmative button of the JIDE
	 * ButtonPanel.
	 */
	public ButtonPanel createButtonPanel() {
		ButtonPanel buttonPanel = new ButtonPanel();
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));		
		buttonPanel.addButton(getCancelButton(), ButtonPanel.CANCEL_BUTTON);   
		buttonPanel.addButton(getSelectButton(),ButtonPanel.AFFIRMATIVE_BUTTON);		
		return buttonPanel;
	}

	public JComponent createContentPanel() {		
		return getMainPanel();
	}
	
	/**
	 * The table in column 0 takes all extra space (weights 1.0, fill BOTH); the toolbar in column
	 * 1 keeps its preferred size, anchored at the top with a 5 pixel left gap.
	 */
	private JPanel getMainPanel() {
		if (mainPanel == null) {
			mainPanel = new JPanel(new GridBagLayout());
			mainPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(), BorderFactory.createEmptyBorder(5,5,5,5)));
			mainPanel.add(createListScrollPane(), new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
			mainPanel.add(getToolbarPanel(), new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
		}
		return mainPanel;
	}

	private JScrollPane createListScrollPane() {
		if (scrollPane == null) {
			scrollPane = new JScrollPane(getTable());
			scrollPane.setPreferredSize(new Dimension(500, 240));
			// Clicks on the empty area below the last row reach the scroll pane rather than the
			// table, so this listener lets the popup open there too, for example to add a first
			// profile.
			scrollPane.addMouseListener(new PopupListener());
		}
		return scrollPane;
	}

	/**
	 * Built once on first call as a single-selection table whose selection changes refresh the
	 * enabled commands. Enter is bound in the table's focused input map to the Select action,
	 * replacing JTable's own binding that moves to the next row, so Enter confirms as the default
	 * button does.
	 */
	public JTable getTable() {
		if (table == null) {
			table = new JTable(new ProfileTableModel());
			table.setBackground(Color.WHITE);
			table.setGridColor(new Color(230, 230, 230));
			table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			table.addMouseListener(new PopupListener());
			table.getSelectionModel().addListSelectionListener(new ProfileListSelectionListener());			
			table.addMouseListener(new EditOnDoubleClick());
			table.getColumnModel().getColumn(0).setPreferredWidth(260);
			table.getColumnModel().getColumn(0).setCellRenderer(new ProfileTableCellRenderer());
			table.getColumnModel().getColumn(1).setPreferredWidth(120);
			table.getColumnModel().getColumn(1).setCellRenderer(new ProfileTableCellRenderer());
			table.getColumnModel().getColumn(2).setPreferredWidth(120);
			table.getColumnModel().getColumn(2).setCellRenderer(new ProfileTableCellRenderer());
			final String selectActionKey = "select";
			table.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), selectActionKey);
			table.getActionMap().put(selectActionKey, getSelectButton().getAction());			
		}
		return table;
	}
	
	/**
	 * Read-only view over a list it holds by reference, not a copy; changes to the dialog's list
	 * show up once fireTableDataChanged runs. With no list it reports zero rows.
	 */
	private class ProfileTableModel extends AbstractTableModel {

		String[] columnNames = {"Name", "Header", "Footer"};
		List<MessageFramingProfile> profiles;
		
		public ProfileTableModel() {
			
		}
		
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
			return profiles != null ? profiles.size() : 0;
		}

		@Override
		public Object getValueAt(int row, int col) {
			MessageFramingProfile profile = profiles.get(row);
			if (col == 0) return profile.getName();
			if (col == 1) return profile.getHeader();
			if (col == 2) return profile.getFooter();
			// Any other column index returns the profile itself; only three columns are declared.
			return profile;
		}

		@Override
		public boolean isCellEditable(int row, int col) {		
			return false;
		}

		public List<MessageFramingProfile> getProfiles() {
			return profiles;
		}

		/**
		 * A full data change makes JTable drop its selection, which is why callers reselect a row
		 * after refreshList.
		 */
		public void setProfiles(List<MessageFramingProfile> profiles) {
			this.profiles = profiles;
			this.fireTableDataChanged();
		}
		
	}
	
	/**
	 * Needed after every change and after profiles is replaced by a new list, because the model
	 * keeps its own reference and only repaints on this event.
	 */
	private void refreshList() {
		ProfileTableModel model = (ProfileTableModel) getTable().getModel();
		model.setProfiles(profiles);
	}

	private final class EditOnDoubleClick extends MouseAdapter {
		@Override
		public void mouseClicked(MouseEvent e) {
			// A left double click runs the Select action, which confirms the clicked profile and
			// closes the dialog; that action does not read the null event.
			if (e.getButton() == MouseEvent.BUTTON1 && e.getClickCount() == 2) 
			{				
				getSelectButton().getAction().actionPerformed(null);
			}
		}
	}	

	private final class ProfileListSelectionListener implements ListSelectionListener {
		@Override
		public void valueChanged(ListSelectionEvent e) {
			refreshActions();
		}
	}

	/**
	 * Select refuses to close without a selected row, then saves. If saving failed and the user
	 * kept the dialog, it stays open; otherwise it closes with RESULT_AFFIRMED.
	 */
	public JButton getSelectButton() {
		if (okButton == null) {
			okButton = new JButton(new AbstractAction("Select") {
				public void actionPerformed(ActionEvent e) {
					if (getSelectedProfile() == null) {
						JOptionPane.showMessageDialog(JMessageFramingProfileManagerDialog_Table.this, "Select a profile.");
						return;
					}
					saveChanges();
					if (saveFailed) return;
					setDialogResult(RESULT_AFFIRMED);
					setVisible(false);
					JMessageFramingProfileManagerDialog_Table.this.dispose();
				}
			});
		}
		return okButton;
	}
	
	public JButton getCancelButton() {
		if (cancelButton == null) {
			// Same save-then-close sequence as Select, but it needs no selection and ends with
			// RESULT_CANCELLED.
			cancelButton = new JButton(new AbstractAction("Close") {
				public void actionPerformed(ActionEvent e) {					
					saveChanges();
					if (saveFailed) return;
					setDialogResult(RESULT_CANCELLED);
					setVisible(false);
					JMessageFramingProfileManagerDialog_Table.this.dispose();
				}
			});			
		}
		return cancelButton;
	}

	/**
	 * Linear scan that returns the first profile whose header and footer both match, compared
	 * null-safely. If two profiles share a header and footer, the earlier one in list order wins;
	 * null with no list or no match.
	 */
	public MessageFramingProfile findProfile(String header, String footer) 
	{
		if (profiles == null) return null;
		int n = profiles.size();
		for (int i = 0; i < n; i++) {
			MessageFramingProfile profile = profiles.get(i);
			if (compare(profile.getHeader(), header) && compare(profile.getFooter(), footer)) {
				return profile;
			}
		}
		return null;
	}
	
	/**
	 * True when both are the same reference, which covers both null, or when s1 is non-null and
	 * equals s2; for example (null, "x") gives false and (null, null) gives true.
	 */
	private static boolean compare(String s1, String s2) {
		if (s1 == s2) return true;
		if (s1 != null && s1.equals(s2)) return true;		
		return false;
	}

	public File getProfilesFile() {
		return profilesFile;
	}
	
	/**
	 * Reads the file at once, so it must be set before the dialog is shown; a null or missing file
	 * leaves the current list as it was.
	 */
	public void setProfilesFile(File profilesFile) {
		this.profilesFile = profilesFile;
		reloadProfiles();
	}

	/**
	 * A missing file returns before loadFailed is touched, so a later Add creates the list and
	 * saveChanges writes a new file at that path. On any exception the previous list stays in
	 * place and loadFailed blocks saving.
	 */
	private void reloadProfiles() {
		try {
			if (profilesFile == null || !profilesFile.exists()) return;
			FileInputStream is = new FileInputStream(profilesFile);
			profiles = MessageFramingProfileReader.read(is);
			is.close();
			loadFailed = false;
			refreshList();
		}
		catch (Exception ex) {
			loadFailed = true;
			ex.printStackTrace();
		}
	}

	private void markModified() {
		this.modified = true;
	}
	
	/**
	 * Writes only when something changed, a file is set and that file was read without error. The Close button calls this too, so
	 * edits are saved even when the dialog is cancelled. Write failures are printed and reported
	 * to the user, who may keep the dialog open.
	 */
	private void saveChanges() {
		// Reset first, so a failure left from an earlier close attempt cannot block this one.
		saveFailed = false;
		try {
			if (!modified) return;
			if (profilesFile == null || loadFailed) return;
			FileOutputStream os = new FileOutputStream(profilesFile);
			MessageFramingProfileWriter.write(profiles, os);
			os.close();			
		}
		catch (Exception ex) {
			ex.printStackTrace();
			// Yes means close without saving, so saveFailed becomes false; No, or dismissing the
			// prompt, keeps the dialog open.
			saveFailed = JOptionPane.showConfirmDialog(this, "The profiles could not be saved:\n" + ex.getMessage() + "\nClose without saving?", "Error", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION;
		}
	}

	/**
	 * Buttons stack in one column, each stretched to full width; the reorder buttons sit below a
	 * separator with 10 pixel gaps.
	 */
	public JPanel getToolbarPanel() {
		if (toolbarPanel == null) {
			toolbarPanel = new JPanel(new GridBagLayout());
			toolbarPanel.add(getAddButton(), new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0,0,0,0), 0, 0));
			toolbarPanel.add(getEditButton(), new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(5,0,0,0), 0, 0));
			toolbarPanel.add(getDuplicateButton(), new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(5,0,0,0), 0, 0));
			toolbarPanel.add(getRemoveButton(), new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(5,0,0,0), 0, 0));
			toolbarPanel.add(new JSeparator(JSeparator.HORIZONTAL), new GridBagConstraints(0, 4, 1, 1, 1.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(10,0,0,0), 0, 0));
			toolbarPanel.add(getMoveUpButton(), new GridBagConstraints(0, 5, 1, 1, 1.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(10,0,0,0), 0, 0));
			toolbarPanel.add(getMoveDownButton(), new GridBagConstraints(0, 6, 1, 1, 1.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(5,0,0,0), 0, 0));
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

	/**
	 * A new profile starts with a generated name and preset header and footer strings and is
	 * edited in a modal JMessageFramingProfileDialog. It is appended only if that dialog is
	 * affirmed, and the list is created here on the first Add when no file was read.
	 */
	private class AddAction extends AbstractAction {
		public AddAction() {
			putValue(AbstractAction.NAME, "Add");
			putValue(Action.SMALL_ICON, ResourceManager.getIcon("add2.png"));
		}
		public void actionPerformed(ActionEvent e) {
			// Work is queued with invokeLater, so it runs after the current event, such as a popup
			// menu click, has finished dispatching; the other list actions do the same.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					try {
						// SeqNameHelper derives the name from the base Untitled and the existing
						// names; getProfileNames passes null when no list exists yet.
						String name = SeqNameHelper.nextSeqName(SeqNameHelper.trimSeqNumber("Untitled"), getProfileNames());
						MessageFramingProfile profile = new MessageFramingProfile(name, "\\0x0B", "\\0x1C\\0x0D"); 
						JMessageFramingProfileDialog dlg = new JMessageFramingProfileDialog(JMessageFramingProfileManagerDialog_Table.this);
						dlg.setProfile(profile);
						dlg.setVisible(true);
						if (dlg.getDialogResult() != RESULT_AFFIRMED) return;
						profile = dlg.getProfile();						
						if (profiles == null) {
							profiles = new ArrayList<MessageFramingProfile>();
						}
						profiles.add(profile);
						// refreshList must come before setSelectedProfile, because the model has
						// to show the new row and the full refresh clears the old selection.
						refreshList();
						markModified();
						setSelectedProfile(profile);
						refreshActions();
					}
					catch (Exception ex) {
						ex.printStackTrace();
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

	/**
	 * Edits the selected profile in a modal JMessageFramingProfileDialog and swaps in the result
	 * only when that dialog is affirmed.
	 */
	private class EditAction extends AbstractAction {
		public EditAction() {
			putValue(AbstractAction.NAME, "Edit");
			putValue(Action.SMALL_ICON, ResourceManager.getIcon("edit.png"));
		}
		public void actionPerformed(ActionEvent e) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					try {
						int row = getTable().getSelectedRow();
						if (row == -1) return;
						MessageFramingProfile profile = profiles.get(row);
						JMessageFramingProfileDialog dlg = new JMessageFramingProfileDialog(JMessageFramingProfileManagerDialog_Table.this);
						dlg.setProfile(profile);
						dlg.setVisible(true);
						if (dlg.getDialogResult() != RESULT_AFFIRMED) return;
						MessageFramingProfile newProfile = dlg.getProfile();				
						// The edited profile replaces the original at the same index, so order is
						// kept; editing row 1 of three leaves the result at row 1.
						int idx = profiles.indexOf(profile);
						profiles.remove(idx);
						profiles.add(idx, newProfile);						
						refreshList();
						markModified();
						row = profiles.indexOf(newProfile);
						getTable().getSelectionModel().setSelectionInterval(row, row);
						refreshActions();
					}
					catch (Exception ex) {
						ex.printStackTrace();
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

	/**
	 * The copy gets a name derived by SeqNameHelper from the original's name and the existing
	 * names. It is appended at the end of the list, not next to the original, and only if the edit
	 * dialog is affirmed.
	 */
	private class DuplicateAction extends AbstractAction {
		public DuplicateAction() {
			putValue(AbstractAction.NAME, "Duplicate");
			putValue(Action.SMALL_ICON, ResourceManager.getIcon("copy.png"));
		}
		public void actionPerformed(ActionEvent e) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					try {
						int row = getTable().getSelectedRow();
						if (row == -1) return;
						MessageFramingProfile profile = profiles.get(row);
						MessageFramingProfile profileCopy = profile.duplicate();
						profileCopy.setName(SeqNameHelper.nextSeqName(SeqNameHelper.trimSeqNumber(profileCopy.getName()), getProfileNames()));
						JMessageFramingProfileDialog dlg = new JMessageFramingProfileDialog(JMessageFramingProfileManagerDialog_Table.this);
						dlg.setProfile(profileCopy);
						dlg.setVisible(true);
						if (dlg.getDialogResult() != RESULT_AFFIRMED) return;
						profileCopy = dlg.getProfile();
						profiles.add(profileCopy);
						refreshList();	
						markModified();
						row = profiles.indexOf(profileCopy);
						getTable().getSelectionModel().setSelectionInterval(row, row);
						refreshActions();
					}
					catch (Exception ex) {
						ex.printStackTrace();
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
			putValue(Action.SMALL_ICON, ResourceManager.getIcon("garbage.png"));
		}
		public void actionPerformed(ActionEvent e) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {					
					try {
						int rows[] = getTable().getSelectedRows();
						if (rows == null) return;						
						// Profiles are collected before anything is removed, since removal shifts
						// the indexes that the selected rows refer to.
						final ArrayList<MessageFramingProfile> list = new ArrayList<MessageFramingProfile>();
						for (int i = 0; i < rows.length; i++) {
							list.add(profiles.get(rows[i]));
						}
						if (JOptionPane.showConfirmDialog(JMessageFramingProfileManagerDialog_Table.this,
								"Remove profile(s)?", "Confirm", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
							return;
						}
						// Selection then goes to the first removed position, clamped to the new
						// last row. Removing row 2 of 3 leaves 2 rows and selects min(1, 2) = 1;
						// removing the only row gives -1 and no selection.
						int idx = profiles.indexOf(list.get(0));
						profiles.removeAll(list);
						refreshList();						
						markModified();						
						idx = Math.min(profiles.size()-1, idx);
						if (idx >= 0) {
							getTable().getSelectionModel().setSelectionInterval(idx, idx);
						}
						refreshActions();
					}
					catch (Exception ex) {
						ex.printStackTrace();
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
						// The move inserts a duplicate at the target index and then removes the
						// original, so the moved row is a new object. For example, in [A, B, C]
						// moving B inserts B' at 0, giving [B', A, B, C], and removing B gives
						// [B', A, C].
						MessageFramingProfile profileDuplicate = profile.duplicate();
						int idx = profiles.indexOf(profile);
						int newIdx = idx-1;
						newIdx = Math.max(0, newIdx);
						// For the top row, newIdx clamps to 0, which equals idx, so nothing
						// changes and nothing is marked modified.
						if (idx == newIdx) return;
						profiles.add(newIdx, profileDuplicate);
						profiles.remove(profile);
						refreshList();	
						markModified();
						setSelectedProfile(profileDuplicate);						
						// Keeps keyboard focus on this button after the rows are rebuilt and the
						// copy is reselected.
						moveUpButton.grabFocus();
					}
					catch (Exception ex) {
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
						// The insert goes two past the original because the original is removed
						// afterwards: in [A, B, C] moving A inserts A' at 2, giving [A, B, A', C],
						// then removal gives [B, A', C]. For the last row, newIdx clamps to size,
						// so the copy is appended and the original removed; order stays the same
						// but the list is still marked modified.
						int newIdx = idx+2;
						newIdx = Math.min(profiles.size(), newIdx);
						if (idx == newIdx) return;
						profiles.add(newIdx, profileDuplicate);
						profiles.remove(profile);
						refreshList();	
						markModified();
						setSelectedProfile(profileDuplicate);
						moveDownButton.grabFocus();
					}
					catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			});			
		}
		return moveDownButton;
	}
	
	/**
	 * Add is always enabled and the rest need a selected row. The move buttons have no Action
	 * object, so they are enabled directly.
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
	 * Returns null rather than an empty list when no list exists, and callers pass this value
	 * straight to SeqNameHelper.
	 */
	private List<String> getProfileNames() {
		if (profiles == null) return null;
		List<String> names = new ArrayList<String>();
		for (MessageFramingProfile profile : profiles) {
			names.add(profile.getName());
		}
		return names;
	}
	
	/**
	 * Checked on both press and release because platforms differ on which one is the popup
	 * trigger. Only the right button opens it, and actions are refreshed first so the menu items
	 * match the current selection.
	 */
	private class PopupListener extends MouseAdapter {
		public void mousePressed(MouseEvent e) {
			maybeShowPopup(e);
		}

		public void mouseReleased(MouseEvent e) {
			maybeShowPopup(e);
		}

		private void maybeShowPopup(MouseEvent e) {
			if (e.isPopupTrigger() && e.getButton() == MouseEvent.BUTTON3) {
				refreshActions();
				getPopupMenu().show(e.getComponent(), e.getX(), e.getY());
				return;
			}
		}
	}

	/**
	 * Menu items share the toolbar's Action objects, so enabling an action enables its button and
	 * menu item together; the move commands are not in the menu.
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
	
	/**
	 * Uses the view row directly as the list index, which holds because the table has no sorter or
	 * filter; returns null when nothing is selected.
	 */
	public MessageFramingProfile getSelectedProfile() {
		int row = getTable().getSelectedRow();
		if (row == -1) {
			return null;
		}
		return profiles.get(row);
	}
	
	/**
	 * A profile not in the list clears the selection rather than leaving a stale row selected.
	 */
	private void setSelectedProfile(MessageFramingProfile profile) {
		int row = profiles.indexOf(profile);
		if (row == -1) {
			getTable().clearSelection();
			return;
		}
		getTable().getSelectionModel().setSelectionInterval(row, row);
	}
	
	/**
	 * Adds 2 by 4 pixel padding and sets the tooltip to the rendered text, so values cut off by
	 * the column width can be read on hover. The renderer is itself the returned component, so the
	 * tooltip set on it applies to the cell.
	 */
	private class ProfileTableCellRenderer extends DefaultTableCellRenderer {

		public ProfileTableCellRenderer() {
			
		}
		
		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		    Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);		    		    
		    ((JComponent) comp).setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4));
			setToolTipText(this.getText());
		    return comp;
		}
	}
	
	/**
	 * Standalone launch that reads profiles from a path relative to the working directory; if no
	 * file is there, the list starts empty.
	 */
	public static void main(String[] args) {
		try {
			JMessageFramingProfileManagerDialog_Table dlg = new JMessageFramingProfileManagerDialog_Table();
			dlg.setProfilesFile(new File("config/msg-framing-profiles.cfg"));
			dlg.setVisible(true);
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}

}
