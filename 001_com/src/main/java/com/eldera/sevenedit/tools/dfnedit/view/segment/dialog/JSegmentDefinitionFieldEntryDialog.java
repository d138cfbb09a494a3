/*
 * Shows a modal form for defining one field of a segment: its type name, description, optionality
 * code, table number, maximum length, default value, repeat rule and notes. The caller supplies
 * the selectable type names and their descriptions. It may also pass an IConfig to edit, then
 * shows the dialog and reads the outcome from getDialogResult and getConfig. Every widget is
 * created lazily by its getter and cached in a field, so the same instances are reused by layout,
 * validation and loading. OK runs handleOk, which validates the inputs and writes them into the
 * config under fixed keys before disposing the dialog; Cancel only hides it and leaves the config
 * untouched.
 */
package com.eldera.sevenedit.tools.dfnedit.view.segment.dialog;

import com.eldera.sevenedit.db.tables.ITable;
import com.eldera.sevenedit.resources.ResourceManager;
import com.eldera.sevenedit.tools.dfnedit.util.TableHelper;
import com.eldera.sevenedit.tools.dfnedit.view.dialogs.SelectTableDialog;
import com.eldera.sevenedit.util.SwingUtil;
import com.eldera.sevenedit.util.swing.AutoUppercaseUtil;
import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.StandardDialog;
import com.jidesoft.swing.JideButton;
import com.jidesoft.swing.SelectAllUtils;
import com.jidesoft.swing.StyledLabel;
import com.jidesoft.swing.StyledLabelBuilder;
import com.renlano.util.config.DefaultConfig;
import com.renlano.util.config.IConfig;
import com.eldera.sevenedit.util.swing.autocomplete.AutoCompletion;
import com.eldera.sevenedit.util.swing.autocomplete.TextFilter;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

public class JSegmentDefinitionFieldEntryDialog extends StandardDialog {
    /**
     * Widget fields stay null until their getter first runs, so other code should always go
     * through the getters rather than read these fields directly.
     */
    JPanel mainPanel;
    JComboBox nameCombobox;
    JComboBox optionalityCombobox;
    JPanel repeatOptionsPanel;
    JRadioButton noRepeatRadioButton;
    JRadioButton unlimitedRepeatRadioButton;
    JRadioButton limitedRepeatRadioButton;
    JTextField repeatLimitField;
    JTextField descriptionField;
    JTextField lengthField;
    JideButton autoDescription;

    /**
     * Values being edited, read and written under the keys name, description, repeat, table,
     * length, opt, notes and default; null until setConfig is given one or handleOk creates one.
     */
    IConfig config;

    /**
     * Caller's list of selectable type names; refreshNamesCombobox sorts this same list in place,
     * so the caller sees its order change.
     */
    List<String> fieldNames;
    /**
     * Maps a type name to its default description; may be null, in which case descriptions fall
     * back to the name followed by "Field" or "field".
     */
    Map<String, String> fieldDescriptions;

    JTextField defaultValueField;
    JTextArea notesTextArea;
    JButton cancelButton;
    JButton okButton;
    JPanel tableNumberPanel;
    JTextField tableNumberField;
    JideButton findTableButton;

    /**
     * Owner-less constructor, used by main for a standalone run.
     */
    public JSegmentDefinitionFieldEntryDialog() throws HeadlessException {
        init();
    }

    public JSegmentDefinitionFieldEntryDialog(Frame owner) throws HeadlessException {
        super(owner);
        init();
    }

    /**
     * Modal, so setVisible(true) blocks the caller until the dialog is hidden or disposed. The
     * default action and default button make Enter run OK, and the default cancel action runs the
     * Cancel button's action.
     */
    private void init() {
        setModal(true);
        setResizable(false);
        setTitle("Add Field");
        setDefaultCloseOperation(StandardDialog.DISPOSE_ON_CLOSE);
        setDefaultCancelAction(getCloseButton().getAction());
        setDefaultAction(getOkButton().getAction());
        getRootPane().setDefaultButton(getOkButton());
        // Sizes the dialog from its panels; setLocationRelativeTo then centers it on the owner, or
        // on the screen when there is none.
        pack();
        setLocationRelativeTo(getParent());
    }

