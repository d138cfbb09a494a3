/*
 * Modal dialog for entering or editing one watch-list item, made of a label text field and a path
 * text field. Callers preset the fields with setName and setPath, show the dialog, then read
 * getDialogResult and, when affirmed, getName and getPath. setName and getName override
 * Component's name property to mean the label field's text, so anything reading the component name
 * sees the label. Controls are created lazily and cached, and OK will not close the dialog while
 * the label is empty.
 */
package com.eldera.sevenedit.view.frames.watch.dialogs;

import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.StandardDialog;
import com.jidesoft.swing.SelectAllUtils;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.WindowConstants;

/** Dialog box for creating and editing watchlist items
 * 
 */
public class WatchListItemDialog extends StandardDialog {

	JPanel contentPanel;
	JTextField pathField;
	JTextField labelField;
	JButton okButton;
	JButton cancelButton;

	public WatchListItemDialog() throws HeadlessException {
		init();
	}

	public WatchListItemDialog(Dialog owner) throws HeadlessException {
		super(owner, true);
		init();
	}

	public WatchListItemDialog(Frame owner) throws HeadlessException {
		super(owner);
		init();
	}

	private void init() {
		setTitle("Watch List Item");
		setModal(true);
		// Closing from the window frame only hides the dialog, while OK and Cancel dispose it.
		// Escape is routed to the Cancel button's action and Enter to OK's.
		setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
		setDefaultCancelAction(getCloseButton().getAction());
		setDefaultAction(getOkButton().getAction());
		getRootPane().setDefaultButton(getOkButton());
		pack();
		setLocationRelativeTo(getParent());
	}

	/* (non-Javadoc)
	 * @see com.jidesoft.dialog.StandardDialog#createBannerPanel()
	 */
	public JComponent createBannerPanel() {
		return null;
	}

	/* (non-Javadoc)
	 * @see com.jidesoft.dialog.StandardDialog#createContentPanel()
	 */
	public JComponent createContentPanel() {
		return getContentPanel();
	}

	/* (non-Javadoc)
	 * @see com.jidesoft.dialog.StandardDialog#getContentPanel()
	 */
	@Override
	public JPanel getContentPanel() {
		// Built once as two rows. Captions sit in column 0 with no horizontal weight, and fields
		// sit in column 1 with weight 1 and horizontal fill, so widening the dialog widens only
		// the fields. The label field's 30 columns set that column's width, which the path field
		// also fills.
		if (contentPanel == null) {
			contentPanel = new JPanel(new GridBagLayout());
			contentPanel.setBorder(BorderFactory.createEmptyBorder(8,8,8,8));
			int y = 0;
			contentPanel.add(new JLabel("Label:"), new GridBagConstraints(0, y, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			contentPanel.add(getLabelField(), new GridBagConstraints(1, y, 1, 1, 1, 0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
			y++;
			contentPanel.add(new JLabel("Path:"), new GridBagConstraints(0, y, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
			contentPanel.add(getPathField(), new GridBagConstraints(1, y, 1, 1, 1, 0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 0), 0, 0));
			y++;
		}
		return contentPanel;
	}

	public JTextField getPathField() {
		if (pathField == null) {
			pathField = new JTextField();
			// JIDE's SelectAllUtils selects the field's whole text when it gains focus, so typing
			// replaces a preset value.
			SelectAllUtils.install(pathField);
		}
		return pathField;
	}

	public JTextField getLabelField() {
		if (labelField == null) {
			labelField = new JTextField();
			labelField.setColumns(30);
			SelectAllUtils.install(labelField);
		}
		return labelField;
	}

	/* (non-Javadoc)
	 * @see com.jidesoft.dialog.StandardDialog#createButtonPanel()
	 */
	public ButtonPanel createButtonPanel() {
		ButtonPanel buttonPanel = new ButtonPanel();
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(4, 8, 8, 8));
		buttonPanel.addButton(getCloseButton(), ButtonPanel.CANCEL_BUTTON);
		buttonPanel.addButton(getOkButton(), ButtonPanel.AFFIRMATIVE_BUTTON);
		return buttonPanel;

	}

	public JButton getOkButton() {
		if (okButton == null) {
			okButton = new JButton();
			okButton.setAction(new AbstractAction("OK") {
				public void actionPerformed(ActionEvent e) {
					// Validation reads the untrimmed label, so an empty label is rejected but one
					// made only of spaces passes. On rejection a message is shown, focus moves to
					// the label field and the dialog stays open.
					String name = getName();
					if (name == null || name.length() == 0) {
						JOptionPane.showMessageDialog(WatchListItemDialog.this, "Label required.");
						getLabelField().grabFocus(); // put focus on field
						return;
					}
					String path = getPath();
					// dispose also hides the window, which ends a caller's blocking
					// setVisible(true) on this modal dialog.
					setDialogResult(RESULT_AFFIRMED);
					dispose();
				}
			});
		}
		return okButton;
	}

	/**
	 * Returns the Cancel button, cached in cancelButton; its action records RESULT_CANCELLED and
	 * disposes the dialog.
	 */
	public JButton getCloseButton() {
		if (cancelButton == null) {
			cancelButton = new JButton();
			cancelButton.setAction(new AbstractAction("Cancel") {
				public void actionPerformed(ActionEvent e) {
					setDialogResult(RESULT_CANCELLED);
					dispose();
				}
			});
		}
		return cancelButton;
	}

	/** Set the message path for the item to point to
	 * @param path
	 */
	public void setPath(String path) {
		getPathField().setText(path);
	}

	/** get the message path this item points to
	 * @return
	 */
	public String getPath() {
		// Surrounding whitespace is trimmed from the path, so "  a/b " returns "a/b"; the label
		// from getName is returned as typed.
		return getPathField().getText().trim();
	}

	/** set the label for this item
	 * @param name
	 */
	@Override
	public void setName(String name) {
		getLabelField().setText(name);	
	}

	/** get the label for this item
	 */
	@Override
	public String getName() {
		return getLabelField().getText();
	}

	public static void main(String[] args) {
		try {
			// If the Windows look-and-feel class cannot be loaded, the exception is printed and no
			// dialog is shown.
			UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
			WatchListItemDialog dialog = new WatchListItemDialog();
			dialog.setVisible(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
