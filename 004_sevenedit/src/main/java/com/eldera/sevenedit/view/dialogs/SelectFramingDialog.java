/*
 * Presents a fixed, shared table of message framing profiles (a name plus header and footer
 * strings) in a modal single-selection list and reports which one the user picked. The static list
 * is filled once when the class loads, and each dialog's init copies it into a fresh list model
 * through refreshList, so all instances show the same entries in the same order. The Select
 * button, the dialog's default action and a left double-click all run the same action, which will
 * not close the dialog without a selection. After the modal call returns, callers read
 * getDialogResult and getSelectedProfile, and findProfile maps a header/footer pair back to a
 * table entry.
 */
package com.eldera.sevenedit.view.dialogs;

import com.eldera.sevenedit.model.msgfrm.MessageFramingProfile;
import com.eldera.sevenedit.util.StringHelper;
import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.StandardDialog;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

public class SelectFramingDialog extends StandardDialog {

    /**
     * Shared by every dialog instance and read in list order by both refreshList and findProfile.
     * The order here is therefore the display order, and it decides which entry wins when two
     * profiles have equal header and footer. A null header or footer means that part is absent;
     * the '<None>' entry has both null.
     */
    static List<MessageFramingProfile> profiles = new ArrayList<MessageFramingProfile>();
    static {
        profiles.add(new MessageFramingProfile("<None>", null, null));
        profiles.add(new MessageFramingProfile("Default (MLLP)", "\\0x0B", "\\0x1C\\0x0D"));
        profiles.add(new MessageFramingProfile("EGate Logfile", " <", ">\\0x0D"));
        profiles.add(new MessageFramingProfile("Pyxis Logfile", ">>", ">\\0x0D\\0x0A\\0x0D"));
        profiles.add(new MessageFramingProfile("Japanese Style", null, "\\0x1C\\0x0D"));
        profiles.add(new MessageFramingProfile("ASCII Codes", "<11>", "<28><13>"));
        profiles.add(new MessageFramingProfile("Historical Report", "#START|", "|#END"));
        profiles.add(new MessageFramingProfile("Cloverleaf", null, "\\0x0A"));
    }

    private JPanel mainPanel;
    JScrollPane scrollPane;
    JList list;
    JButton okButton;
    JButton cancelButton;

    public SelectFramingDialog() {
        super();
        init();
    }

    public SelectFramingDialog(JFrame parent) {
        super(parent);
        init();
    }

    public SelectFramingDialog(JDialog parent) {
        super(parent, true);
        init();
    }

    /**
     * Sets the cancel and select buttons' actions as the dialog's default cancel and default
     * actions and makes Select the root pane's default button, so those keys run the same code as
     * clicking. Centering comes after pack because it needs the final size.
     */
    private void init() {
        setTitle("Select Framing");
        setModal(true);
        setDefaultCancelAction(getCancelButton().getAction());
        setDefaultAction(getSelectButton().getAction());
        this.getRootPane().setDefaultButton(getSelectButton());

        setInitFocusedComponent(getList());

        refreshList();

        pack();
        setLocationRelativeTo(getParent());
    }

    /**
     * Returning null leaves StandardDialog with no banner area.
     */
    public JComponent createBannerPanel() {
        return null;
    }

    public ButtonPanel createButtonPanel() {
        ButtonPanel buttonPanel = new ButtonPanel();
        buttonPanel.setBorder(BorderFactory.createEmptyBorder(4, 8, 8, 8));
        buttonPanel.addButton(getCancelButton(), ButtonPanel.CANCEL_BUTTON);
        buttonPanel.addButton(getSelectButton(), ButtonPanel.AFFIRMATIVE_BUTTON);
        return buttonPanel;
    }

    public JComponent createContentPanel() {
        return getMainPanel();
    }

