/*
 * Modal dialog that gathers XML export settings: a root (batch) tag name, a segment group tag
 * style of name or number, and output options. Each widget is built lazily by its getter, created
 * on the first call and returned unchanged afterwards, so the getters can be called in any order.
 * setConfig copies stored values into the widgets. The Export button checks the tag name, writes
 * the widget states back under the same config keys and closes with an affirmed result, while
 * Cancel closes with a cancelled result and saves nothing. Without a config, the widgets keep
 * their built-in defaults and nothing is stored.
 */
package com.eldera.sevenedit.structure.document.view.dialogs;

import com.eldera.sevenedit.help.HelpManager;
import com.eldera.sevenedit.resources.ResourceManager;
import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.StandardDialog;
import com.jidesoft.popup.JidePopup;
import com.renlano.util.config.IConfig;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.WindowConstants;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

public class JExportXMLDialog extends StandardDialog {

    /**
     * Settings store read by setConfig and written by saveDialogState; while null, the dialog
     * neither loads nor saves values.
     */
    IConfig config;

    JPanel mainPanel;

    JPanel rootTagNamePanel;
    JLabel rootTagInfoLabel;
    JTextField batchTagName;

    JPanel groupSettingsPanel;
    JRadioButton groupNameRadioButton;
    JRadioButton groupNumberRadioButton;

    JPanel optionsPanel;
    JCheckBox emptyElementsCheckbox;

    JPanel customDateTimeFormatPanel;
    JCheckBox formatDateTimeFieldsForExcel;
    JCheckBox formatOutputCheckbox;

    JButton cancelButton;
    JButton okButton;
    JButton helpButton;

    /**
     * Parentless constructor, used by main below.
     */
    public JExportXMLDialog() {
        init();
    }

    public JExportXMLDialog(JDialog dialog, boolean modal) {
        super(dialog, modal);
        init();
    }

    public JExportXMLDialog(JFrame parent) {
        super(parent);
        init();
    }

    /**
     * Shared setup for every constructor. Calling getCancelButton and getOkButton here builds both
     * buttons, so their actions exist before they are bound as the default cancel and default
     * actions.
     */
    private void init() {
        setTitle("Export XML");
        setModal(true);
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setDefaultCancelAction(getCancelButton().getAction());
        setDefaultAction(getOkButton().getAction());
        getRootPane().setDefaultButton(getOkButton());
        // Packing comes before setLocationRelativeTo so that centring uses the dialog's final
        // size.
        pack();
        setLocationRelativeTo(getParent());
        // The help key in the content pane and the Help button open the same help topic id.
        HelpManager.getInstance().enableHelpKey(getContentPane(), "dialog.export.hl7.xml");
        HelpManager.getInstance().enableHelpOnButton(getHelpButton(), "dialog.export.hl7.xml");
    }

    @Override
    public JComponent createBannerPanel() {
        // Returning null leaves the dialog without a banner area.
        return null;
    }

    @Override
    public JComponent createContentPanel() {
        return getMainPanel();
    }

    /**
     * The three titled sections sit at grid rows 1, 3 and 4. Row 2 is empty, and GridBagLayout
     * gives an empty row no height, so no gap appears. Putting the inner panel at NORTH sends any
     * extra dialog height below the sections instead of stretching them.
     */
    private JPanel getMainPanel() {
        if (mainPanel == null) {
            mainPanel = new JPanel(new BorderLayout());
            mainPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(), BorderFactory.createEmptyBorder(10, 10, 10, 10)));

            JPanel innerPanel = new JPanel(new GridBagLayout());
            // A weightx of 1.0 with HORIZONTAL fill makes each section as wide as the inner panel.
            innerPanel.add(getRootTagNamePanel(), new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
            innerPanel.add(getGroupSettingsPanel(), new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
            innerPanel.add(getOptionsPanel(), new GridBagConstraints(0, 4, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));

            mainPanel.add(innerPanel, BorderLayout.NORTH);
        }

        return mainPanel;
    }

