/*
 * Modal dialog that collects the settings for a new message document: the message version and
 * name, the header and required-segment options, the five data delimiters, the segment delimiter
 * and the character encoding. A caller supplies the definition factory, the profile files and an
 * IConfig. setDefinitionFactory fills the version and name lists from the factory, and setConfig
 * loads earlier choices into the widgets. Each widget is built lazily by its getter, so every
 * panel and caller shares one instance. OK runs handleOk, which validates the inputs in a fixed
 * order, rewrites the config and closes with OK_OPTION; Cancel closes with RESULT_CANCELLED and
 * leaves the config as it was.
 */
package com.eldera.sevenedit.view.dialogs;

import com.eldera.sevenedit.db.Schema;
import com.eldera.sevenedit.db.defs.IDefinitionFactory;
import com.eldera.sevenedit.help.HelpManager;
import com.eldera.sevenedit.model.delim.data.DataDelimitersProfile;
import com.eldera.sevenedit.model.delim.sgm.SegmentDelimiterProfile;
import com.eldera.sevenedit.model.util.DefinitionHelper;
import com.eldera.sevenedit.parser.Delimiters;
import com.eldera.sevenedit.resources.ResourceManager;
import com.eldera.sevenedit.util.StringHelper;
import com.eldera.sevenedit.util.SwingUtil;
import com.eldera.sevenedit.util.data.DataDelimitersVerifier;
import com.eldera.sevenedit.util.swing.AutoUppercaseUtil;
import com.eldera.sevenedit.util.swing.lockpane.JLockPane;
import com.eldera.sevenedit.view.dialogs.profiles.DelimitersProfileManagerDialog;
import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.StandardDialog;
import com.jidesoft.swing.AutoCompletionComboBox;
import com.jidesoft.swing.JideTabbedPane;
import com.jidesoft.swing.SelectAllUtils;
import com.jidesoft.swing.StyledLabel;
import com.jidesoft.swing.StyledLabelBuilder;
import com.renlano.util.config.IConfig;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Extends the JIDE StandardDialog, whose banner, content and button-panel hooks below supply the
 * dialog's parts.
 */
public class JNewDocumentDialog extends StandardDialog {

    /**
     * Tab titles used by getTabbedPane, shown to the user as they are written.
     */
    private final static String MESSAGE         = "Message";
    private final static String DELIMITERS      = "Delimiters";
    private final static String ENCODING        = "Encoding";
    private final static String MESSAGE_WRAPPING= "Batch";

    //data
    List<SegmentDelimiterProfile> segmentDelimiterRecords;
    /**
     * Source of versions, message names and descriptions; while it is null the version and name
     * lists stay empty.
     */
    IDefinitionFactory definitionFactory;
    /**
     * Profiles file handed to the delimiter profile manager opened by the presets button.
     */
    File dataDelimitersProfilesFile;
    File segmentDelimiterProfilesFile;
    File messageFramingProfilesFile;
    /**
     * Persisted settings: setConfig reads every key from it, and handleOk clears it and writes the
     * accepted values back.
     */
    IConfig config;

    /**
     * Header field values passed to the header editor and replaced by its result when that editor
     * closes with OK; handleOk does not store them in config, so callers read them through
     * getMessageHeaderValues.
     */
    Map<String, String> messageHeaderValues;
    /**
     * Only stored and returned by its accessors in this class.
     */
    Map<String, String> fileSegmentValues;
    //gui
    JideTabbedPane tabbedPane;

    JPanel contentPanel;

    JPanel generalPanel;
    JPanel messagePanel;
        JButton selectMessageButton;

    JPanel messageOptionsPanel;
        JCheckBox addRequiredSegmentsCheckbox;
        JCheckBox fillMessageHeaderCheckbox;
        JButton editMessageHeaderFieldsButton;

    /**
     * Parentless form, used by main.
     */
    public JNewDocumentDialog() throws HeadlessException {
        init();
    }

    /**
     * The parent frame is the reference that init centres the dialog on.
     */
    public JNewDocumentDialog(Frame arg0) throws HeadlessException {
        super(arg0);
        init();
    }

    /**
     * Shared setup for both constructors. Asking for the cancel and OK buttons here creates the
     * lazily built instances that createButtonPanel later places, so the Escape and Enter default
     * actions belong to those same buttons. The lock pane becomes the glass pane so that the
     * message selector can block input while it works. fullRefresh runs last so the Edit Fields
     * button state matches the header checkbox.
     */
    private void init(){
        setTitle("New Document");
        setModal(true);
        setDefaultCancelAction(getCancelButton().getAction());
        setDefaultAction(getOkButton().getAction());
        getRootPane().setDefaultButton(getOkButton());
        setGlassPane(getLockPane());
        pack();
        setLocationRelativeTo(getParent());
        HelpManager.getInstance().enableHelpKey(getContentPane(), "dialog.new.document");
        HelpManager.getInstance().enableHelpOnButton(getHelpButton(), "dialog.new.document");
        fullRefresh();
    }

    /**
     * Returning null gives the dialog no banner area.
     */
    public JComponent createBannerPanel(){
        return null;
    }

    public JComponent createContentPanel(){
        return getContentPanel();
    }

    /**
     * Tabs in the order Message, Delimiters, Encoding; handleOk switches tabs by selecting these
     * same panel instances.
     */
    public JideTabbedPane getTabbedPane() {
        if (tabbedPane == null){
            tabbedPane = new JideTabbedPane();
            tabbedPane.addTab(MESSAGE, getGeneralPanel());
            tabbedPane.addTab(DELIMITERS, getDelimitersPanel());
            tabbedPane.addTab(ENCODING, getEncodingPanel());
        }
        return tabbedPane;
    }


    JPanel delimitersPanel;
    JPanel encodingPanel;
    /**
     * Wraps the tabbed pane in an etched border; createContentPanel returns it as the dialog's
     * body.
     */
    public JPanel getContentPanel() {
        if (contentPanel == null){
            contentPanel = new JPanel(new BorderLayout());
            contentPanel.setBorder(BorderFactory.createEtchedBorder());
            contentPanel.add(getTabbedPane());
        }
        return contentPanel;
    }

