/*
 * Edits a message framing profile (a name plus header and footer text) in a modal JIDE
 * StandardDialog. Each constructor runs init, which binds the lazily built OK and Cancel buttons
 * as the dialog's default actions and then packs; StandardDialog builds its layout from the create
 * methods. A caller may prefill the fields with setProfile, shows the dialog, then reads the
 * dialog result and getProfile. handleOk validates the fields, and only when every check passes
 * does it replace the profile field, set the affirmed result and dispose the window.
 */
package com.eldera.sevenedit.view.dialogs.profiles;

import com.eldera.sevenedit.model.msgfrm.MessageFramingProfile;
import com.eldera.sevenedit.util.Util;
import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.StandardDialog;
import com.jidesoft.swing.SelectAllUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import ua.net.tortalin.swing.LockPane;

public class MessageFramingProfileDialog extends StandardDialog {
    /**
     * Holds the profile passed to setProfile until OK succeeds, when it is replaced by a new
     * profile built from the fields; Cancel leaves it as it was.
     */
    MessageFramingProfile profile;
    LockPane lockPane;
    JPanel contentPanel, mainPanel;
    JButton okButton, cancelButton;
    private JPanel namePanel;
    JTextField nameField;
    private JPanel framingPanel;
    JTextField framingHeaderField;
    JTextField framingFooterField;

    public MessageFramingProfileDialog() {
        init();
    }

    public MessageFramingProfileDialog(JFrame parent) {
        super(parent);
        init();
    }

    public MessageFramingProfileDialog(JDialog parent) {
        super(parent, true);
        init();
    }

    private void init() {
        this.setTitle("Message Framing Profile");
        this.setModal(true);
        // The lock pane becomes the glass pane; getLockPane creates it once and returns the same
        // instance afterwards.
        this.setGlassPane(this.getLockPane());
        // getCancelButton and getOkButton create their buttons lazily and keep them, so the
        // actions bound here are the same ones on the buttons that createButtonPanel later places,
        // and Enter or Escape behave like clicking them.
        this.setDefaultCancelAction(this.getCancelButton().getAction());
        this.setDefaultAction(this.getOkButton().getAction());
        this.getRootPane().setDefaultButton(this.getOkButton());

        // Packing sizes the window from the preferred sizes of its parts, such as the 400-pixel
        // name field and the two 160-pixel framing fields, so it comes after the setup above.
        this.pack();
        this.setLocationRelativeTo(this.getParent());
    }

    public LockPane getLockPane() {
        if (this.lockPane == null) {
            this.lockPane = new LockPane();
        }
        return this.lockPane;
    }

    /**
     * Returning null leaves the dialog with no banner area.
     */
    public JComponent createBannerPanel() {
        return null;
    }

    public ButtonPanel createButtonPanel() {
        ButtonPanel buttonPanel = new ButtonPanel();
        buttonPanel.setBorder(BorderFactory.createEmptyBorder(4, 8, 8, 8));
        buttonPanel.addButton(this.getCancelButton(), ButtonPanel.CANCEL_BUTTON);
        buttonPanel.addButton(this.getOkButton(), ButtonPanel.AFFIRMATIVE_BUTTON);
        return buttonPanel;
    }

    public JComponent createContentPanel() {
        return this.getJContentPane();
    }

    private JPanel getJContentPane() {
        if (this.contentPanel == null) {
            this.contentPanel = new JPanel();
            this.contentPanel.setLayout(new BorderLayout());
            this.contentPanel.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
            this.contentPanel.add(getMainPanel(), BorderLayout.CENTER);
        }
        return this.contentPanel;
    }

