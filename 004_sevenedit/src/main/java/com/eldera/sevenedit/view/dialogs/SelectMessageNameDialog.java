/*
 * Asks the user for a message name, offering the names defined for one message version in an
 * editable, auto-completing, uppercase-forcing combo box whose entries show each name with its
 * description. Callers set a definition factory and a version; setMessageVersion reloads the names
 * from the factory, sorted, and fills a name-to-description map that the renderer reads. Names not
 * in the list can still be typed. A find button opens a separate type-selection dialog, covers
 * this dialog with a lock pane meanwhile, and copies the chosen name into the combo box. OK closes
 * with RESULT_AFFIRMED only for a non-blank name, after which getMessageName returns the combo
 * box's selected item.
 */
package com.eldera.sevenedit.view.dialogs;

import com.eldera.sevenedit.db.Schema;
import com.eldera.sevenedit.db.defs.IDefinitionFactory;
import com.eldera.sevenedit.db.defs.MessageDefinition;
import com.eldera.sevenedit.db.defs.io.bin.DefinitionFileFactory;
import com.eldera.sevenedit.util.StringHelper;
import com.eldera.sevenedit.util.icon.Icon;
import com.eldera.sevenedit.util.icon.IconManager;
import com.eldera.sevenedit.util.swing.AutoUppercaseUtil;
import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.StandardDialog;
import com.jidesoft.swing.AutoCompletionComboBox;
import com.jidesoft.swing.JideButton;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import ua.net.tortalin.swing.LockPane;

public class SelectMessageNameDialog extends StandardDialog {

    /**
     * Both start null; while either is null, refreshNamesCombobox leaves the list empty, and the
     * find button hands whatever factory is set to the Schema it builds.
     */
    IDefinitionFactory definitionFactory;
    String messageVersion;

    /**
     * Filled alongside the combo model by refreshNamesCombobox and read by the renderer. Names
     * without a definition get no entry and fall back to a generated description.
     */
    HashMap<String, String> messageDescriptionMap = new HashMap<String, String>();

    LockPane lockPane;

    JPanel contentPanel;
    JPanel messagePanel;

    public SelectMessageNameDialog() throws HeadlessException {
        super();
        init();
    }

    public SelectMessageNameDialog(Frame parent) throws HeadlessException {
        super(parent);
        init();
    }


    /**
     * Installs the lock pane as glass pane so findMessagePressed can show it. The first name load
     * goes through fullRefresh and runs after the constructor returns. setMessageVersion also
     * reloads directly, so the list does not depend on this deferred pass.
     */
    private void init() {
        setTitle("Message Name");
        setModal(true);
        setDefaultCancelAction(getCancelButton().getAction());
        setDefaultAction(getOkButton().getAction());
        this.getRootPane().setDefaultButton(getOkButton());

        setGlassPane(getLockPane());

        pack();
        setLocationRelativeTo(getParent());

        fullRefresh();
    }

    public JComponent createBannerPanel() {
        return null;
    }

    public JComponent createContentPanel() {
        return getContentPanel();
    }

    public LockPane getLockPane() {
        if (lockPane == null) {
            lockPane = new LockPane();
        }
        return lockPane;
    }