    /**
     * Returning null gives the dialog no banner area.
     */
    public JComponent createBannerPanel() {
        return null;
    }

    public JComponent createContentPanel() {
        return getMainPanel();
    }

    /**
     * Grid of eight rows (0..7): labels sit in column 0 aligned right and editors in column 1. The
     * description row also uses column 2 for the Auto button, and the default value and notes rows
     * span columns 1 and 2.
     */
    private JPanel getMainPanel() {
        if (mainPanel == null) {
            mainPanel = new JPanel();
            mainPanel.setBorder(new CompoundBorder(new EtchedBorder(), new EmptyBorder(10, 10, 10, 10)));
            mainPanel.setLayout(new GridBagLayout());
            mainPanel.add(new JLabel("Type"), new GridBagConstraints(0, 0, 1, 1, 1.0f, 0.0f, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(4, 4, 4, 4), 0, 0));
            mainPanel.add(getNameCombobox(), new GridBagConstraints(1, 0, 1, 1, 1.0f, 0.0f, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 4, 4, 4), 0, 0));
            mainPanel.add(new JLabel("Description"), new GridBagConstraints(0, 1, 1, 1, 1.0f, 0.0f, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(4, 4, 4, 4), 0, 0));
            mainPanel.add(getDescriptionField(), new GridBagConstraints(1, 1, 1, 1, 1.0f, 0.0f, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(4, 4, 4, 4), 0, 0));
            mainPanel.add(getAutoDescriptionButton(), new GridBagConstraints(2, 1, 1, 1, 1.0f, 0.0f, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(4, 4, 4, 4), 0, 0));
            mainPanel.add(new JLabel("Optionality"), new GridBagConstraints(0, 2, 1, 1, 1.0f, 0.0f, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(4, 4, 4, 4), 0, 0));
            mainPanel.add(getOptionalityCombobox(), new GridBagConstraints(1, 2, 1, 1, 1.0f, 0.0f, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 4, 4, 4), 0, 0));
            mainPanel.add(new JLabel("Table"), new GridBagConstraints(0, 3, 1, 1, 1.0f, 0.0f, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(4, 4, 4, 4), 0, 0));
            mainPanel.add(getTableNumberPanel(), new GridBagConstraints(1, 3, 1, 1, 1.0f, 0.0f, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 4, 4, 4), 0, 0));
            mainPanel.add(new JLabel("Length (max)"), new GridBagConstraints(0, 4, 1, 1, 1.0f, 0.0f, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(4, 4, 4, 4), 0, 0));
            mainPanel.add(getLengthField(), new GridBagConstraints(1, 4, 1, 1, 1.0f, 0.0f, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 4, 4, 4), 0, 0));
            mainPanel.add(new JLabel("Default Value"), new GridBagConstraints(0, 5, 1, 1, 1.0f, 0.0f, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(4, 4, 4, 4), 0, 0));
            mainPanel.add(getDefaultValueField(), new GridBagConstraints(1, 5, 2, 1, 1.0f, 0.0f, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(4, 4, 4, 4), 0, 0));
            mainPanel.add(new JLabel("May Repeat?"), new GridBagConstraints(0, 6, 1, 1, 1.0f, 0.0f, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(4, 4, 4, 4), 0, 0));
            mainPanel.add(getRepeatOptionsPanel(), new GridBagConstraints(1, 6, 1, 1, 1.0f, 0.0f, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 4, 4), 0, 0));

            JScrollPane sp = new JScrollPane();
            sp.setViewportView(getNotesTextArea());
            // The 320x120 preferred size is passed through scaleForDPI so the notes area keeps its
            // proportion on high-DPI screens.
            sp.setPreferredSize(SwingUtil.scaleForDPI(new Dimension(320, 120)));

            mainPanel.add(new JLabel("Notes"), new GridBagConstraints(0, 7, 1, 1, 1.0f, 0.0f, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(4, 0, 0, 0), 0, 0));
            mainPanel.add(sp, new GridBagConstraints(1, 7, 2, 1, 1.0f, 0.0f, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(4, 5, 0, 0), 0, 0));
        }
        return mainPanel;
    }

    /**
     * Holds only the Cancel and OK buttons, placed by ButtonPanel according to their roles.
     */
    public ButtonPanel createButtonPanel() {
        ButtonPanel buttonPanel = new ButtonPanel();
        buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        buttonPanel.addButton(getCloseButton(), ButtonPanel.CANCEL_BUTTON);
        buttonPanel.addButton(getOkButton(), ButtonPanel.AFFIRMATIVE_BUTTON);
        return buttonPanel;
    }

    private JTextField getDefaultValueField() {
        if (defaultValueField == null) {
            defaultValueField = new JTextField();
            SwingUtil.setPrefferedSize(defaultValueField, 320);
            // Selects the whole text when the field is focused, so typing replaces the old value.
            SelectAllUtils.install(defaultValueField);
        }
        return defaultValueField;
    }

    private JTextArea getNotesTextArea() {
        if (notesTextArea == null) {
            notesTextArea = new JTextArea();
            notesTextArea.setLineWrap(true);
            notesTextArea.setWrapStyleWord(true);
            notesTextArea.setBorder(new CompoundBorder(notesTextArea.getBorder(), new EmptyBorder(1, 3, 1, 3)));
        }
        return notesTextArea;
    }

    /**
     * Cancel sets RESULT_CANCELLED and only hides the dialog, so the config keeps whatever it held
     * before; init also binds this action as the default cancel action.
     */
    public JButton getCloseButton() {
        if (cancelButton == null) {
            cancelButton = new JButton();
            cancelButton.setAction(new AbstractAction("Cancel") {
                public void actionPerformed(ActionEvent e) {
                    setDialogResult(StandardDialog.RESULT_CANCELLED);
                    setVisible(false);
                }
            });
        }
        return cancelButton;
    }

    private JButton getOkButton() {
        if (okButton == null) {
            // OK delegates to handleOk, which may keep the dialog open when validation fails.
            okButton = new JButton(new AbstractAction("OK") {
                public void actionPerformed(ActionEvent e) {
                    handleOk();
                }
            });
        }
        return okButton;
    }

    /**
     * Checks the inputs in this order: type name, repeat limit, table number, length. On the first
     * failure it shows a message, focuses the offending field and returns, leaving the dialog open
     * and the config unchanged. Only after every check passes are all eight keys written, the
     * result set to affirmed and the dialog disposed.
     */
    private void handleOk() {
        String fieldName = (String)getNameCombobox().getSelectedItem();
        if (fieldName == null || fieldName.length() == 0) {
            JOptionPane.showMessageDialog(this, "Field type required.", "Error", JOptionPane.ERROR_MESSAGE);
            getNameCombobox().grabFocus();
            return;
        }
        // Uppercasing happens before the check, so "st" is accepted as "ST" while "S-T" is
        // rejected because of the hyphen.
        fieldName = fieldName.toUpperCase();
        if (!isValidFieldName(fieldName)) {
            JOptionPane.showMessageDialog(this, "Field type should contain only uppercase letters (A..Z), digits (0..9) and underscore.");
            getNameCombobox().grabFocus();
            return;
        }
        String fieldDescription = getDescriptionField().getText();
        // 0 means unlimited repetitions, 1 means the field does not repeat
        int repeat = 0;
        // With the limited option, blank text, a non-number such as "x" or a negative number such
        // as "-2" is rejected. A typed 0 ends up stored as 0, the same as unlimited, and a typed 1
        // is the same as No.
        if (getLimitedRepeatRadioButton().isSelected()) {
            if (getRepeatLimitField().getText().length() == 0) {
                JOptionPane.showMessageDialog(this, "Repeat limit value required.", "Error", JOptionPane.ERROR_MESSAGE);
                getRepeatLimitField().grabFocus();
                return;
            }
            try {
                repeat = Integer.parseInt(getRepeatLimitField().getText());
            } catch (Exception e) {
                JOptionPane.showMessageDialog(this, "Invalid value: " + getRepeatLimitField().getText(), "Error", JOptionPane.ERROR_MESSAGE);
                getRepeatLimitField().grabFocus();
                return;
            }
            if (repeat < 0) {
                JOptionPane.showMessageDialog(this, "Invalid value: " + repeat, "Error", JOptionPane.ERROR_MESSAGE);
                getRepeatLimitField().grabFocus();
                return;
            }
        }
        
        // No always stores 1; Unlimited keeps the initial 0, and the limit field is ignored unless
        // the limited option is selected.
        if (getNoRepeatRadioButton().isSelected()) {
            repeat = 1;
        }
        // A blank table field stores 0, which setConfig later shows as an empty field because it
        // only displays values above 0.
        int tableNumber = 0;
        String tableNumberStr = getTableNumberField().getText();
        if (tableNumberStr != null && tableNumberStr.length() != 0) {
            try {
                tableNumber = Integer.parseInt(tableNumberStr);
            } catch (Exception e) {
                JOptionPane.showMessageDialog(this, "Invalid table number: " + tableNumberStr, "Error", JOptionPane.ERROR_MESSAGE);
                getTableNumberField().grabFocus();
                return;
            }
        }
        // Reached after a successful parse too, so "-3" parses and is then rejected here.
        if (tableNumber < 0) {
            JOptionPane.showMessageDialog(this, "Invalid table number: " + tableNumber, "Error", JOptionPane.ERROR_MESSAGE);
            getTableNumberField().grabFocus();
            return;
        }
        // A blank length stores 0; like the table number, setConfig only displays lengths above 0.
        int length = 0;
        String lenStr = getLengthField().getText();
        if (lenStr.length() != 0) {
            try {
                length = Integer.parseInt(lenStr);
            } catch (Exception e) {
                JOptionPane.showMessageDialog(this, "Invalid length: " + lenStr, "Error", JOptionPane.ERROR_MESSAGE);
                getLengthField().grabFocus();
                return;
            }
        }
        if (length < 0) {
            JOptionPane.showMessageDialog(this, "Invalid length: " + length, "Error", JOptionPane.ERROR_MESSAGE);
            getLengthField().grabFocus();
            return;
        }
        // The optionality model holds only Integer codes, so the cast yields one of 1, 2, 3, 4 or
        // 5.
        Integer opt = (Integer)getOptionalityCombobox().getSelectedItem();
        String notes = getNotesTextArea().getText();
        String defaultValue = getDefaultValueField().getText();
        // When the dialog was opened without a config (adding a new field), a fresh DefaultConfig
        // is created and the caller gets it through getConfig. A config passed to setConfig is
        // updated in place instead.
        if (config == null) {
            config = new DefaultConfig();
        }
        config.setString("name", fieldName);
        config.setString("description", fieldDescription);
        config.setInteger("repeat", repeat);
        config.setInteger("table", tableNumber);
        config.setInteger("length", length);
        config.setInteger("opt", opt);
        config.setString("notes", notes);
        config.setString("default", defaultValue);
        // The result must be set before dispose so the caller, returning from the modal
        // setVisible, reads RESULT_AFFIRMED.
        setDialogResult(StandardDialog.RESULT_AFFIRMED);
        dispose();
    }

    /**
     * Name combobox: the renderer shows each name with its description, and AutoCompletion with
     * FieldNameFilter uppercases typed text. Every selection change calls refreshFields.
     */
    private JComboBox getNameCombobox() {
        if (nameCombobox == null) {
            nameCombobox = new JComboBox();
            SwingUtil.setPrefferedSize(nameCombobox, 160);
            nameCombobox.setRenderer(new FieldNameComboboxRenderer());
            AutoCompletion.enable(nameCombobox, new FieldNameFilter());
            nameCombobox.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    refreshFields();
                }
            });
            AutoUppercaseUtil.install(nameCombobox);
        }
        return nameCombobox;
    }

    public JTextField getLengthField() {
        if (lengthField == null) {
            lengthField = new JTextField();
            SwingUtil.setPrefferedSize(lengthField, 60);
            SelectAllUtils.install(lengthField);
        }
        return lengthField;
    }


    /**
     * Codes are added in the order 1, 2, 3, 5, 4, so the list reads Optional, Required,
     * Conditional, Not Used, Backward Compatibility. A new DefaultComboBoxModel selects its first
     * element, so a new field starts as 1 (Optional).
     */
    public JComboBox getOptionalityCombobox() {
        if (optionalityCombobox == null) {
            optionalityCombobox = new JComboBox();
            SwingUtil.setPrefferedSize(optionalityCombobox, 200);
            DefaultComboBoxModel model = new DefaultComboBoxModel();
            model.addElement(new Integer(1));
            model.addElement(new Integer(2));
            model.addElement(new Integer(3));
            model.addElement(new Integer(5));
            model.addElement(new Integer(4));
            optionalityCombobox.setModel(model);
            optionalityCombobox.setRenderer(new OptionalityComboboxRenderer());
        }
        return optionalityCombobox;
    }

    /**
     * Turns an optionality code into its label for both the list and the closed combobox. A code
     * outside 1..5 renders as empty text, and a null value returns null instead of a component.
     */
    class OptionalityComboboxRenderer extends DefaultListCellRenderer {
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            if (value == null) {
                return null;
            }
            super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            Integer i = (Integer)value;
            String text = "";
            if (i.intValue() == 2) {
                text = "Required";
            } else if (i.intValue() == 1) {
                text = "Optional";
            } else if (i.intValue() == 3) {
                text = "Conditional";
            } else if (i.intValue() == 5) {
                text = "Not Used";
            } else if (i.intValue() == 4) {
                text = "Backward Compatibility";
            }
            setText(text);
            setToolTipText(text);
            return this;
        }
    }

    /**
     * Puts the table number field and the Find button side by side with an 8-pixel gap.
     */
    public JPanel getTableNumberPanel() {
        if (tableNumberPanel == null) {
            tableNumberPanel = new JPanel(new GridBagLayout());
            tableNumberPanel.add(getTableNumberField(), new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            tableNumberPanel.add(getFindTableButton(), new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 8, 0, 0), 0, 0));
        }
        return tableNumberPanel;
    }

    public JTextField getTableNumberField() {
        if (tableNumberField == null) {
            tableNumberField = new JTextField();
            SwingUtil.setPrefferedSize(tableNumberField, 40);
        }
        return tableNumberField;
    }

    /**
     * Find parses the current table number, with blank or non-numeric text treated as 0. It loads
     * the available tables, preselects the one with that number, and opens SelectTableDialog. Any
     * exception is printed and the field left as it was.
     */
    public JideButton getFindTableButton() {
        if (findTableButton == null) {
            findTableButton = new JideButton("Find");
            findTableButton.setIcon(ResourceManager.getIcon("find.png"));
            findTableButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    try {
                        int tableNum = 0;
                        try {
                            tableNum = Integer.parseInt(getTableNumberField().getText());
                        } catch (Exception ex) {
                            // do nothing
                        }
                        List<ITable> tables = TableHelper.getAvailableTables();
                        ITable selectedTable = TableHelper.findTableByNumber(tables, tableNum);
                        SelectTableDialog dlg = new SelectTableDialog(JSegmentDefinitionFieldEntryDialog.this);
                        dlg.setTables(tables);
                        dlg.setSelectedTable(selectedTable);
                        dlg.setVisible(true);
                        // A cancelled selection leaves the typed table number unchanged.
                        if (dlg.getDialogResult() != StandardDialog.RESULT_AFFIRMED) {
                            return;
                        }
                        selectedTable = dlg.getSelectedTable();
                        if (selectedTable != null) {
                            // An affirmed dialog with no table selected clears the field, which
                            // handleOk then stores as table 0.
                            getTableNumberField().setText("" + selectedTable.getNumber());
                        } else {
                            getTableNumberField().setText("");
                        }
                        // Focus and select the new number so the user can overwrite it at once.
                        getTableNumberField().grabFocus();
                        getTableNumberField().selectAll();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        }
        return findTableButton;
    }

    /**
     * The ButtonGroup makes the three repeat options mutually exclusive. The limited option, its
     * limit field and the "times" label share row 2, while the other two span all three columns.
     */
    private JPanel getRepeatOptionsPanel() {
        if (repeatOptionsPanel == null) {
            ButtonGroup buttonGroup = new ButtonGroup();
            buttonGroup.add(getNoRepeatRadioButton());
            buttonGroup.add(getUnlimitedRepeatRadioButton());
            buttonGroup.add(getLimitedRepeatRadioButton());

            repeatOptionsPanel = new JPanel(new GridBagLayout());
            repeatOptionsPanel.add(getNoRepeatRadioButton(), new GridBagConstraints(0, 0, 3, 1, 1.0f, 0.0f, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 4), 0, 0));
            repeatOptionsPanel.add(getUnlimitedRepeatRadioButton(), new GridBagConstraints(0, 1, 3, 1, 1.0f, 0.0f, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(4, 0, 0, 4), 0, 0));
            repeatOptionsPanel.add(getLimitedRepeatRadioButton(), new GridBagConstraints(0, 2, 1, 1, 0.0f, 0.0f, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 0, 0, 0), 0, 0));
            repeatOptionsPanel.add(getRepeatLimitField(), new GridBagConstraints(1, 2, 1, 1, 0.0f, 0.0f, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 0, 0, 4), 0, 0));
            repeatOptionsPanel.add(new JLabel("times"), new GridBagConstraints(2, 2, 1, 1, 0.0f, 0.0f, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 0, 0, 4), 0, 0));
        }
        return repeatOptionsPanel;
    }

    /**
     * Preselected, so a new field is stored with repeat 1 unless the user picks another option.
     */
    private JRadioButton getNoRepeatRadioButton() {
        if (noRepeatRadioButton == null) {
            noRepeatRadioButton = new JRadioButton("No");
            noRepeatRadioButton.setSelected(true);
        }
        return noRepeatRadioButton;
    }

    private JRadioButton getLimitedRepeatRadioButton() {
        if (limitedRepeatRadioButton == null) {
            limitedRepeatRadioButton = new JRadioButton("Yes, less or equal ");
        }
        return limitedRepeatRadioButton;
    }

    private JRadioButton getUnlimitedRepeatRadioButton() {
        if (unlimitedRepeatRadioButton == null) {
            unlimitedRepeatRadioButton = new JRadioButton("Yes");
        }
        return unlimitedRepeatRadioButton;
    }

    /**
     * Read only when the limited option is selected; its text is kept when another option is
     * chosen.
     */
    public JTextField getRepeatLimitField() {
        if (repeatLimitField == null) {
            repeatLimitField = new JTextField();
            SwingUtil.setPrefferedSize(repeatLimitField, 40);
        }
        return repeatLimitField;
    }

    /**
     * Description field; when it gains focus it fills in a default description if it is blank.
     */
    public JTextField getDescriptionField() {
        if (descriptionField == null) {
            descriptionField = new JTextField();
            SwingUtil.setPrefferedSize(descriptionField, 320);
            // Fill an empty description with the default one when the field gets focus
            descriptionField.addFocusListener(new FocusAdapter() {
                public void focusGained(FocusEvent e) {
                    // Only blank or whitespace-only text is replaced, so a typed description
                    // survives refocusing; the text is selected either way so typing replaces it.
                    if (getDescriptionField().getText().trim().length() == 0) {
                        getDescriptionField().setText(createAutoDescription());
                    }
                    getDescriptionField().selectAll();
                }
            });            

        }
        return descriptionField;
    }

    /**
     * Unlike the focus handler, Auto always overwrites the description, even text the user typed.
     */
    public JideButton getAutoDescriptionButton() {
        if (autoDescription == null) {
            autoDescription = new JideButton("Auto");
            autoDescription.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    getDescriptionField().setText(createAutoDescription());
                }
            });
        }
        return autoDescription;
    }

    /**
     * Returns the mapped description for the selected type name, otherwise the name plus " Field",
     * otherwise "". For example, with the map built in main, "XTN" gives "Extended telephone
     * number" and an unmapped "FOO" gives "FOO Field".
     */
    private String createAutoDescription() {
        String sgmName = (String)getNameCombobox().getSelectedItem();
        String descr = getDefaultFieldDescrition(sgmName);
        if (descr != null) {
            return descr;
        }
        if (sgmName != null) {
            return sgmName + " Field";
        } else {
            return "";
        }
    }

    /**
     * Null when no description map was supplied or the name has no entry, which sends
     * createAutoDescription to its fallback.
     */
    private String getDefaultFieldDescrition(String fieldName) {
        if (fieldDescriptions != null) {
            return fieldDescriptions.get(fieldName);
        }
        return null;
    }

    public IConfig getConfig() {
        return config;
    }

    /**
     * Loads a config into the widgets and retitles the dialog for editing. Repeat 0 selects
     * Unlimited, 1 selects No, and any other value, such as 5, selects the limited option and
     * writes "5" into the limit field. Table and length appear only when above 0, and optionality
     * defaults to 1. A null config is only stored and leaves the widgets as they are.
     */
    public void setConfig(IConfig config) {
        this.config = config;
        if (config != null) {
            setTitle("Edit Field");
            // The name is selected against the current combobox model, which is why main supplies
            // names and descriptions before calling setConfig.
            getNameCombobox().setSelectedItem(config.getString("name", null));
            Integer repeatCount = config.getInteger("repeat", 0);
            if (repeatCount == 0) {
                getUnlimitedRepeatRadioButton().setSelected(true);
            } else if (repeatCount == 1) {
                getNoRepeatRadioButton().setSelected(true);
            } else {
                getLimitedRepeatRadioButton().setSelected(true);
                getRepeatLimitField().setText("" + repeatCount);
            }
            getDescriptionField().setText(config.getString("description", null));
            Integer tableNumber = config.getInteger("table", 0);
            if (tableNumber > 0) {
                getTableNumberField().setText("" + tableNumber);
            }
            Integer length = config.getInteger("length", 0);
            if (length > 0) {
                getLengthField().setText("" + length);
            }
            getNotesTextArea().setText(config.getString("notes", null));
            getOptionalityCombobox().setSelectedItem(config.getInteger("opt", 1));
            getDefaultValueField().setText(config.getString("default", null));
            refreshFields();
        }
    }

    /**
     * Accepts a name only if each character is an uppercase letter, a digit or an underscore; null
     * is rejected. handleOk rejects empty names before calling this.
     */
    private boolean isValidFieldName(String name) {
        if (name == null) {
            return false;
        }
        int n = name.length();
        for (int i=0; i<n; i++) {
            int ch = name.charAt(i);
            if ((Character.isLetter(ch) && Character.isUpperCase(ch)) || Character.isDigit(ch) || ch == '_') {
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * Uppercases text typed into the name combobox so entries match the uppercase names in the
     * list.
     */
    class FieldNameFilter implements TextFilter {
        public String filter(String text) {
            return text.toUpperCase();
        }

        public int getMaximumLength() {
            return 0;
        }
    }

    /**
     * Runs on each name selection change and at the end of setConfig.
     */
    private void refreshFields() {
    }

    public List<String> getFieldNames() {
        return fieldNames;
    }

    /**
     * Stores the names and rebuilds the combobox model from them.
     */
    public void setFieldNames(List<String> fieldNames) {
        this.fieldNames = fieldNames;
        refreshNamesCombobox();
    }

    public Map<String, String> getFieldDescriptions() {
        return fieldDescriptions;
    }

    /**
     * Also rebuilds the combobox so the renderer shows the new descriptions next to each name.
     */
    public void setFieldDescriptions(Map<String, String> fieldDescriptions) {
        this.fieldDescriptions = fieldDescriptions;
        refreshNamesCombobox();
    }

    /**
     * Remembers the current selection, replaces the model with the sorted names, then restores
     * that selection, or selects the first name when nothing was selected. For example, names ST,
     * XTN, IS become IS, ST, XTN, and with no prior selection IS is chosen. A null list yields an
     * empty model. Any exception is printed rather than thrown.
     */
    private void refreshNamesCombobox() {
        try {
            String selectedItem = (String)getNameCombobox().getSelectedItem();
            if (fieldNames == null) {
                getNameCombobox().setModel(new DefaultComboBoxModel());
                return;
            }
            // Sorts the caller's list itself, not a copy.
            Collections.sort(fieldNames);
            DefaultComboBoxModel cbModel = new DefaultComboBoxModel();
            int n = fieldNames.size();
            for (int i=0; i<n; i++) {
                cbModel.addElement(fieldNames.get(i));
            }
            getNameCombobox().setModel(cbModel);

            if (selectedItem == null) {
                getNameCombobox().setSelectedItem(fieldNames != null && fieldNames.size() > 0 ? fieldNames.get(0) : 0);
            } else {
                getNameCombobox().setSelectedItem(selectedItem);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Renders each name in bold followed by its description after a dash in a lighter color. The
     * selected row uses the look and feel's drop-cell colors when it defines them, and the list's
     * selection colors otherwise.
     */
    class FieldNameComboboxRenderer extends StyledLabel implements ListCellRenderer {

        Color bg = null;
        Color fg = null;

        public FieldNameComboboxRenderer() {
            setOpaque(true);
            bg = UIManager.getColor("List.dropCellBackground");
            fg = UIManager.getColor("List.dropCellForeground");
            setBorder(BorderFactory.createEmptyBorder(1, 3, 1, 3));
        }

        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            if (isSelected) {
                setBackground(bg == null ? list.getSelectionBackground() : bg);
                setForeground(fg == null ? list.getSelectionForeground() : fg);
            } else {
                setBackground(list.getBackground());
                setForeground(list.getForeground());
            }
            // The same label is reused for every row, so the previous row's style ranges and text
            // must be cleared first, or they would carry over.
            clearStyleRanges();
            setText("");
            String fieldName = (String)value;
            if (fieldName == null) {
                return this;
            }
            // Without a description entry the row shows the name followed by " field", e.g. "ST
            // field".
            String description = fieldDescriptions != null ? fieldDescriptions.get(fieldName) : null;
            if (description == null) {
                description = fieldName + " field";
            }
            // For name "ST" and description "String Data" this builds "{ST:b} {- String
            // Data:f:#919191}"; escaping keeps characters such as ':' in a description from being
            // read as markup.
            StyledLabelBuilder.setStyledText(this, "{" + escape(fieldName) + ":b} {- " + escape(description) + ":f:#919191}");
            setToolTipText(description);
            return this;
        }
    }

    // Escapes characters that have a special meaning in StyledLabelBuilder markup
    private String escape(String text) {
        // Places a backslash before each of { } ( ) # : , and \, so "a:b" becomes "a\:b" and a
        // backslash is doubled.
        StringBuffer sb = new StringBuffer();
        int n = text.length();
        for (int i=0; i<n; i++) {
            char ch = text.charAt(i);
            if (ch == '{' || ch == '}' || ch == '(' || ch == ')' || ch == '#' || ch == ':' || ch == ',' || ch == '\\') {
                sb.append('\\');
            }
            sb.append(ch);
        }
        return sb.toString();
    }

    /**
     * Manual demo: sets a look and feel, supplies three names with descriptions and a config with
     * repeat 5 and opt 3, then shows the dialog. Since OK writes into that same config, the
     * printed values reflect the edits after OK and the original values after Cancel; an exception
     * anywhere, including from setLookAndFeel, is printed and ends the demo.
     */
    public static void main(String[] args) {
        try {
            UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
            List<String> fields = new ArrayList<String>();
            fields.add("ST");
            fields.add("XTN");
            fields.add("IS");
            Map<String, String> fieldDescriptions = new HashMap<String, String>();
            fieldDescriptions.put("ST", "String Data");
            fieldDescriptions.put("XTN", "Extended telephone number");
            fieldDescriptions.put("IS", "Table field");
            List<Integer> tableNumbers = new ArrayList<Integer>();
            tableNumbers.add(1);
            tableNumbers.add(5);
            tableNumbers.add(15);
            tableNumbers.add(140);
            IConfig config = new DefaultConfig();
            config.setString("name", "ST");
            config.setString("description", "Description");
            config.setString("notes", "Notes");
            config.setString("default", "Default");
            config.setInteger("table", 11);
            config.setInteger("length", 200);
            config.setInteger("opt", 3);
            config.setInteger("repeat", 5);

            JSegmentDefinitionFieldEntryDialog dlg = new JSegmentDefinitionFieldEntryDialog();
            dlg.setFieldNames(fields);
            dlg.setFieldDescriptions(fieldDescriptions);
            dlg.setConfig(config);
            // Blocks here until the modal dialog is closed, so the prints below see the final
            // config.
            dlg.setVisible(true);

            System.out.println("name: " + config.getString("name", null));
            System.out.println("description: " + config.getString("description", null));
            System.out.println("notes: " + config.getString("notes", null));
            System.out.println("table: " + config.getInteger("table", null));
            System.out.println("repeat: " + config.getInteger("repeat", null));
            System.out.println("length: " + config.getInteger("length", null));
            System.out.println("opt: " + config.getInteger("opt", null));
            System.out.println("default: " + config.getString("default", null));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
