/*
 * Shows a modal dialog where the user types or pastes a license key and registers it. init lays
 * out the key field, a Paste button that fills the field from the system clipboard, a note and a
 * purchase link. It also sets the OK and Cancel actions as the dialog's defaults. OK runs
 * handleOk, which normalizes the key, checks it with LicenseManager.isValidKey and registers it
 * through the LicenseManager instance. Any failed step leaves the dialog open with an error
 * message. On success or cancel the dialog result is set before disposal, so a caller can read it
 * once the modal setVisible call returns.
 */
package com.eldera.sevenedit.view.dialogs;

import com.eldera.sevenedit.lic.LicenseManager;
import com.eldera.sevenedit.util.icon.Icon;
import com.eldera.sevenedit.util.icon.IconManager;
import ua.net.tortalin.swing.UrlLabel;
import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.StandardDialog;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

public class RegistrationDialog extends StandardDialog {
    private static Logger log = Logger.getGlobal();

    /**
     * Panels and controls created with the dialog and arranged by init: the image sits on the left
     * of mainPanel and the key entry rows on the right.
     */
    JPanel buttonsPanel = new JPanel();
    JPanel mainPanel = new JPanel();    
    JPanel leftPanel = new JPanel();    
    JPanel rightPanel = new JPanel();        
    JPanel buttonsPanelLeft = new JPanel();
    JPanel buttonsPanelRight = new JPanel();    
    JButton btnOk = new JButton();
    JButton btnCancel = new JButton();
    JLabel lbImage = new JLabel();
    JLabel lbMessage1 = new JLabel();
    JLabel lbMessage2 = new JLabel();
    JTextField keyField = new JTextField();

    /**
     * Created lazily by their getters, so init and the StandardDialog overrides get the same
     * instance on each call.
     */
    UrlLabel urlLabel;
    JLabel noteTextLabel;
    JLabel noteLabel;
    JButton okButton;
    JButton cancelButton;
    JButton pasteButton;
    
    /**
     * Each constructor runs init after the superclass is set up; this form ties the dialog to the
     * given owner frame.
     */
    public RegistrationDialog(Frame frame) throws HeadlessException {
        super(frame);
        init();
    }
    
    public RegistrationDialog() throws HeadlessException {
        init();
    }
    
    /**
     * Passes true as the modal flag to the superclass, and init also calls setModal(true).
     */
    public RegistrationDialog(Dialog owner){
        super(owner, true);
        init();
    }
    
