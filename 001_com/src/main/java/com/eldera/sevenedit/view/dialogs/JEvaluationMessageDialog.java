/*
 * Shows a modal notice with an information icon and an HTML message beside it, above a Register
 * button and a Continue button. The base dialog asks for the content and button panels, and these
 * come from lazily built getters, so each component is created once and shared by init, the layout
 * and the actions. Continue closes the dialog with result 0. Register opens a nested registration
 * dialog and closes this one with result 0 only when that dialog reports 0. setMessage swaps the
 * label text, so callers can replace the default wording before showing the dialog.
 */
package com.eldera.sevenedit.view.dialogs;

import com.eldera.sevenedit.resources.ResourceManager;
import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.StandardDialog;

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
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

public class JEvaluationMessageDialog extends StandardDialog {
    
    JPanel contentPanel;
    JPanel mainPanel;
    JTextField definitionsFileField;
    JTextField tablesFileField;
    boolean exitOnContinue;
    JLabel messageLabel;
    JButton registerButton;
    JButton continueButton;
    
    public JEvaluationMessageDialog() throws HeadlessException {
        init();
    }
    
    public JEvaluationMessageDialog(Dialog owner) throws HeadlessException {
        // Passes modal true here; the Frame constructor does not, but init forces modality for
        // every constructor anyway.
        super(owner, true);
        init();
    }
    
    public JEvaluationMessageDialog(Frame owner) throws HeadlessException {
        super(owner);
        init();
    }
    
    private void init() {
        setTitle("Evaluation Version");
        setModal(true);
        setIconImage(ResourceManager.getImage("appicon.png"));
        // Escape, as the default cancel action, and Enter, as both the default action and the root
        // pane's default button, all go to the Continue action. Dismissing the dialog by keyboard
        // therefore behaves exactly like clicking Continue and sets result 0.
        setDefaultCancelAction(getContinueButton().getAction());
        setDefaultAction(getContinueButton().getAction());
        getRootPane().setDefaultButton(getContinueButton());
        setSize(new Dimension(500, 210));
        // This runs after setSize, so centering uses the final 500 by 210 size.
        setLocationRelativeTo(getParent());
    }
    
    @Override
    public JComponent createBannerPanel() {
        // Returning null means no banner component is supplied above the content.
        return null;
    }
    
    @Override
    public JComponent createContentPanel() {
        return getMainPanel();
    }
    
    @Override
    public ButtonPanel createButtonPanel() {
        ButtonPanel buttonPanel = new ButtonPanel();
        buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        buttonPanel.addButton(getRegisterButton(), "ALTERNATIVE");
        buttonPanel.addButton(getContinueButton(), "ALTERNATIVE");
        return buttonPanel;
    }
    
    private JPanel getMainPanel() {
        if (mainPanel == null) {
            mainPanel = new JPanel(new GridBagLayout());
            mainPanel.setBorder(new CompoundBorder(new EtchedBorder(), new EmptyBorder(10, 10, 10, 10)));
            
            JLabel iconLabel = new JLabel(ResourceManager.getIcon("information-48.png"));
            // The icon column has no horizontal weight but has vertical weight 1 and a NORTH
            // anchor, so the icon keeps its natural size and stays pinned to the top while its row
            // takes any extra height.
            mainPanel.add(iconLabel, new GridBagConstraints(0, 0, 1, 1, 0, 1, GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(10, 10, 10, 10), 0, 0));
            
            // The label column takes all the horizontal weight and fills horizontally, so the text
            // gets whatever width is left after the icon. Its top inset of 15, against the icon's
            // 10, sets the text slightly lower.
            mainPanel.add(getMessageLabel(), new GridBagConstraints(1, 0, 1, 1, 1, 0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(15, 10, 10, 10), 0, 0));
            
            
        }
        return mainPanel;
    }
    
    public JLabel getMessageLabel() {
        if (messageLabel == null) {
            messageLabel = new JLabel();
            // HTML markup lets one JLabel show bold text and line breaks. setMessage replaces this
            // whole default string, so custom text needs its own html tags to keep any formatting.
            messageLabel.setText("<html>You are running the evaluation version of 7Edit. This version expires in <b>10</b> day(s).<br>"
                    + "<br>Click 'Register' to enter your license key.<br>"
                    + "Click 'Continue' to continue evaluation.</html>");
        }
        return messageLabel;
    }
    
    public JButton getRegisterButton() {
        if (registerButton == null) {
            registerButton = new JButton(new RegisterAction());
        }
        return registerButton;
    }
    
    class RegisterAction extends AbstractAction {
        
        public RegisterAction() {
            super("Register", ResourceManager.getIcon("registration.png"));
        }
        
        public void actionPerformed(ActionEvent e) {
            JRegistrationDialog dlg = new JRegistrationDialog(JEvaluationMessageDialog.this);
            dlg.setVisible(true);
            // Result 0 from the registration dialog is taken as acceptance. Any other value leaves
            // this dialog open, so the user can still choose Continue.
            if (dlg.getDialogResult() == 0) {
                JOptionPane.showMessageDialog(JEvaluationMessageDialog.this, "License key has been accepted. Please restart the application.");
                setDialogResult(0);
                dispose();
            }
        }
    }
    
    public JButton getContinueButton() {
        if (continueButton == null) {
            continueButton = new JButton(new AbstractAction("Continue") {
                public void actionPerformed(ActionEvent e) {
                    // Continue reports result 0, the same value Register sets after an accepted
                    // key. It then disposes the dialog, which ends the modal wait of whoever
                    // showed it.
                    setDialogResult(0);
                    dispose();
                }
            });
        }
        return continueButton;
    }
    
    public void setMessage(String text) {
        getMessageLabel().setText(text);
    }
    
    public static void main(String[] args) {
        // Shows the dialog with no owner for a quick manual look at its layout.
        JEvaluationMessageDialog dlg = new JEvaluationMessageDialog();
        dlg.setVisible(true);
    }
}
