/*
 * Shows a modal dialog that edits one segment delimiter as escaped text and hands callers the
 * unpacked value. The text field always holds the escaped form: setSegmentDelimiter escapes on the
 * way in, getSegmentDelimiter unescapes on the way out, and handleOk runs the same unescape as a
 * check before closing with an affirmed result. The Select... button opens the profile manager on
 * segmentDelimitersProfilesFile and copies a chosen profile's delimiter into the field. Callers
 * set the profiles file before showing the dialog, read getDialogResult after setVisible(true)
 * returns, and call getSegmentDelimiter only when it is RESULT_AFFIRMED.
 */
package com.eldera.sevenedit.view.dialogs;

import com.eldera.sevenedit.model.delim.sgm.SegmentDelimiterProfile;
import com.eldera.sevenedit.resources.ResourceManager;
import com.eldera.sevenedit.util.Util;
import com.eldera.sevenedit.view.dialogs.profiles.JSegmentDelimiterProfileManagerDialog;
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
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * 
 * JSegmentDelimiterDialog is used to select segment delimiters. The dialog has a text field where custom
 * delimiters can be typed as well as a button that opens the segment delimiter profile manager to pick
 * a predefined delimiter.
 * Segment delimiters are always returned unpacked. The text field shows escaped values, see 
 * {@link com.eldera.sevenedit.util.Util#escape(String)} and {@link com.eldera.sevenedit.util.Util#unescape(String)}.
 *
 */
public class JSegmentDelimiterDialog extends StandardDialog{

	List<SegmentDelimiterProfile> segmentDelimiterRecords;
	File segmentDelimitersProfilesFile;
	/**
	 * Starts false, but the OK action is only switched off by a call to setEditable. A dialog that
	 * never gets setEditable keeps OK enabled, because AbstractAction starts enabled.
	 */
	boolean editable;

	JPanel contentPanel;
	JPanel segmentDelimiterPanel;
	JTextField segmentDelimiterField;
	JButton segmentDelimiterPresetsButton;
	JButton okButton;
	JButton cancelButton;
	JButton helpButton;
	
	public JSegmentDelimiterDialog() throws HeadlessException {
		super();
		init();
	}

	public JSegmentDelimiterDialog(Frame owner) throws HeadlessException {
		super(owner);
		init();
	}

	/**
	 * Runs from each constructor. Fetching the buttons here creates them lazily, so their actions
	 * can be registered as the dialog's cancel and default actions, and OK as the root pane's
	 * default button, before pack sizes the window.
	 */
	private void init(){
		setTitle("Segment Delimiter");
		setModal(true);
		setDefaultCancelAction(getCancelButton().getAction());
		setDefaultAction(getOkButton().getAction());
		getRootPane().setDefaultButton(getOkButton());
		pack();
		setLocationRelativeTo(getParent());
	}

	public JComponent createBannerPanel() {
		return null;
	}

	public JComponent createContentPanel() {
		return getContentPanel();
	}
	
	/**
	 * Built once, on the first call. The single delimiter row sits at gridy 1 and fills
	 * horizontally with weightx 1.0, so it follows the dialog's width.
	 */
	public JPanel getContentPanel(){
		if(contentPanel == null){
			contentPanel = new JPanel(new GridBagLayout());
			contentPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(), BorderFactory.createEmptyBorder(10, 10, 10, 10)));
			contentPanel.add(getSegmentDelimiterPanel(),new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		}		
		return contentPanel;
	}

	/**
	 * The field in column 0 takes all extra width (weightx 1.0). The Select... button in column 1
	 * keeps its preferred size, with a 5 pixel gap on its left.
	 */
	public JPanel getSegmentDelimiterPanel() {
		if(segmentDelimiterPanel == null){
			segmentDelimiterPanel = new JPanel(new GridBagLayout());
			segmentDelimiterPanel.add(getSegmentDelimiterField(),new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
			segmentDelimiterPanel.add(getSegmentDelimiterPresetsButton(),new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));			
		}		
		return segmentDelimiterPanel;
	}
	
	public JTextField getSegmentDelimiterField() {
		if(segmentDelimiterField == null){
			// The initial text is in the escaped form the field always holds, not an unpacked
			// delimiter.
			segmentDelimiterField = new JTextField("\\0x0D");
			segmentDelimiterField.setPreferredSize(new Dimension(300, 22));
			// Installs JIDE's select-all behaviour on the field, so focusing it selects the
			// existing text and typing replaces it.
			SelectAllUtils.install(segmentDelimiterField);
		}		
		return segmentDelimiterField;
	}
		
	public JButton getSegmentDelimiterPresetsButton() {
		if(segmentDelimiterPresetsButton == null){
			segmentDelimiterPresetsButton = new JButton("Select...");
			segmentDelimiterPresetsButton.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e) {
					// The profiles file is passed on every click, so a file set after construction
					// is still used.
					JSegmentDelimiterProfileManagerDialog dlg = new JSegmentDelimiterProfileManagerDialog(JSegmentDelimiterDialog.this);
					dlg.setProfilesFile(segmentDelimitersProfilesFile);
					dlg.setVisible(true);
					// Any result other than affirmed leaves the field text unchanged.
					if(dlg.getDialogResult() != StandardDialog.RESULT_AFFIRMED)
						return;
					SegmentDelimiterProfile profile = dlg.getSelectedProfile();
					// Affirmed with no profile selected clears the field, which handleOk will then
					// reject as empty.
					if(profile == null){
						getSegmentDelimiterField().setText("");
						return;
					}
					// The profile's text goes into the field as is, without the Util.escape call
					// that setSegmentDelimiter applies.
					getSegmentDelimiterField().setText(profile.getDelimiter());
				}
			});
		}		
		return segmentDelimiterPresetsButton;
	}
	
	public ButtonPanel createButtonPanel() {
		ButtonPanel buttonPanel = new ButtonPanel();		
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		buttonPanel.addButton(getCancelButton(), ButtonPanel.CANCEL_BUTTON);
		buttonPanel.addButton(getOkButton(), ButtonPanel.AFFIRMATIVE_BUTTON);
				
		return buttonPanel;
	}

	public JButton getOkButton() {
		if(okButton == null){
			okButton = new JButton();
			okButton.setName("OK");
			okButton = new JButton("OK");
			// The action supplies the button's label and listener. init and refreshEditableState
			// reach it through getAction, so OK is enabled or disabled on the action, not on the
			// button.
			okButton.setAction(new AbstractAction("OK"){
				public void actionPerformed(ActionEvent e) {
					handleOk();
				}
			});
		}
		return okButton;
	}
	
	/**
	 * Validates before closing. Empty text refocuses the field and shows an error. Otherwise the
	 * text is unescaped once only to see whether that throws; the result is discarded, because
	 * getSegmentDelimiter unescapes again later.
	 */
	private void handleOk(){
		String segmentDelimiter = getSegmentDelimiterField().getText();
		if(segmentDelimiter.length() == 0){
			getSegmentDelimiterField().grabFocus();
			JOptionPane.showMessageDialog(this, "Segment delimiter required.", "Error", JOptionPane.ERROR_MESSAGE);
			return;
		}
		try{
			Util.unescape(segmentDelimiter);
		}catch(Exception ex){
			getSegmentDelimiterField().grabFocus();
			// Any exception from unescape counts as invalid input, and its message is shown to the
			// user; the dialog stays open.
			JOptionPane.showMessageDialog(this, "Invalid segment delimiter.\n" + ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
			return;
		}
		
		// This is the only path that closes with RESULT_AFFIRMED. Hiding the dialog returns
		// control to the caller's modal setVisible call.
		setDialogResult(StandardDialog.RESULT_AFFIRMED);
		setVisible(false);
		dispose();
	}	
	
	public JButton getCancelButton() {
		if(cancelButton == null){
			cancelButton = new JButton(new AbstractAction("Cancel"){
				public void actionPerformed(ActionEvent e) {
					// Cancel closes without validation and leaves the field text as it was.
					setDialogResult(StandardDialog.RESULT_CANCELLED);
					setVisible(false);
					dispose();
				}				
			});
		}
		return cancelButton;
	}
	
	public JButton getHelpButton() {
		if(helpButton == null){
			helpButton = new JButton("Help");
			helpButton.setIconTextGap(8);
			helpButton.setIcon(ResourceManager.getIcon("help.png"));
		}
		return helpButton;
	}

	/**
	 * Returns file where segment delimiter profiles are (or to be) stored. 
	 * @return profiles file.
	 */
	public File getSegmentDelimitersProfilesFile() {
		return segmentDelimitersProfilesFile;
	}

	public void setSegmentDelimitersProfilesFile(File file) {
		this.segmentDelimitersProfilesFile = file;
	}	
	
	/**
	 * Returns unpacked segment delimiter.
	 * @return unescaped segment delimiter.
	 */
	public String getSegmentDelimiter(){
		// Throws whatever Util.unescape throws on bad text. After an affirmed close, the text has
		// already passed this same call in handleOk.
		return Util.unescape(getSegmentDelimiterField().getText());
	}
	
	/**
	 * Sets segment delimiter; it is shown escaped in the text field.
	 * @param s unpacked segment delimiter.
	 */
	public void setSegmentDelimiter(String s){
		getSegmentDelimiterField().setText(Util.escape(s));
	}
	
	/**
	 * Returns whether the dialog is editable.
	 * @return editable flag.
	 */
	public boolean isEditable() {
		return editable;
	}

	/**
	 * Sets whether the dialog is editable. If it is not editable, the OK action is disabled.
	 * @param editable editable flag.
	 */
	public void setEditable(boolean editable) {
		this.editable = editable;
		refreshEditableState();
	}
	
	private void refreshEditableState(){		
		// Only the OK action is switched. The text field and the Select... button stay usable when
		// the dialog is not editable.
		getOkButton().getAction().setEnabled(editable);
	}
		
	/**
	 * Stand-alone preview with no owner and no profiles file.
	 */
	public static void main(String[] args) {
		JSegmentDelimiterDialog dlg = new JSegmentDelimiterDialog();
		dlg.setVisible(true);
	}
}
