/*
 * A modal dialog for choosing how messages are delimited: either a header/footer text pair in
 * escaped form, or File/Batch segments edited in a sub-dialog. Every component is built lazily by
 * its getter and placed in one of two titled panels. When clicked, each checkbox's listener clears
 * the other box, then refreshFieldStatus enables only the controls of the active choice. Callers
 * seed the values through the setters, show the dialog, check the dialog result, and read the
 * values back through the getters. OK runs handleOk, which checks the framing text before marking
 * the result affirmed.
 */
package com.eldera.sevenedit.view.dialogs;

import com.eldera.sevenedit.model.msgfrm.MessageFramingProfile;
import com.eldera.sevenedit.resources.ResourceManager;
import com.eldera.sevenedit.util.Util;
import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.StandardDialog;
import com.jidesoft.swing.SelectAllUtils;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

public class JMessageFramingDialog extends StandardDialog {

	/**
	 * Only stored and returned through its getter and setter; no code in this class reads it.
	 */
	File messageFramingProfilesFile;
	/**
	 * Segment map handed to BatchPropertiesDialog and replaced by that dialog's result only when
	 * it is confirmed. It may still be null if the caller never set it.
	 */
	Map<String,String> fileSegmentValues;
	/**
	 * Controls whether OK can be used (see refreshEditableState) and is forwarded to the segment
	 * sub-dialog. It changes only through setEditable.
	 */
	boolean editable;
	
	JPanel contentPanel;
	
	private JPanel messageFramingPanel;
	JCheckBox useMessageFramingCheckbox;
	JPanel messageFramingPropertiesPanel;
	JTextField framingHeaderField;
	JTextField framingFooterField;
	JButton selectFramingProfileButton;
	
	private JPanel fileBatchSegmentPanel;
	JCheckBox useFileBatchSegmentsCheckbox;
	JButton editFileSegmentsButton;
	
	JButton okButton;
	JButton cancelButton;
	JButton helpButton;
	
	/**
	 * Create the dialog.
	 */
	public JMessageFramingDialog() throws HeadlessException {
		init();
	}
	
	public JMessageFramingDialog(Frame frame) throws HeadlessException {
		super(frame);
		init();
	}

	private void init() {
		setTitle("Message Framing");
		setModal(true);
		// The OK and Cancel actions are registered as the dialog's default and cancel actions, so
		// keyboard confirmation runs the same handleOk checks as clicking OK.
		setDefaultCancelAction(getCancelButton().getAction());
		setDefaultAction(getOkButton().getAction());
		getRootPane().setDefaultButton(getOkButton());
		pack();
		setLocationRelativeTo(getParent());
		// Both checkboxes start unselected, so this first refresh disables the header, footer,
		// Select... and Segments... controls.
		refreshFieldStatus();
	}
	
	@Override
	public JComponent createBannerPanel() {
		return null; //no banner
	}

	@Override
	public JComponent createContentPanel() {
		return getContentPanel();
	}

