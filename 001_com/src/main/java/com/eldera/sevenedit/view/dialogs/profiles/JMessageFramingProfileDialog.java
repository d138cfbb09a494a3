/*
 * Modal dialog that edits a message framing profile: a name plus a header and footer typed as
 * escape sequences. Each component is built on first request and cached, so every getter returns
 * the same instance. StandardDialog gets the content and button panels through the create*Panel
 * hooks. OK runs handleOk; only when validation passes does it build a new profile, mark the
 * result affirmed and dispose. Callers can fill the fields with setProfile before showing the
 * dialog and read getProfile after it closes.
 */
package com.eldera.sevenedit.view.dialogs.profiles;

import com.eldera.sevenedit.model.msgfrm.MessageFramingProfile;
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
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

public class JMessageFramingProfileDialog extends StandardDialog {
	/**
	 * Holds the profile given to setProfile until a successful OK replaces it. After Cancel it
	 * still holds that earlier value or null, so callers should check the dialog result rather
	 * than only test this field.
	 */
	MessageFramingProfile profile;
	JLockPane lockPane;
	JPanel contentPanel;
		JPanel mainPanel;
			JButton okButton;
			JButton cancelButton;
			private JPanel namePanel;
			JTextField nameField;
			private JPanel framingPanel;
			JTextField framingHeaderField;
			JTextField framingFooterField;

			public JMessageFramingProfileDialog() {
		this.init();
	}

	public JMessageFramingProfileDialog(JFrame parent) {
		super(parent);
		this.init();
	}

	public JMessageFramingProfileDialog(JDialog parent) {
		super(parent, true);
		this.init();
	}

	/**
	 * Shared by all three constructors and run after the superclass constructor. Fetching the
	 * buttons here creates them, so their Action objects exist before they are wired to the
	 * default and cancel actions.
	 */
	private void init() {
		//set the title
		this.setTitle("Message Framing Profile");
		this.setModal(true);
		this.setGlassPane(this.getLockPane());
		
		//handle actions
		this.setDefaultCancelAction(this.getCancelButton().getAction());
		// The default and cancel actions reuse the buttons' own Action objects, so the keyboard
		// paths and the clicks run the same code. setDefaultButton also lets Enter press OK.
		this.setDefaultAction(this.getOkButton().getAction());
		this.getRootPane().setDefaultButton(this.getOkButton());

		// Sizes the window from preferred sizes, including the fixed preferred sizes set on the
		// text fields.
		this.pack();
		this.setLocationRelativeTo(this.getParent());
	}
	
	/**
	 * Created once on first call; init installs it as the glass pane.
	 */
	public JLockPane getLockPane() {
		if (lockPane == null)
			lockPane = new JLockPane();
		return lockPane;
	}
	
	/**
	 * Returning null supplies no banner panel to StandardDialog.
	 */
	public JComponent createBannerPanel() {
		return null;
	}

