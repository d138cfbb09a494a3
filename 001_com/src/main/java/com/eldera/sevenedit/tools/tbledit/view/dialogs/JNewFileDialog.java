/*
 * A modal dialog that asks for the path of a new file, prefilled with a tables.tbl path under the
 * application's data folder, plus a "Set as primary file" checkbox. The "..." button fills the
 * path from a save chooser. OK rejects a blank path or a directory and asks before overwriting an
 * existing file. After the dialog closes, the caller reads the dialog result, getFilePath and
 * isSetAsPrimaryFileCheckbox.
 */
package com.eldera.sevenedit.tools.tbledit.view.dialogs;

import com.eldera.sevenedit.App;
import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.StandardDialog;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

public class JNewFileDialog extends StandardDialog {

	JPanel mainPanel;
	JButton okButton;
	JTextField filePathField;
	JButton selectFileButton;
	JCheckBox setAsPrimaryFileCheckbox;	
	JButton cancelButton;	
	
	public JNewFileDialog() throws HeadlessException {
		init();
	}
	public JNewFileDialog(Frame owner) throws HeadlessException {
		super(owner);
		init();
	}

	/**
	 * As in the import dialog, OK is both the default action and the root pane's default button,
	 * so Enter runs handleOk's checks; Cancel is the default cancel action.
	 */
	private void init() {
		setModal(true);
		setTitle("New File");
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setDefaultCancelAction(getCloseButton().getAction());
        setDefaultAction(getOkButton().getAction());
        getRootPane().setDefaultButton(getOkButton());
        pack();
        setLocationRelativeTo(getParent());        
	}
	
	@Override
	public JComponent createBannerPanel() {
		return null;
	}

	@Override
	public JComponent createContentPanel() {
		return getMainPanel();
	}

	/**
	 * The label, path field and "..." button share row 0 in columns 0 to 2; the checkbox sits in
	 * row 1 under the field. No cell has weight, so components keep their preferred sizes.
	 */
	private JPanel getMainPanel() {
		if (mainPanel == null) {
			mainPanel = new JPanel();
			mainPanel.setBorder(new CompoundBorder(new EtchedBorder(), new EmptyBorder(15, 15, 15, 15)));
			mainPanel.setLayout(new GridBagLayout());
			mainPanel.add(new JLabel("Path:"), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			mainPanel.add(getFilePathField(), new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 8, 0, 0), 0, 0));
			mainPanel.add(getSelectFileButton(), new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 8, 0, 0), 0, 0));
			mainPanel.add(getSetAsPrimaryFileCheckbox(), new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(8, 8, 0, 0), 0, 0));
		}
		return mainPanel;
	}
	
	public JTextField getFilePathField() {
		if (filePathField == null) {
			filePathField = new JTextField();
			// The fixed 450x22 pixel size is not DPI scaled, unlike the import dialog's sizes.
			filePathField.setPreferredSize(new Dimension(450, 22));
			// The default path is the data folder followed by tables and tables.tbl, joined with
			// the platform separator, for example "<data>/tables/tables.tbl" on systems that use
			// "/".
			filePathField.setText(App.getInstance().getDataFolder() + File.separator + "tables" + File.separator + "tables.tbl");
		}
		return filePathField;
	}

	public JButton getSelectFileButton() {
		if (selectFileButton == null) {
			selectFileButton = new JButton("...");
			selectFileButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// A new chooser is created each time, opening at its default directory rather
					// than at the path currently in the field.
					JFileChooser fc = new JFileChooser();
					// Cancelling or an error leaves the field unchanged.
					if (JFileChooser.APPROVE_OPTION != fc.showSaveDialog(JNewFileDialog.this)) return;
					File file = fc.getSelectedFile();
					// The chosen path replaces the field text as an absolute path; it is not
					// checked until OK.
					getFilePathField().setText(file.getAbsolutePath());
				}
			});
		}
		return selectFileButton;
	}

	public JCheckBox getSetAsPrimaryFileCheckbox() {
		if (setAsPrimaryFileCheckbox == null) {
			setAsPrimaryFileCheckbox = new JCheckBox("Set as primary file");
		}
		return setAsPrimaryFileCheckbox;
	}

	@Override
	public ButtonPanel createButtonPanel() {
        ButtonPanel buttonPanel = new ButtonPanel();
        buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        buttonPanel.addButton(getCloseButton(), ButtonPanel.CANCEL_BUTTON);
        buttonPanel.addButton(getOkButton(), ButtonPanel.AFFIRMATIVE_BUTTON);
		return buttonPanel;
	}

	public JButton getCloseButton() {
		if (cancelButton == null) {
			cancelButton = new JButton(new AbstractAction("Cancel") {
				@Override
				public void actionPerformed(ActionEvent e) {
					setDialogResult(RESULT_CANCELLED);
					dispose();
				}
			});
		}
		return cancelButton;
	}

	private JButton getOkButton() {
		if (okButton == null) {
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
	 * The path is trimmed only for these checks. Blank input and directories are refused with a
	 * message; an existing file needs a Yes in the overwrite prompt; a path that does not exist
	 * passes with no further checks.
	 */
	private void handleOk() {
		String filePath = getFilePathField().getText().trim();
		if (filePath.length() == 0) {
			JOptionPane.showMessageDialog(this, "File required.");
			return;
		}
		// The directory test must come before the exists test, because a directory also exists and
		// would otherwise reach the overwrite prompt.
		if (new File(filePath).isDirectory()) {
			JOptionPane.showMessageDialog(this, "File expected, but folder found: '" + filePath);
			return;
		}
		if (new File(filePath).exists()) {
			// No or closing the prompt keeps the dialog open.
			if (JOptionPane.YES_OPTION != JOptionPane.showConfirmDialog(this, "File exists: " + filePath + "\nOverwrite?", "Confirm", JOptionPane.YES_NO_OPTION)) {
				return;
			}				
		}
		// Only a path that passed every check reaches the affirmed result.
		setDialogResult(RESULT_AFFIRMED);
		dispose();
	}

	/**
	 * Reads the checkbox state; this still works after dispose because the component is kept in
	 * the field.
	 */
	public boolean isSetAsPrimaryFileCheckbox() {
		return getSetAsPrimaryFileCheckbox().isSelected();
	}

	/**
	 * Returns the raw field text, not the trimmed form that handleOk validated.
	 */
	public String getFilePath() {
		return getFilePathField().getText();
	}
	
	/**
	 * Shows the dialog standalone with no owner frame; the default path still comes from
	 * App.getInstance().
	 */
	public static void main(String[] args) {
		try {
			JNewFileDialog dlg = new JNewFileDialog();
			dlg.setVisible(true);
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
	}	
}
