/*
 * Collects a segment's name, description and notes in a modal dialog, and checks the name before
 * OK may close it. Callers fill the fields through the setters and pass the names already taken
 * with setExistingNames. They then show the dialog and read the values back through the getters.
 * Each component is built by its getter on first use and cached in a field, so setters called
 * before layout and the content panel built later reach the same components. OK runs handleOk,
 * which keeps the dialog open until the name passes every check; Cancel records RESULT_CANCELLED
 * and hides the dialog.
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

public class SegmentDefinitionDialog extends StandardDialog {

    JPanel mainPanel;
    JPanel buttonsPanel;
    JButton okButton;
    JTextField descriptionField;
    /**
     * The OK check rejects these names as duplicates. It compares the trimmed, upper-cased name,
     * so entries must be upper case to match. The set starts empty, so no name counts as a
     * duplicate until setExistingNames supplies one.
     */
    Set<String> existingNames = new HashSet<>();
    JTextArea notesTextArea;
    JTextField nameField;
    JButton cancelButton;

    public SegmentDefinitionDialog() throws HeadlessException {
        init();
    }

    public SegmentDefinitionDialog(Frame owner) throws HeadlessException {
        super(owner);
        init();
    }

    /**
     * Both constructors share this setup. Cancel's action becomes the default cancel action and
     * OK's action the default action. OK is also the root pane's default button, so Enter in a
     * text field runs handleOk. pack then sizes the dialog from the panels the create methods
     * build, and the dialog is centred on its parent.
     */
    private void init() {
        setModal(true);
        setTitle("Segment Definition");
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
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
     * Lays out a two-column grid, with labels right-aligned in column 0 and inputs in column 1.
     * The name field keeps its preferred width (fill NONE), and the description stretches
     * horizontally. The notes scroll pane has both weights at 1 and fill BOTH, so it takes any
     * extra space on resize.
     */
    private JPanel getMainPanel() {
        if (mainPanel == null) {
            mainPanel = new JPanel();
            mainPanel.setBorder(new CompoundBorder(new EtchedBorder(), new EmptyBorder(10, 10, 10, 10)));
            mainPanel.setLayout(new GridBagLayout());
            
            mainPanel.add(new JLabel("Name:"), new GridBagConstraints(0, 0, 1, 1, 0, 0,
                    GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            mainPanel.add(getNameField(), new GridBagConstraints(1, 0, 1, 1, 1, 0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
            
            mainPanel.add(new JLabel("Description:"), new GridBagConstraints(0, 1, 1, 1, 0, 0,
                    GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(8, 0, 0, 0), 0, 0));
            mainPanel.add(getDescriptionField(), new GridBagConstraints(1, 1, 1, 1, 1, 0,
                    GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(8, 5, 0, 0), 0, 0));
            
            // NORTHEAST keeps the label level with the first line of the multi-line notes area
            // instead of centring it on the area's full height.
            mainPanel.add(new JLabel("Notes:"), new GridBagConstraints(0, 2, 1, 1, 0, 0,
                    GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(8, 0, 0, 0), 0, 0));
            final JScrollPane sp = new JScrollPane(getNotesTextArea());
            sp.setPreferredSize(SwingUtil.scaleForDPI(new Dimension(300, 140)));
            mainPanel.add(sp, new GridBagConstraints(1, 2, 1, 1, 1, 1,
                    GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(8, 5, 0, 0), 0, 0));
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
            // Normalises the name when focus leaves the field, so the user sees the form that
            // validation will use. For example, " pid " becomes "PID".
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
            // Entering the description field fills in a default built from the name when the
            // description is still blank.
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
        final ButtonPanel buttonPanel = new ButtonPanel();
        buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        buttonPanel.addButton(getCloseButton(), ButtonPanel.CANCEL_BUTTON);
        buttonPanel.addButton(getOkButton(), ButtonPanel.AFFIRMATIVE_BUTTON);
        return buttonPanel;
    }
    
    /**
     * Cancel hides the dialog rather than disposing it. Closing the window disposes it, because of
     * DISPOSE_ON_CLOSE.
     */
    public JButton getCloseButton() {
        if (cancelButton == null) {
            cancelButton = new JButton();
            cancelButton.setAction(new AbstractAction("Cancel") {
                @Override
                public void actionPerformed(ActionEvent e) {
                    setDialogResult(RESULT_CANCELLED);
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
     * The checks run in order, and the first failure shows a message and returns, leaving the
     * dialog open: empty name, length other than 3, characters outside A–Z and 0–9, then a name
     * already taken. Example: " pid " reaches here as "PID". With main's set, which holds PID, it
     * fails only the last check: "Segment already exists: PID". Only a name that passes all four
     * sets OK_OPTION and disposes the dialog.
     */
    private void handleOk() {
        String name = getSegmentName();
        if (name.isEmpty()) {
            JOptionPane.showMessageDialog(this, "Name required.");
            return;
        }
        if (name.length() != 3) {
            JOptionPane.showMessageDialog(this, "Name should have the following format: XXX.");
            return;
        }
        if (!isValidName(name)) {
            JOptionPane.showMessageDialog(this, "Name should contains only the following characters: A..Z and 0..9.");
            return;
        }
        if (existingNames.contains(name)) {
            JOptionPane.showMessageDialog(this, "Segment already exists: " + name);
            return;
        }
        setDialogResult(JOptionPane.OK_OPTION);
        dispose();
    }
    
    /**
     * Accepts exactly three characters, each an upper-case letter or a digit; null fails. "AB1"
     * passes, "ab1" fails on a lower-case letter, and "AB_" fails because '_' is neither a letter
     * nor a digit. Being static, it needs no dialog instance.
     */
    public static boolean isValidName(String name) {
        if (name == null || name.length() != 3) {
            return false;
        }
        int n = name.length();
        for (int i = 0; i < n; i++) {
            final int ch = name.charAt(i);
            if (Character.isLetter(ch)) {
                if (!Character.isUpperCase(ch)) {//must be uppercase
                    return false;
                }
            } else if (!Character.isDigit(ch)) {
                return false;
            }
        }
        return true;
    }
    
    /**
     * Returns without change when the description already holds non-blank text or the name is
     * blank, so a typed description is never overwritten. Otherwise it writes the trimmed name
     * plus " Segment", so "PID" gives "PID Segment".
     */
    private void setDefaultDescription() {
        if (getDescriptionField().getText().trim().length() != 0) {
            return;
        }
        String name = getNameField().getText().trim();
        if (name.isEmpty()) {
            return;
        }
        getDescriptionField().setText(name + " Segment");
    }
    
    public void setSegmentName(String name) {
        getNameField().setText(name);
    }
    
    /**
     * Trims and upper-cases on every read, so the result is normalised even if the name field's
     * focus listener has not run yet.
     */
    public String getSegmentName() {
        return getNameField().getText().trim().toUpperCase();
    }
    
    public void setDescription(String text) {
        getDescriptionField().setText(text);
    }
    
    public String getDescription() {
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

    /**
     * Keeps the caller's set itself, with no copy, so later changes to that set reach handleOk.
     */
    public void setExistingNames(Set<String> existingNames) {
        this.existingNames = existingNames;
    }
    
    /**
     * Demo: marks PID, EVN and MSH as taken and preloads PID, so OK without a rename shows the
     * duplicate message. The three values are printed once the modal dialog closes, whichever
     * button closed it.
     */
    public static void main(String[] args) {
        try {
            UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
            
            Set<String> existingNames = new HashSet<>();
            existingNames.add("PID");
            existingNames.add("EVN");
            existingNames.add("MSH");

            SegmentDefinitionDialog dlg = new SegmentDefinitionDialog();
            dlg.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
            dlg.setExistingNames(existingNames);
            dlg.setSegmentName("PID");
            dlg.setDescription("Description");
            dlg.setNotes("Notes");
            dlg.setVisible(true);
            System.out.println("name: " + dlg.getSegmentName());
            System.out.println("description: " + dlg.getDescription());
            System.out.println("notes: " + dlg.getNotes());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