    private JPanel getRootTagNamePanel() {
        if (rootTagNamePanel == null) {
            rootTagNamePanel = new JPanel(new GridBagLayout());
            rootTagNamePanel.setBorder(new CompoundBorder(new TitledBorder("Root Tag Name"), new EmptyBorder(5, 10, 5, 10)));
            rootTagNamePanel.add(getBatchTagName(), new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
            // The info icon has weight 0 and no fill, so the text field to its left takes all the
            // spare width.
            rootTagNamePanel.add(getRootTagInfoLabel(), new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
        }

        return rootTagNamePanel;
    }

    public JLabel getRootTagInfoLabel() {
        if (rootTagInfoLabel == null) {
            rootTagInfoLabel = new JLabel(ResourceManager.getIcon("question_and_answer.png"));
            rootTagInfoLabel.setToolTipText("Click for info...");
            rootTagInfoLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            // Each press builds and shows a new popup, inset 10 pixels from the icon.
            rootTagInfoLabel.addMouseListener(new MouseAdapter() {
                @Override
                public void mousePressed(MouseEvent e) {
                    JidePopup popup = new JidePopup();
                    JLabel label = new JLabel("<html>This tag will be used to group messages<br>if more than one message exported.</html>");
                    label.setOpaque(true);
                    label.setBackground(new Color(255, 255, 225));
                    popup.add(label);
                    popup.showPopup(new Insets(0, 10, 0, 0), rootTagInfoLabel);
                }
            });
        }
        return rootTagInfoLabel;
    }

    private JTextField getBatchTagName() {
        if (batchTagName == null) {
            batchTagName = new JTextField();
            // Setting both preferred and minimum size to 180x22 stops GridBagLayout from shrinking
            // the field when space is short.
            batchTagName.setPreferredSize(new Dimension(180, 22));
            batchTagName.setMinimumSize(new Dimension(180, 22));
            batchTagName.setText("BATCH");
            // Selecting all on focus gain lets typing replace the default name. It also highlights
            // a rejected name after the Export button calls grabFocus.
            batchTagName.addFocusListener(new FocusAdapter() {
                @Override
                public void focusGained(FocusEvent e) {
                    getBatchTagName().selectAll();
                }
            });
        }
        return batchTagName;
    }

    private JPanel getGroupSettingsPanel() {
        if (groupSettingsPanel == null) {
            // A left-aligned FlowLayout with zero gaps keeps the radio-button row at its preferred
            // size against the left edge.
            groupSettingsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
            groupSettingsPanel.setBorder(new CompoundBorder(new TitledBorder("Segment Group Tag Style"), new EmptyBorder(5, 10, 5, 10)));
            // The ButtonGroup makes the two radio buttons mutually exclusive; Name starts
            // selected.
            ButtonGroup bg = new ButtonGroup();
            bg.add(getGroupNameRadioButton());
            bg.add(getGroupNumberRadioButton());
            JPanel p1 = new JPanel(new GridBagLayout());
            p1.add(getGroupNameRadioButton(), new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
            p1.add(getGroupNumberRadioButton(), new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 2, 0, 0), 0, 0));
            groupSettingsPanel.add(p1);
        }

        return groupSettingsPanel;
    }

    private JLabel createCommentLabel(String text) {
        JLabel lb = new JLabel(text);
        lb.setForeground(new Color(150, 150, 150));
        return lb;
    }

    private JRadioButton getGroupNameRadioButton() {
        if (groupNameRadioButton == null) {
            groupNameRadioButton = new JRadioButton("Name");
            groupNameRadioButton.setSelected(true);
        }
        return groupNameRadioButton;
    }

    private JRadioButton getGroupNumberRadioButton() {
        if (groupNumberRadioButton == null) {
            groupNumberRadioButton = new JRadioButton("Number");
        }
        return groupNumberRadioButton;
    }

    private JPanel getOptionsPanel() {
        if (optionsPanel == null) {
            optionsPanel = new JPanel(new GridBagLayout());
            optionsPanel.setBorder(new CompoundBorder(new TitledBorder("Options"), new EmptyBorder(5, 10, 5, 10)));
            optionsPanel.add(getFormatOutputCheckbox(), new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            optionsPanel.add(getIncludeEmptyTagCheckbox(), new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));

        }
        return optionsPanel;
    }

    private JCheckBox getIncludeEmptyTagCheckbox() {
        if (emptyElementsCheckbox == null) {
            emptyElementsCheckbox = new JCheckBox("Include empty tags");
            // The 350-pixel preferred width widens the options section, and through it the packed
            // dialog.
            emptyElementsCheckbox.setPreferredSize(new Dimension(350, 22));
        }
        return emptyElementsCheckbox;
    }

    public JPanel getCustomDateTimeFormatPanel() {
        if (customDateTimeFormatPanel == null) {
            customDateTimeFormatPanel = new JPanel(new GridBagLayout());
        }
        return customDateTimeFormatPanel;
    }

    private JCheckBox getFormatDateTimeFieldsForExcel() {
        if (formatDateTimeFieldsForExcel == null) {
            formatDateTimeFieldsForExcel = new JCheckBox("Convert dates to Excel format");
        }
        return formatDateTimeFieldsForExcel;
    }

    private JCheckBox getFormatOutputCheckbox() {
        if (formatOutputCheckbox == null) {
            formatOutputCheckbox = new JCheckBox("Format Output");
        }
        return formatOutputCheckbox;
    }

    @Override
    public ButtonPanel createButtonPanel() {
        ButtonPanel buttonPanel = new ButtonPanel();
        buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        buttonPanel.addButton(getHelpButton(), ButtonPanel.HELP_BUTTON);
        buttonPanel.addButton(getCancelButton(), ButtonPanel.CANCEL_BUTTON);
        buttonPanel.addButton(getOkButton(), ButtonPanel.AFFIRMATIVE_BUTTON);
        return buttonPanel;
    }

    private JButton getCancelButton() {
        if (cancelButton == null) {
            cancelButton = new JButton(new AbstractAction("Cancel") {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // Cancel records a cancelled result, then hides and disposes the dialog
                    // without touching config.
                    setDialogResult(StandardDialog.RESULT_CANCELLED);
                    setVisible(false);
                    dispose();
                }
            });
        }
        return cancelButton;
    }

