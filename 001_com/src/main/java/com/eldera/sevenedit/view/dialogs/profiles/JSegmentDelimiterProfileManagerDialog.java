/*
 * Shows a modal dialog that keeps a list of segment delimiter profiles, read from a file, in a
 * two-column table; the user can add, edit, duplicate, remove and reorder profiles and pick one.
 * setProfilesFile reads the list into the profiles field, and refreshList hands that same list to
 * the table model. Each toolbar or popup action changes the list in place, then calls refreshList,
 * markModified, a reselect and refreshActions, in that order. Select and Close both go through
 * saveChanges, which writes the list back; after an affirmed result, callers read
 * getSelectedProfile.
 */
package com.eldera.sevenedit.view.dialogs.profiles;

import com.eldera.sevenedit.model.delim.sgm.SegmentDelimiterProfile;
import com.eldera.sevenedit.model.delim.sgm.io.SegmentDelimiterProfileReader;
import com.eldera.sevenedit.model.delim.sgm.io.SegmentDelimiterProfileWriter;
import com.eldera.sevenedit.resources.ResourceManager;
import com.eldera.sevenedit.util.SeqNameHelper;
import com.eldera.sevenedit.util.SwingUtil;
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

public class JSegmentDelimiterProfileManagerDialog extends StandardDialog {
	/**
	 * Both the file the list is read from and the file it is saved to. Setting it through
	 * setProfilesFile reads the file at once.
	 */
	File profilesFile;
	/**
	 * Null until a file is read or the first Add runs. The table model holds this same reference,
	 * so in-place changes show up once refreshList fires a data change.
	 */
	List<SegmentDelimiterProfile> profiles;
	/**
	 * Only markModified sets this, and only to true; nothing here resets it, so every save attempt
	 * after the first change writes the file.
	 */
	boolean modified;
	/**
	 * Set when reading throws, so that saveChanges does not overwrite a file that could not be
	 * read.
	 */
	boolean loadFailed;
	/**
	 * Set by saveChanges; true means the user chose to stay after a write error, and the Select
	 * and Close actions return early on it.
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
	
	public JSegmentDelimiterProfileManagerDialog() {
		init();
	}

	public JSegmentDelimiterProfileManagerDialog(JFrame parent) {
		super(parent);
		init();
	}

	public JSegmentDelimiterProfileManagerDialog(JDialog parent) {
		super(parent, true);
		init();
	}
	
	/**
	 * The buttons are built before the table because the table's Enter binding reuses the Select
	 * action. setInitFocusedComponent creates the table, which refreshActions needs; the table
	 * stays empty until setProfilesFile is called.
	 */
	private void init(){
		setTitle("Segment Delimiters");
		setModal(true);
		setDefaultCancelAction(getCancelButton().getAction());
		setDefaultAction(getSelectButton().getAction());
		getRootPane().setDefaultButton(getSelectButton());
		setInitFocusedComponent(getTable());
		refreshActions();
		pack(); 
		setLocationRelativeTo(getParent());
	}

	@Override
	public JComponent createBannerPanel() {
		return null;
	}

	@Override
	public ButtonPanel createButtonPanel() {
		ButtonPanel buttonPanel = new ButtonPanel();
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		buttonPanel.addButton(getCancelButton(), ButtonPanel.CANCEL_BUTTON);
		buttonPanel.addButton(getSelectButton(), ButtonPanel.AFFIRMATIVE_BUTTON);
		return buttonPanel;
	}

	@Override
	public JComponent createContentPanel() {
		return getMainPanel();
	}

	private JPanel getMainPanel() {
		if (mainPanel == null){
			mainPanel = new JPanel(new GridBagLayout());
			mainPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(), BorderFactory.createEmptyBorder(5, 5, 5, 5)));
			// The table cell has weight 1 and fills all spare space; the toolbar has weight 0, so
			// it keeps its preferred size, pinned to the top right.
			mainPanel.add(createListScrollPane(), new GridBagConstraints(0, 1, 1, 1, 1, 1, GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));			
			mainPanel.add(getToolbarPanel(), new GridBagConstraints(1, 1, 1, 1, 0, 0, GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
		}
		return mainPanel;
	}
	
