/*
 * Modal dialog for editing a single target folder path, with a button that opens a
 * directories-only chooser. Components are built lazily by their getters and cached in fields, and
 * the base dialog builds itself from createContentPanel and createButtonPanel. A lock pane is
 * installed as the glass pane in init and shown while the folder chooser is pending. The path is
 * preset with setFolderPath and read back with getFolderPath after the dialog closes; OK accepts
 * the text as it stands.
 */
package com.eldera.sevenedit.conn.receiver.view.dialogs;

import com.eldera.sevenedit.util.swing.lockpane.JLockPane;
import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.StandardDialog;
import com.renlano.h7ed.view.util.FileChooser;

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
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

public class JDataStorageSettingsDialog extends StandardDialog {
	JLockPane lockPane;	// will be returned by getLockPane()
	// content panel
	JPanel contentPanel;							// will be returned by getJContentPane()
	JPanel folderDataSourcePropertiesPanel;			// will be returned by getFolderDataSourcePropertiesPanel()
	JTextField folderPathField;						// will be returned by getFolderPathField()
	JButton selectFolderButton;						// will be returned by getSelectFolderButton()
	// buttons
	JButton okButton;								// will be returned by getOkButton()
	JButton cancelButton;							// will be returned by getCancelButton()
	
	public JDataStorageSettingsDialog() {
		super();
		init();
	}

	public JDataStorageSettingsDialog(JFrame parent) {
		super(parent);
		init();
	}

	public JDataStorageSettingsDialog(JDialog parent) {
		super(parent,true);
		init();
	}

	/**
	 * The lock pane is set as glass pane here, before the chooser button can show it; OK and
	 * Cancel become the default and cancel actions, and OK the Enter key button.
	 */
	private void init() {
		this.setTitle("Storage Settings");
		this.setModal(true);
		this.setGlassPane(getLockPane());
		this.setDefaultCancelAction(getCancelButton().getAction());
		this.setDefaultAction(getOkButton().getAction());
		this.getRootPane().setDefaultButton(getOkButton());
		this.pack();
		this.setLocationRelativeTo(getParent());
	}

	/**
	 * Created once, so the instance installed as glass pane is the same one the chooser button
	 * shows and hides.
	 */
	public JLockPane getLockPane() {
		if(lockPane == null) {
			lockPane = new JLockPane();
		}
		return lockPane;
	}
	
	public JComponent createBannerPanel() {
		return null;
	}

	public ButtonPanel createButtonPanel() {
		ButtonPanel buttonPanel = new ButtonPanel();
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
		buttonPanel.addButton(getCancelButton(), ButtonPanel.CANCEL_BUTTON);
		buttonPanel.addButton(getOkButton(), ButtonPanel.AFFIRMATIVE_BUTTON);
		return buttonPanel;
	}

	public JComponent createContentPanel() {
		return getJContentPane();
	}

	private JPanel getJContentPane() {
		if(contentPanel == null) {
			contentPanel = new JPanel();
			contentPanel.setLayout(new GridBagLayout());
			contentPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(), BorderFactory.createEmptyBorder(5, 5, 5, 5)));
			// y counts rows: the folder panel takes row 0 and the glue row 1. The glue has all the
			// vertical weight and fills both ways, so extra height stays below the folder panel.
			int y = 0;
			contentPanel.add(getFolderDataSourcePropertiesPanel(), 
					new GridBagConstraints(0, y++, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
			contentPanel.add(Box.createGlue(), new GridBagConstraints(0, y++, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		}
		return contentPanel;
	}

	private JPanel getFolderDataSourcePropertiesPanel() {
		if(folderDataSourcePropertiesPanel == null) {
			folderDataSourcePropertiesPanel = new JPanel(new GridBagLayout());
			folderDataSourcePropertiesPanel.setBorder(new CompoundBorder(new TitledBorder("Target Folder"), new EmptyBorder(10, 10, 10, 10)));
			folderDataSourcePropertiesPanel.add(new JLabel("Path:"), 
					new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			folderDataSourcePropertiesPanel.add(getFolderPathField(),
					new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
			folderDataSourcePropertiesPanel.add(getSelectFolderButton(), 
					new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
		}
		return folderDataSourcePropertiesPanel;
	}

	private JTextField getFolderPathField() {
		if(folderPathField == null) {
			folderPathField = new JTextField();
			folderPathField.setPreferredSize(new Dimension(320,22));
		}
		return folderPathField;
	}

	private JButton getSelectFolderButton() {
		if(selectFolderButton == null) {
			selectFolderButton = new JButton("...");
			selectFolderButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// The lock pane goes up first and the chooser is deferred with invokeLater, so
					// the chooser opens only after this click handler has returned.
					getLockPane().setVisible(true);
			        SwingUtilities.invokeLater(new Runnable() {
			            public void run() {
			            	try {
						        FileChooser fc = new FileChooser();
						        fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
						        // The chooser starts from whatever path is currently typed in the
						        // field.
						        fc.setSelectedFile(new File(getFolderPathField().getText()));
						        int returnVal = fc.showOpenDialog(JDataStorageSettingsDialog.this);
						        // Approval writes the chosen directory's absolute path, or clears
						        // the field when nothing is selected; cancelling leaves the field
						        // unchanged.
						        if(returnVal == fc.APPROVE_OPTION) {
						            File file = fc.getSelectedFile();
						            if(file != null) {
						                getFolderPathField().setText(file.getAbsolutePath());
						            } else {
						            	getFolderPathField().setText("");
						            }
						        }
			            	} catch(Exception ex) {
			            		ex.printStackTrace();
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
		if(okButton == null) {
			okButton = new JButton(new AbstractAction("OK") {
				public void actionPerformed(ActionEvent e) {
					// No checks: the path is accepted as typed, even when empty.
					setDialogResult(RESULT_AFFIRMED);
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
		if(cancelButton == null) {
			cancelButton = new JButton(new AbstractAction("Cancel") {
				public void actionPerformed(ActionEvent e) {
					// The field text stays readable through getFolderPath after cancelling, so the
					// dialog result, not the path, tells whether the edit was confirmed.
					setDialogResult(RESULT_CANCELLED);
					setVisible(false);
					dispose();
				}
			});
		}
		return cancelButton;
	}
	
	public String getFolderPath() {
		return getFolderPathField().getText();
	}
	
	public void setFolderPath(String path) {
		getFolderPathField().setText(path);
	}	
	
	/**
	 * Shows the dialog without a parent; being modal, setVisible returns only after it closes.
	 */
	public static void main(String [] args) {
		try {
			JDataStorageSettingsDialog dlg = new JDataStorageSettingsDialog();
			dlg.setVisible(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