    private JButton getOkButton() {
        if (okButton == null) {
            okButton = new JButton(new AbstractAction("Export") {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // Validation runs in two steps and stops at the first failure, showing a
                    // message and refocusing the field so the dialog stays open.
                    String batchTagName = getBatchTagName().getText();
                    // Text that is empty or whitespace only is rejected here; for example, "  "
                    // trims to length 0.
                    if ((batchTagName == null) || (batchTagName.trim().length() == 0)) {
                        JOptionPane.showMessageDialog(JExportXMLDialog.this, "Batch name required.");
                        getBatchTagName().grabFocus();
                        return;
                    }

                    // checkBatchName sees the untrimmed text, so " BATCH" passes the blank check
                    // but fails here on the leading space.
                    if (!checkBatchName(batchTagName)) {
                        JOptionPane.showMessageDialog(JExportXMLDialog.this, "Batch name can contain letters (a..z, A..Z), digits (0..9) and underline '_' only.");
                        getBatchTagName().grabFocus();
                        return;
                    }

                    // Settings are written only after both checks pass, and before the result is
                    // set and the dialog disposed.
                    saveDialogState();
                    setDialogResult(StandardDialog.RESULT_AFFIRMED);
                    dispose();
                }
            });
        }
        return okButton;
    }

    private void saveDialogState() {
        if (config != null) {
            config.setString("batch.tag.name", getBatchTagName().getText());
            // Number selected stores "number"; anything else stores "name", matching setConfig,
            // which treats only "name" as the name style.
            String groupTagStyle = getGroupNumberRadioButton().isSelected() ? "number" : "name";
            config.setString("group.tag.style", groupTagStyle);
            config.setBoolean("include.empty.tags", getIncludeEmptyTagCheckbox().isSelected());
            config.setBoolean("format.output", getFormatOutputCheckbox().isSelected());
            config.setBoolean("format.datetime.excel", getFormatDateTimeFieldsForExcel().isSelected());
        }
    }

    /**
     * The name is accepted only if every character is a letter, digit or underscore.
     * Character.isLetterOrDigit covers Unicode letters and digits too, so "É1_x" passes, while
     * "A-B" fails at the '-'. An empty string returns true, but the Export action rejects empty
     * names before calling this.
     */
    private boolean checkBatchName(String name) {
        int n = name.length();
        for (int i = 0; i < n; i++) {
            // Each UTF-16 unit is tested on its own. A supplementary character therefore shows up
            // as two surrogate units, and surrogates are neither letters nor digits, so the name
            // fails.
            int c = name.charAt(i);
            if (!Character.isLetterOrDigit(c) && (c != '_')) {
                return false;
            }
        }
        return true;
    }

    public JButton getHelpButton() {
        if (helpButton == null) {
            helpButton = new JButton("Help");
            helpButton.setIconTextGap(8);
            helpButton.setIcon(ResourceManager.getIcon("help.png"));
        }
        return helpButton;
    }

    public IConfig getConfig() {
        return config;
    }

    /**
     * Values are loaded at once, so calling this after the user has edited the fields overwrites
     * those edits. A null config leaves the widgets untouched and turns off saving.
     */
    public void setConfig(IConfig config) {
        this.config = config;
        if (config != null) {
            getBatchTagName().setText(config.getString("batch.tag.name", "BATCH"));
            // Any stored value other than the exact string "name" selects Number; for example,
            // "NAME" selects Number because equals is case-sensitive.
            if ("name".equals(config.getString("group.tag.style", "name"))) {
                getGroupNameRadioButton().setSelected(true);
            } else {
                getGroupNumberRadioButton().setSelected(true);
            }
            // A missing format.output key defaults to true. So with a config the box starts
            // checked, while without one it keeps the unchecked state it was built with.
            getFormatOutputCheckbox().setSelected(config.getBoolean("format.output", true));
            getIncludeEmptyTagCheckbox().setSelected(config.getBoolean("include.empty.tags", false));
            getFormatDateTimeFieldsForExcel().setSelected(config.getBoolean("format.datetime.excel", false));
        }
    }

    /**
     * Standalone launcher with no config. Since the dialog is modal, setVisible blocks until the
     * dialog closes, and nothing is saved.
     */
    public static void main(String[] args) {
        try {
            JExportXMLDialog dlg = new JExportXMLDialog();
            dlg.setVisible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
