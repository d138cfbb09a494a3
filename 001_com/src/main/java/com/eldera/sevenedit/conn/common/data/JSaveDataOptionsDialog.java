/*
 * A modal options dialog that lets the user choose between saving to one file or to individual
 * files in a folder, and stores the choice in an IConfig. setConfig copies stored values into the
 * radio buttons and text fields. The OK button runs handleOk, which checks the fields for the
 * chosen mode, writes the mode and all three paths back to the same config, and sets
 * RESULT_AFFIRMED; Cancel sets RESULT_CANCELLED and saves nothing. Every component is created
 * lazily by its getter, so the layout, the listeners and the validation all reach the same
 * instances through those getters. Because the dialog is modal, callers must call setConfig before
 * setVisible(true), or the dialog shows defaults and its result is never saved.
 */
package com.eldera.sevenedit.conn.common.data;

import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.StandardDialog;
import com.renlano.h7ed.view.util.FileChooser;
import com.renlano.util.config.IConfig;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

public class JSaveDataOptionsDialog extends StandardDialog {
    /**
     * Settings store that setConfig reads and handleOk writes under the keys "mode",
     * "single.file.name", "individual.file.folder" and "individual.file.name". While it is null,
     * OK only validates and closes.
     */
    IConfig config;
    JPanel mainPanel;
    JRadioButton singleFileOptionRadioButton;
    JTextField singleFileNameField;
    JButton singleFilePickButton;
    JRadioButton individualFilesOptionRadioButton;
    JTextField individualFileFolderField;
    JButton individualFileFolderPickButton;
    JTextField individualFileNameField;
    JPanel buttonsPanel;
    JButton cancelButton;
    JButton okButton;

    public JSaveDataOptionsDialog() {
        init();
    }

    /**
     * Passes true so the dialog is modal over the parent dialog.
     */
    public JSaveDataOptionsDialog(JDialog parent) {
        super(parent, true);
        init();
    }

    public JSaveDataOptionsDialog(JFrame parent) {
        super(parent);
        init();
    }

    /**
     * Shared by every constructor. Escape and Enter are bound to the same Action objects the
     * Cancel and OK buttons hold, so the keyboard and a click take the same path; the getters
     * create those buttons here if they do not exist yet. pack runs before setLocationRelativeTo
     * so the dialog is centred at its real size.
     */
    private void init() {
        setModal(true);
        setTitle("Options");
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setDefaultCancelAction(getCancelButton().getAction());
        setDefaultAction(getOkButton().getAction());
        getRootPane().setDefaultButton(getOkButton());
        pack();
        setLocationRelativeTo(getParent());
    }

    @Override
    public JComponent createBannerPanel() {
        return null;
    }

    /**
     * The role constants tell ButtonPanel which button cancels and which confirms. The buttons
     * come from the same lazy getters that init bound to Escape and Enter.
     */
    public ButtonPanel createButtonPanel()
    {
        ButtonPanel buttonPanel = new ButtonPanel();

        buttonPanel.setBorder(javax.swing.BorderFactory.createEmptyBorder(5, 5, 5, 5));

        buttonPanel.addButton(getCancelButton(), ButtonPanel.CANCEL_BUTTON);
        buttonPanel.addButton(getOkButton(), ButtonPanel.AFFIRMATIVE_BUTTON);
        return buttonPanel;
    }

    public JComponent createContentPanel() {
        return getMainPanel();
    }