    /**
     * Builds the layout, then registers the default actions and packs. The actions are taken from
     * getOkButton and getCancelButton because those getters create the buttons with their actions
     * on first call.
     */
    private void init() {
        setTitle("Registration");
        setModal(true);
        setResizable(false);
        
        mainPanel.setLayout(new FlowLayout());  
        
        lbImage.setIcon(IconManager.getIcon(Icon.KEYS_48));
        lbImage.setHorizontalAlignment(SwingConstants.CENTER);
        lbImage.setBorder(new EmptyBorder(15, 20, 10, 10));
        
        leftPanel.setLayout(new BorderLayout());
        leftPanel.add(lbImage, BorderLayout.NORTH);
        
        lbMessage1.setText("Enter your license key:");
                
        rightPanel.setBorder(new EmptyBorder(8, 8, 8, 8));
        
        // Replaces the FlowLayout set above so that leftPanel and rightPanel can take the WEST and
        // CENTER regions.
        mainPanel.setLayout(new BorderLayout());
        mainPanel.add(leftPanel, BorderLayout.WEST);
        mainPanel.add(rightPanel, BorderLayout.CENTER);
        
        keyField.setColumns(30);
        keyField.getDocument();
        
        // Grid rows: row 0 holds the prompt, and row 1 holds the key field, which stretches with
        // weight 1, beside the fixed-size Paste button in column 1. Row 2 holds the note and row 3
        // the purchase link.
        rightPanel.setLayout(new GridBagLayout());
        rightPanel.add(lbMessage1, new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.WEST, 
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));     
        rightPanel.add(keyField, new GridBagConstraints(0, 1, 1, 1, 1, 0, GridBagConstraints.WEST, 
                GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
        rightPanel.add(getPasteButton(), new GridBagConstraints(1, 1, 1, 1, 0, 0, GridBagConstraints.WEST, 
                GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
        
        rightPanel.add(getNoteLabel(), new GridBagConstraints(0, 2, 1, 1, 1, 0, GridBagConstraints.WEST, 
                GridBagConstraints.HORIZONTAL, new Insets(10, 5, 0, 0), 0, 0));
        
        rightPanel.add(getPurchaseUrl(), new GridBagConstraints(0, 3, 1, 1, 1, 0, GridBagConstraints.WEST, 
                GridBagConstraints.NONE, new Insets(2, 5, 0, 0), 0, 0));
        

        buttonsPanelLeft.setLayout(new FlowLayout(FlowLayout.LEFT));
        buttonsPanelRight.setLayout(new FlowLayout(FlowLayout.RIGHT));
        buttonsPanel.setLayout(new BorderLayout());
        buttonsPanel.add(buttonsPanelLeft, BorderLayout.WEST);
        buttonsPanel.add(buttonsPanelRight, BorderLayout.EAST);
        buttonsPanelLeft.add(btnCancel);        
        buttonsPanelRight.add(btnOk);
       
        getContentPane().add(mainPanel, BorderLayout.CENTER);
        getContentPane().add(buttonsPanel, BorderLayout.SOUTH);        
        
        // The same Action objects the buttons use serve as StandardDialog's default cancel and
        // default actions, and setDefaultButton lets Enter in the root pane fire OK.
        setDefaultCancelAction(getCancelButton().getAction());
        setDefaultAction(getOkButton().getAction());
        getRootPane().setDefaultButton(getOkButton());
        // Focus starts in the key field so a key can be typed or pasted right away.
        setInitFocusedComponent(keyField);   
        
        // Sizes the window to its contents before placing it relative to the owner.
        pack();    
        setLocationRelativeTo(getParent());        
    }

    @Override
    public JComponent createBannerPanel() {
        return null;
    }

    @Override
    public JComponent createContentPanel() {
        return mainPanel;
    }

    @Override
    public ButtonPanel createButtonPanel() {
        // OK is added as the affirmative button and Cancel as the cancel button. Both come from
        // the lazy getters, so they carry the handleOk and cancel actions.
        ButtonPanel buttonPanel = new ButtonPanel();
        buttonPanel.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        buttonPanel.addButton(getOkButton(), ButtonPanel.AFFIRMATIVE_BUTTON);
        buttonPanel.addButton(getCancelButton(), ButtonPanel.CANCEL_BUTTON);
        return buttonPanel;
    }
    
    private JLabel getNoteLabel() {
        if(noteLabel == null ) {
            noteLabel = new JLabel();
        }
        // These properties are reapplied on every call, not only when the label is first created.
        noteLabel.setOpaque(false);
        noteLabel.setText("NOTE: Click the link below to get a license key");
        noteLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
        return noteLabel;
    } 
    
    private UrlLabel getPurchaseUrl() {
        if(urlLabel == null ) {
            urlLabel = new UrlLabel();
        }
        urlLabel.setOpaque(false);
        // The shown text and the link target are the same order-page address.
        urlLabel.setText("http://www.vendor.example/order");
        urlLabel.setUrl("http://www.vendor.example/order");
        urlLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
        urlLabel.setToolTipText("Visit 7Edit Order Page");
        return urlLabel;
    }
    
    /**
     * Lazily creates the OK button; setAction replaces the button's text with the action's "OK"
     * name and routes clicks to handleOk.
     */
    public JButton getOkButton() {
        if (okButton == null) {        
            okButton = new JButton("OK");
            okButton.setAction(new AbstractAction("OK") {            
                @Override
                public void actionPerformed(ActionEvent e) {
                    handleOk();
                }
            });
        }
        return okButton;
    }

    public JButton getCancelButton() {
        if (cancelButton == null) {        
            // Marks the result as cancelled before hiding and disposing, so the caller reads
            // RESULT_CANCELLED after the modal call returns.
            cancelButton = new JButton(new AbstractAction("Cancel") {            
                @Override
                public void actionPerformed(ActionEvent e) {
                    setDialogResult(StandardDialog.RESULT_CANCELLED);
                    setVisible(false);
                    dispose();
                }
            });
        }
        return cancelButton;
    }
    
    /**
     * Created once; it triggers PasteFromClipboardAction, which delegates to doPasteFromClipBoard.
     */
    public JButton getPasteButton() {
        if (pasteButton == null) {        
            pasteButton = new JButton(new PasteFromClipboardAction());
        }
        return pasteButton;
    }
    
    
    class PasteFromClipboardAction extends AbstractAction {
        public PasteFromClipboardAction() {
            super("Paste");
        }
        
        @Override
        public void actionPerformed(ActionEvent e) {
            doPasteFromClipBoard();
        }
    }
    
    /**
     * Copies text from the system clipboard into the key field with surrounding whitespace
     * trimmed, for example "  ABC-123\n" becomes "ABC-123".
     */
    private void doPasteFromClipBoard() {
        try {                    
            Clipboard clipboard = getToolkit().getSystemClipboard();   
            Transferable contents = clipboard.getContents(this);
            // Clipboard contents that are absent or not plain text leave the field untouched.
            boolean hasTransferableText = (contents != null) && contents.isDataFlavorSupported(DataFlavor.stringFlavor);
            if(!hasTransferableText) {
                return;
            }
            // A failure while reading the text is ignored and the field keeps its previous value;
            // a failure getting the clipboard itself is printed by the outer catch.
            try {
                String result = (String)contents.getTransferData(DataFlavor.stringFlavor);
                result = result.trim();
                keyField.setText(result);
            }
            catch (Exception ex){
            }
        }
        catch(Exception e) {
            e.printStackTrace();
        }        
    }

    /**
     * Occurs when OK button pressed.
     */
    void handleOk() {
        try {
            // Normalizes before checking: " abc-123 " becomes "ABC-123", so lower-case or padded
            // input reaches isValidKey in the same form as upper-case input.
            String key = keyField.getText().toUpperCase().trim();
            // Each failed check shows an error and returns without setting a result, so the dialog
            // stays open for another attempt.
            if (key.isEmpty()) {
                JOptionPane.showMessageDialog(this, "License key required.", "Error", JOptionPane.ERROR_MESSAGE);
                return;
            }
            if (!LicenseManager.isValidKey(key)) {                
                JOptionPane.showMessageDialog(this, "Invalid license key", "Error", JOptionPane.ERROR_MESSAGE);
                return;
            }            
            // Registration errors are logged at SEVERE and shown with a generic message. The outer
            // catch instead shows the exception's own message for other failures, such as one
            // thrown by isValidKey.
            try {
                LicenseManager.getInstance().registerProduct(key);
            } catch (Exception e) {
                log.log(Level.SEVERE, e.getMessage(), e);  
                JOptionPane.showMessageDialog(this, "Unexpected error while registering product.", "Error", JOptionPane.ERROR_MESSAGE);                			
                return;
            }
            // Reached only after a successful registration, so an affirmed result tells the caller
            // the product was registered.
            setDialogResult(StandardDialog.RESULT_AFFIRMED);
            dispose();
        } catch(Exception ex) {
            log.log(Level.SEVERE, ex.getMessage(), ex);  
            JOptionPane.showMessageDialog(this, ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
        }
    }
    
    /**
     * Opens the dialog without an owner for manual testing.
     */
    public static void main(String[] args) {
        RegistrationDialog dlg = new RegistrationDialog();
        dlg.setVisible(true);
    }
     
}
