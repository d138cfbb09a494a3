/*
 * Modal dialog that edits a segment delimiter profile: a name and one delimiter typed as an escape
 * sequence. Components are built lazily and cached, and StandardDialog obtains the content and
 * button panels through the create*Panel hooks. Only when validation passes does OK replace the
 * profile field, mark the result affirmed and dispose. Cancel marks the result cancelled and keeps
 * the profile as it was. setProfile fills the fields before showing, and getProfile reads the
 * outcome.
 */
package com.eldera.sevenedit.view.dialogs.profiles;

import com.eldera.sevenedit.model.delim.sgm.SegmentDelimiterProfile;
import com.eldera.sevenedit.util.Util;
import com.eldera.sevenedit.util.swing.lockpane.JLockPane;
import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.StandardDialog;
import com.jidesoft.swing.SelectAllUtils;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class JSegmentDelimiterProfileDialog extends StandardDialog {
	/**
	 * After Cancel this still holds whatever setProfile stored, so callers should check the dialog
	 * result rather than only test for null.
	 */
	SegmentDelimiterProfile profile;
	JLockPane lockPane;
	JPanel contentPanel;
		JPanel mainPanel;
			JButton okButton;
			JButton cancelButton;
			JTextField nameField;
			JTextField delimiterField;

	public JSegmentDelimiterProfileDialog() {
		this.init();
	}

	public JSegmentDelimiterProfileDialog(JFrame parent) {
		super(parent);
		this.init();
	}

	public JSegmentDelimiterProfileDialog(JDialog parent) {
		super(parent, true);
		this.init();
	}

	/**
	 * Shared by all constructors. The buttons are fetched first, which creates them, so their
	 * Actions can serve as the default and cancel actions. The name field is set to receive first
	 * focus, and its focus listener then selects the default text.
	 */
	private void init() {
		//set the title
		this.setTitle("Segment Delimiter Profile");
		this.setModal(true);
		this.setGlassPane(this.getLockPane());
		
		//handle actions
		this.setDefaultCancelAction(this.getCancelButton().getAction());
		// The default and cancel actions reuse the buttons' Action objects, so keyboard and clicks
		// run the same code; setDefaultButton also lets Enter press OK.
		this.setDefaultAction(this.getOkButton().getAction());
		this.getRootPane().setDefaultButton(this.getOkButton());

		//configure initial state
		this.setInitFocusedComponent(this.getNameField());
		
		this.pack();
		this.setLocationRelativeTo(this.getParent());
	}
	
	public JLockPane getLockPane() {
		if (lockPane == null)
			lockPane = new JLockPane();
		return lockPane;
	}
	
	public JComponent createBannerPanel() {
		return null;
	}

	public ButtonPanel createButtonPanel() {
		ButtonPanel buttonPanel = new ButtonPanel();
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		buttonPanel.addButton(this.getCancelButton(), ButtonPanel.CANCEL_BUTTON);
		buttonPanel.addButton(this.getOkButton(), ButtonPanel.AFFIRMATIVE_BUTTON);
		return buttonPanel;
	}

	public JComponent createContentPanel() {
		return this.getJContentPane();
	}

	private JPanel getJContentPane() {
		if (contentPanel == null) {
			contentPanel = new JPanel();
			contentPanel.setLayout(new BorderLayout());
			contentPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(), BorderFactory.createEmptyBorder(10, 10, 10, 10)));
			contentPanel.add(this.getMainPanel(), BorderLayout.CENTER);
		}
		return contentPanel;
	}

	/**
	 * Two rows, each a label and a field. The fields have weightx 1 so they take the extra width,
	 * and the delimiter row gets an 8-pixel top gap.
	 */
	private JPanel getMainPanel() {
		if (mainPanel == null) {
			mainPanel = new JPanel(new GridBagLayout());
			int y = 0;
			mainPanel.add(new JLabel("Name:"), new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			mainPanel.add(this.getNameField(), new GridBagConstraints(1, 0, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
			mainPanel.add(new JLabel("Delimiter:"), new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(8, 0, 0, 0), 0, 0));
			mainPanel.add(this.getDelimiterField(), new GridBagConstraints(1, 1, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(8, 5, 0, 0), 0, 0));
		}
		return mainPanel;
	}
	@SuppressWarnings("serial")
	public JButton getOkButton() {
		if (okButton == null)
			okButton = new JButton(new AbstractAction("OK") {
				public void actionPerformed(ActionEvent e) {
					handleOk();
				}
			});
		return okButton;
	}
	
	/**
	 * Checks stop at the first failure, in this order: trimmed name non-empty, delimiter
	 * non-empty, delimiter unescapes. The error for a bad delimiter omits the exception message.
	 * The unescaped value is discarded, and the delimiter is stored exactly as typed, untrimmed
	 * and never turned into null.
	 */
	private void handleOk() {
		String name = this.getNameField().getText().trim();
		String delimiter = this.getDelimiterField().getText();
		if (name.length() == 0) {
			JOptionPane.showMessageDialog(this, "Profile name required.");
			this.getNameField().grabFocus();
			return;
		}
		if (delimiter.length() == 0) {
			JOptionPane.showMessageDialog(this, "Delimiter required.");
			this.getDelimiterField().grabFocus();
			return;
		}
		//validate the escaped delimiter string
		try {
			Util.unescape(delimiter);
		} catch (Exception e) {
			this.getDelimiterField().grabFocus();
			JOptionPane.showMessageDialog(this, "Invalid delimiter.", "Error", JOptionPane.ERROR_MESSAGE);
			return;
		}
		// Example: name "  Std  " with delimiter "\0x0D" gives a profile named "Std" that holds
		// the text "\0x0D" unchanged.
		this.profile = new SegmentDelimiterProfile(name, delimiter);
		this.setDialogResult(RESULT_AFFIRMED);
		this.dispose();
	}
	
	@SuppressWarnings("serial")
	public JButton getCancelButton() {
		if (cancelButton == null)
			cancelButton = new JButton(new AbstractAction("Cancel") {
				public void actionPerformed(ActionEvent e) {
					setDialogResult(RESULT_CANCELLED);
					setVisible(false);
					dispose();
				}
			});
		return cancelButton;
	}
	/**
	 * Default name used when no profile is loaded. Selecting all on focus lets typing replace it.
	 */
	private JTextField getNameField() {
		if (nameField == null) {
			nameField = new JTextField("Untitled Profile");
			nameField.setPreferredSize(new java.awt.Dimension(300,22));
			nameField.addFocusListener(new java.awt.event.FocusAdapter() {
				public void focusGained(java.awt.event.FocusEvent e) {
					getNameField().selectAll();
				}
			});
		}
		return nameField;
	}
	/**
	 * Default delimiter in the escaped form that handleOk validates. SelectAllUtils selects it on
	 * focus so typing replaces it.
	 */
	private JTextField getDelimiterField() {
		if (delimiterField == null) {
			delimiterField = new JTextField();
			delimiterField.setPreferredSize(new java.awt.Dimension(160,22));
			delimiterField.setText("\\0x0D");
			SelectAllUtils.install(delimiterField);
		}
		return delimiterField;
	}
	/**
	 * Returns the profile from the last successful OK, or otherwise what setProfile stored,
	 * possibly null.
	 */
	public SegmentDelimiterProfile getProfile() {
		return profile;
	}
	/**
	 * A null profile is stored but leaves the fields unchanged; otherwise the name and delimiter
	 * text are copied into the fields.
	 */
	public void setProfile(SegmentDelimiterProfile profile) {
		this.profile = profile;
		if (profile == null)
			return;
		getNameField().setText(profile.getName());
		getDelimiterField().setText(profile.getDelimiter());
	}
	/**
	 * Shows the dialog without an owner for standalone viewing; being modal, setVisible blocks
	 * until it closes.
	 */
	public static void main(String args[]) {
		try {
			JSegmentDelimiterProfileDialog dlg = new JSegmentDelimiterProfileDialog();
			dlg.setVisible(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