    private JPanel getMainPanel() {
        if (this.mainPanel == null) {
            this.mainPanel = new JPanel(new GridBagLayout());
            int y = 0;
            // The name row has weighty 0 and the framing row weighty 1, so extra vertical space
            // goes to the framing row; y counts rows 0 and 1.
            this.mainPanel.add(getNamePanel(), new GridBagConstraints(0, y++, 1, 1, 1, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
            this.mainPanel.add(getFramingPanel(), new GridBagConstraints(0, y++, 1, 1, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
        }
        return this.mainPanel;
    }

    public JButton getOkButton() {
        if (this.okButton == null) {
            this.okButton = new JButton(new AbstractAction("OK") {
                public void actionPerformed(ActionEvent e) {
                    handleOk();
                }
            });
        }
        return this.okButton;
    }

    /**
     * Checks run in this order and stop at the first failure, which focuses the offending field
     * and shows a message: name, header escapes, footer escapes, then footer not empty. For
     * example a name of "  Lab feed  " is stored as "Lab feed", while a name of only spaces trims
     * to "" and is rejected.
     */
    private void handleOk() {
        String name = this.getNameField().getText().trim();
        String header = this.getFramingHeaderField().getText();
        String footer = this.getFramingFooterField().getText();

        if (name.length() == 0) {
            JOptionPane.showMessageDialog(this, "Profile name required.");
            this.getNameField().grabFocus();
            return;
        }

        // unescape is called only to see whether it throws; its result is discarded and the
        // profile keeps the escaped text as typed, while the exception message is shown to explain
        // the bad input.
        try {
            Util.unescape(header);
        } catch (Exception e) {
            this.getFramingHeaderField().grabFocus();
            JOptionPane.showMessageDialog(this, "Invalid header.\n" + e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
            return;
        }

        try {
            Util.unescape(footer);
        } catch (Exception e) {
            this.getFramingFooterField().grabFocus();
            JOptionPane.showMessageDialog(this, "Invalid footer.\n" + e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
            return;
        }

        // The footer must be non-empty, but an empty header is allowed and is stored as null
        // through empty2null.
        if (footer.length() == 0) {
            this.getFramingFooterField().grabFocus();
            JOptionPane.showMessageDialog(this, "Footer required.", "Error", JOptionPane.ERROR_MESSAGE);
            return;
        }

        // A new profile object is built instead of changing the one given to setProfile; this code
        // does not modify that object.
        this.profile = new MessageFramingProfile(name, this.empty2null(header), this.empty2null(footer));
        this.setDialogResult(RESULT_AFFIRMED);
        this.dispose();
    }

    /**
     * Maps the empty string to null and returns any other string unchanged; it expects a non-null
     * argument, as the text fields supply.
     */
    private String empty2null(String str) {
        return (str.length() != 0) ? str : null;
    }

    public JButton getCancelButton() {
        if (this.cancelButton == null) {
            this.cancelButton = new JButton(new AbstractAction("Cancel") {
                public void actionPerformed(ActionEvent e) {
                    // Cancel sets the cancelled result before hiding and disposing, so a caller
                    // checking the result after the modal show returns sees RESULT_CANCELLED.
                    MessageFramingProfileDialog.this.setDialogResult(RESULT_CANCELLED);
                    MessageFramingProfileDialog.this.setVisible(false);
                    MessageFramingProfileDialog.this.dispose();
                }
            });
        }
        return this.cancelButton;
    }

    private JPanel getNamePanel() {
        if (this.namePanel == null) {
            this.namePanel = new JPanel(new GridBagLayout());
            this.namePanel.setBorder(new EmptyBorder(2, 2, 2, 2));
            this.namePanel.add(new JLabel("Name:"), new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
            this.namePanel.add(getNameField(), new GridBagConstraints(1, 0, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
        }
        return this.namePanel;
    }

    private JTextField getNameField() {
        if (this.nameField == null) {
            this.nameField = new JTextField("Untitled Profile");
            this.nameField.setPreferredSize(new Dimension(400, 22));

            // Selecting all text whenever the name field gains focus lets the default "Untitled
            // Profile" be replaced by simply typing.
            this.nameField.addFocusListener(new FocusAdapter() {
                public void focusGained(FocusEvent e) {
                    MessageFramingProfileDialog.this.getNameField().selectAll();
                }
            });
        }
        return this.nameField;
    }

    private JPanel getFramingPanel() {
        if (this.framingPanel == null) {
            this.framingPanel = new JPanel(new BorderLayout());
            JPanel p = new JPanel(new GridBagLayout());

            // Labels use GridBagConstraints.NONE and no weight, so header and footer sit on one
            // row, header in columns 0-1 and footer in columns 2-3, each field at its preferred
            // 160-pixel width.
            p.setBorder(new CompoundBorder(new TitledBorder("Framing"), new EmptyBorder(8, 8, 8, 8)));

            int y = 0;
            p.add(new JLabel("Header:"), new GridBagConstraints(0, y, 1, 1, 0, 0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            p.add(this.getFramingHeaderField(), new GridBagConstraints(1, y, 1, 1, 0, 0, GridBagConstraints.WEST,
                    GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
            p.add(new JLabel("Footer:"), new GridBagConstraints(2, y, 1, 1, 0, 0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
            p.add(this.getFramingFooterField(), new GridBagConstraints(3, y, 1, 1, 0, 0, GridBagConstraints.WEST,
                    GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
            y++;

            // Placing the framing row at NORTH of a BorderLayout keeps it at its preferred height
            // at the top even when the main panel gives this panel extra space.
            this.framingPanel.add(p, BorderLayout.NORTH);
        }
        return this.framingPanel;
    }

    private JTextField getFramingHeaderField() {
        if (this.framingHeaderField == null) {
            this.framingHeaderField = new JTextField();
            this.framingHeaderField.setPreferredSize(new Dimension(160, 22));
            // The default header is escaped text of the kind handleOk passes to Util.unescape;
            // SelectAllUtils selects the text on focus so typing replaces it.
            this.framingHeaderField.setText("\\0x0B");
            SelectAllUtils.install(this.framingHeaderField);
        }
        return this.framingHeaderField;
    }

    private JTextField getFramingFooterField() {
        if (this.framingFooterField == null) {
            this.framingFooterField = new JTextField();
            this.framingFooterField.setPreferredSize(new Dimension(160, 22));
            // The default footer is likewise escaped text, and because a footer is required the
            // field starts non-empty.
            this.framingFooterField.setText("\\0x1C\\0x0D");
            SelectAllUtils.install(this.framingFooterField);
        }
        return this.framingFooterField;
    }

    public MessageFramingProfile getProfile() {
        return this.profile;
    }

    /**
     * A null profile clears the stored profile and leaves the fields at their current text;
     * otherwise the fields are filled from the profile's name, header and footer.
     */
    public void setProfile(MessageFramingProfile profile) {
        this.profile = profile;
        if (profile == null)
            return;
        this.getNameField().setText(profile.getName());
        this.getFramingHeaderField().setText(profile.getHeader());
        this.getFramingFooterField().setText(profile.getFooter());
    }

    /**
     * Opens the dialog on its own, with no parent, for a quick look; exceptions while building or
     * showing it are printed.
     */
    public static void main(String[] args) {
        try {
            MessageFramingProfileDialog dlg = new MessageFramingProfileDialog();
            dlg.setVisible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
