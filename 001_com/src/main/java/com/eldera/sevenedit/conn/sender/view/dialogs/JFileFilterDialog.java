/*
 * Shows a modal dialog for editing a filter made of a mode and an ordered list of file name
 * patterns. The mode combo holds "Include all files" at index 0 and "Exclude all files" at index
 * 1, and the label above the list switches so the listed patterns read as the opposite of the
 * mode. Add, Edit and Delete actions change the list's DefaultListModel and are reached through
 * toolbar buttons, a double-click and the Delete key, while selection changes enable or disable
 * Edit and Delete. Callers load values with setFilePatterns and setSelectedMode, show the dialog,
 * and on RESULT_AFFIRMED read getFilePatterns and getSelectedMode.
 */
package com.eldera.sevenedit.conn.sender.view.dialogs;

import com.eldera.sevenedit.resources.ResourceManager;
import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.StandardDialog;
import com.jidesoft.swing.JideButton;
import com.jidesoft.swing.PartialEtchedBorder;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class JFileFilterDialog extends StandardDialog {
	public static final int MODE_INCLUDE_ALL = 1;
	public static final int MODE_EXCLUDE_ALL = 2;
	
	int defaultMode = MODE_INCLUDE_ALL;
	
	public JFileFilterDialog() {
		init();
	}

	public JFileFilterDialog(JFrame parent) {
		super(parent);
		init();
	}

	public JFileFilterDialog(JDialog parent) {
		super(parent, true);
		init();
	}

	/**
	 * As in the other dialogs, the default actions reuse the OK and Cancel Action objects, and
	 * pack() must precede setLocationRelativeTo so centering uses the packed size.
	 */
	private void init() {
		this.setTitle("File Filter");
		this.setModal(true);
		this.setDefaultCancelAction(getCancelButton().getAction());
		this.setDefaultAction(getOkButton().getAction());
		this.getRootPane().setDefaultButton(getOkButton());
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
		buttonPanel.addButton(getOkButton(), ButtonPanel.AFFIRMATIVE_BUTTON);
		return buttonPanel;

	}

	@Override
	public JComponent createContentPanel() {
		return this.getJContentPanel();
	}

	JPanel contentPanel;

	/**
	 * This method initializes jContentPanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJContentPanel() {
		if (contentPanel == null) {
			contentPanel = new JPanel();
			contentPanel.setBorder(new CompoundBorder(new EtchedBorder(),
					new EmptyBorder(10, 10, 10, 10)));
			contentPanel.setLayout(new GridBagLayout());
			contentPanel.add(new JLabel("Mode:"), new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,0,0,0), 0,0));
			// The combo has x weight 1 but no fill, so it keeps its preferred width at the left;
			// the file list panel below spans both columns and takes all extra space in both
			// directions.
			contentPanel.add(getModeCombobox(), new GridBagConstraints(1, 0, 1, 1, 1f, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,5,0,0), 0,0));
			contentPanel.add(getFileListPanel(), new GridBagConstraints(0, 1, 2, 1, 1f,1f, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(10,0,0,0), 0,0));
		}
		return contentPanel;
	}
	

	JComboBox modeCombobox;
	
	public JComboBox getModeCombobox(){
		if (modeCombobox == null){
			String [] values = {"Include all files", "Exclude all files"};
			modeCombobox = new JComboBox<String>(values);
			// Item events fire only when the selection really changes, including through
			// setSelectedMode; the label's initial text already matches index 0, so no event is
			// needed at start.
			modeCombobox.addItemListener(new ItemListener() {
				
				@Override
				public void itemStateChanged(ItemEvent e) {
					refreshListLabel();
				}
			});
		}
		return modeCombobox;
	}
	
	JPanel fileListPanel;
	public JPanel getFileListPanel(){
		if (fileListPanel == null){
			fileListPanel =  new JPanel(new GridBagLayout());
			fileListPanel.setBorder(new PartialEtchedBorder(1, 1));
			fileListPanel.add(getListLabel(), new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4,0,0,0), 0,0));
			JScrollPane sp = new JScrollPane();
			sp.setViewportView(getFileList());
			sp.setPreferredSize(new Dimension(400, 160));
			fileListPanel.add(sp, new GridBagConstraints(0, 1, 1, 1, 1f, 1f, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5,0,0,0), 0,0));
			// The toolbar sits in column 2 spanning two rows, anchored north, so the buttons stay
			// at the top beside the scrolling list.
			fileListPanel.add(getListToolbar(), new GridBagConstraints(2, 1, 1, 2, 0, 1f, GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(5,5,0,0), 0,0));
		}
		return fileListPanel;
	}
	
	JLabel listLabel;
	
	private JLabel getListLabel(){
		if (listLabel == null){
			listLabel = new JLabel("Exclude following files:");
		}
		return listLabel;
	}
	
	/**
	 * Index 0 (include all) shows the exclusion label and index 1 (exclude all) the inclusion
	 * label.
	 */
	private void refreshListLabel(){
		if (getModeCombobox().getSelectedIndex() == 0) {
			getListLabel().setText("Exclude following files:");
		} else {
			getListLabel().setText("Include following files:");
		}
	}
	
	/**
	 * Key that links the Delete keystroke in the input map to deleteAction in the action map.
	 */
	String DELETE_SELECTED = "delete.selected";
		
	JList fileList;
	public JList getFileList(){
		if (fileList == null){
			fileList = new JList(new DefaultListModel());
			fileList.setCellRenderer(new ThisListRenderer());
			// A contiguous range may be selected, so Delete can remove several entries at once
			// while Edit acts on one.
			fileList.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
			// The binding goes through the action map, which skips disabled actions, so the key
			// does nothing until a selection enables deleteAction.
			fileList.getInputMap(JComponent.WHEN_FOCUSED).put(
					KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0),
					DELETE_SELECTED);		
			fileList.getActionMap().put(DELETE_SELECTED, deleteAction);
			fileList.addListSelectionListener(new ListSelectionListener() {				
				@Override
				public void valueChanged(ListSelectionEvent e) {
					refreshActions();
					
				}
			});
			fileList.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent e) {
					if (e.getButton() != MouseEvent.BUTTON1) return;
					if (e.getClickCount() != 2) return;
					// Calling actionPerformed directly skips the enabled flag, so EditAction's own
					// -1 check is what handles a double-click with nothing selected.
					editAction.actionPerformed(null);
				}
			});
		}
		return fileList;
	}
	
	/**
	 * Edit and Delete are enabled only while at least one row is selected.
	 */
	private void refreshActions(){
		int [] idx = getFileList().getSelectedIndices();
		editAction.setEnabled(idx != null && idx.length > 0);
		deleteAction.setEnabled(idx != null && idx.length > 0);
	}
	
	JButton okButton;
	
	public JButton getOkButton(){
		if (okButton == null){
			okButton = new JButton(new AbstractAction("OK") {
				
				@Override
				public void actionPerformed(ActionEvent e) {
					handleOk();
				}
			});
		}
		return okButton;
	}
	
	/**
	 * This method initializes listToolbarPanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	JPanel listToolbarPanel;
	
	public JPanel getListToolbar() {
		if (listToolbarPanel == null) {
			listToolbarPanel = new JPanel (new GridBagLayout());
			listToolbarPanel.add(getAddButton(), new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,0,0,0), 0,0));
			listToolbarPanel.add(getEditButton(), new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,0,0,0), 0,0));
			listToolbarPanel.add(getDeleteButton(), new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,0,0,0), 0,0));
		}
		return listToolbarPanel;
	}

	JideButton addButton;
	
	public JButton getAddButton(){
		if (addButton == null){
			addButton = new JideButton(addAction);
			addButton.setHideActionText(true);
			addButton.setToolTipText("Add File");
		}
		return addButton;
	}
	
	/**
	 * Instance field initializers run before any constructor body, so these actions already exist
	 * when init() or the lazy getters use them.
	 */
	AddAction addAction = new AddAction();
	class AddAction extends AbstractAction {
		public AddAction() {
			putValue(Action.NAME, "Add");
			putValue(Action.SMALL_ICON, ResourceManager.getIcon("add2.png"));					
		}
		public void actionPerformed(ActionEvent e) {
			String value = JOptionPane.showInputDialog(JFileFilterDialog.this, "File Pattern (example: *.hl7, a?.txt)          ");
			// Cancel (null) or blank input adds nothing; other text is stored untrimmed, so "
			// *.txt" keeps its space.
			if ((value == null) || (value.trim().length() == 0)){
				return;
			} 
			DefaultListModel model = (DefaultListModel) getFileList().getModel();
			model.addElement(value);
			// setSelectedValue selects and scrolls to the first equal entry, which is an earlier
			// duplicate if the pattern was already present.
			getFileList().setSelectedValue(value, true);
		}
	}

	JideButton editButton;
	
	public JButton getEditButton(){
		if (editButton == null){
			editButton = new JideButton(editAction);
			editButton.setHideActionText(true);
			editButton.setToolTipText("Edit File");
		}
		return editButton;
	}
	
	EditAction editAction = new EditAction();
	class EditAction extends AbstractAction {
		public EditAction() {
			putValue(Action.NAME, "Edit");
			putValue(Action.SMALL_ICON, ResourceManager.getIcon("edit.png"));
			setEnabled(false);
		}
		public void actionPerformed(ActionEvent e) {
			// With a range selected, getSelectedIndex gives the lowest index, so that entry is the
			// one edited.
			int idx = getFileList().getSelectedIndex();
			if (idx == -1) return;
			
			DefaultListModel model = (DefaultListModel) getFileList().getModel();
						
			String value = JOptionPane.showInputDialog(JFileFilterDialog.this, "File Pattern (example: *.hl7, a?.txt)          ", model.get(idx));
			// Only a cancelled prompt leaves the entry unchanged; any other text, blank included,
			// replaces it.
			if (value == null){
				return;
			} 
			// Removing then inserting at the same index keeps the entry's position in the list.
			model.removeElementAt(idx);
			model.add(idx, value);
			getFileList().setSelectedValue(value, true);
		}
	}
	
	JideButton deleteButton;
	
	public JButton getDeleteButton(){
		if (deleteButton == null){
			deleteButton = new JideButton(deleteAction);
			deleteButton.setHideActionText(true);
			deleteButton.setToolTipText("Delete File");
		}
		return deleteButton;
	}
	
	DeleteAction deleteAction = new DeleteAction();
	class DeleteAction extends AbstractAction {
		public DeleteAction() {
			putValue(Action.NAME, "Delete");
			putValue(Action.SMALL_ICON, ResourceManager.getIcon("remove.png"));
			setEnabled(false);
		}
		public void actionPerformed(ActionEvent e) {
			int [] idx = getFileList().getSelectedIndices();
			if (idx == null) return;
						
			// Nothing changes unless the user answers Yes.
			if (JOptionPane.YES_OPTION != JOptionPane.showConfirmDialog(JFileFilterDialog.this, "Delete?", "Confirm", JOptionPane.YES_NO_OPTION)){
				return;
			}
			
			DefaultListModel model = (DefaultListModel) getFileList().getModel();
			// Values are collected first because removing by index would shift later rows; with
			// [a,b,c,d] and rows 1 and 2 selected, removing row 1 first would move c to row 1 and
			// the second removal would take d.
			List <String> removeList = new ArrayList<String>();
			for (int i = 0; i < idx.length; i++) {
				removeList.add((String)model.getElementAt(idx[i]));
			}
			int n = removeList.size();
			for (int i = 0; i < n; i ++){
				// removeElement drops the first equal entry, so with duplicate patterns an earlier
				// copy may go instead of the selected one.
				model.removeElement(removeList.get(i));
			}
		}
	}
	
	/**
	 * Accepts the list and mode as they are, with no checks; dispose hides the dialog so the modal
	 * setVisible(true) returns.
	 */
	private void handleOk(){
		setDialogResult(RESULT_AFFIRMED);
		dispose();
	}
	
	JButton cancelButton;
	
	public void setFilePatterns(String [] filePatterns){
		// A fresh model replaces the old one in the same order; null gives an empty list.
		DefaultListModel model = new DefaultListModel();
		if (filePatterns != null){
			for (int i = 0; i < filePatterns.length; i++){
				model.addElement(filePatterns[i]);
			}
		}
		getFileList().setModel(model);
	}

	public String[] getFilePatterns(){
		DefaultListModel model = (DefaultListModel)getFileList().getModel();
		// Copies the model in display order; an empty list gives a zero-length array.
		String [] files = new String[model.size()];
		for (int i = 0; i < files.length; i++){
			files[i] = (String)model.getElementAt(i);
		}
		return files;
	}

	public void setSelectedMode(int mode){
		// Any value other than MODE_EXCLUDE_ALL, such as 0 or 7, selects include all.
		if (mode == MODE_EXCLUDE_ALL){
			getModeCombobox().setSelectedIndex(1);
		} else {
			getModeCombobox().setSelectedIndex(0);
		}
	}
	
	public int getSelectedMode(){
		if (getModeCombobox().getSelectedIndex() == 1) {
			return MODE_EXCLUDE_ALL;
		}
		return MODE_INCLUDE_ALL;
	}
	
	public JButton getCancelButton() {
		if (cancelButton == null) {
			cancelButton = new JButton(new AbstractAction("Cancel") {

				@Override
				public void actionPerformed(ActionEvent e) {
					setDialogResult(RESULT_CANCELLED);
					setVisible(false);
					dispose();
				}
			});
		}
		return cancelButton;
	}

	// test code
	public static void main(String[] args) {
		// Manual check: seeds four patterns and, only after OK, prints the list as edited.
		JFileFilterDialog dlg = new JFileFilterDialog();
		dlg.setFilePatterns(new String [] {".svn", "file1.dat", "*.sdf", "?ab?.txt"});
		dlg.setVisible(true);
		if (dlg.getDialogResult() != RESULT_AFFIRMED){
			return;
		}
		String [] filesNames = dlg.getFilePatterns();
		for (int i = 0; i < filesNames.length; i ++){
			System.out.println(filesNames[i]);
		}
	}

	class ThisListRenderer extends DefaultListCellRenderer {
		public ThisListRenderer() {
			super();
		}

		public Component getListCellRendererComponent(JList list, Object value,
				int index, boolean isSelected, boolean cellHasFocus) {
			// A leading space is added only to the rendered text for padding; the model keeps the
			// pattern without it.
			if ((value != null) && (value instanceof String)) {
				return super.getListCellRendererComponent(list, " "
						+ (String) value, index, isSelected, cellHasFocus);
			}
			return super.getListCellRendererComponent(list, value, index,
					isSelected, cellHasFocus);
		}
	}	
}