    /**
     * Lays out a three-column grid. The two radio buttons span all three columns in rows 0 and 2.
     * Labels sit in column 0, indented by a 25-pixel left inset under their option, with fields in
     * column 1 and "..." buttons in column 2. The grid sits in the NORTH region, so it keeps its
     * preferred height instead of stretching.
     */
    private JPanel getMainPanel() {
        if (mainPanel == null) {
            mainPanel = new JPanel(new BorderLayout());
            mainPanel.setBorder(new CompoundBorder(new EtchedBorder(), new EmptyBorder(10, 10, 10, 10)));
            // The group makes the two radio buttons mutually exclusive, so exactly one mode is
            // always selected.
            ButtonGroup bg = new ButtonGroup();
            bg.add(getSingleFileOptionRadioButton());
            bg.add(getIndividualFilesOptionRadioButton());

            JPanel panel = new JPanel(new GridBagLayout());

            panel.add(getSingleFileOptionRadioButton(), new GridBagConstraints(0, 0, 3, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            panel.add(new JLabel("File Name:"), new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 25, 0, 0), 0, 0));
            panel.add(getSingleFileNameField(), new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
            panel.add(getSingleFilePickButton(), new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));

            panel.add(getIndividualFilesOptionRadioButton(), new GridBagConstraints(0, 2, 3, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(15, 0, 0, 0), 0, 0));
            panel.add(new JLabel("Folder:"), new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 25, 0, 0), 0, 0));
            panel.add(getIndividualFileFolderField(), new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
            panel.add(getIndividualFileFolderPickButton(), new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
            panel.add(new JLabel("File Name:"), new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 25, 0, 0), 0, 0));
            panel.add(getIndividualFileNameField(), new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));

            mainPanel.add(panel, BorderLayout.NORTH);
        }
        return mainPanel;
    }

    private JRadioButton getSingleFileOptionRadioButton() {
        if (singleFileOptionRadioButton == null) {
            singleFileOptionRadioButton = new JRadioButton("Save to one file");
            // Single-file mode is the default when no config is given or the stored mode is not
            // recognised.
            singleFileOptionRadioButton.setSelected(true);
        }
        return singleFileOptionRadioButton;
    }

    private JTextField getSingleFileNameField() {
        if (singleFileNameField == null) {
            singleFileNameField = new JTextField();
            // A fixed preferred size is used because the grid uses fill NONE, so the field width
            // does not follow the text length.
            singleFileNameField.setPreferredSize(new Dimension(320, 22));
        }
        return singleFileNameField;
    }

    private JButton getSingleFilePickButton() {
        if (singleFilePickButton == null) {
            singleFilePickButton = new JButton("...");
            singleFilePickButton.setMargin(new Insets(0,15,0,15));
            // Opens a save chooser that starts from the field's current text. On approval the
            // field gets the absolute path. If the user cancels, the field keeps its old value.
            singleFilePickButton.addActionListener(new ActionListener(){

                @Override
                public void actionPerformed(ActionEvent e) {
                    FileChooser fc = new FileChooser();
                    fc.setCurrentDirectory(new File(getSingleFileNameField().getText()));
                    int returnVal = fc.showSaveDialog(JSaveDataOptionsDialog.this);
                    if (returnVal == JFileChooser.APPROVE_OPTION) {
                        File file = fc.getSelectedFile();
                        if (file != null) {
                            getSingleFileNameField().setText(file.getAbsolutePath());
                        } else {
                            getSingleFileNameField().setText("");
                        }
                    }
                }

            });
        }
        return singleFilePickButton;
    }


    private JRadioButton getIndividualFilesOptionRadioButton() {
        if (individualFilesOptionRadioButton == null) {
            individualFilesOptionRadioButton = new JRadioButton("Save to individual files");
        }
        return individualFilesOptionRadioButton;
    }

    private JTextField getIndividualFileFolderField() {
        if (individualFileFolderField == null) {
            individualFileFolderField = new JTextField();
            individualFileFolderField.setPreferredSize(new Dimension(320, 22));
        }
        return individualFileFolderField;
    }

    private JButton getIndividualFileFolderPickButton() {
        if (individualFileFolderPickButton == null) {
            individualFileFolderPickButton = new JButton("...");
            individualFileFolderPickButton.setMargin(new Insets(0,15,0,15));
            individualFileFolderPickButton.addActionListener(new ActionListener(){

                @Override
                public void actionPerformed(ActionEvent e) {
                    FileChooser fc = new FileChooser();
                    fc.setCurrentDirectory(new File(getIndividualFileFolderField().getText()));
                    // Directory-only mode must be set before the chooser is shown, because
                    // showSaveDialog blocks until the user closes it.
                    fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
                    
                    int returnVal = fc.showSaveDialog(JSaveDataOptionsDialog.this);
                    if (returnVal == JFileChooser.APPROVE_OPTION) {
                        File file = fc.getSelectedFile();
                        if (file != null) {
                            getIndividualFileFolderField().setText(file.getAbsolutePath());
                        } else {
                            getIndividualFileFolderField().setText("");
                        }
                    }
                }

            });
        }
        return individualFileFolderPickButton;
    }

    private JTextField getIndividualFileNameField() {
        if (individualFileNameField == null) {
            individualFileNameField = new JTextField();
            // Narrower than the path fields because it holds only a file name, not a full path. It
            // starts as "message.hl7" until setConfig replaces it.
            individualFileNameField.setPreferredSize(new Dimension(120, 22));
            individualFileNameField.setText("message.hl7");
        }
        return individualFileNameField;
    }

    /**
     * Right-aligns Cancel and OK in the EAST region, with an empty left panel filling the rest. A
     * Swing component has only one parent, so adding the buttons here would take them out of any
     * ButtonPanel they are already in.
     */
    private JPanel getButtonsPanel() {
        if (buttonsPanel == null) {
            buttonsPanel = new JPanel(new BorderLayout());
            JPanel leftPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            JPanel rightPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
            buttonsPanel.add(leftPanel, BorderLayout.CENTER);
            buttonsPanel.add(rightPanel, BorderLayout.EAST);
            rightPanel.add(getCancelButton());
            rightPanel.add(getOkButton());
        }
        return buttonsPanel;
    }

    public JButton getCancelButton() {
        if (cancelButton == null) {
            cancelButton = new JButton(new AbstractAction("Cancel") {

                @Override
                public void actionPerformed(ActionEvent e) {
                    // The result is set before the dialog closes, so a caller returning from the
                    // modal setVisible call sees RESULT_CANCELLED.
                    setDialogResult(RESULT_CANCELLED);
                    setVisible(false);
                    dispose();
                }
            });
        }
        return cancelButton;
    }

    private JButton getOkButton() {
        if (okButton == null) {
            okButton = new JButton(new AbstractAction("OK") {

                // Only delegates to handleOk. The dialog stays open whenever validation fails.
                public void actionPerformed(ActionEvent e) {
                    handleOk();
                }
            });
        }
        return okButton;
    }

    /**
     * Trims the three fields and checks them in a fixed order: in single-file mode, the file name;
     * in individual mode, the folder first and then the file name. The first failure shows a
     * message, focuses the faulty field and returns with the dialog still open. For example, in
     * individual mode with folder "  " and an empty file name, only "Folder required." is shown,
     * because the trimmed folder is empty.
     */
    private void handleOk() {
        String singleFileName = getSingleFileNameField().getText().trim();
        String individualFileFolder = getIndividualFileFolderField().getText().trim();
        String individualFileName = getIndividualFileNameField().getText().trim();
        if (getSingleFileOptionRadioButton().isSelected() && singleFileName.length() == 0) {
            JOptionPane.showMessageDialog(this, "File required.");
            getSingleFileNameField().grabFocus();
        } else if (getIndividualFilesOptionRadioButton().isSelected() && individualFileFolder.length() == 0) {
            JOptionPane.showMessageDialog(this, "Folder required.");
            getIndividualFileFolderField().grabFocus();
        } else if (getIndividualFilesOptionRadioButton().isSelected() && individualFileName.length() == 0) {
            JOptionPane.showMessageDialog(this, "File required.");
            getIndividualFileNameField().grabFocus();
        } else {
            if (config != null) {
                if (getSingleFileOptionRadioButton().isSelected()) {
                    // Mode is stored as the string "1" or "2", the same values setConfig
                    // recognises.
                    config.setString("mode", "1");
                } else if (getIndividualFilesOptionRadioButton().isSelected()) {
                    config.setString("mode", "2");
                }
                // All three trimmed paths are saved whatever mode is chosen, so the fields of the
                // unselected mode are restored the next time setConfig is called.
                config.setString("single.file.name", singleFileName);
                config.setString("individual.file.folder", individualFileFolder);
                config.setString("individual.file.name", individualFileName);
            }
            // The result is set before dispose so the caller sees RESULT_AFFIRMED once the modal
            // call returns.
            setDialogResult(RESULT_AFFIRMED);
            dispose();
        }
    }

    public IConfig getConfig() {
        return config;
    }

    /**
     * Loads the config into the controls. A missing mode defaults to "1". Any other value leaves
     * the current selection, which is single-file unless changed. Missing paths default to
     * "message.hl7", "." and "message.hl7". A null config only clears the reference and leaves the
     * fields unchanged.
     */
    public void setConfig(IConfig config) {
        this.config = config;
        if (config != null) {
            String mode = config.getString("mode", "1");
            if ("1".equals(mode)) {
                getSingleFileOptionRadioButton().setSelected(true);
            } else if ("2".equals(mode)) {
                getIndividualFilesOptionRadioButton().setSelected(true);
            }

            getSingleFileNameField().setText(config.getString("single.file.name", "message.hl7"));
            getIndividualFileFolderField().setText(config.getString("individual.file.folder", "."));
            getIndividualFileNameField().setText(config.getString("individual.file.name", "message.hl7"));
        }
    }

    /**
     * Standalone preview without a parent or config. OK therefore only validates and closes.
     */
    public static void main(String[] args) {
        try {
            JSaveDataOptionsDialog dlg = new JSaveDataOptionsDialog();
            dlg.setVisible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
