/*
 * Shows a modal dialog with two text fields for a minimum and a maximum count, preset to 1 and 10
 * and separated by a dash. The OK action checks the minimum and then the maximum, each of which
 * must be a non-empty integer from 0 to 99. On the first failure it shows a message, focuses that
 * field and leaves the dialog open. On success it records an affirmed result and hides the dialog;
 * Cancel records a cancelled result the same way. The values are not copied anywhere, so a caller
 * reads them through the field getters after the modal call returns.
 */
package com.eldera.sevenedit.tools.dfnedit.view.dialogs.message;

import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.StandardDialog;
import com.jidesoft.swing.SelectAllUtils;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class JSegmentEntryCountRangeEditorDialog extends StandardDialog {
    public JSegmentEntryCountRangeEditorDialog() throws HeadlessException {
    	this.init();
    }

    public JSegmentEntryCountRangeEditorDialog(Frame owner) throws HeadlessException {
        super(owner);
    	this.init();
    }

    /**
     * Passes true as the modal flag to the owner constructor, and init sets modality again on
     * every constructor path.
     */
    public JSegmentEntryCountRangeEditorDialog(Dialog owner) throws HeadlessException {
        super(owner, true);
    	this.init();
    }

    String version;
    JPanel mainPanel;
    JPanel buttonPanel2;

    /**
     * Wires the keys before sizing. The Cancel button's action becomes the dialog's default cancel
     * action, OK's action becomes the default action, and OK is also the root pane's default
     * button, so Enter runs validation. HIDE_ON_CLOSE keeps the instance and its field values
     * after the window is closed.
     */
    private void init() {
        setTitle("Min/Max Count");
        setModal(true);
        setDefaultCloseOperation(HIDE_ON_CLOSE);
        setDefaultCancelAction(getCloseButton().getAction());
        setDefaultAction(getOkButton().getAction());
        getRootPane().setDefaultButton(getOkButton());

        // Sizing comes only after the actions are in place, then the dialog is positioned relative
        // to its parent.
        pack();
        setLocationRelativeTo(getParent());
    }

    public JComponent createBannerPanel()
    {
        // No banner is shown above the content.
        return null;
    }

    public JComponent createContentPanel()
    {
        return getMainPanel();
    }

    /**
     * Built once and cached. Column 0 is left empty; the minimum field is in column 1, the dash in
     * 2 and the maximum field in 3. Both fields have weightx 1.0, so they split any extra width
     * evenly.
     */
    public JPanel getMainPanel() {
        if(mainPanel == null) {
            mainPanel = new JPanel(new GridBagLayout());
            mainPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(), BorderFactory.createEmptyBorder(10, 10, 10, 10)));
            mainPanel.add(getMinCountField(), new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
            mainPanel.add(new JLabel("-"), new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
            mainPanel.add(getMaxCountField(), new GridBagConstraints(3, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
        }
        
        return mainPanel;
    }

    public JPanel getButtonPanel2() {
        if(buttonPanel2 == null) {
            buttonPanel2 = new JPanel(new GridBagLayout());
            buttonPanel2.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(), BorderFactory.createEmptyBorder(10, 10, 10, 10)));
            buttonPanel2.add(getOkButton(), new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
            buttonPanel2.add(getCloseButton(), new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(8, 0, 0, 0), 0, 0));
        }
        
        return buttonPanel2;
    }

    DefaultComboBoxModel searchStringModel = new DefaultComboBoxModel();
    JTextField minCountField;
    JTextField maxCountField;

    /**
     * Created lazily, so the layout and the OK handler share one instance; it starts at "1" and
     * has SelectAllUtils installed.
     */
    public JTextField getMinCountField() {
    	if(minCountField == null) {
    		minCountField = new JTextField("1");
    		minCountField.setEditable(true);
    		minCountField.setPreferredSize(new Dimension(50, 22));
			SelectAllUtils.install(minCountField);
    	}
    	
    	return minCountField;
    }

    public JTextField getMaxCountField() {
    	if(maxCountField == null) {
    		maxCountField = new JTextField("10");
    		maxCountField.setEditable(true);
    		maxCountField.setPreferredSize(new Dimension(50, 22));
			SelectAllUtils.install(maxCountField);
    	}
    	
    	return maxCountField;
    }

    /**
     * Both buttons are registered with their ButtonPanel roles, cancel and affirmative, which the
     * panel uses when placing them.
     */
    public ButtonPanel createButtonPanel()
    {
        ButtonPanel buttonPanel = new ButtonPanel();   
        buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        buttonPanel.addButton(getCloseButton(), ButtonPanel.CANCEL_BUTTON);
        buttonPanel.addButton(getOkButton(), ButtonPanel.AFFIRMATIVE_BUTTON);

        return buttonPanel;
    }

    JButton okButton;
    JButton cancelButton;

    public JButton getOkButton() {
        if(okButton == null) {
            okButton = new JButton();
            okButton.setAction(new AbstractAction("OK") {
                public void actionPerformed(ActionEvent e)
                {
                	// Validation examples: "" stops at the empty check, and "abc" fails parseInt
                	// and shows "Invalid number: abc". "100" parses but is above 99 and is
                	// reported as out of range. parseInt also rejects surrounding spaces, so " 5"
                	// counts as invalid.
                	String minCount = getMinCountField().getText();
                	if(minCount.length() == 0 ) {
                		JOptionPane.showMessageDialog(JSegmentEntryCountRangeEditorDialog.this, "Value required");
                		getMinCountField().grabFocus();
                		return;
                	}
                	try {
                		int num = Integer.parseInt(minCount);
                		if(num < 0 || num > 99) {
                    		JOptionPane.showMessageDialog(JSegmentEntryCountRangeEditorDialog.this, "Value is out of range [0..99]: " + minCount);
                    		getMinCountField().grabFocus();
                    		return;
                		}
                	} catch(Exception ex) {
                		JOptionPane.showMessageDialog(JSegmentEntryCountRangeEditorDialog.this, "Invalid number: " + minCount);
                		getMinCountField().grabFocus();
                		return;
					}

                	// The maximum is checked only after the minimum has passed, using the same
                	// empty, parse and range rules.
                	String maxCount = getMaxCountField().getText();
                	if(maxCount.length() == 0 ) {
                		JOptionPane.showMessageDialog(JSegmentEntryCountRangeEditorDialog.this, "Value required");
                		getMaxCountField().grabFocus();
                		return;
                	}
                	try {
                		int num = Integer.parseInt(maxCount);
                		if(num < 0 || num > 99) {
                    		JOptionPane.showMessageDialog(JSegmentEntryCountRangeEditorDialog.this, "Value is out of range [0..99]: " + maxCount);
                    		getMaxCountField().grabFocus();
                    		return;
                		}
                	} catch(Exception ex) {
                		JOptionPane.showMessageDialog(JSegmentEntryCountRangeEditorDialog.this, "Invalid number: " + maxCount);
                		getMaxCountField().grabFocus();
                		return;
					}

					// Hiding a modal dialog returns control to the caller blocked in
					// setVisible(true), which can then check the dialog result.
					setDialogResult(RESULT_AFFIRMED);
                    setVisible(false);
                }
            });
        }
        
        return okButton;
    }

    public JButton getCloseButton() {
        if(cancelButton == null) {
            cancelButton = new JButton();
            cancelButton.setAction(new AbstractAction("Cancel") {
                public void actionPerformed(ActionEvent e)
                {
                    // Cancel leaves the field contents as they are; only the result marks them as
                    // rejected.
                    setDialogResult(RESULT_CANCELLED);
                    setVisible(false);
                }
            });
        }
        
        return cancelButton;
    }

    /**
     * Opens the dialog with no owner for manual viewing; the modal call blocks until OK or Cancel
     * hides it.
     */
    public static void main(String[] args) {
        JSegmentEntryCountRangeEditorDialog dialog = new JSegmentEntryCountRangeEditorDialog();
        dialog.setVisible(true);
    }

 }
