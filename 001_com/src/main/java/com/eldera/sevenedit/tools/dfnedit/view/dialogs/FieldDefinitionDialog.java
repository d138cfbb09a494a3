/*
 * Modal dialog that collects a field definition's name, description and notes, and validates the
 * name before accepting it. Callers fill it through the setters and pass a set of names already in
 * use, then show it. Afterwards they read the getters and the dialog result. Its components are
 * built lazily by getters, so any method can touch a field first. OK runs handleOk, which either
 * keeps the dialog open with a message or marks it affirmed and disposes it. Cancel marks it
 * cancelled and only hides it.
 */
package com.eldera.sevenedit.tools.dfnedit.view.dialogs;

import ua.net.tortalin.swing.SelectAllSupport;
import com.eldera.sevenedit.util.SwingUtil;
import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.StandardDialog;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.HashSet;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

public class FieldDefinitionDialog extends StandardDialog {

    JPanel mainPanel;
    JPanel buttonsPanel;
    JButton okButton;
    JTextField descriptionField;
    /**
     * Names the new name must not match. The set starts empty and is held by reference, not
     * copied. The lookup is case-sensitive against the uppercased name, so entries only match if
     * they are uppercase.
     */
    Set<String> existingNames = new HashSet<String>();
    JTextArea notesTextArea;
    JTextField nameField;
    JButton cancelButton;

    public FieldDefinitionDialog() throws HeadlessException {
        init();
    }

    public FieldDefinitionDialog(Frame owner) throws HeadlessException {
        super(owner);
        init();
    }

    /**
     * Escape maps to the cancel button's action and Enter to OK. pack runs before
     * setLocationRelativeTo so the centring uses the final size.
     */
    private void init() {
        this.setModal(true);
        this.setTitle("Field Definition");
        this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        this.setDefaultCancelAction(getCloseButton().getAction());
        this.setDefaultAction(getOkButton().getAction());
        this.getRootPane().setDefaultButton(getOkButton());
        this.pack();
        this.setLocationRelativeTo(getParent());
    }

    @Override
    public JComponent createBannerPanel() {
        // Returning null supplies no banner component, so the dialog has only content and buttons.
        return null;
    }

    @Override
    public JComponent createContentPanel() {
        return getMainPanel();
    }