	@Override
	public JPanel getContentPanel() {
		if (contentPanel==null){
			contentPanel = new JPanel(new GridBagLayout());
			contentPanel.setBorder( BorderFactory.createCompoundBorder(
					BorderFactory.createEtchedBorder(), BorderFactory.createEmptyBorder(10,10,10,10)) );
			// GridBagLayout gives the unused rows 0 and 1 no space, so gridy 2 and 3 simply stack
			// these panels top to bottom.
			contentPanel.add(getMessageFramingPanel(), new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets( 0,0,0,0 ), 0,0));
			contentPanel.add(getFileBatchSegmentsPanel(), new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets( 10,0,0,0 ), 0,0));
		}
		return contentPanel;
	}
	
	private JPanel getMessageFramingPanel(){
		if (messageFramingPanel==null){
			messageFramingPanel = new JPanel(new GridBagLayout());
			messageFramingPanel.setBorder( new CompoundBorder(
					new TitledBorder("Message Framing"), new EmptyBorder(10,10,10,10)));
			messageFramingPanel.add(getUseMessageFramingCheckbox(), new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 0,0,0,0 ), 0,0));
			messageFramingPanel.add(getMessageFramingPropertiesPanel(), new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets( 10,0,0,0 ), 0,0));
		}
		return messageFramingPanel;
	}
	
	public JCheckBox getUseMessageFramingCheckbox() {
		if (useMessageFramingCheckbox==null){
			useMessageFramingCheckbox = new JCheckBox("Use message framing");
			useMessageFramingCheckbox.addActionListener(new ActionListener(){
				@Override
				public void actionPerformed(ActionEvent e) {
					// Mutual exclusion: turning framing on clears the segment box. The segment
					// box's listener mirrors this, so a click can never leave both selected.
					if (getUseMessageFramingCheckbox().isSelected() && getUseFileBatchSegmentsCheckbox().isSelected())
						getUseFileBatchSegmentsCheckbox().setSelected(false);
					refreshFieldStatus();
				}});
		}
		return useMessageFramingCheckbox;
	}
	
	private JPanel getMessageFramingPropertiesPanel() {
		if (messageFramingPropertiesPanel==null){
			messageFramingPropertiesPanel = new JPanel(new GridBagLayout());
			
			messageFramingPropertiesPanel.add(new JLabel("Header:"), new GridBagConstraints(0,0,1,1,0.0,0.0,GridBagConstraints.WEST,
						GridBagConstraints.NONE, new Insets(0,0,0,0), 0,0));
			messageFramingPropertiesPanel.add(getFramingHeaderField(), new GridBagConstraints(1,0,1,1,0.0,0.0,GridBagConstraints.WEST,
					GridBagConstraints.HORIZONTAL, new Insets(0,5,0,0), 0,0));
			
			messageFramingPropertiesPanel.add(new JLabel("Footer:"), new GridBagConstraints(2,0,1,1,0.0,0.0,GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(0,10,0,0), 0,0));
			messageFramingPropertiesPanel.add(getFramingFooterField(), new GridBagConstraints(3,0,1,1,0.0,0.0,GridBagConstraints.WEST,
					GridBagConstraints.HORIZONTAL, new Insets(0,5,0,0), 0,0));
			
			messageFramingPropertiesPanel.add(getSelectFramingProfileButton(), new GridBagConstraints(4,0,2,1,1.0,0.0,GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(0,10,0,0), 0,0));
		}
		return messageFramingPropertiesPanel;
	}
	
	private JTextField getFramingHeaderField(){
		if (framingHeaderField==null){
			framingHeaderField = new JTextField();
			framingHeaderField.setPreferredSize(new Dimension(160, 22));
			// Default field text is in escaped form, the same notation handleOk checks with
			// Util.unescape.
			framingHeaderField.setText("\\0x0B");
			SelectAllUtils.install(framingHeaderField);
		}
		return framingHeaderField;
	}
	
	private JTextField getFramingFooterField(){
		if (framingFooterField==null){
			framingFooterField = new JTextField();
			framingFooterField.setPreferredSize(new Dimension(160, 22));
			framingFooterField.setText("\\0x1C\\0x0D");
			SelectAllUtils.install(framingFooterField);
		}
		return framingFooterField;
	}
	
	private JButton getSelectFramingProfileButton() {
		if (selectFramingProfileButton==null){
			selectFramingProfileButton = new JButton(new AbstractAction("Select...") {
				@Override
				public void actionPerformed(ActionEvent e) {
					// The selection dialog is modal, so setVisible blocks here until it closes and
					// the result can be read right after.
					JSelectFramingDialog dlg = new JSelectFramingDialog(JMessageFramingDialog.this);
					dlg.setVisible(true);
					// RESULT_AFFIRMED means the selection dialog was confirmed. Anything else
					// leaves both fields as they were.
					if (dlg.getDialogResult()!=RESULT_AFFIRMED) return;
					MessageFramingProfile profile = dlg.getSelectedProfile();
					// A confirmed selection with no profile clears both fields instead of keeping
					// the old text.
					if (profile==null) {
						getFramingHeaderField().setText("");
						getFramingFooterField().setText("");
						return;
					}
					// Unlike setFramingHeader/setFramingFooter, the profile text goes into the
					// fields as returned, without passing through Util.escape.
					getFramingHeaderField().setText(profile.getHeader());
					getFramingFooterField().setText(profile.getFooter());
				}});
			selectFramingProfileButton.setMargin(new Insets(2,8,2,8));
		}
		return selectFramingProfileButton;
	}
	
	private JPanel getFileBatchSegmentsPanel(){
		if (fileBatchSegmentPanel==null){
			fileBatchSegmentPanel = new JPanel(new GridBagLayout());
			fileBatchSegmentPanel.setBorder( new CompoundBorder(new TitledBorder("Message Wrapping"), new EmptyBorder(10,10,10,10)));
			fileBatchSegmentPanel.add(getUseFileBatchSegmentsCheckbox(), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,	GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 0,0,0,0 ), 0,0));
			fileBatchSegmentPanel.add(getEditFileSegmentsButton(), new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,	GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 0,5,0,0 ), 0,0));
		}
		return fileBatchSegmentPanel;
	}
	
	public JCheckBox getUseFileBatchSegmentsCheckbox() {
		if (useFileBatchSegmentsCheckbox==null){
			useFileBatchSegmentsCheckbox = new JCheckBox("Use File/Batch segments to wrap messages");
			useFileBatchSegmentsCheckbox.addActionListener(new ActionListener(){
				@Override
				public void actionPerformed(ActionEvent e) {
					if (getUseMessageFramingCheckbox().isSelected() && getUseFileBatchSegmentsCheckbox().isSelected())
						getUseMessageFramingCheckbox().setSelected(false);
					refreshFieldStatus();
				}});
		}
		return useFileBatchSegmentsCheckbox;
	}
	
	public JButton getEditFileSegmentsButton(){
		if (editFileSegmentsButton==null){
			editFileSegmentsButton = new JButton("Segments...");
			editFileSegmentsButton.addActionListener(new ActionListener(){
				@Override
				public void actionPerformed(ActionEvent e) {
					// The sub-dialog receives the current map (possibly null) and the editable
					// flag. On cancel, fileSegmentValues keeps its previous reference.
					BatchPropertiesDialog dlg = new BatchPropertiesDialog(JMessageFramingDialog.this);
					dlg.setBatchSegments(fileSegmentValues);
					dlg.setEditable(editable);
					dlg.setVisible(true);
					if (dlg.getDialogResult()!=RESULT_AFFIRMED) return;
					// The field now holds whatever map the sub-dialog returns, so
					// getFileBatchSegmentValues reflects the edit only after this confirmation.
					fileSegmentValues = dlg.getBatchSegments();
				}});
		}
		return editFileSegmentsButton;
	}

	public ButtonPanel createButtonPanel() {
		ButtonPanel buttonPanel = new ButtonPanel();
		buttonPanel.setBorder(BorderFactory.createEmptyBorder( 5, 5, 5, 5 ));
		// Only Cancel and OK are placed in the button row.
		buttonPanel.addButton(getCancelButton(), ButtonPanel.CANCEL_BUTTON);
		buttonPanel.addButton(getOkButton(), ButtonPanel.AFFIRMATIVE_BUTTON);
		return buttonPanel;
	}
	
	public JButton getOkButton(){
		if (okButton==null){
			okButton = new JButton();
			okButton.setName("OK");
			okButton = new JButton("OK");
			// The same Action object is registered as the default action in init, so disabling it
			// in refreshEditableState also blocks confirming from the keyboard.
			okButton.setAction(new AbstractAction("OK"){
				@Override
				public void actionPerformed(ActionEvent e) {
					handleOk();
				}});
		}
		return okButton;
	}
	/**
	 * Checks run only while framing is selected, in this order: header parse, footer parse, footer
	 * non-empty. The first failure focuses the offending field, shows an error, and leaves the
	 * dialog open. When framing is off, the text is not checked at all and OK always succeeds.
	 */
	private void handleOk(){
		String framingHeader = getFramingHeaderField().getText();
		String framingFooter = getFramingFooterField().getText();
		if (getUseMessageFramingCheckbox().isSelected()){
			try{
				// The unescaped result is discarded; the call only tests that the text parses, and
				// any exception is shown with its message.
				Util.unescape(framingHeader);
			}catch(Exception x){
				getFramingHeaderField().grabFocus();
				JOptionPane.showMessageDialog(this, "Invalid framing header.\n"+x.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
				return;
			}
			try{
				Util.unescape(framingFooter);
			}catch(Exception x){
				getFramingFooterField().grabFocus();
				JOptionPane.showMessageDialog(this, "Invalid framing footer.\n"+x.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
				return;
			}
			// The header may be empty, but the footer may not. Only the raw field text is
			// measured, after it has already passed Util.unescape.
			if (framingFooter.length()==0){
				getFramingFooterField().grabFocus();
				JOptionPane.showMessageDialog(this, "Framing footer required.", "Error", JOptionPane.ERROR_MESSAGE);
				return;
			}
		}	
		// The result is set before the dialog is hidden, so a caller blocked on the modal
		// setVisible sees RESULT_AFFIRMED once control returns.
		setDialogResult(RESULT_AFFIRMED);
		setVisible(false);
		dispose();
	}
	
	public JButton getCancelButton() {
		if (cancelButton == null) {
			cancelButton = new JButton(new AbstractAction("Cancel") {
				@Override
				public void actionPerformed(ActionEvent e) {
					// Marks the result as cancelled, so callers that test for RESULT_AFFIRMED
					// ignore every value in the dialog.
					setDialogResult(RESULT_CANCELLED);
					setVisible(false);
					dispose();
				}});
		}
		return cancelButton;
	}

	public JButton getHelpButton(){
		if (helpButton == null) {
			helpButton = new JButton("Help");
			helpButton.setIconTextGap(8);
			helpButton.setIcon(ResourceManager.getImageIcon("/com/eldera/sevenedit/resources/help.png"));
		}
		return helpButton;
	}
	
	/**
	 * Enabled state follows the checkboxes alone; the editable flag has no effect here. Example:
	 * framing on and segments off enables header, footer and Select..., and disables Segments....
	 */
	private void refreshFieldStatus(){
		boolean useMessageFraming = getUseMessageFramingCheckbox().isSelected();
		getFramingFooterField().setEnabled(useMessageFraming);
		getFramingHeaderField().setEnabled(useMessageFraming);
		getSelectFramingProfileButton().setEnabled(useMessageFraming);
		boolean useFileBatchSegments = getUseFileBatchSegmentsCheckbox().isSelected();
		getEditFileSegmentsButton().setEnabled(useFileBatchSegments);
	}
	
	public File getMessageFramingProfilesFile() {
		return messageFramingProfilesFile;
	}

	public void setMessageFramingProfilesFile(File messageFramingProfilesFile) {
		this.messageFramingProfilesFile = messageFramingProfilesFile;
	}
	
	/**
	 * Returns the map reference itself, which is either the caller's map or the one returned by
	 * BatchPropertiesDialog.
	 */
	public Map<String,String> getFileBatchSegmentValues() {
		return fileSegmentValues;
	}

	public void setFileBatchSegmentValues(Map<String,String> fileSegmentValues) {
		this.fileSegmentValues = fileSegmentValues;
	}

	public boolean isUseMessageFraming(){
		return getUseMessageFramingCheckbox().isSelected();
	}
	public void setUseMessageFraming(boolean b){
		// setSelected fires no ActionEvent, so the checkbox listener's exclusion does not run
		// here. Calling this and setUseFileBatchSegments with true leaves both boxes selected.
		getUseMessageFramingCheckbox().setSelected(b);
		refreshFieldStatus();
	}
	
	public boolean isUseFileBatchSegments(){
		return getUseFileBatchSegmentsCheckbox().isSelected();
	}
	public void setUseFileBatchSegments(boolean b){
		getUseFileBatchSegmentsCheckbox().setSelected(b);
		refreshFieldStatus();
	}
	
	public String getFramingHeader(){
		// Converts the escaped field text back. After an affirmed result with framing on, handleOk
		// has already run this same conversion successfully on the header text.
		return Util.unescape(getFramingHeaderField().getText());
	}
	public void setFramingHeader(String h){
		// The field holds the escaped form of h, which getFramingHeader turns back with
		// Util.unescape.
		getFramingHeaderField().setText(Util.escape(h));
	}
	
	public String getFramingFooter(){
		// Same conversion as getFramingHeader. After an affirmed result with framing on, the
		// footer has passed it and is non-empty.
		return Util.unescape(getFramingFooterField().getText());
	}
	public void setFramingFooter(String f){
		getFramingFooterField().setText(Util.escape(f));
	}
	
	public boolean isEditable() {
		return editable;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
		refreshEditableState();
	}
	
	private void refreshEditableState(){
		// The OK action is re-enabled or disabled only when setEditable is called. Before that, it
		// keeps the enabled state the action was created with.
		getOkButton().getAction().setEnabled(editable);
	}
	
	public static void main(String[] args) {
		// Built with no owner frame, so setLocationRelativeTo in init receives whatever getParent
		// returns for an ownerless dialog.
		JMessageFramingDialog dlg = new JMessageFramingDialog();
		dlg.setVisible(true);
	}
}