    /**
     * Stacks the message chooser above the options. The options row has weighty 1, so it takes the
     * spare height and both boxes stay at the top.
     */
    public JPanel getGeneralPanel() {
        if (generalPanel == null){
            generalPanel = new JPanel(new GridBagLayout());
            generalPanel.setBorder(BorderFactory.createEmptyBorder(10,10,10,10));
            generalPanel.add(getMessagePanel(), new GridBagConstraints(0,0,1,1,1,0, GridBagConstraints.NORTH,GridBagConstraints.HORIZONTAL,new Insets(0,0,0,0),0,0));
            generalPanel.add(getMessageOptionsPanel(), new GridBagConstraints(0,1,1,1,1,1, GridBagConstraints.NORTH,GridBagConstraints.HORIZONTAL,new Insets(5,0,0,0),0,0));
        }
        return generalPanel;
    }

    /**
     * One row: the name combobox stretches with weightx 1, while the version combobox and the
     * Select button keep their preferred widths.
     */
    public JPanel getMessagePanel() {
        if (messagePanel == null){
            messagePanel = new JPanel(new GridBagLayout());
            messagePanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder("Message"), BorderFactory.createEmptyBorder(10, 10, 10, 10)));
            messagePanel.add(getMessageNameCombobox(), new GridBagConstraints(0,1,1,1,1,0, GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(0,0,0,0),0,0));
            messagePanel.add(getMessageVersionCombobox(), new GridBagConstraints(1, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 8, 0, 0), 0, 0));
            messagePanel.add(getSelectMessageButton(), new GridBagConstraints(2, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
        }
        return messagePanel;
    }

    private JButton getSelectMessageButton() {
        if (selectMessageButton == null){
            selectMessageButton = new JButton();
            selectMessageButton.setText("Select...");
            // Shows the lock pane first and defers the rest with invokeLater, so the lock pane can
            // appear before the schema is built and the modal selector opens.
            selectMessageButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    getLockPane().setVisible(true);
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run(){
                            try {
                                // The current version becomes the selector's initial version.
                                String version = (String) getMessageVersionCombobox().getSelectedItem();
                                MessageTypeSelectionDialog dlg = new MessageTypeSelectionDialog(JNewDocumentDialog.this);
                                dlg.setSchema(new Schema(getDefinitionFactory()));
                                dlg.setInitialSelectedVersion(version);
                                dlg.setVisible(true);
                                // Any result other than OK keeps the current name; the finally
                                // block still hides the lock pane on this early return.
                                if (dlg.getDialogResult() != JOptionPane.OK_OPTION){
                                    return;
                                }
                                // Only the name is taken back from the selector, and focus then
                                // returns to the name box.
                                getMessageNameCombobox().setSelectedItem(dlg.getSelectedMessageName());
                                getMessageNameCombobox().grabFocus();
                            }
                            finally{
                                getLockPane().setVisible(false);
                            }
                        }
                    });
                }
            });
        }
        return selectMessageButton;
    }

    /**
     * The header checkbox and its Edit Fields button share the first row; the required-segments
     * checkbox spans both columns below them.
     */
    public JPanel getMessageOptionsPanel() {
        if (messageOptionsPanel == null){
            messageOptionsPanel = new JPanel(new GridBagLayout());
            messageOptionsPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder("Options"), BorderFactory.createEmptyBorder(5,10,5,10)));
            messageOptionsPanel.add(getFillMessageHeaderCheckbox(), new GridBagConstraints(0,0,1,1,0,0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(0,0,0,0),0,0));
            messageOptionsPanel.add(getEditMessageHeaderFieldsButton(), new GridBagConstraints(1,0,1,1,1,0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(0,5,0,0),0,0));
            messageOptionsPanel.add(getAddRequiredSegmentsCheckbox(), new GridBagConstraints(0,1,2,1,1,0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(5,0,0,0),0,0));
        }
        return messageOptionsPanel;
    }

    public JCheckBox getAddRequiredSegmentsCheckbox() {
        if (addRequiredSegmentsCheckbox == null){
            addRequiredSegmentsCheckbox = new JCheckBox("Add required segments");
        }
        return addRequiredSegmentsCheckbox;
    }

    public JCheckBox getFillMessageHeaderCheckbox() {
        if (fillMessageHeaderCheckbox == null){
            // Checked by default; toggling it enables or disables the Edit Fields button through
            // refreshEditMessageHeaderFields.
            fillMessageHeaderCheckbox = new JCheckBox("Fill message header");
            fillMessageHeaderCheckbox.setSelected(true);
            fillMessageHeaderCheckbox.addActionListener(new ActionListener(){
                public void actionPerformed(ActionEvent arg0) {
                    refreshEditMessageHeaderFields();
                }
            });
        }
        return fillMessageHeaderCheckbox;
    }

    public JButton getEditMessageHeaderFieldsButton() {
        if (editMessageHeaderFieldsButton == null){
            editMessageHeaderFieldsButton = new JButton("Edit Fields...");
            editMessageHeaderFieldsButton.setMargin(new Insets(2,5,2,5));
            // Starts disabled; init's fullRefresh and setConfig enable it whenever the header
            // checkbox is checked.
            editMessageHeaderFieldsButton.setEnabled(false);
            editMessageHeaderFieldsButton.addActionListener(new ActionListener(){
                public void actionPerformed(ActionEvent arg0) {
                    JEditMessageHeaderFieldsDialog dlg = new JEditMessageHeaderFieldsDialog(JNewDocumentDialog.this);
                    // The current map, possibly null, seeds the editor. On OK the editor's map
                    // replaces it; on any other result it stays as it was.
                    dlg.setFieldValues(messageHeaderValues);
                    dlg.setVisible(true);
                    if (dlg.getDialogResult() != JOptionPane.OK_OPTION){
                        return;
                    }
                    messageHeaderValues = dlg.getFieldValues();
                }
            });
        }
        return editMessageHeaderFieldsButton;
    }


    /**
     * The model is kept as a field so the refresh methods can rebuild the list directly.
     */
    DefaultComboBoxModel versionComboboxModel = new DefaultComboBoxModel();
    AutoCompletionComboBox versionCombobox;
    public AutoCompletionComboBox getMessageVersionCombobox() {
        if (versionCombobox == null){
            versionCombobox = new AutoCompletionComboBox();
            // Non-strict so that a version missing from the list can still be typed.
            versionCombobox.setStrict(false);
            versionCombobox.setPrototypeDisplayValue("XXXXXXXXX");
            versionCombobox.setModel(versionComboboxModel);
            // Each selection change rebuilds the message names for the chosen version. The rebuild
            // is deferred with invokeLater, so it runs after the current event is handled and
            // reads whatever version the combobox holds at that point.
            versionCombobox.addActionListener(new ActionListener(){
                public void actionPerformed(ActionEvent e) {
                    SwingUtilities.invokeLater(new Runnable(){
                        public void run(){
                            refreshNamesCombobox();
                        }
                    });
                }
            });
            AutoUppercaseUtil.install(versionCombobox);
        }
        return versionCombobox;
    }

    DefaultComboBoxModel nameComboboxModel = new DefaultComboBoxModel();
    AutoCompletionComboBox nameCombobox;
    public AutoCompletionComboBox getMessageNameCombobox() {
        if (nameCombobox == null){
            nameCombobox = new AutoCompletionComboBox();
            nameCombobox.setStrict(false);
            nameCombobox.setPrototypeDisplayValue("XXXXXXXXX");
            nameCombobox.setModel(nameComboboxModel);
            // The renderer shows each name in bold with its description, looked up in
            // messageDescriptions.
            nameCombobox.setRenderer(new MessageNamesListCellRenderer());
            AutoUppercaseUtil.install(nameCombobox);
        }
        return nameCombobox;
    }

    /**
     * The two boxes go in a panel placed at NORTH, so they keep their preferred height at the top
     * of the tab instead of stretching.
     */
    public JPanel getDelimitersPanel() {
        if (delimitersPanel == null){
            delimitersPanel = new JPanel(new BorderLayout());
            delimitersPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

            JPanel p = new JPanel(new GridBagLayout());
            p.add(getDataDelimitersPanel(),new GridBagConstraints(0,0,1,1,1,0,GridBagConstraints.NORTH,GridBagConstraints.HORIZONTAL,new Insets(0,0,0,0),0,0));
            p.add(getSegmentDelimiterPanel(),new GridBagConstraints(0,1,1,1,1,0,GridBagConstraints.NORTH,GridBagConstraints.HORIZONTAL,new Insets(5,0,0,0),0,0));

            delimitersPanel.add(p, BorderLayout.NORTH);

        }
        return delimitersPanel;
    }

    /**
     * The combobox and its Default button sit in a titled box, also pinned to the top of the tab.
     */
    public JPanel getEncodingPanel() {
        if (encodingPanel == null){
            encodingPanel = new JPanel(new BorderLayout());
            encodingPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

            JPanel panel;
            panel = new JPanel(new GridBagLayout());
            panel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder("Encoding"), BorderFactory.createEmptyBorder(10, 10, 10, 10)));
            panel.add(getEncodingsCombobox(), new GridBagConstraints(0,0,1,1,1,0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(0,0,0,0),0,0));
            panel.add(getResetEncodingButton(), new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
            encodingPanel.add(panel, BorderLayout.NORTH);
        }

        return encodingPanel;
    }

    JTextField encodingNamePanel;
    /**
     * Read-only text showing the platform default charset as its name followed by its display name
     * in parentheses.
     */
    public JTextField getEncodingNamePanel() {
        if (encodingNamePanel == null){
            Charset charset = Charset.defaultCharset();
            encodingNamePanel = new JTextField(charset.name() + "(" + charset.displayName() + ")");
            encodingNamePanel.setMargin(new Insets(2,2,2,2));
            encodingNamePanel.setEditable(false);
        }
        return encodingNamePanel;
    }

    JComboBox encodingsCombobox;
    public JComboBox getEncodingsCombobox() {
        if (encodingsCombobox == null){
            // Items are EncodingRecord objects from Encoding.getEncodings, and the record whose id
            // is the platform default charset name is preselected.
            encodingsCombobox = new JComboBox(Encoding.getEncodings().toArray());
            encodingsCombobox.setRenderer(new EncodingComboboxListCellRenderer());
            encodingsCombobox.setSelectedItem(Encoding.encodingRecordById(Charset.defaultCharset().name()));
        }
        return encodingsCombobox;
    }

    private class EncodingComboboxListCellRenderer extends DefaultListCellRenderer {
        public EncodingComboboxListCellRenderer() {
            super();
        }
        /**
         * Shows a record as a leading space, its id and its description in parentheses. A null
         * value passes null text to the base renderer, which then shows no text.
         */
        public Component getListCellRendererComponent(JList list,Object value,int index,boolean isSelected,boolean cellHasFocus){
            String text = null;
            if (value != null){
                Encoding.EncodingRecord enc = (Encoding.EncodingRecord)value;
                text = " " + enc.getId() + " (" + enc.getDescription() + ")";
            }
            return super.getListCellRendererComponent(list, text, index, isSelected, cellHasFocus);
        }
    }

    JButton resetEncodingButton;
    public JButton getResetEncodingButton() {
        if (resetEncodingButton == null){
            resetEncodingButton = new JButton("Default");
            resetEncodingButton.addActionListener(new ActionListener(){
                // Reselects the platform default charset's record, the same choice made when the
                // combobox was built.
                public void actionPerformed(ActionEvent e) {
                    getEncodingsCombobox().setSelectedItem(Encoding.encodingRecordById(Charset.defaultCharset().name()));
                }
            });
        }
        return resetEncodingButton;
    }

    JButton okButton;
    JButton cancelButton;
    JButton helpButton;
    /**
     * StandardDialog hook. The three buttons come from the lazy getters, so they are the instances
     * init already wired to the default actions.
     */
    public ButtonPanel createButtonPanel() {
        ButtonPanel buttonPanel = new ButtonPanel();
        buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        buttonPanel.addButton(getHelpButton(), ButtonPanel.HELP_BUTTON);
        buttonPanel.addButton(getCancelButton(), ButtonPanel.CANCEL_BUTTON);
        buttonPanel.addButton(getOkButton(), ButtonPanel.AFFIRMATIVE_BUTTON);
        return buttonPanel;
    }

    public JButton getOkButton() {
        if (okButton == null){
            okButton = new JButton();
            okButton.setName("OK");
            okButton = new JButton("OK");
            // The action sets the button text to OK and sends every press, including the Enter
            // default action set in init, to handleOk.
            okButton.setAction(new AbstractAction("OK") {
               public void actionPerformed(ActionEvent e) {
                   handleOk();
               }
            });
        }
        return okButton;
    }

    /**
     * Reads all inputs first, then checks them in a fixed order and stops at the first failure:
     * segment delimiter, version, name, encoding, then the field, component, escape, repeat and
     * subcomponent delimiters. Each failure shows a message and moves focus, and every check
     * except the segment delimiter first switches to the tab that holds the field. Any exception
     * is printed and the dialog stays open, because the result is set only at the end.
     */
    private void handleOk() {
        try{
            String messageVersion = getMessageVersion();
            String messageName = getMessageName();
            String fieldDelimiter = getFieldDelimiterField().getText();
            String componentDelimiter = getComponentDelimiterField().getText();
            String repeatDelimiter = getRepeatDelimiterField().getText();
            String escapeDelimiter = getEscapeDelimiterField().getText();
            String subComponentDelimiter = getSubcomponentDelimiterField().getText();
            String segmentDelimiter = getSegmentDelimiter();
            Encoding.EncodingRecord encodingRecord = (Encoding.EncodingRecord)getEncodingsCombobox().getSelectedItem();
            // Null when the segment combobox has no selected entry.
            if (segmentDelimiter == null){
                JOptionPane.showMessageDialog(JNewDocumentDialog.this, "Segment delimiter required.");
                getSegmentDelimiterCombobox().grabFocus();
            	return;
            } else if (messageVersion == null || messageVersion.length() == 0){
                JOptionPane.showMessageDialog(JNewDocumentDialog.this, "Message version required");
                getTabbedPane().setSelectedComponent(getGeneralPanel());
                getMessageVersionCombobox().grabFocus();
                return;
            } else if (messageName == null || messageName.length() == 0){
                JOptionPane.showMessageDialog(JNewDocumentDialog.this, "Message name required");
                getTabbedPane().setSelectedComponent(getGeneralPanel());
                getMessageNameCombobox().grabFocus();
                return;
            } else if (encodingRecord == null){
                JOptionPane.showMessageDialog(JNewDocumentDialog.this, "Encoding required");
                getTabbedPane().setSelectedComponent(getEncodingPanel());
                getEncodingsCombobox().grabFocus();
                return;
            } else if (fieldDelimiter.length() == 0){
                getTabbedPane().setSelectedComponent(getDelimitersPanel());
                getFieldDelimiterField().grabFocus();
                JOptionPane.showMessageDialog(JNewDocumentDialog.this, "Field delimiter required.");
                return;
            } else if (componentDelimiter.length() == 0){
                getTabbedPane().setSelectedComponent(getDelimitersPanel());
                getComponentDelimiterField().grabFocus();
                JOptionPane.showMessageDialog(JNewDocumentDialog.this, "Component delimiter required.");
                return;
            } else if (escapeDelimiter.length() == 0){
                getTabbedPane().setSelectedComponent(getDelimitersPanel());
                getEscapeDelimiterField().grabFocus();
                JOptionPane.showMessageDialog(JNewDocumentDialog.this, "Escape delimiter required.");
                return;
            } else if (repeatDelimiter.length() == 0){
                getTabbedPane().setSelectedComponent(getDelimitersPanel());
                getRepeatDelimiterField().grabFocus();
                JOptionPane.showMessageDialog(JNewDocumentDialog.this, "Repeat delimiter required.");
                return;
            } else if (subComponentDelimiter.length() == 0){
                getTabbedPane().setSelectedComponent(getDelimitersPanel());
                getSubcomponentDelimiterField().grabFocus();
                JOptionPane.showMessageDialog(JNewDocumentDialog.this, "Subcomponent delimiter required.");
                return;
            }
            Delimiters delimiters = new Delimiters(fieldDelimiter.charAt(0), componentDelimiter.charAt(0), repeatDelimiter.charAt(0), escapeDelimiter.charAt(0), subComponentDelimiter.charAt(0));
            DataDelimitersVerifier verifier = new DataDelimitersVerifier();
            verifier.verify(delimiters);
            // Warnings block OK just as errors do, and both are shown with the verifier's message
            // in an error dialog.
            if (verifier.isError() || verifier.isWarning()){
                getTabbedPane().setSelectedComponent(getDelimitersPanel());
                JOptionPane.showMessageDialog(JNewDocumentDialog.this, verifier.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
                return;
            }

            // Clearing first means only the keys written below remain in the config; any other key
            // it held is dropped.
            config.clear();
            // Version and name are read again through the trimming getters, so the stored values
            // match the ones validated above.
            config.setString("message.version", getMessageVersion());
            config.setString("message.name", getMessageName());
            // The encoding is stored by record id, the same id that setConfig looks up with
            // encodingRecordById.
            config.setString("encoding", encodingRecord.getId());
            config.setBoolean("add.required.segments", isAddRequiredSegments());
            config.setString("data.delim.fld", fieldDelimiter);
            config.setString("data.delim.comp", componentDelimiter);
            config.setString("data.delim.rep", repeatDelimiter);
            config.setString("data.delim.esc", escapeDelimiter);
            config.setString("data.delim.subc", subComponentDelimiter);
            config.setBoolean("fill.msh", getFillMessageHeaderCheckbox().isSelected());

            // combobox items are the same literal instances, so identity comparison holds
            if (getSegmentDelimiter() == "\r\n"){
                // CR LF is stored as win, LF below as unix, and anything else, a lone CR included,
                // as hl7; these are the tokens selectSegmentDelimiter reads back.
                config.setString("sgm.delim", "win");
            } else if (getSegmentDelimiter() == "\n"){
                config.setString("sgm.delim", "unix");
            } else {
                config.setString("sgm.delim", "hl7");
            }

            // The result is set before hiding, so it is in place when the modal setVisible call
            // returns to the opener.
            setDialogResult(JOptionPane.OK_OPTION);
            setVisible(false);
            dispose();
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    public JButton getCancelButton() {
        if (cancelButton == null){
            cancelButton = new JButton(new AbstractAction("Cancel") {
               public void actionPerformed(ActionEvent e) {
                   // Cancel never touches the config or the header values.
                   setDialogResult(RESULT_CANCELLED);
                   setVisible(false);
                   dispose();
               }
            });
        }
        return cancelButton;
    }

    /**
     * init attaches the help target through HelpManager; this getter only builds the button with
     * its icon.
     */
    public JButton getHelpButton() {
        if (helpButton == null){
            helpButton = new JButton("Help");
            helpButton.setIconTextGap(8);
            helpButton.setIcon(ResourceManager.getIcon("help.png"));
        }
        return helpButton;
    }

    //private methods
    private void fullRefresh(){
        // Only the Edit Fields button state depends on another widget here.
        refreshEditMessageHeaderFields();
    }

    /**
     * Rebuilds the version list from the factory in descending string order: sorting ascending and
     * then reversing turns 2.3, 2.5, 2.4 into 2.5, 2.4, 2.3. The earlier selection is captured
     * before the model is emptied and restored only when the new list still contains it.
     * Exceptions are printed and leave the list as far as it was filled.
     */
    private void refreshVersionsCombobox(){
        try{
            String selectedValue = (String)getMessageVersionCombobox().getSelectedItem();
            // Emptying the model first means a null factory or an empty version list leaves the
            // combobox blank.
            versionComboboxModel.removeAllElements();
            if (definitionFactory == null){
                return;
            }
            List<String> versions = definitionFactory.getVersions();
            if (versions == null || versions.size() == 0){
                return;
            }
            // Sorts the list the factory returned in place, by plain string comparison.
            Collections.sort(versions);
            Collections.reverse(versions);
            int n = versions.size();
            for (int i=0;i<n;i++){
                versionComboboxModel.addElement(versions.get(i));
            }
            if (versions.contains(selectedValue)){
                getMessageVersionCombobox().setSelectedItem(selectedValue);
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the names for the selected version and refills messageDescriptions in the same
     * loop, so the renderer looks up descriptions for exactly the names listed. Names appear in
     * ascending string order. A name selected before the rebuild is kept only when the new version
     * also defines it.
     */
    private void refreshNamesCombobox(){
        try {
            String selectedValue = (String)getMessageNameCombobox().getSelectedItem();
            nameComboboxModel.removeAllElements();
            // Clearing the descriptions together with the model keeps entries from an earlier
            // version out of the renderer.
            messageDescriptions.clear();
            String version = (String)getMessageVersionCombobox().getSelectedItem();
            if (version == null){
                return;
            }
            if (definitionFactory == null){
                return;
            }
            List<String> messageNames = definitionFactory.getMessages(version);
            if (messageNames == null || messageNames.size() == 0){
                return;
            }
            Collections.sort(messageNames);
            int n = messageNames.size();
            for (int i=0;i<n;i++){
                String name = messageNames.get(i);
                String description = definitionFactory.getMessageDescription(version, name);
                messageDescriptions.put(name, description);
                nameComboboxModel.addElement(name);
            }
            // A name missing from the newly selected version is dropped rather than reselected.
            if (messageNames.contains(selectedValue)){
                setMessageName(selectedValue);
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Paints a name in bold followed by its description, using JIDE styled-text markup. The
     * description is grey on unselected rows and plain on the selected row, so it stays readable
     * against the selection colour.
     */
    private class MessageNamesListCellRenderer extends StyledLabel implements ListCellRenderer {
        Color bg = null;
        Color fg = null;

        public MessageNamesListCellRenderer() {
            super();
            setOpaque(true);
            // Drop-cell colours from the look and feel, when they are defined, replace the list's
            // own selection colours on selected rows.
            bg = UIManager.getColor("List.dropCellBackground");
            fg = UIManager.getColor("List.dropCellForeground");
            setFont(SwingUtil.scaleForDPI(new Font("Dialog", Font.PLAIN, 11)));
            setBorder(BorderFactory.createEmptyBorder(1, 3, 1, 3));
        }

        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            if (isSelected) {
                setBackground(bg == null ? list.getSelectionBackground() : bg);
                setForeground(fg == null ? list.getSelectionForeground() : fg);
            }
            else {
                setBackground(list.getBackground());
                setForeground(list.getForeground());
            }
            // The same renderer instance paints every row, so old styles and text are cleared
            // before each use.
            clearStyleRanges();
            setText("");
            String messageName = (String)value;
            if (messageName == null){
                return this;
            }
            String description = messageDescriptions.get(messageName);
            // Fallback text: a name ADT with no description renders as ADT in bold, then - ADT
            // message.
            if (description == null){
                description = messageName + " message";
            }
            if (isSelected){
                StyledLabelBuilder.setStyledText(this, "{" + escape(messageName) + ":b} - " + escape(description));
            } else {
                // For example, name ADT with description Admit gives {ADT:b} {- Admit:f:#919191}:
                // ADT in bold and the rest in the grey colour #919191.
                StyledLabelBuilder.setStyledText(this, "{" + escape(messageName) + ":b} {- " + escape(description) + ":f:#919191}");
            }
            return this;
        }
    }

    /**
     * Puts a backslash before each character that the styled-text markup treats as syntax, so
     * names and descriptions show literally; A:B(1) becomes A\:B\(1\). The renderer passes only
     * non-null text, because it returns early on a null name and substitutes a description when
     * none exists.
     */
    private  String escape(String str) {
        StringBuffer sb = new StringBuffer();
        int n = str.length();
        for (int i=0;i<n;i++){
            char ch = str.charAt(i);
            if (ch == '{' || ch == '}' || ch == '(' || ch == ')' || ch == '#' || ch == ':' || ch == ',' || ch == '\\'){
                sb.append('\\');
            }
            sb.append(ch);
        }
        return sb.toString();
    }


    /**
     * Name-to-description map for the version currently listed; refreshNamesCombobox fills it and
     * the renderer reads it.
     */
    HashMap<String,String> messageDescriptions = new HashMap<String,String>();


    JPanel dataDelimitersPanel;
    JButton defaultDelimitersButton;
    JButton dataDelimitersPresetsButton;

    JTextField fieldDelimiterField;
    JTextField componentDelimiterField;
    JTextField subcomponentDelimiterField;
    JTextField escapeDelimiterField;
    JTextField repeatDelimiterField;
    JPanel segmentDelimiterPanel;
    JComboBox segmentDelimiterCombobox;

    /**
     * Each delimiter field is a three-column centred box whose CharVerifier document holds at most
     * one character, preset to its standard default. Select-all on focus lets a keystroke replace
     * the current character; without it, typing into a field that already holds one character
     * would be rejected.
     */
    public JTextField getFieldDelimiterField() {
        if (fieldDelimiterField == null){
            fieldDelimiterField = new JTextField();
            fieldDelimiterField.setColumns(3);
            fieldDelimiterField.setHorizontalAlignment(JTextField.CENTER);
            fieldDelimiterField.setDocument(new CharVerifier());
            fieldDelimiterField.setText("|");
            SelectAllUtils.install(fieldDelimiterField);
        }
        return fieldDelimiterField;
    }

    /**
     * Same pattern as the field delimiter, with ^ as the default.
     */
    private JTextField getComponentDelimiterField() {
        if (componentDelimiterField == null){
            componentDelimiterField = new JTextField();
            componentDelimiterField.setColumns(3);
            componentDelimiterField.setHorizontalAlignment(JTextField.CENTER);
            componentDelimiterField.setDocument(new CharVerifier());
            componentDelimiterField.setText("^");
            SelectAllUtils.install(componentDelimiterField);
        }
        return componentDelimiterField;
    }

    /**
     * Same pattern, with & as the default.
     */
    private JTextField getSubcomponentDelimiterField() {
        if (subcomponentDelimiterField == null){
            subcomponentDelimiterField = new JTextField();
            subcomponentDelimiterField.setColumns(3);
            subcomponentDelimiterField.setHorizontalAlignment(JTextField.CENTER);
            subcomponentDelimiterField.setDocument(new CharVerifier());
            subcomponentDelimiterField.setText("&");
            SelectAllUtils.install(subcomponentDelimiterField);
        }
        return subcomponentDelimiterField;
    }

    /**
     * The literal holds a single backslash, which is the default escape character.
     */
    private JTextField getEscapeDelimiterField() {
        if (escapeDelimiterField == null){
            escapeDelimiterField = new JTextField();
            escapeDelimiterField.setColumns(3);
            escapeDelimiterField.setHorizontalAlignment(JTextField.CENTER);
            escapeDelimiterField.setDocument(new CharVerifier());
            escapeDelimiterField.setText("\\");
            SelectAllUtils.install(escapeDelimiterField);
        }
        return escapeDelimiterField;
    }

    /**
     * Same pattern, with ~ as the default.
     */
    private JTextField getRepeatDelimiterField() {
        if (repeatDelimiterField == null){
            repeatDelimiterField = new JTextField();
            repeatDelimiterField.setColumns(3);
            repeatDelimiterField.setHorizontalAlignment(JTextField.CENTER);
            repeatDelimiterField.setDocument(new CharVerifier());
            repeatDelimiterField.setText("~");
            SelectAllUtils.install(repeatDelimiterField);
        }
        return repeatDelimiterField;
    }

    /**
     * One row of label and field pairs in the order Field, Comp, Repeat, Escape, Sub-Comp. Each
     * field column has weightx 1 to share any extra width, and the presets button ends the row.
     */
    public JPanel getDataDelimitersPanel() {
        if (dataDelimitersPanel == null){
            dataDelimitersPanel = new JPanel(new GridBagLayout());
            dataDelimitersPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder("Message Delimiters"), BorderFactory.createEmptyBorder(10, 10, 10, 10)));
            dataDelimitersPanel.add(new JLabel("Field:"),new GridBagConstraints(0,0,1,1,0,0,GridBagConstraints.EAST,GridBagConstraints.NONE,new Insets(0,0,0,0),0,0));
            dataDelimitersPanel.add(getFieldDelimiterField(),new GridBagConstraints(1,0,1,1,1,0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(0,5,0,0),0,0));
            dataDelimitersPanel.add(new JLabel("Comp:"),new GridBagConstraints(2,0,1,1,0,0,GridBagConstraints.EAST,GridBagConstraints.NONE,new Insets(0,10,0,0),0,0));
            dataDelimitersPanel.add(getComponentDelimiterField(),new GridBagConstraints(3,0,1,1,1,0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(0,5,0,0),0,0));
            dataDelimitersPanel.add(new JLabel("Repeat:"),new GridBagConstraints(4,0,1,1,0,0,GridBagConstraints.EAST,GridBagConstraints.NONE,new Insets(0,10,0,0),0,0));
            dataDelimitersPanel.add(getRepeatDelimiterField(),new GridBagConstraints(5,0,1,1,1,0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(0,5,0,0),0,0));
            dataDelimitersPanel.add(new JLabel("Escape:"),new GridBagConstraints(6,0,1,1,0,0,GridBagConstraints.EAST,GridBagConstraints.NONE,new Insets(0,10,0,0),0,0));
            dataDelimitersPanel.add(getEscapeDelimiterField(),new GridBagConstraints(7,0,1,1,1,0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(0,5,0,0),0,0));
            dataDelimitersPanel.add(new JLabel("Sub-Comp:"),new GridBagConstraints(8,0,1,1,0,0,GridBagConstraints.EAST,GridBagConstraints.NONE,new Insets(0,10,0,0),0,0));
            dataDelimitersPanel.add(getSubcomponentDelimiterField(),new GridBagConstraints(9,0,1,1,1,0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(0,5,0,0),0,0));
            dataDelimitersPanel.add(getDataDelimitersPresetsButton(),new GridBagConstraints(10,0,1,1,0,0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(0,20,0,0),0,0));
        }
        return dataDelimitersPanel;
    }

    /**
     * Resets the five fields to the same defaults that their getters and setConfig use.
     */
    public JButton getDefaultDelimitersButton() {
        if (defaultDelimitersButton == null){
            defaultDelimitersButton = new JButton(new AbstractAction("Default") {
               public void actionPerformed(ActionEvent e) {
                   getFieldDelimiterField().setText("|");
                   getComponentDelimiterField().setText("^");
                   getRepeatDelimiterField().setText("~");
                   getEscapeDelimiterField().setText("\\");
                   getSubcomponentDelimiterField().setText("&");
               }
            });
            defaultDelimitersButton.setMargin(new Insets(1,2,1,2));
        }
        return defaultDelimitersButton;
    }

    /**
     * Accepts an insert only when the resulting text is at most one character long, and stores the
     * inserted text upper-cased. Inserting X into empty text passes, but inserting into a field
     * that already holds | is rejected whole, as is a two-character paste into an empty field.
     * Removal is left as it is, so setText still works because it removes the old text before
     * inserting.
     */
    private class CharVerifier extends PlainDocument {
        public void insertString(int offset, String str, AttributeSet attSet) throws BadLocationException {
            boolean valid = false;
            // A null insert changes nothing.
            if (str == null){
                return;
            }

            String old = getText(0, getLength());
            String newStr = old.substring(0, offset) + str + old.substring(offset);
            valid = isValid(newStr);

            if (valid) {
                // Upper-casing affects only letters; delimiter symbols pass through unchanged.
                super.insertString(offset, str.toUpperCase(), attSet);
            }
        }

        public boolean isValid(String str){
            return str.length() <=1;
        }
    }

    /**
     * Opens the profile manager on dataDelimitersProfilesFile and copies the chosen profile's
     * delimiters into the five fields. A result other than OK, or no selected profile, changes
     * nothing.
     */
    public JButton getDataDelimitersPresetsButton() {
        if (dataDelimitersPresetsButton == null){
            dataDelimitersPresetsButton = new JButton("Select...");
            dataDelimitersPresetsButton.addActionListener(new ActionListener(){
                public void actionPerformed(ActionEvent e) {
                    DelimitersProfileManagerDialog dlg = new DelimitersProfileManagerDialog(JNewDocumentDialog.this);
                    dlg.setProfilesFile(dataDelimitersProfilesFile);
                    dlg.setVisible(true);
                    if (dlg.getDialogResult() != JOptionPane.OK_OPTION){
                        return;
                    }
                    DataDelimitersProfile profile  =dlg.getSelectedProfile();
                    if (profile == null){
                        return;
                    }
                    fillFields(profile.getDelimiters());
                }
            });
        }
        return dataDelimitersPresetsButton;
    }

    /**
     * Concatenating with an empty string turns each delimiter character into a one-character
     * string, which CharVerifier accepts and upper-cases. A null set leaves the fields as they
     * are.
     */
    private void fillFields(Delimiters delimeters) {
        if (delimeters == null){
            return ;
        }
        getFieldDelimiterField().setText("" + delimeters.getFieldDelimiter());
        getComponentDelimiterField().setText("" + delimeters.getComponentDelimiter());
        getSubcomponentDelimiterField().setText("" + delimeters.getSubcomponentDelimiter());
        getEscapeDelimiterField().setText("" + delimeters.getEscapeDelimiter());
        getRepeatDelimiterField().setText("" + delimeters.getRepeatDelimiter());
    }

    /**
     * Holds only the segment delimiter combobox, in a titled box.
     */
    public JPanel getSegmentDelimiterPanel() {
        if (segmentDelimiterPanel == null){
            segmentDelimiterPanel = new JPanel(new GridBagLayout());
            segmentDelimiterPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder("Segment Delimiter"), BorderFactory.createEmptyBorder(10, 10, 10, 10)));
            segmentDelimiterPanel.add(getSegmentDelimiterCombobox(),new GridBagConstraints(0,0,1,1,1,0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(0,0,0,0),0,0));
        }
        return segmentDelimiterPanel;
    }

    public JComboBox getSegmentDelimiterCombobox() {
        if (segmentDelimiterCombobox == null){
            // Items are the literal strings CR, CR LF and LF; CR comes first, so it is selected
            // initially.
            segmentDelimiterCombobox = new JComboBox(new String[]{"\r","\r\n","\n"});
            segmentDelimiterCombobox.setRenderer(new DefaultListCellRenderer(){
                public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                    // The base call sets the colours and selection state. The text is then
                    // replaced by a readable label for the control characters, and any value other
                    // than the three literals shows blank.
                    Component comp = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                    setText("");
                    if (value == "\r"){
                        setText("HL7 Default <0x0D>");
                    } else if (value == "\r\n"){
                        setText("Windows <0x0D><0x0A>");
                    } else if (value == "\n"){
                        setText("Unix <0x0A>");
                    }
                    return comp;
                }
            });
        }
        return segmentDelimiterCombobox;
    }

    public void setAddRequiredSegments(boolean addRequiredSegments){
        getAddRequiredSegmentsCheckbox().setSelected(addRequiredSegments);
    }

    /**
     * Sets the name directly on the combobox; a later names refresh keeps it only if the selected
     * version lists it.
     */
    public void setMessageName(String messageName){
        getMessageNameCombobox().setSelectedItem(messageName);
    }

    public void setMessageVersion(String version) {
        getMessageVersionCombobox().setSelectedItem(version);
    }

    /**
     * Trimmed selected name; handleOk treats null or empty as missing.
     */
    public String getMessageName() {
        return StringHelper.trim((String)getMessageNameCombobox().getSelectedItem());
    }

    public String getMessageVersion() {
        return StringHelper.trim((String)getMessageVersionCombobox().getSelectedItem());
    }

    public boolean isAddRequiredSegments() {
        return getAddRequiredSegmentsCheckbox().isSelected();
    }

    public IDefinitionFactory getDefinitionFactory() {
        return definitionFactory;
    }

    /**
     * Refreshes versions and then names. Changing the selection during the version refresh can
     * also queue a deferred names refresh through the version listener.
     */
    public void setDefinitionFactory(IDefinitionFactory definitionFactory) {
        this.definitionFactory = definitionFactory;
        refreshVersionsCombobox();
        refreshNamesCombobox();
    }

    public File getDataDelimitersProfilesFile() {
        return dataDelimitersProfilesFile;
    }

    /**
     * Read each time the presets button opens the profile manager, so a change here applies from
     * the next opening.
     */
    public void setDataDelimitersProfilesFile(File dataDelimitersProfilesFile) {
        this.dataDelimitersProfilesFile = dataDelimitersProfilesFile;
    }

    public File getSegmentDelimiterProfilesFile() {
        return segmentDelimiterProfilesFile;
    }

    public void setSegmentDelimiterProfilesFile(File segmentDelimiterProfilesFile) {
        this.segmentDelimiterProfilesFile = segmentDelimiterProfilesFile;
    }

    public File getMessageFramingProfilesFile() {
        return messageFramingProfilesFile;
    }

    public void setMessageFramingProfilesFile(File messageFramingProfilesFile) {
        this.messageFramingProfilesFile = messageFramingProfilesFile;
    }

    /**
     * Index-based contract for listing versions and the name and description of each message
     * within a version.
     */
    public interface IMessageList {
        int getVersionsCount();
        String getVersion(int nr);
        int getMessagesCount(String version);
        String getMessageName(String version, int nr);
        String getMessageDescription(String version, int nr);
    }

    JLockPane lockPane;
    /**
     * Created once and installed as the glass pane in init; the Select message action shows it
     * while the selector is open.
     */
    public JLockPane getLockPane() {
        if (lockPane == null){
            lockPane = new JLockPane();
        }
        return lockPane;
    }

    public IConfig getConfig() {
        return config;
    }

    /**
     * Loads every setting from config, using the defaults shown when a key is missing, and then
     * syncs the Edit Fields button. The fallback version is the highest one from the current
     * definition factory, so the factory should be set before this call. Setting the version fires
     * the version listener, whose deferred names refresh keeps the configured name only if that
     * version lists it. A null config is stored without touching the widgets.
     */
    public void setConfig(IConfig config) {
        this.config = config;
        if (config != null){
            String highestVersion = DefinitionHelper.getHighestVersion(getDefinitionFactory());
            setMessageVersion(config.getString("message.version",highestVersion));
            setMessageName(config.getString("message.name",null));
            setAddRequiredSegments(config.getBoolean("add.required.segments",false));
            getFieldDelimiterField().setText(config.getString("data.delim.fld","|"));
            getComponentDelimiterField().setText(config.getString("data.delim.comp","^"));
            getRepeatDelimiterField().setText(config.getString("data.delim.rep","~"));
            getEscapeDelimiterField().setText(config.getString("data.delim.esc","\\"));
            getSubcomponentDelimiterField().setText(config.getString("data.delim.subc","&"));
            // Unknown tokens fall back to CR, the same as hl7.
            selectSegmentDelimiter(config.getString("sgm.delim","hl7"));
            getFillMessageHeaderCheckbox().setSelected(config.getBoolean("fill.msh", true));

            // The charset name string goes in first. The next line then selects the record whose
            // id the config names, defaulting to the platform charset, and prints any exception
            // from that lookup.
            getEncodingsCombobox().setSelectedItem(Charset.defaultCharset().name());
            try{
                getEncodingsCombobox().setSelectedItem(Encoding.encodingRecordById(config.getString("encoding", Charset.defaultCharset().name())));
            }
            catch (Exception e){
                e.printStackTrace();
            }

            refreshEditMessageHeaderFields();
        }
    }

    public String getEncoding() {
        // Id of the chosen encoding record, or null when nothing is selected.
        Encoding.EncodingRecord rec = (Encoding.EncodingRecord) getEncodingsCombobox().getSelectedItem();
        return rec != null ? rec.getId() : null;
    }

    public String getSegmentDelimiter(){
        return (String)getSegmentDelimiterCombobox().getSelectedItem();
    }

    /**
     * Reverse of the token mapping in handleOk: hl7 picks CR, win picks CR LF and unix picks LF;
     * any other value, null included, picks CR.
     */
    private void selectSegmentDelimiter(String type){
        if ("hl7".equals(type)){
            getSegmentDelimiterCombobox().setSelectedItem("\r");
        }
        else if ("win".equals(type)){
            getSegmentDelimiterCombobox().setSelectedItem("\r\n");
        }
        else if ("unix".equals(type)){
            getSegmentDelimiterCombobox().setSelectedItem("\n");
        }
        else {
            getSegmentDelimiterCombobox().setSelectedItem("\r");
        }
    }

    private void refreshEditMessageHeaderFields(){
        // Edit Fields is usable only while the header checkbox is checked.
        getEditMessageHeaderFieldsButton().setEnabled(getFillMessageHeaderCheckbox().isSelected());
    }

    public Map<String, String> getFileSegmentValues() {
        return fileSegmentValues;
    }

    public void setFileSegmentValues(Map<String, String> fileSegmentValues) {
        this.fileSegmentValues = fileSegmentValues;
    }

    public Map<String, String> getMessageHeaderValues() {
        return messageHeaderValues;
    }

    public void setMessageHeaderValues(Map<String, String> messageHeaderValues) {
        this.messageHeaderValues = messageHeaderValues;
    }

    /**
     * Standalone launch with the Windows look and feel. No factory or config is set, so the
     * version and name lists start empty.
     */
    public static void main(String[] args) {
        try{
            UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
            JNewDocumentDialog aboutDialog = new JNewDocumentDialog();
            aboutDialog.setVisible(true);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }
}
