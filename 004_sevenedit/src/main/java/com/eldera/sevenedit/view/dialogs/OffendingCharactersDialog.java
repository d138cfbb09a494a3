/*
 * Warns that a document holds characters the chosen encoding cannot represent, showing how many
 * there are and the characters themselves. The user can go on with OK (RESULT_AFFIRMED) or stop
 * with Cancel (RESULT_CANCELLED). The message and the list are rebuilt from offendingCharacters
 * and encodingName whenever either setter runs, so the setters may be called in any order after
 * construction.
 */
package com.eldera.sevenedit.view.dialogs;

import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.StandardDialog;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.UIManager;

public class OffendingCharactersDialog extends StandardDialog {

	List<Character> offendingCharacters;
	String encodingName;

	JPanel contentPanel;
	JPanel mainPanel;
	JLabel messageLabel;
	JTextPane charactersListPane;
	JButton okButton;
	JButton cancelButton;

	public OffendingCharactersDialog() throws HeadlessException {
		super();
		init();
	}

	public OffendingCharactersDialog(Frame owner) throws HeadlessException {
		super(owner);
		init();
	}

	private void init() {
		setTitle("Warning");
		setModal(true);
		setDefaultCancelAction(getCancelButton().getAction());
		setDefaultAction(getOkButton().getAction());
		getRootPane().setDefaultButton(getOkButton());

		// Runs before any setter, so the label first shows a count of 0. Each setter refreshes the
		// text again.
		refresh();

		pack();
		setLocationRelativeTo(getParent());
	}

	@Override
	public JComponent createBannerPanel() {
		return null;
	}

	@Override
	public JComponent createContentPanel() {
		return getContentPanel();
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
	public JPanel getContentPanel() {
		if (contentPanel == null) {
			contentPanel = new JPanel(new BorderLayout());
			contentPanel.setBorder(BorderFactory.createCompoundBorder(
					BorderFactory.createEtchedBorder(),
					BorderFactory.createEmptyBorder(10, 10, 10, 10)));
			contentPanel.add(getMainPanel());
		}
		return contentPanel;
	}

	public JPanel getMainPanel() {
		if (mainPanel == null) {
			mainPanel = new JPanel(new GridBagLayout());
			// Fixed preferred size makes the long HTML message wrap rather than widen the dialog.
			mainPanel.setPreferredSize(new Dimension(
					450, 200));
			mainPanel.add(getMessageLabel(), new GridBagConstraints(0, 0, 1, 1,
					1.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
					new Insets(0, 0, 0, 0), 0, 0));

			JScrollPane sp = new JScrollPane();
			sp.setBorder(BorderFactory.createEtchedBorder());
			sp.setViewportView(getCharactersListPane());
			// This is the only cell with vertical weight, so the character list takes whatever
			// height the fixed panel size leaves after the two labels.
			mainPanel.add(sp, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
					GridBagConstraints.NORTH, GridBagConstraints.BOTH,
					new Insets(10, 0, 0, 0), 0, 0));
			JLabel noteLabel = new JLabel(
					"Note: Select 'Document->Properties' from the main menu to change the encoding.");
			mainPanel.add(noteLabel, new GridBagConstraints(0, 2, 1, 1, 1.0,
					0.0, GridBagConstraints.NORTH, GridBagConstraints.BOTH,
					new Insets(10, 0, 0, 0), 0, 0));
		}
		return mainPanel;
	}

	private void refresh() {
		refreshMessage();
		refreshCharactersList();
	}

	private void refreshMessage() {
		// The html tags let the JLabel wrap the text within the panel width. A null list is
		// reported as 0 characters.
		String msg = "<html>Your document contains "
				+ (offendingCharacters != null ? offendingCharacters.size() : 0)
				+ " character(s) than cannot be represented in the "
				+ getEncodingName()
				+ " encoding. If you proceed, these characters will be replaced by a substitution character in the output file.</html>";
		getMessageLabel().setText(msg);
	}

	/**
	 * Joins the characters with ", " and no trailing separator, so [a, b, c] gives "a, b, c". A
	 * null or empty list gives an empty pane.
	 */
	private void refreshCharactersList() {
		String str = "";
		if (offendingCharacters != null) {
			int n = offendingCharacters.size();
			for (int i = 0; i < n; i++) {
				Character c = offendingCharacters.get(i);
				str += c.charValue();
				if (i != n - 1)
					str += ", ";
			}
		}
		getCharactersListPane().setText(str);
	}

	public JLabel getMessageLabel() {
		if (messageLabel == null) {
			messageLabel = new JLabel();
		}
		return messageLabel;
	}

	public JTextPane getCharactersListPane() {
		if (charactersListPane == null) {
			charactersListPane = new JTextPane();
			// Read-only, because the pane only displays the characters.
			charactersListPane.setEditable(false);
		}
		return charactersListPane;
	}

	public JButton getOkButton() {
		if (okButton == null) {
			okButton = new JButton(new AbstractAction("OK") {
				public void actionPerformed(ActionEvent e) {
					handleOk();
				}
			});
		}
		return okButton;
	}

	private void handleOk() {
		setDialogResult(RESULT_AFFIRMED);
		setVisible(false);
		dispose();
	}

	public JButton getCancelButton() {
		if (cancelButton == null) {
			cancelButton = new JButton(new AbstractAction("Cancel") {
				public void actionPerformed(ActionEvent e) {
					setDialogResult(RESULT_CANCELLED);
					setVisible(false);
					dispose();
				}
			});
		}
		return cancelButton;
	}

	public List<Character> getOffendingCharacters() {
		return offendingCharacters;
	}

	public void setOffendingCharacters(List<Character> offendingCharacters) {
		this.offendingCharacters = offendingCharacters;
		refresh();
	}

	public String getEncodingName() {
		return encodingName;
	}

	/**
	 * Only the message mentions the encoding, so only the message is refreshed.
	 */
	public void setEncodingName(String encodingName) {
		this.encodingName = encodingName;
		refreshMessage();
	}

	public static void main(String[] args) {
		try {
			// Standalone demo that first sets a look and feel by class name. If that class cannot
			// be loaded, the exception is printed and no dialog appears.
			UIManager
					.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");

			List<Character> offendingCharacters = new ArrayList<Character>();
			// Ten characters with codes 1000 to 1009, all above the 0 to 127 range of US-ASCII, so
			// each one is reported.
			for (int i = 0; i < 10; i++) {
				offendingCharacters.add(new Character((char) (1000 + i)));
			}
			String encodingName = "US-ASCII";

			OffendingCharactersDialog dlg = new OffendingCharactersDialog();
			dlg.setEncodingName(encodingName);
			dlg.setOffendingCharacters(offendingCharacters);

			dlg.setVisible(true);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
