/*
 * Modal dialog where the user chooses to start an empty table file or to create one from an
 * existing file. Two radio buttons in a ButtonGroup pick the method, and updateView enables the
 * path field and the "..." chooser button only while the existing-file option is selected. OK
 * checks the choice and fills the properties map with "action" set to "new", or "existing" plus a
 * "file" path. Cancel sets properties to null, and callers read getProperties once the modal
 * dialog has closed.
 */
package com.eldera.sevenedit.tools.tbledit.view.dialogs;

import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.StandardDialog;
import com.eldera.sevenedit.view.util.filechooser.CustomFileFilter;
import com.renlano.h7ed.view.util.FileChooser;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

/**
 * Dialog for Starting a new document.
 *
 */
public class JNewDocumentDialog extends StandardDialog {
	JPanel buttonsPanel;
	JPanel mainPanel;
	JButton okButton;
	JButton closeButton;
	JRadioButton rbNewSet;		// empty document
	JRadioButton rbExistingSet;		// from existing table file
	ButtonGroup buttonGroup;
	
	/**
	 * Null until OK succeeds and reset to null by Cancel.
	 */
	Map properties;

	/**
	 * Creates a dialog with specified owner frame.
	 * @param owner Specified owner frame.
	 * @throws HeadlessException
	 */
	public JNewDocumentDialog(Frame owner) throws HeadlessException {
		super(owner);
		init();
	}

	
	/**
	 * Initializes dialog.
	 */
	private void init() {
		setModal(true);
		setTitle("New Table File");
		setResizable(false);
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        setDefaultCancelAction(getCloseButton().getAction());
        setDefaultAction(getOkButton().getAction());
        getRootPane().setDefaultButton(getOkButton());
        
        // Runs before pack because the empty-document option starts selected, so the file field
        // and the chooser start disabled.
        updateView();
        
        pack();
        setLocationRelativeTo(getParent());
	}

	
    public JComponent createBannerPanel() {
        return null;
    }
    
	public JComponent createContentPanel() {
		return getMainPanel();
	}

	
    private JPanel getMainPanel() {
    	if (mainPanel == null) {
    		// Row 0 holds the empty-document radio and row 1 the existing-file radio. Row 2 holds
    		// the path field, indented 22 pixels and stretching horizontally, with the chooser
    		// button beside it in column 1.
    		GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
    		gridBagConstraints2.gridx = 1;
    		gridBagConstraints2.insets = new Insets(5, 5, 0, 0);
    		gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
    		gridBagConstraints2.gridy = 2;
    		GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
    		gridBagConstraints11.fill = GridBagConstraints.HORIZONTAL;
    		gridBagConstraints11.gridy = 2;
    		gridBagConstraints11.weightx = 1.0D;
    		gridBagConstraints11.insets = new Insets(5, 22, 0, 0);
    		gridBagConstraints11.gridx = 0;
    		GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
    		gridBagConstraints1.insets = new Insets(5, 0, 0, 0);
    		gridBagConstraints1.gridy = 1;
    		gridBagConstraints1.weightx = 1.0D;
    		gridBagConstraints1.anchor = GridBagConstraints.WEST;
    		gridBagConstraints1.gridx = 0;
    		GridBagConstraints gridBagConstraints = new GridBagConstraints();
    		gridBagConstraints.insets = new Insets(0, 0, 0, 0);
    		gridBagConstraints.gridy = 0;
    		gridBagConstraints.gridx = 0;
    		gridBagConstraints.weightx = 1.0D;
    		gridBagConstraints.anchor = GridBagConstraints.WEST;
    		mainPanel = new JPanel();
            mainPanel.setLayout(new GridBagLayout());
            mainPanel.setBorder(new CompoundBorder(new EtchedBorder(), new EmptyBorder(10, 10, 10, 10)));
            
            mainPanel.add(getRbNewSet(), gridBagConstraints);
            mainPanel.add(getRbExistingSet(), gridBagConstraints1);
            mainPanel.add(getFileTextField(), gridBagConstraints11);
            mainPanel.add(getBtnFileChooser(), gridBagConstraints2);
            // Called for its side effect of joining the two radios into one group, which makes
            // selecting one deselect the other.
            getButtonGroup();
    	}
    	return mainPanel;
    }
    
    
    
    public ButtonPanel createButtonPanel() {
        ButtonPanel buttonPanel = new ButtonPanel();
        
        buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        
        buttonPanel.addButton(getCloseButton(), ButtonPanel.CANCEL_BUTTON);
        buttonPanel.addButton(getOkButton(), ButtonPanel.AFFIRMATIVE_BUTTON);
        return buttonPanel;
    }
	