    @Override
    public JPanel getContentPanel() {
        if (contentPanel == null) {
            contentPanel = new JPanel();
            contentPanel.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
            contentPanel.setLayout(new GridBagLayout());

            // Weight x of 1.0 with HORIZONTAL fill stretches the message row to the dialog's width
            // while its height stays at the preferred size.
            contentPanel.add(getMessagePanel(), new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
                    GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        }

        return contentPanel;
    }

    public JPanel getMessagePanel() {
        if (messagePanel == null) {
            messagePanel = new JPanel(new GridBagLayout());

            // x is incremented after each add, placing the label, combo box and find button in
            // columns 0, 1 and 2 of row 0.
            int x = 0, y = 0;
            messagePanel.add(new JLabel("Name:"), new GridBagConstraints(x++, y, 1, 1, 0.0, 0.0,
                    GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

            messagePanel.add(getNameCombobox(), new GridBagConstraints(x++, y, 1, 1, 1.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));

            messagePanel.add(getFindMessageButton(), new GridBagConstraints(x++, y, 1, 1, 1.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));

        }
        return messagePanel;
    }

    DefaultComboBoxModel nameComboboxModel = new DefaultComboBoxModel();
    AutoCompletionComboBox nameCombobox;
    JideButton findMessageButton;
    JButton okButton;
    JButton cancelButton;

    public AutoCompletionComboBox getNameCombobox() {
        if (nameCombobox == null) {
            nameCombobox = new AutoCompletionComboBox();
            // Non-strict mode lets the user enter names that are not in the model; handleOk only
            // checks that the trimmed text is non-empty.
            nameCombobox.setStrict(false);
            nameCombobox.setPreferredSize(new Dimension(320, 22));
            // refreshNamesCombobox works directly on this model field, so its changes show up in
            // the combo box.
            nameCombobox.setModel(nameComboboxModel);
            nameCombobox.setRenderer(new MessageNamesListCellRenderer());
            AutoUppercaseUtil.install(nameCombobox);
        }
        return nameCombobox;
    }

    private JideButton getFindMessageButton() {
        if (findMessageButton == null) {
            findMessageButton = new JideButton();
            findMessageButton.setPreferredSize(new Dimension(24, 24));
            findMessageButton.setIcon(IconManager.getIcon(Icon.FIND_ICON));
            findMessageButton.setToolTipText("Find");
            findMessageButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    findMessagePressed();
                }
            });
        }
        return findMessageButton;
    }