	private JScrollPane createListScrollPane() {
		if (scrollPane == null){
			scrollPane = new JScrollPane(getTable());
			scrollPane.setPreferredSize(new Dimension(350, 220));
			// The scroll pane also gets the listener, so a right-click in the empty area below the
			// last row still opens the menu.
			scrollPane.addMouseListener(new PopupListener());
		}
		return scrollPane;
	}

	public JTable getTable() {
		if (table == null){
			// The model starts with no list, so getRowCount gives 0 until refreshList supplies
			// one.
			table = new JTable(new ProfileTableModel());
			table.setBackground(Color.WHITE);
			table.setGridColor(new Color(230, 230, 230));
			table.setRowHeight(SwingUtil.scaleForDPI(18));
			table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			table.addMouseListener(new PopupListener());
			
			table.getSelectionModel().addListSelectionListener(new ProfileSelectionListener());

			// A double-click runs the Select action, not Edit, so with a row selected it saves and
			// closes the dialog.
			table.addMouseListener(new EditOnDoubleClick());
			
			table.getColumnModel().getColumn(0).setPreferredWidth(200);
			table.getColumnModel().getColumn(0).setCellRenderer(new ProfileCellRenderer());
			
			table.getColumnModel().getColumn(1).setPreferredWidth(150);
			table.getColumnModel().getColumn(1).setCellRenderer(new ProfileCellRenderer());
			
			// JTable binds Enter to moving to the next row; this rebinding makes Enter choose the
			// selected profile instead.
			final String selectActionKey = "select";
			table.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), selectActionKey);
			table.getActionMap().put(selectActionKey, getSelectButton().getAction());
		}
		return table;
	}
	
	/**
	 * Rows are read straight from the list it is given, without a copy, so row i is always
	 * profiles.get(i).
	 */
	private class ProfileTableModel extends AbstractTableModel {
		String[] columnNames = {"Name", "Delimiter"};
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
			return profiles != null ? profiles.size() : 0;
		}

		@Override
		public Object getValueAt(int row, int col) {
			SegmentDelimiterProfile profile = profiles.get(row);
			if (col == 0){
				return profile.getName();
			}else if (col == 1){
				return profile.getDelimiter();
			}
			// Fallback for a column other than 0 or 1, which getColumnCount's value of 2 does not
			// reach.
			return profile;
		}
		
		@Override
		public boolean isCellEditable(int row, int col) {
			return false;
		}

		public List<SegmentDelimiterProfile> getProfiles() {
			return profiles;
		}

		public void setProfiles(List<SegmentDelimiterProfile> profiles) {
			this.profiles = profiles;
			fireTableDataChanged();
		}
	}
	
	/**
	 * A full data-change event makes JTable clear its selection, so every caller reselects a row
	 * afterwards.
	 */
	private void refreshList(){
		ProfileTableModel model = (ProfileTableModel) getTable().getModel();
		model.setProfiles(profiles);
	}

	private final class EditOnDoubleClick extends MouseAdapter {
		public void mouseClicked(MouseEvent e) {
			// Needs the left button and a click count of exactly 2; a triple click does nothing.
			// The action gets a null event.
			if (e.getButton() == MouseEvent.BUTTON1 && e.getClickCount() == 2){
				getSelectButton().getAction().actionPerformed(null);
			}
		}
	}

	private final class ProfileSelectionListener implements ListSelectionListener {
		public void valueChanged(ListSelectionEvent e) {
			refreshActions();
		}
	}
	
	public JButton getSelectButton() {
		if (okButton == null){
			okButton = new JButton(new AbstractAction("Select"){
				public void actionPerformed(ActionEvent e) {
					// With nothing selected, a message is shown and the dialog stays open without
					// saving.
					SegmentDelimiterProfile profile = getSelectedProfile();
					if (profile == null){
						JOptionPane.showMessageDialog(JSegmentDelimiterProfileManagerDialog.this, "Select a profile.");
						return;
					}
					// Saving comes before closing; when the user declines to close after a write
					// error, saveFailed is true and the dialog stays open.
					saveChanges();
					if (saveFailed) return;
					setDialogResult(StandardDialog.RESULT_AFFIRMED);
					setVisible(false);
					dispose();
				}
			});
		}
		return okButton;
	}

	public JButton getCancelButton() {
		if (cancelButton == null){
			cancelButton = new JButton(new AbstractAction("Close"){
				public void actionPerformed(ActionEvent e) {
					// Close saves pending changes just as Select does, but marks the result
					// cancelled.
					saveChanges();
					if (saveFailed) return;
					setDialogResult(StandardDialog.RESULT_CANCELLED);
					setVisible(false);
					dispose();
				}
			});
		}
		return cancelButton;
	}

	/**
	 * The view row is used directly as a list index; this holds because no row sorter is
	 * installed, so rows match list order.
	 */
	public SegmentDelimiterProfile getSelectedProfile(){
		int row = getTable().getSelectedRow();
		if (row == -1){
			return null;
		}
		return profiles.get(row);
	}
	
	/**
	 * Linear search that returns the first profile whose delimiter matches, with null treated as a
	 * value; gives null when no list is loaded or nothing matches.
	 */
	public SegmentDelimiterProfile findProfile(String delimiter) {
		if (profiles == null){
			return null;
		}
		int n = profiles.size();
		for (int i=0; i < n; i++){
			SegmentDelimiterProfile profile = profiles.get(i);
			if (compare(profile.getDelimiter(), delimiter)){
				return profile;
			}
		}
		return null;
	}
	/**
	 * True when both are the same reference, which includes both being null; false when only s1 is
	 * null.
	 */
	private static boolean compare(String s1, String s2){
		if (s1 == s2){
			return true;
		}else if (s1 != null && s1.equals(s2)){
			return true;
		}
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
	 * A null or absent file returns with loadFailed false and the list left as it was, so after an
	 * Add a save creates the file.
	 */
	private void reloadProfiles(){
		try{
			loadFailed = false;
			if (profilesFile == null || !profilesFile.exists()){
				return;
			}
			FileInputStream is = new FileInputStream(profilesFile);
			profiles = SegmentDelimiterProfileReader.read(is);
			is.close();
			// The table is refreshed only after a read that succeeds.
			refreshList();
		}catch(Exception e){
			// On failure the list keeps its previous contents and saving is blocked from then on.
			loadFailed = true;
			e.printStackTrace();
		}
	}
	
	private void markModified(){
		modified = true;
	}
	
	/**
	 * Writes only when something was changed and a file is set that loaded without error. Both Select and Close call this,
	 * so edits are kept even when the dialog is cancelled. Errors are printed and reported to the
	 * user, who may keep the dialog open.
	 */
	private void saveChanges(){
		saveFailed = false;
		try{
			if (!modified){
				return;
			}
			if (profilesFile == null || loadFailed){
				return;
			}
			FileOutputStream os = new FileOutputStream(profilesFile);
			SegmentDelimiterProfileWriter.write(profiles, os);
			os.close();
		}catch(Exception e){
			e.printStackTrace();
			// Yes gives false, so the caller closes without saving; No gives true, so the dialog
			// stays open and, with modified still set, the next Select or Close tries the write
			// again.
			saveFailed = JOptionPane.showConfirmDialog(this, "The profiles could not be saved:\n" + e.getMessage() + "\nClose without saving?", "Error", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION;
		}
	}

	public JPanel getToolbarPanel() {
		if (toolbarPanel == null){
			toolbarPanel = new JPanel(new GridBagLayout());
			// Each button fills its row horizontally with weight 1, so all of them take the width
			// of the widest one.
			toolbarPanel.add(getAddButton(), new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
			toolbarPanel.add(getEditButton(), new GridBagConstraints(0, 1, 1, 1, 1, 0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
			toolbarPanel.add(getDuplicateButton(), new GridBagConstraints(0, 2, 1, 1, 1, 0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
			toolbarPanel.add(getRemoveButton(), new GridBagConstraints(0, 3, 1, 1, 1, 0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
			toolbarPanel.add(new JSeparator(SwingConstants.HORIZONTAL), new GridBagConstraints(0, 4, 1, 1, 1, 0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));
			toolbarPanel.add(getMoveUpButton(), new GridBagConstraints(0, 5, 1, 1, 1, 0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));
			toolbarPanel.add(getMoveDownButton(), new GridBagConstraints(0, 6, 1, 1, 1, 0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
		}
		return toolbarPanel;
	}

	public JButton getAddButton() {
		if (addButton == null){
			addButton = new JButton(getAddAction());
			addButton.setMargin(new Insets(2,8,2,8));
			addButton.setHorizontalAlignment(SwingConstants.LEFT);
			addButton.setToolTipText("Add Profile");
			addButton.setMnemonic('A');
		}
		return addButton;
	}

	private AddAction getAddAction(){
		if (addAction == null){
			addAction = new AddAction();
		}
		return addAction;
	}
	
	@SuppressWarnings("serial")
	private class AddAction extends AbstractAction{
		public AddAction(){
			putValue(Action.NAME, "Add");
			putValue(Action.SMALL_ICON, ResourceManager.getIcon("add2.png"));
		}
		public void actionPerformed(ActionEvent e) {
			// The action runs after the current event is handled, so the modal profile editor
			// opens only once the click or popup menu has finished.
			SwingUtilities.invokeLater(new Runnable(){
				public void run() {
					try{
						// The current names are passed in so the helper can derive a sequence name
						// from the Untitled stem against them.
						String name = SeqNameHelper.nextSeqName(SeqNameHelper.trimSeqNumber("Untitled"), getProfileNames());
						// A new profile starts with a fixed default delimiter text, which the user
						// can change in the editor.
						SegmentDelimiterProfile profile = new SegmentDelimiterProfile(name, "\\0x0D");
						JSegmentDelimiterProfileDialog dlg = new JSegmentDelimiterProfileDialog(JSegmentDelimiterProfileManagerDialog.this);
						dlg.setProfile(profile);
						dlg.setVisible(true);
						// Cancelling the editor leaves the list and the modified flag untouched.
						if (dlg.getDialogResult() != StandardDialog.RESULT_AFFIRMED){
							return;
						}
						profile = dlg.getProfile();
						// On the first Add with no file read, the list is created here, and
						// refreshList then hands it to the model.
						if (profiles == null){
							profiles = new ArrayList<SegmentDelimiterProfile>();
						}
						profiles.add(profile);
						refreshList();
						markModified();
						// The refresh cleared the selection, so the new entry is selected again by
						// identity.
						setSelectedProfile(profile);
						refreshActions();
					}catch(Exception e2){
						e2.printStackTrace();
					}
				}
			});
		}
	}

	public JButton getEditButton() {
		if (editButton == null){
			editButton = new JButton(getEditAction());
			editButton.setMargin(new Insets(2,8,2,8));
			editButton.setHorizontalAlignment(SwingConstants.LEFT);
			editButton.setToolTipText("Edit Profile");
			editButton.setMnemonic('E');
		}
		return editButton;
	}

	private EditAction getEditAction(){
		if (editAction == null){
			editAction = new EditAction();
		}
		return editAction;
	}
	
	@SuppressWarnings("serial")
	private class EditAction extends AbstractAction{
		public EditAction(){
			putValue(Action.NAME, "Edit");
			putValue(Action.SMALL_ICON, ResourceManager.getIcon("edit.png"));
		}
		public void actionPerformed(ActionEvent e) {
			SwingUtilities.invokeLater(new Runnable(){
				public void run() {
					try{
						// Runs later than the click, so the selection is read at that moment and
						// may be empty.
						int row = getTable().getSelectedRow();
						if (row == -1){
							return;
						}
						SegmentDelimiterProfile profile = profiles.get(row);
						JSegmentDelimiterProfileDialog dlg = new JSegmentDelimiterProfileDialog(JSegmentDelimiterProfileManagerDialog.this);
						dlg.setProfile(profile);
						dlg.setVisible(true);
						if (dlg.getDialogResult() != StandardDialog.RESULT_AFFIRMED){
							return;
						}
						SegmentDelimiterProfile newProfile = dlg.getProfile();
						// The editor may return a different object, so it replaces the old one at
						// the same index and the row keeps its place.
						int idx = profiles.indexOf(profile);
						profiles.remove(idx);
						profiles.add(idx, newProfile);
						refreshList();
						markModified();
						// The row is found again from the new object because the refresh cleared
						// the selection.
						row = profiles.indexOf(newProfile);
						getTable().getSelectionModel().setSelectionInterval(row, row);
						refreshActions();
					}catch(Exception e2){
						e2.printStackTrace();
					}
				}
			});
		}
	}

	public JButton getDuplicateButton() {
		if (duplicateButton == null){
			duplicateButton = new JButton(getDuplicateAction());
			duplicateButton.setMargin(new Insets(2,8,2,8));
			duplicateButton.setHorizontalAlignment(SwingConstants.LEFT);
			duplicateButton.setToolTipText("Duplicate Profile");
			duplicateButton.setMnemonic('D');
		}
		return duplicateButton;
	}

	private DuplicateAction getDuplicateAction(){
		if (duplicateAction == null){
			duplicateAction = new DuplicateAction();
		}
		return duplicateAction;
	}
	
	@SuppressWarnings("serial")
	private class DuplicateAction extends AbstractAction{
		public DuplicateAction(){
			putValue(Action.NAME, "Duplicate");
			putValue(Action.SMALL_ICON, ResourceManager.getIcon("copy.png"));
		}
		public void actionPerformed(ActionEvent e) {
			SwingUtilities.invokeLater(new Runnable(){
				public void run() {
					try{
						int row = getTable().getSelectedRow();
						if (row == -1){
							return;
						}
						SegmentDelimiterProfile profile = profiles.get(row);
						// The copy gets a fresh sequence name before the editor opens; once
						// confirmed it is appended at the end of the list, not next to its source.
						SegmentDelimiterProfile profileCopy = profile.duplicate();
						profileCopy.setName(SeqNameHelper.nextSeqName(SeqNameHelper.trimSeqNumber(profileCopy.getName()), getProfileNames()));
						JSegmentDelimiterProfileDialog dlg = new JSegmentDelimiterProfileDialog(JSegmentDelimiterProfileManagerDialog.this);
						dlg.setProfile(profileCopy);
						dlg.setVisible(true);
						if (dlg.getDialogResult() != StandardDialog.RESULT_AFFIRMED){
							return;
						}
						profileCopy = dlg.getProfile();
						profiles.add(profileCopy);
						refreshList();
						markModified();
						row = profiles.indexOf(profileCopy);
						getTable().getSelectionModel().setSelectionInterval(row, row);
						refreshActions();
					}catch(Exception e2){
						e2.printStackTrace();
					}
				}
			});
		}
	}

	public JButton getRemoveButton() {
		if (removeButton == null){
			removeButton = new JButton(getRemoveAction());
			removeButton.setMargin(new Insets(2,8,2,8));
			removeButton.setHorizontalAlignment(SwingConstants.LEFT);
			removeButton.setToolTipText("Remove Profile");
			removeButton.setMnemonic('R');
		}
		return removeButton;
	}

	private RemoveAction getRemoveAction(){
		if (removeAction == null){
			removeAction = new RemoveAction();
		}
		return removeAction;
	}
	
	@SuppressWarnings("serial")
	private class RemoveAction extends AbstractAction{
		public RemoveAction(){
			putValue(Action.NAME, "Remove");
			putValue(Action.SMALL_ICON, ResourceManager.getIcon("garbage.png"));
		}
		public void actionPerformed(ActionEvent e) {
			SwingUtilities.invokeLater(new Runnable(){
				public void run() {
					try{
						// Single selection mode means at most one row here; the profiles are
						// collected before the confirm prompt while the indices still match.
						int[] rows = getTable().getSelectedRows();
						if (rows == null){
							return;
						}
						ArrayList<SegmentDelimiterProfile> list = new ArrayList<SegmentDelimiterProfile>();
						for (int i=0; i < rows.length; i++){
							list.add(profiles.get(rows[i]));
						}
						if (JOptionPane.showConfirmDialog(JSegmentDelimiterProfileManagerDialog.this, "Remove profile(s)?", "Confirm", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION){
							return;
						}
						// Example: in [A,B,C], removing C gives idx 2; the list shrinks to size 2,
						// min(1,2) is 1, so B is selected. Removing the only profile gives -1, and
						// nothing is selected.
						int idx = profiles.indexOf(list.get(0));
						profiles.removeAll(list);
						refreshList();
						markModified();
						idx = Math.min(profiles.size()-1, idx);
						if (idx >= 0){
							getTable().getSelectionModel().setSelectionInterval(idx, idx);
						}
						refreshActions();
					}catch(Exception e2){
						e2.printStackTrace();
					}
				}
			});
		}
	}
	
	public JButton getMoveUpButton() {
		if (moveUpButton == null){
			moveUpButton = new JButton("Up");
			moveUpButton.setIcon(ResourceManager.getIcon("arrow_up_blue.png"));
			moveUpButton.setMargin(new Insets(2, 8, 2, 8));
			moveUpButton.setHorizontalAlignment(SwingConstants.LEFT);
			moveUpButton.setToolTipText("Move Up");
			moveUpButton.setMnemonic('U');
			moveUpButton.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e) {
					try{
						SegmentDelimiterProfile profile = getSelectedProfile();
						if (profile == null){
							return;
						}
						// A row is moved by inserting a copy at the target index and then removing
						// the original object.
						SegmentDelimiterProfile profileDuplicate = profile.duplicate();
						int idx = profiles.indexOf(profile);
						// Example: in [A,B,C] with C at idx 2, newIdx is 1; the list becomes
						// [A,C',B,C] and then [A,C',B]. At idx 0, max(0,-1) is 0, which equals
						// idx, so nothing happens.
						int newIdx = idx-1;							
						newIdx = Math.max(0, newIdx);
						if (idx == newIdx){
							return;
						}
						profiles.add(newIdx, profileDuplicate);
						profiles.remove(profile);
						refreshList();
						markModified();
						setSelectedProfile(profileDuplicate);
						moveUpButton.grabFocus();
					}catch(Exception e2){
						e2.printStackTrace();
					}
				}
			});
		}
		return moveUpButton;
	}
	
	public JButton getMoveDownButton() {
		if (moveDownButton == null){
			moveDownButton = new JButton("Down");
			moveDownButton.setIcon(ResourceManager.getIcon("arrow_down_blue.png"));
			moveDownButton.setMargin(new Insets(2, 8, 2, 8));
			moveDownButton.setHorizontalAlignment(SwingConstants.LEFT);
			moveDownButton.setToolTipText("Move Down");
			moveDownButton.setMnemonic('N');
			moveDownButton.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e) {
					try{
						SegmentDelimiterProfile profile = getSelectedProfile();
						if (profile == null){
							return;
						}
						SegmentDelimiterProfile profileDuplicate = profile.duplicate();
						int idx = profiles.indexOf(profile);
						// insert after the next entry; the original is removed afterwards
						int newIdx = idx+2;							
						// Example: in [A,B,C] with A at idx 0, newIdx is 2; the list becomes
						// [A,B,A',C] and then [B,A',C]. For the last row, newIdx is clamped to
						// size 3, the copy is appended and the original removed, so the order
						// stays the same.
						newIdx = Math.min(profiles.size(), newIdx);
						if (idx == newIdx){
							return;
						}
						profiles.add(newIdx, profileDuplicate);
						profiles.remove(profile);
						refreshList();
						markModified();
						setSelectedProfile(profileDuplicate);
						moveDownButton.grabFocus();
					}catch(Exception e2){
						e2.printStackTrace();
					}
				}
			});
		}
		return moveDownButton;
	}
	
	/**
	 * Add is always enabled; the other actions and the two move buttons need a selected row. The
	 * move buttons are not Actions, so they are toggled directly and do not appear in the popup.
	 */
	private void refreshActions(){
		int idx = getTable().getSelectedRow();
		getAddAction().setEnabled(true);
		getEditAction().setEnabled(idx != -1);
		getDuplicateAction().setEnabled(idx != -1);
		getRemoveAction().setEnabled(idx != -1);
		getMoveUpButton().setEnabled(idx != -1);
		getMoveDownButton().setEnabled(idx != -1);
	}
	
	/**
	 * Returns null rather than an empty list when no profiles are loaded.
	 */
	private List<String> getProfileNames(){
		if (profiles == null){
			return null;
		}
		List<String> names = new ArrayList<String>();
		for (SegmentDelimiterProfile profile : profiles){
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
			// Both press and release are checked because platforms differ on which of the two
			// events is the popup trigger; a right button is also required.
			if (e.isPopupTrigger() && e.getButton() == MouseEvent.BUTTON3){
				// The actions are refreshed first so that the menu items match the current
				// selection.
				refreshActions();
				getPopupMenu().show(e.getComponent(), e.getX(), e.getY());
				return;
			}
		}
	}
	
	public JPopupMenu getPopupMenu(){
		if (popupMenu == null){
			popupMenu = new JPopupMenu();
			popupMenu.add(getAddMenuItem());
			popupMenu.add(getEditMenuItem());
			popupMenu.add(getDuplicateMenuItem());
			popupMenu.add(getRemoveMenuItem());
		}
		return popupMenu;
	}
	
	public JMenuItem getAddMenuItem(){
		if (addMenuItem == null){
			addMenuItem = new JMenuItem(getAddAction());
		}
		return addMenuItem;
	}
	
	public JMenuItem getEditMenuItem(){
		if (editMenuItem == null){
			editMenuItem = new JMenuItem(getEditAction());
		}
		return editMenuItem;
	}
	
	public JMenuItem getDuplicateMenuItem(){
		if (duplicateMenuItem == null){
			duplicateMenuItem = new JMenuItem(getDuplicateAction());
		}
		return duplicateMenuItem;
	}
	
	public JMenuItem getRemoveMenuItem(){
		if (removeMenuItem == null){
			removeMenuItem = new JMenuItem(getRemoveAction());
		}
		return removeMenuItem;
	}
	
	/**
	 * A profile that is not in the list clears the selection rather than leaving a stale row
	 * selected.
	 */
	private void setSelectedProfile(SegmentDelimiterProfile profile){
		int row = profiles.indexOf(profile);
		if (row == -1){
			getTable().clearSelection();
			return;
		}
		getTable().getSelectionModel().setSelectionInterval(row, row);
	}

	@SuppressWarnings("serial")
	private class ProfileCellRenderer extends DefaultTableCellRenderer
	{
		public ProfileCellRenderer() {
		}
		public Component getTableCellRendererComponent (JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			// A single renderer instance paints every cell, so the padding border and the tooltip
			// are set again on each call. The tooltip shows the full text of a cell that may be
			// cut off.
			Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			((JComponent)comp).setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4));
			setToolTipText(getText());
			return comp;
		}
	}
	
	/**
	 * Test entry point: the relative path is resolved against the working directory, and the
	 * chosen profile is printed only when the dialog ends with Select.
	 */
	public static void main(String[] args) {
		try{
			JSegmentDelimiterProfileManagerDialog dlg = new JSegmentDelimiterProfileManagerDialog();
			dlg.setProfilesFile(new File("config/sgm-delims-profiles.cfg"));
			dlg.setVisible(true);
			if (dlg.getDialogResult() != StandardDialog.RESULT_AFFIRMED){
				return;
			}
			System.out.println(dlg.getSelectedProfile());
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