	/**
	 * Each button is added with a role constant, CANCEL_BUTTON or AFFIRMATIVE_BUTTON, which tells
	 * ButtonPanel how to treat it.
	 */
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
	 * Single column with the name panel in row 0 and the framing panel in row 1. Only the framing
	 * row has weighty 1, so extra height goes to it, while both rows stretch horizontally.
	 */
	private JPanel getMainPanel() {
		if (mainPanel == null) {
			mainPanel = new JPanel(new GridBagLayout());
			int y = 0;
			mainPanel.add(this.getNamePanel(), new GridBagConstraints(0, y++, 1, 1, 1, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
			mainPanel.add(this.getFramingPanel(), new GridBagConstraints(0, y++, 1, 1, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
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
	 * Checks run in a fixed order and stop at the first failure, which focuses the field and shows
	 * a message. The order is: trimmed name non-empty, header unescapes, footer unescapes, footer
	 * non-empty. The result of Util.unescape is discarded and serves only as a validity test. The
	 * profile keeps the escaped text as typed, and header and footer are not trimmed, unlike the
	 * name.
	 */
	private void handleOk() {
		String name = this.getNameField().getText().trim();
		String header = this.getFramingHeaderField().getText();
		String footer = this.getFramingFooterField().getText();
		if (name.length() == 0) {
			JOptionPane.showMessageDialog(this, "Profile name required.");
			this.getNameField().grabFocus();
			return;
		}
		//validate the escaped header string
		try {
			Util.unescape(header);
		} catch (Exception e) {
			this.getFramingHeaderField().grabFocus();
			JOptionPane.showMessageDialog(this, "Invalid header.\n" + e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
			return;
		}
		//validate the escaped footer string
		try {
			Util.unescape(footer);
		} catch (Exception e) {
			this.getFramingFooterField().grabFocus();
			JOptionPane.showMessageDialog(this, "Invalid footer.\n" + e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
			return;
		}
		//make sure a footer was specified
		if (footer.length() == 0) {
			this.getFramingFooterField().grabFocus();
			JOptionPane.showMessageDialog(this, "Footer required.", "Error", JOptionPane.ERROR_MESSAGE);
			return;
		}
		// An empty header becomes null. The footer is non-empty here, so empty2null returns it
		// unchanged. Example: header "" and footer "\0x1C\0x0D" give a profile with a null header
		// and that footer text.
		this.profile = new MessageFramingProfile(name, empty2null(header), empty2null(footer));
		this.setDialogResult(RESULT_AFFIRMED);
		this.dispose();
	}

	/**
	 * Maps the empty string to null and returns any other string as is; a null argument would
	 * throw NullPointerException at length().
	 */
	private String empty2null(String str) {
		return str.length() != 0 ? str:null;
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
	 * Label in column 0 with no horizontal weight and field in column 1 with weightx 1, so only
	 * the field widens with the dialog.
	 */
	private JPanel getNamePanel() {
		if (namePanel == null) {
			namePanel = new JPanel(new GridBagLayout());
			namePanel.setBorder(new EmptyBorder(10, 10, 10, 10));
			namePanel.add(new JLabel("Name:"), new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
			namePanel.add(this.getNameField(), new GridBagConstraints(1, 0, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
		}
		return namePanel;
	}
	private JTextField getNameField() {
		if (nameField == null) {
			// Default name used when no profile is loaded. Selecting all on focus lets typing
			// replace it at once.
			nameField = new JTextField("Untitled Profile");
			nameField.setPreferredSize(new java.awt.Dimension(400,22));
			nameField.addFocusListener(new java.awt.event.FocusAdapter() {
				public void focusGained(java.awt.event.FocusEvent e) {
					getNameField().selectAll();
				}
			});
		}
		return nameField;
	}
	/**
	 * Header label, header field, footer label and footer field share one row of four columns. All
	 * weights are 0, so the fields keep their 160-pixel preferred width. The row sits at NORTH of
	 * a BorderLayout so it keeps its preferred height when the dialog grows.
	 */
	private JPanel getFramingPanel(){
		if(framingPanel == null){
			this.framingPanel = new JPanel(new BorderLayout());
			JPanel p = new JPanel(new GridBagLayout());
			p.setBorder(new CompoundBorder(new TitledBorder("Framing"), new EmptyBorder(10,10,10,10)));
			int y = 0;
			p.add(new JLabel("Header:"), new GridBagConstraints(0, y, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			p.add(this.getFramingHeaderField(), new GridBagConstraints(1, y, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
			p.add(new JLabel("Footer:"), new GridBagConstraints(2, y, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
			p.add(this.getFramingFooterField(), new GridBagConstraints(3, y, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
			y++;
			this.framingPanel.add(p, BorderLayout.NORTH);
		}
		return framingPanel;
	}
	private JTextField getFramingHeaderField(){
		if(framingHeaderField == null){
			framingHeaderField = new JTextField();
			framingHeaderField.setPreferredSize(new java.awt.Dimension(160,22));
			// Default header in the escaped form that handleOk checks with Util.unescape.
			// SelectAllUtils selects the text on focus so typing replaces it.
			framingHeaderField.setText("\\0x0B");
			SelectAllUtils.install(framingHeaderField);
		}
		return framingHeaderField;
	}
	private JTextField getFramingFooterField(){
		if(framingFooterField == null){
			framingFooterField = new JTextField();
			framingFooterField.setPreferredSize(new java.awt.Dimension(160,22));
			framingFooterField.setText("\\0x1C\\0x0D");
			SelectAllUtils.install(framingFooterField);
		}
		return framingFooterField;
	}
	/**
	 * Returns the profile built by the last successful OK, or otherwise whatever setProfile
	 * stored, possibly null.
	 */
	public MessageFramingProfile getProfile() {
		return profile;
	}
	/**
	 * A null profile is stored but leaves the fields with their current text; otherwise the fields
	 * are filled from the profile for editing.
	 */
	public void setProfile(MessageFramingProfile profile) {
		this.profile = profile;
		if(profile == null)
			return;
			getNameField().setText(profile.getName());
			getFramingHeaderField().setText(profile.getHeader());
			getFramingFooterField().setText(profile.getFooter());
		
	}
	
	/**
	 * Opens the dialog with no owner for standalone viewing; because it is modal, setVisible
	 * blocks until it closes.
	 */
	public static void main(String args[]) {
		try {
			JMessageFramingProfileDialog dlg = new JMessageFramingProfileDialog();
			dlg.setVisible(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