    private void findMessagePressed() {
        // Shows the lock pane at once and opens the type-selection dialog on a later event-queue
        // turn. The finally block hides the lock pane on every path, including a non-affirmed
        // result and any exception.
        getLockPane().setVisible(true);
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                try {
                    MessageTypeSelectionDialog dlg = new MessageTypeSelectionDialog(SelectMessageNameDialog.this);
                    // Each press builds a new Schema from the current factory and offers the
                    // current version as the one preselected.
                    dlg.setSchema(new Schema(getDefinitionFactory()));
                    dlg.setInitialSelectedVersion(messageVersion);
                    dlg.setVisible(true);
                    if (dlg.getDialogResult() != StandardDialog.RESULT_AFFIRMED) return;

                    // The chosen name becomes the selected item even if it is not among the listed
                    // names, which the non-strict combo box accepts.
                    getNameCombobox().setSelectedItem(dlg.getSelectedMessageName());
                    getNameCombobox().grabFocus();
                } finally {
                    getLockPane().setVisible(false);
                }
            }
        });
    }


    public ButtonPanel createButtonPanel() {
        ButtonPanel buttonPanel = new ButtonPanel();
        buttonPanel.setBorder(BorderFactory.createEmptyBorder(4, 8, 8, 8));
        buttonPanel.addButton(getCancelButton(), ButtonPanel.CANCEL_BUTTON);
        buttonPanel.addButton(getOkButton(), ButtonPanel.AFFIRMATIVE_BUTTON);
        return buttonPanel;
    }

    public JButton getOkButton() {
        if (okButton == null) {
            okButton = new JButton();
            okButton.setName("OK");
            okButton = new JButton("OK");
            okButton.setAction(new AbstractAction("OK") {
                public void actionPerformed(ActionEvent e) {
                    handleOk();
                }
            });
        }
        return okButton;
    }

    private void handleOk() {
        // The text is trimmed before the check, so a name of only spaces counts as missing.
        // getMessageName still returns the untrimmed item.
        String messageName = StringHelper.trim((String) getNameCombobox().getSelectedItem());
        if (messageName == null || messageName.length() == 0) {
            JOptionPane.showMessageDialog(this, "Message name required.");
            getNameCombobox().grabFocus();
            return;
        }

        setDialogResult(RESULT_AFFIRMED);
        setVisible(false);
        dispose();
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
     * Queues the reload on the event queue instead of running it inline.
     */
    private void fullRefresh() {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                refreshNamesCombobox();
            }
        });
    }

    private void refreshNamesCombobox() {
        try {
            // Saves the selection before the model is emptied and sets it back as the model's
            // selected item. A typed or earlier name therefore survives the reload, even when the
            // version or factory is null and the method returns early.
            String selectedValue = (String) getNameCombobox().getSelectedItem();
            nameComboboxModel.removeAllElements();
            nameComboboxModel.setSelectedItem(selectedValue);
            messageDescriptionMap.clear();

            String version = messageVersion;
            if (version == null) return;
            if (definitionFactory == null) return;

            // Collections.sort reorders the returned list in place before names are added.
            List<String> messageNames = definitionFactory.getMessages(version);
            if (messageNames == null || messageNames.size() == 0) return;
            Collections.sort(messageNames);

            for (int i = 0, n = messageNames.size(); i < n; i++) {
                String messageName = messageNames.get(i);

                // Looks up one definition per name. The description map gets an entry only when a
                // definition is found, and the renderer's fallback covers the rest.
                MessageDefinition messageDefinition = definitionFactory.getMessageDefinition(version, messageName);
                if (messageDefinition != null)
                    messageDescriptionMap.put(messageName, messageDefinition.getDescription());

                nameComboboxModel.addElement(messageName);
            }

            // The earlier selection is kept even if that name is not listed for the new
            // version, since typed names are accepted.
            if (messageNames.contains(selectedValue)) {
                getNameCombobox().setSelectedItem(selectedValue);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    class MessageNamesListCellRenderer extends DefaultListCellRenderer {

        public MessageNamesListCellRenderer() {
            setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4));
        }

        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            Component comp = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            // Resets the text first, so a null entry renders as an empty cell.
            setText("");

            String messageName = (String) value;
            if (messageName == null) return this;

            String description = messageDescriptionMap.get(messageName);
            // Example: a name 'X01' whose definition has the description 'Admit' shows as 'X01
            // (Admit)', while a name 'ZZZ' with no definition shows as 'ZZZ (ZZZ message)'.
            if (description == null) description = messageName + " message";
            setText(String.format("%s (%s)", messageName, description));

            return comp;
        }
    }

    /**
     * Returns the raw selected item, untrimmed; it may be a name that is not in the list.
     */
    public String getMessageName() {
        return (String) getNameCombobox().getSelectedItem();
    }

    public void setMessageName(String name) {
        getNameCombobox().setSelectedItem(name);
    }

    public String getMessageVersion() {
        return messageVersion;
    }

    /**
     * Set the definition factory before calling this, because setDefinitionFactory triggers no
     * reload of its own.
     */
    public void setMessageVersion(String messageVersion) {
        this.messageVersion = messageVersion;
        refreshNamesCombobox();
    }

    public IDefinitionFactory getDefinitionFactory() {
        return definitionFactory;
    }

    public void setDefinitionFactory(IDefinitionFactory definitionFactory) {
        this.definitionFactory = definitionFactory;
    }

    /**
     * Demo entry point that loads definitions from a relative file path. It prints the name after
     * the modal dialog closes, whether the dialog was confirmed or cancelled.
     */
    public static void main(String[] args) {
        try {
            DefinitionFileFactory definitionFactory = new DefinitionFileFactory(new File("data/models/models.dfn"));
            SelectMessageNameDialog dlg = new SelectMessageNameDialog();
            dlg.setDefinitionFactory(definitionFactory);
            dlg.setMessageVersion("2.6");
            dlg.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
            dlg.setVisible(true);
            System.out.println(dlg.getMessageName());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