    /**
     * Labels sit in column 0, right-aligned, and inputs in column 1. Only the notes row has
     * weighty 1, so it alone takes extra height when the dialog is resized.
     */
    private JPanel getMainPanel() {
        if (mainPanel == null) {
            mainPanel = new JPanel();
            mainPanel.setBorder(new CompoundBorder(new EtchedBorder(), new EmptyBorder(10, 10, 10, 10)));
            mainPanel.setLayout(new GridBagLayout());
            mainPanel.add(new JLabel("Name:"), new GridBagConstraints(0, 0, 1, 1, 0d, 0d, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            mainPanel.add(getNameField(), new GridBagConstraints(1, 0, 1, 1, 1d, 0d, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
            mainPanel.add(new JLabel("Description:"), new GridBagConstraints(0, 1, 1, 1, 0d, 0d, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(8, 0, 0, 0), 0, 0));
            mainPanel.add(getDescriptionField(), new GridBagConstraints(1, 1, 1, 1, 1d, 0d, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(8, 5, 0, 0), 0, 0));
            mainPanel.add(new JLabel("Notes:"), new GridBagConstraints(0, 2, 1, 1, 0d, 0d, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(8, 0, 0, 0), 0, 0));
            JScrollPane sp = new JScrollPane(getNotesTextArea());
            sp.setPreferredSize(SwingUtil.scaleForDPI(new Dimension(300, 140)));
            mainPanel.add(sp, new GridBagConstraints(1, 2, 1, 1, 1d, 1d, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(8, 5, 0, 0), 0, 0));
        }
        return mainPanel;
    }

    private JTextArea getNotesTextArea() {
        if (notesTextArea == null) {
            notesTextArea = new JTextArea();
            notesTextArea.setLineWrap(true);
            notesTextArea.setWrapStyleWord(true);
        }
        return notesTextArea;
    }

    public JTextField getNameField() {
        if (nameField == null) {
            nameField = new JTextField();
            SelectAllSupport.install(nameField);

            SwingUtil.setPrefferedSize(nameField, 70);
            // Normalises the name when focus leaves, so the user sees it in its stored form. For
            // example, " ad " becomes "AD".
            nameField.addFocusListener(new FocusAdapter() {
                @Override
                public void focusLost(FocusEvent e) {
                    nameField.setText(nameField.getText().trim().toUpperCase());
                }
            });
        }
        return nameField;
    }

    private JTextField getDescriptionField() {
        if (descriptionField == null) {
            descriptionField = new JTextField();

            SelectAllSupport.install(descriptionField);
            SwingUtil.setPrefferedSize(descriptionField, 300);
            // Runs on focus gain, so tabbing from the name fills the description after the name's
            // own focus-lost normalisation.
            descriptionField.addFocusListener(new FocusAdapter() {
                @Override
                public void focusGained(FocusEvent e) {
                    setDefaultDescription();
                }
            });
        }
        return descriptionField;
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
            cancelButton = new JButton();
            cancelButton.setAction(new AbstractAction("Cancel") {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // Unlike OK, this only hides the dialog without disposing it, so its values
                    // can still be read afterwards.
                    setDialogResult(StandardDialog.RESULT_CANCELLED);
                    setVisible(false);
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
     * Checks run in order: empty, bad characters, then duplicate. The first failure shows a
     * message and leaves the dialog open with no result set. For example, typing "ad" while
     * existingNames holds "AD" normalises to "AD" and reports "Field already exists: AD".
     */
    private void handleOk() {
        String name = getFieldName();
        if (name.isEmpty()) {
            JOptionPane.showMessageDialog(this, "Name required.");
            return;
        }
        if (!isValidName(name)) {
            JOptionPane.showMessageDialog(this, "Name should contains only the following characters: A..Z and 0..9.");
            return;
        }
        if (existingNames.contains(name)) {
            JOptionPane.showMessageDialog(this, "Field already exists: " + name);
            return;
        }
        setDialogResult(StandardDialog.RESULT_AFFIRMED);
        dispose();
    }

    /**
     * Accepts a name only if every char is an uppercase letter or a digit. An empty string passes,
     * which is why handleOk tests emptiness first. Character.isLetter, isUpperCase and isDigit
     * also accept non-ASCII uppercase letters and digits, so the check is wider than A..Z and
     * 0..9.
     */
    public static boolean isValidName(String name) {
        int n = name.length();
        for (int i = 0; i < n; ++i) {
            int ch = name.charAt(i);
            if (!((Character.isLetter(ch) && Character.isUpperCase(ch))
                    || Character.isDigit(ch))) {
                return false;
            }
        }
        return true;
    }

    private void setDefaultDescription() {
        // derive a default description from the name if description is empty
        if (getDescriptionField().getText().trim().length() != 0) {
            return;
        }
        String name = getNameField().getText().trim();
        if (name.isEmpty()) {
            return;
        }
        // For example, the name "QQQ" yields "QQQ Field".
        getDescriptionField().setText(name + " Field");
    }

    public void setFieldName(String name) {
        getNameField().setText(name);
    }

    public String getFieldName() {
        // Normalises again here, so the result is trimmed and uppercased even if the name field
        // never lost focus.
        return getNameField().getText().trim().toUpperCase();
    }

    public void setDescription(String text) {
        getDescriptionField().setText(text);
    }

    public String getDescription() {
        // Returned exactly as typed, with no trimming, unlike the name.
        return getDescriptionField().getText();
    }

    public void setNotes(String text) {
        getNotesTextArea().setText(text);
    }

    public String getNotes() {
        return getNotesTextArea().getText();
    }

    public Set<String> getExistingNames() {
        return existingNames;
    }

    public void setExistingNames(Set<String> existingNames) {
        this.existingNames = existingNames;
    }

    /**
     * Standalone harness. Because the dialog is modal, setVisible(true) blocks until it closes,
     * and then the entered values are printed. A failure such as an unavailable look and feel is
     * caught and only its stack trace is printed.
     */
    public static void main(String[] args) {
        try {
            UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
            Set<String> existingNames = new HashSet<String>();
            existingNames.add("AD");
            existingNames.add("DT");
            existingNames.add("ST");
            FieldDefinitionDialog dlg = new FieldDefinitionDialog();
            dlg.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
            dlg.setExistingNames(existingNames);
            dlg.setFieldName("QQQ");
            dlg.setDescription("Description");
            dlg.setNotes("Notes");
            dlg.setVisible(true);
            System.out.println("name: " + dlg.getFieldName());
            System.out.println("description: " + dlg.getDescription());
            System.out.println("notes: " + dlg.getNotes());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