    private JButton getCloseButton() {
    	if (closeButton == null) {
    		closeButton = new JButton(new AbstractAction("Cancel") {
				public void actionPerformed(ActionEvent e) {
					// Clearing the map makes a cancelled dialog report null from getProperties.
					properties = null;
					setDialogResult(StandardDialog.RESULT_CANCELLED);
		            dispose();
				}
    		});
    	}
    	return closeButton;
    }
    
    private JButton getOkButton() {
    	if (okButton == null) {
    		okButton = new JButton(new AbstractAction("OK") {
				public void actionPerformed(ActionEvent e) {
					// An empty document needs no further input. The existing-file option needs a
					// non-blank path that names a file which exists. If neither radio is selected,
					// the user is asked to pick a method.
					if (getRbNewSet().isSelected()) {
						// ok
					} else if (getRbExistingSet().isSelected()) {
						String fileName = getFileTextField().getText();
						if (fileName == null || fileName.trim().length() == 0) {
							JOptionPane.showMessageDialog(JNewDocumentDialog.this, "Please select a file.");
							// Returns focus to the path field so the user can type or browse
							// straight away, and the dialog stays open.
							getFileTextField().grabFocus();
							return;
						} else {
							File file = new File(fileName);
							if (!file.exists()) {
								JOptionPane.showMessageDialog(JNewDocumentDialog.this, "File not found: " + fileName);
								return;
							}
						}
					} else {
						JOptionPane.showMessageDialog(JNewDocumentDialog.this, "Please select a method.");
						return;
					}
					
					properties = new HashMap();
					if (getRbNewSet().isSelected()) {
						properties.put("action", "new");
					} else if (getRbExistingSet().isSelected()) {
						properties.put("action", "existing");
						// The stored path is trimmed of surrounding whitespace.
						properties.put("file", getFileTextField().getText().trim());
					} else {
						return;
					}
			        setDialogResult(StandardDialog.RESULT_AFFIRMED);
			        dispose();
				}
    		});
    	}
    	return okButton;
    }

    
    public JRadioButton getRbExistingSet() {
		if (rbExistingSet == null) {
			rbExistingSet = new JRadioButton(" Create From Existing File");
			// Re-evaluates the enabled state of the path field and chooser whenever either radio
			// is clicked.
			rbExistingSet.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					updateView();
				}
			});
		}
		return rbExistingSet;
	}
    
	public JRadioButton getRbNewSet() {
		if (rbNewSet == null) {
			rbNewSet = new JRadioButton(" Create Empty");
			rbNewSet.setSelected(true);
			rbNewSet.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					updateView();
				}
			});
		}
		return rbNewSet;
	}

	public ButtonGroup getButtonGroup() {
		if (buttonGroup == null) {
			buttonGroup = new ButtonGroup();
			buttonGroup.add(getRbNewSet());
			buttonGroup.add(getRbExistingSet());
		}
		return buttonGroup;
	}
	
	private JTextField fileTextField = null;
	
	private JButton btnFileChooser = null;
	
	
	private JTextField getFileTextField() {
		if (fileTextField == null) {
			fileTextField = new JTextField();
			fileTextField.setPreferredSize(new Dimension(350, 22));
		}
		return fileTextField;
	}


	private JButton getBtnFileChooser() {
		if (btnFileChooser == null) {
			btnFileChooser = new JButton("...");
			btnFileChooser.setPreferredSize(new Dimension(35, 22));
			btnFileChooser.setFocusPainted(false);
			btnFileChooser.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					String folderName = null;
					if (folderName == null) {
						// The chooser opens in "data/tables", resolved against the process's
						// working directory because the path is relative.
						folderName = "data/tables";
					}
					
					FileChooser fc = new FileChooser();
					fc.setCurrentDirectory(new File(folderName));
					fc.addChoosableFileFilter(new CustomFileFilter(new String[] {"tbl", ""}, "All supported (*.tbl, *.*)"));
					fc.addChoosableFileFilter(new CustomFileFilter(new String[] {"tbl"}, "7Edit table file (*.tbl)"));
					int returnVal = fc.showOpenDialog(JNewDocumentDialog.this);

					// Only an approved selection changes the field; cancelling the chooser leaves
					// the typed path as it was.
					if (returnVal == JFileChooser.APPROVE_OPTION) {
						File file = fc.getSelectedFile();
						if (file != null) {
							// The absolute path is stored, so the later existence check does not
							// depend on the working directory.
							getFileTextField().setText(file.getAbsolutePath());
						} else {
							getFileTextField().setText("");
						}
					}
				}
			});
		}
		return btnFileChooser;
	}
	
	/**
	 * Keeps the path input enabled only while the existing-file option is selected.
	 */
	private void updateView() {
		getFileTextField().setEnabled(getRbExistingSet().isSelected());
		getBtnFileChooser().setEnabled(getRbExistingSet().isSelected());
	}
	
    public Map getProperties() {
    	return properties;
    }

}
