/*
 * Shows a modal dialog for choosing a target folder path, either typed in or picked with a
 * directory chooser. A getter builds each widget on its first call and caches it in a field. A
 * LockPane installed as the glass pane covers the dialog while the chooser is open. Callers preset
 * the path with setFolderPath, show the dialog, and after it closes check the result and read
 * getFolderPath. OK accepts the text as typed, and Cancel records a cancelled result.
 */
package com.eldera.sevenedit.view.frames.receiver.dialogs;

import com.eldera.sevenedit.util.swing.FileChooser;
import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.StandardDialog;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import ua.net.tortalin.swing.LockPane;

public class DataStorageSettingsDialog extends StandardDialog {
	
	/**
	 * Installed as the glass pane in init. It is shown while the folder chooser runs and hidden
	 * again in a finally block.
	 */
	LockPane lockPane;
	
	JPanel contentPanel;

	JPanel folderDataSourcePropertiesPanel;
	JTextField folderPathField;
	JButton selectFolderButton;
	    
	JButton okButton;
	JButton cancelButton;
	
	public DataStorageSettingsDialog() {
		init();
	}

	public DataStorageSettingsDialog(JFrame parent) {
		super(parent);
		init();
	}

	public DataStorageSettingsDialog(JDialog parent) {
		super(parent, true);
		init();
	}

	private void init() {
		setTitle("Storage Settings");
		setModal(true);
		// The glass pane has to be installed here, since the select button only toggles its
		// visibility.
		setGlassPane(getLockPane());

		setDefaultCancelAction(getCancelButton().getAction());
		setDefaultAction(getOkButton().getAction());
		getRootPane().setDefaultButton(getOkButton());

		pack();
		setLocationRelativeTo(getParent());
	}

	public LockPane getLockPane() {
		if (lockPane == null) {
			lockPane = new LockPane();
		}
		return lockPane;
	}

	/**
	 * Returning null leaves the dialog without a banner.
	 */
	public JComponent createBannerPanel() {
		return null;
	}

	public ButtonPanel createButtonPanel() {
		ButtonPanel buttonPanel = new ButtonPanel();
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(4, 8, 8, 8));
		buttonPanel.addButton(getCancelButton(), ButtonPanel.CANCEL_BUTTON);
		buttonPanel.addButton(getOkButton(), ButtonPanel.AFFIRMATIVE_BUTTON);
		return buttonPanel;
	}

	public JComponent createContentPanel() {
		return getJContentPane();
	}

	private JPanel getJContentPane() {
		if (contentPanel == null) {
			contentPanel = new JPanel();
			contentPanel.setLayout(new GridBagLayout());
			contentPanel.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
		
			// y counts rows. The folder panel goes in row 0 and the glue in row 1, whose weighty
			// of 1.0 takes all extra height, so the panel stays at the top.
			int y = 0;
			contentPanel.add(getFolderDataSourcePropertiesPanel(),
					new GridBagConstraints(0, y++, 1, 1, 1.0, 0.0, 
							GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
			contentPanel.add(Box.createGlue(), 
					new GridBagConstraints(0, y++, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		}
		return contentPanel;
	}

    private JPanel getFolderDataSourcePropertiesPanel() {
	if (null == folderDataSourcePropertiesPanel) {
		folderDataSourcePropertiesPanel = new JPanel(new GridBagLayout());
		folderDataSourcePropertiesPanel.setBorder(new CompoundBorder(new TitledBorder("Target Folder"), new EmptyBorder(10, 10, 10, 10)));
		// x counts columns 0 to 2 for the label, the path field and the button. Only the field has
		// horizontal weight, so it absorbs any extra width.
		int x = 0;

		folderDataSourcePropertiesPanel.add(new JLabel("Path:"), 
				new GridBagConstraints(x++, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		folderDataSourcePropertiesPanel.add(getFolderPathField(), 
				new GridBagConstraints(x++, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
		folderDataSourcePropertiesPanel.add(getSelectFolderButton(),
				new GridBagConstraints(x++, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
	}
	return folderDataSourcePropertiesPanel;
    }

	private JTextField getFolderPathField() {
		if (folderPathField == null) {
			folderPathField = new JTextField();
			folderPathField.setPreferredSize(new Dimension(320, 22));
		}
		return folderPathField;
	}

	private JButton getSelectFolderButton() {
		if (selectFolderButton == null) {
			selectFolderButton = new JButton("...");
			selectFolderButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// The lock pane is shown first, and invokeLater defers the chooser until this
					// event has finished. That way the pane's visibility change is processed
					// before the modal chooser opens.
					getLockPane().setVisible(true);
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							try {
								FileChooser fc = new FileChooser();
								fc.setFileSelectionMode(FileChooser.DIRECTORIES_ONLY);
								// Starts the chooser at the path currently typed in the field.
								fc.setSelectedFile(new File(getFolderPathField().getText()));
								
								int returnVal = fc.showOpenDialog(DataStorageSettingsDialog.this);
								// Cancelling leaves the field as it was. An approved choice with
								// no selected file clears the field.
								if (returnVal == FileChooser.APPROVE_OPTION) {
									File file = fc.getSelectedFile();
									if (null != file) {
										getFolderPathField().setText(file.getAbsolutePath());
									} else {
										getFolderPathField().setText("");
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							} finally {
								getLockPane().setVisible(false);
							}
						}
					});
				}
			});
		}
		return selectFolderButton;
	}

	public JButton getOkButton() {
		if (okButton == null) {
			okButton = new JButton(new AbstractAction("OK") {
				public void actionPerformed(ActionEvent e) {
					// Performs no validation, so any text is accepted, including an empty path.
					setDialogResult(JOptionPane.OK_OPTION);
					setVisible(false);
					dispose();
				}
			});
		}
		return okButton;
	}
	
	private void showErrorMessage(String msg) {
		JOptionPane.showMessageDialog(this, msg, "Error", JOptionPane.ERROR_MESSAGE);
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

	/**
	 * Returns the raw field text without trimming it.
	 */
	public String getFolderPath() {
		return getFolderPathField().getText();
	}
	
	public void setFolderPath(String path) {
		getFolderPathField().setText(path);
	}

	/**
	 * Opens the dialog without a parent for a standalone look. Because the dialog is modal,
	 * setVisible blocks until it closes.
	 */
	public static void main(String[] args) {
		try {
			DataStorageSettingsDialog dlg = new DataStorageSettingsDialog();
			dlg.setVisible(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
