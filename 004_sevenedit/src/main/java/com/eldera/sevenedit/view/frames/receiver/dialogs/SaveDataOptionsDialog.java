/*
 * Modal Swing dialog that lets the user choose between saving to one named file or to a folder
 * plus a file name, and returns that choice as a SaveDataOptionsDialogProperties object. Callers
 * may prefill the controls with setProperties and then call setVisible(true), which blocks until
 * OK or Cancel disposes the dialog. Afterwards isCanceled tells whether getProperties holds a new,
 * validated result. Each component is built by its getter on first call, and later calls return
 * the same instance, so the layout code and the event handlers share one set of controls. Enter
 * and Escape are bound window-wide to the same handlers as the OK and Cancel buttons.
 */
package com.eldera.sevenedit.view.frames.receiver.dialogs;

import com.eldera.sevenedit.util.swing.FileChooser;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

public class SaveDataOptionsDialog extends JDialog {

    /**
     * Starts true, so any way out other than a successful OK, including the window's close
     * control, reads as canceled; only handleOk sets it false.
     */
    boolean canceled = true;
    /**
     * Holds whatever setProperties stored until a successful OK replaces it with a new object, so
     * the dialog never changes the caller's own instance.
     */
    SaveDataOptionsDialogProperties properties;

    JPanel contentPanel;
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

    public SaveDataOptionsDialog() {
        initialize();
    }

    public SaveDataOptionsDialog(JDialog dialog) {
        super(dialog);
        initialize();
    }

    public SaveDataOptionsDialog(JFrame parent) {
        super(parent);
        initialize();
    }

    private void initialize() {
        // Modal, so the caller's setVisible(true) blocks until handleOk or handleClose disposes
        // the dialog.
        setModal(true);
        setTitle("Save Data Options");
        // The content pane must exist before pack so pack can size the window from the fields'
        // preferred sizes. Building it also creates the ButtonGroup that setProperties later
        // relies on to keep the two radio buttons exclusive.
        setContentPane(getContentPanel());
        setupActions();
        pack();
        setLocationRelativeTo(getParent());
    }