    private JPanel getMainPanel() {
        if (mainPanel == null) {
            mainPanel = new JPanel(new GridBagLayout());
            mainPanel.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
            // Weights of 1.0 both ways with BOTH fill let the list's scroll pane take all spare
            // space when the dialog is resized.
            mainPanel.add(createListScrollPane(), new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        }
        return mainPanel;
    }

    private JScrollPane createListScrollPane() {
        if (scrollPane == null) {
            scrollPane = new JScrollPane(getList());
            // A fixed preferred size gives pack the same starting size however many profiles the
            // list holds.
            scrollPane.setPreferredSize(new Dimension(360, 200));
        }
        return scrollPane;
    }

    public JList getList() {
        if (list == null) {
            list = new JList() {
                @Override
                public Point getToolTipLocation(MouseEvent event) {
                    // Shows tooltips 10 pixels right of and below the pointer, so the profile
                    // tooltip does not sit under the cursor.
                    return new Point(event.getX() + 10, event.getY() + 10);
                }
            };
            list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            list.addMouseListener(new SelectOnDoubleClick());
            list.setCellRenderer(new DefaultListCellRenderer() {
                @Override
                public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                    Component comp = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                    // Replaces the border the superclass call just set, so every cell gets the
                    // same 1/4-pixel padding, the focused cell included.
                    setBorder(BorderFactory.createEmptyBorder(1, 4, 1, 4));
                    // The cast relies on the model holding only MessageFramingProfile objects,
                    // which refreshList ensures. For a null value the superclass text is left as
                    // it is.
                    MessageFramingProfile profile = (MessageFramingProfile) value;
                    if (profile != null) {
                        setText(profile.getName());
                        // Every part is HTML-escaped because the tooltip is HTML; without
                        // escaping, the '<None>' name would be read as a tag. A null header or
                        // footer shows as empty, so '<None>' gets 'Header: ' and 'Footer: ' with
                        // nothing after.
                        setToolTipText("<html><b>" + esc(profile.getName()) + "</b><br>Header: " + esc(profile.getHeader()) + "<br>Footer: " + esc(profile.getFooter()) + "</html>");
                    }
                    return comp;
                }

                private String esc(String hdr) {
                    return StringHelper.escapeHTML(StringHelper.null2empty(hdr));
                }
            });
        }

        return list;
    }

    private final class SelectOnDoubleClick extends MouseAdapter {
        @Override
        public void mouseClicked(MouseEvent e) {
            // Only a left-button click with a count of exactly 2 triggers; a triple click reports
            // 3 and is ignored. The Select action gets a null event because it never reads it, so
            // a double-click goes through the same no-selection check as the button.
            if (e.getButton() == MouseEvent.BUTTON1 && e.getClickCount() == 2) {
                getSelectButton().getAction().actionPerformed(null);
            }
        }
    }

    public JButton getSelectButton() {
        if (okButton == null) {
            okButton = new JButton(new AbstractAction("Select") {
                public void actionPerformed(ActionEvent e) {
                    MessageFramingProfile profile = getSelectedProfile();
                    // Keeps the dialog open with a prompt instead of closing affirmed with nothing
                    // chosen, so after RESULT_AFFIRMED getSelectedProfile is non-null.
                    if (profile == null) {
                        JOptionPane.showMessageDialog(SelectFramingDialog.this, "Select a framing.");
                        return;
                    }

                    setDialogResult(RESULT_AFFIRMED);
                    setVisible(false);
                    dispose();
                }
            });
        }
        return okButton;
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

    public MessageFramingProfile getSelectedProfile() {
        return (MessageFramingProfile) getList().getSelectedValue();
    }

    /**
     * Scans the shared table in order and returns the first profile whose header and footer both
     * match under compare, or null if none does. Example: findProfile(null, null) returns
     * '<None>'. A null header with the footer of 'Japanese Style' returns that entry rather than
     * 'Default (MLLP)', whose non-null header fails. The result depends only on the table, not on
     * this dialog's list or selection.
     */
    public MessageFramingProfile findProfile(String header, String footer) {
        if (profiles == null) return null;
        for (int i = 0, n = profiles.size(); i < n; i++) {
            MessageFramingProfile profile = profiles.get(i);
            if (compare(profile.getHeader(), header) && compare(profile.getFooter(), footer)) {
                return profile;
            }
        }
        return null;
    }

    /**
     * Equality that allows null. Two nulls, or the same reference, match through ==. A non-null s1
     * defers to equals, which is false for a null s2. A null s1 against a non-null s2 is false.
     */
    private static boolean compare(String s1, String s2) {
        if (s1 == s2) return true;
        if (s1 != null) return s1.equals(s2);
        return false;
    }

    private void refreshList() {
        // Builds a new model on each call rather than clearing the old one; installing it through
        // setModel also clears the list's selection.
        DefaultListModel model = new DefaultListModel();
        if (profiles != null) {
            for (MessageFramingProfile profile : profiles) {
                model.addElement(profile);
            }
        }
        getList().setModel(model);
    }

    /**
     * Opens a dialog with no parent for manual checking; setVisible blocks until it closes because
     * the dialog is modal.
     */
    public static void main(String[] args) {
        try {
            SelectFramingDialog dlg = new SelectFramingDialog();
            dlg.setVisible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