    private void setupActions() {
        String ok = "ok";
        getRootPane().getActionMap().put(ok, new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                handleOk();
            }
        });
        // WHEN_IN_FOCUSED_WINDOW makes Enter run handleOk whichever control has focus, with the
        // same validation as the OK button.
        getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), ok);
        String cancel = "cancel";
        getRootPane().getActionMap().put(cancel, new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                handleClose();
            }
        });
        // Escape likewise runs handleClose from anywhere in the dialog.
        getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), cancel);
    }

    private JPanel getContentPanel() {
        if (contentPanel == null) {
            contentPanel = new JPanel(new BorderLayout());
            contentPanel.add(getMainPanel(), BorderLayout.CENTER);
            contentPanel.add(getButtonsPanel(), BorderLayout.SOUTH);
        }
        return contentPanel;
    }

    private JPanel getMainPanel() {
        if (mainPanel == null) {
            mainPanel = new JPanel(new BorderLayout());
            mainPanel.setBorder(new CompoundBorder(new EtchedBorder(), new EmptyBorder(10, 10, 10, 10)));
            // Grouping makes selecting one option deselect the other; the single-file option
            // starts selected.
            ButtonGroup bg = new ButtonGroup();
            bg.add(getSingleFileOptionRadioButton());
            bg.add(getIndividualFilesOptionRadioButton());

            JPanel panel = new JPanel(new GridBagLayout());
            // Row 0 holds the first radio button spanning all three columns. Row 1 puts a
            // right-aligned label, a field and a picker button under it, with a left inset of 25
            // to indent them beneath their option.
            panel.add(getSingleFileOptionRadioButton(), new GridBagConstraints(0, 0, 3, 1, 1, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            panel.add(new JLabel("File Name:"), new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 25, 0, 0), 0, 0));
            panel.add(getSingleFileNameField(), new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
            panel.add(getSingleFilePickButton(), new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));

            // A top inset of 15 separates the second option group, rows 2 to 4, from the first.
            panel.add(getIndividualFilesOptionRadioButton(), new GridBagConstraints(0, 2, 3, 1, 1, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(15, 0, 0, 0), 0, 0));
            panel.add(new JLabel("Folder:"), new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 25, 0, 0), 0, 0));
            panel.add(getIndividualFileFolderField(), new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
            panel.add(getIndividualFileFolderPickButton(), new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
            panel.add(new JLabel("File Name:"), new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 25, 0, 0), 0, 0));
            panel.add(getIndividualFileNameField(), new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
            // Placing the grid at NORTH keeps it at the top if the dialog grows taller than its
            // packed size.
            mainPanel.add(panel, BorderLayout.NORTH);
        }
        return mainPanel;
    }

    private JRadioButton getSingleFileOptionRadioButton() {
        if (singleFileOptionRadioButton == null) {
            singleFileOptionRadioButton = new JRadioButton("Save to one file");
            singleFileOptionRadioButton.setSelected(true);
        }
        return singleFileOptionRadioButton;
    }

    private JTextField getSingleFileNameField() {
        if (singleFileNameField == null) {
            singleFileNameField = new JTextField();
            singleFileNameField.setPreferredSize(new Dimension(320, 22));
        }
        return singleFileNameField;
    }

    private JButton getSingleFilePickButton() {
        if (singleFilePickButton == null) {
            singleFilePickButton = new JButton("...");
            singleFilePickButton.setMargin(new Insets(0, 15, 0, 15));
            singleFilePickButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    FileChooser fc = new FileChooser();
                    // The chooser opens in the directory named by the field's current text,
                    // whatever that text holds.
                    fc.setCurrentDirectory(new File(getSingleFileNameField().getText()));
                    int returnVal = fc.showOpenDialog(SaveDataOptionsDialog.this);
                    // Only approval changes the field: canceling the chooser leaves the text as it
                    // was, and an approval with no selected file clears it.
                    if (returnVal == FileChooser.APPROVE_OPTION) {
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
            individualFileFolderPickButton.setMargin(new Insets(0, 15, 0, 15));
            individualFileFolderPickButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    FileChooser fc = new FileChooser();
                    fc.setCurrentDirectory(new File(getIndividualFileFolderField().getText()));
                    // Restricting selection to directories means the chosen path is a folder,
                    // which becomes the folder field's text.
                    fc.setFileSelectionMode(FileChooser.DIRECTORIES_ONLY);
                    int returnVal = fc.showOpenDialog(SaveDataOptionsDialog.this);
                    if (returnVal == FileChooser.APPROVE_OPTION) {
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
            individualFileNameField.setPreferredSize(new Dimension(120, 22));
            // Default name for individual files until setProperties or the user replaces it;
            // setProperties overwrites it only in individual-files mode.
            individualFileNameField.setText("message.hl7");
        }
        return individualFileNameField;
    }

    private JPanel getButtonsPanel() {
        if (buttonsPanel == null) {
            buttonsPanel = new JPanel(new BorderLayout());
            // The empty left panel takes the CENTER space so the Cancel and OK buttons stay
            // together at the right edge.
            JPanel leftPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            JPanel rightPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
            buttonsPanel.add(leftPanel, BorderLayout.CENTER);
            buttonsPanel.add(rightPanel, BorderLayout.EAST);
            rightPanel.add(getCancelButton());
            rightPanel.add(getOkButton());
        }
        return buttonsPanel;
    }

    private JButton getCancelButton() {
        if (cancelButton == null) {
            cancelButton = new JButton("Cancel");
            cancelButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    handleClose();
                }
            });
        }
        return cancelButton;
    }

    private JButton getOkButton() {
        if (okButton == null) {
            okButton = new JButton("Ok");
            okButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    handleOk();
                }
            });
        }
        return okButton;
    }

    private void handleClose() {
        // Reached from the Cancel button and the Escape binding. The properties field is left as
        // it was, so after a cancel getProperties may still return what setProperties stored.
        canceled = true;
        dispose();
    }

    private void handleOk() {
        // Falls back to single-file mode if neither radio button reports selected.
        int mode = SaveDataOptionsDialogProperties.MODE_SINGLE_FILE;
        if (getSingleFileOptionRadioButton().isSelected()) {
            mode = SaveDataOptionsDialogProperties.MODE_SINGLE_FILE;
        } else if (getIndividualFilesOptionRadioButton().isSelected()) {
            mode = SaveDataOptionsDialogProperties.MODE_INDIVIDUAL_FILES;
        }
        // All three fields are trimmed before checking, so text of only spaces counts as empty and
        // values are stored without surrounding spaces.
        String singleFileName = getSingleFileNameField().getText().trim();
        String individualFileFolder = getIndividualFileFolderField().getText().trim();
        String individualFileName = getIndividualFileNameField().getText().trim();

        // Checks run in order and stop at the first failure, leaving the dialog open with focus on
        // that field. For example, individual-files mode with both folder and name empty reports
        // only "Folder required."
        if (mode == SaveDataOptionsDialogProperties.MODE_SINGLE_FILE && singleFileName.length() == 0) {
            JOptionPane.showMessageDialog(this, "File required.");
            getSingleFileNameField().grabFocus();
            return;
        }

        if (mode == SaveDataOptionsDialogProperties.MODE_INDIVIDUAL_FILES && individualFileFolder.length() == 0) {
            JOptionPane.showMessageDialog(this, "Folder required.");
            getIndividualFileFolderField().grabFocus();
            return;

        }
        if (mode == SaveDataOptionsDialogProperties.MODE_INDIVIDUAL_FILES && individualFileName.length() == 0) {
            JOptionPane.showMessageDialog(this, "File required.");
            getIndividualFileNameField().grabFocus();
            return;
        }
        // All three values are saved whatever the mode, so the unused option's fields keep
        // whatever text they had.
        properties = new SaveDataOptionsDialogProperties();
        properties.setMode(mode);
        properties.setSingleFileName(singleFileName);
        properties.setIndividualFileFolder(individualFileFolder);
        properties.setIndividualFileName(individualFileName);
        // Set only after validation passes, just before dispose returns control to the caller
        // blocked in setVisible.
        canceled = false;
        dispose();
    }

    public boolean isCanceled() {
        return canceled;
    }

    public SaveDataOptionsDialogProperties getProperties() {
        return properties;
    }

    /**
     * Call before setVisible to prefill the controls. A null argument, or a mode other than the
     * two constants, is still stored but leaves the controls at their current values.
     */
    public void setProperties(SaveDataOptionsDialogProperties properties) {
        this.properties = properties;
        if (properties != null) {
            // Only the fields for the stored mode are filled; in single-file mode the folder and
            // individual name fields are not touched.
            if (properties.getMode() == SaveDataOptionsDialogProperties.MODE_SINGLE_FILE) {
                getSingleFileOptionRadioButton().setSelected(true);
                getSingleFileNameField().setText(properties.getSingleFileName());
            } else if (properties.getMode() == SaveDataOptionsDialogProperties.MODE_INDIVIDUAL_FILES) {
                getIndividualFilesOptionRadioButton().setSelected(true);
                getIndividualFileFolderField().setText(properties.getIndividualFileFolder());
                getIndividualFileNameField().setText(properties.getIndividualFileName());
            }
        }
    }

    /**
     * Standalone demo that opens the dialog with individual-files mode preselected and the folder
     * field showing samples.
     */
    public static void main(String[] args) {
        try {
            SaveDataOptionsDialogProperties props = new SaveDataOptionsDialogProperties();
            props.setSingleFileName("msg.hl7");
            props.setIndividualFileName("msg.hl7");
            props.setIndividualFileFolder("samples");
            props.setMode(SaveDataOptionsDialogProperties.MODE_INDIVIDUAL_FILES);

            SaveDataOptionsDialog dlg = new SaveDataOptionsDialog();
            dlg.setProperties(props);
            dlg.setVisible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
