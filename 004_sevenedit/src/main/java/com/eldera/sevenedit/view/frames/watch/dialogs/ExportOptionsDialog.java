/*
 * Modal dialog that asks how to export a list. It offers a format combo with Excel or XML, and two
 * checkboxes: one to include a header row and one to open the exported file afterwards. Callers
 * may preset the controls through the setters, then show the dialog, check getDialogResult and,
 * when affirmed, read getOption, isIncludeHeaderRow and isOpenWhenDone. Each control is created
 * lazily by its getter and cached in a field, so init, the StandardDialog panel hooks and the
 * accessors all share one instance.
 */
package com.eldera.sevenedit.view.frames.watch.dialogs;

import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.StandardDialog;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class ExportOptionsDialog extends StandardDialog {

	/**
	 * Format codes returned by getOption; they are not combo indices, since index 0 is Excel (2)
	 * and index 1 is XML (1).
	 */
	public static final int OPTION_XML = 1;
	public static final int OPTION_EXCEL = 2;

	JPanel contentPanel;
	JComboBox optionsComboBox;
	JButton okButton;
	JButton cancelButton;
	JCheckBox openWhenDoneCheckbox;
	JCheckBox includeHeaderRowCheckbox;

	/**
	 * Create the dialog.
	 */
	public ExportOptionsDialog(Dialog owner) throws HeadlessException {
		// This constructor passes modal explicitly; the Frame and no-arg forms rely on init's
		// setModal(true), so every instance ends up modal.
		super(owner, true);
		init();
	}

	public ExportOptionsDialog(Frame owner) throws HeadlessException {
		super(owner);
		init();
	}

	public ExportOptionsDialog() throws HeadlessException {
		init();
	}

	private void init() {
		setTitle("Save List");
		setModal(true);
		// Escape and the default Enter action reuse the same Action objects as the Cancel and OK
		// buttons; calling the getters here creates the buttons, and createButtonPanel later adds
		// those same cached instances.
		setDefaultCancelAction(getCancelButton().getAction());
		setDefaultAction(getOkButton().getAction());
		getRootPane().setDefaultButton(getOkButton());
		// pack sizes the window from the preferred sizes of its content, including the
		// 300-pixel-wide combo, before it is centred relative to the parent.
		pack();
		setLocationRelativeTo(getParent());
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.jidesoft.dialog.StandardDialog#createBannerPanel()
	 */
	public JComponent createBannerPanel() {
		// No banner area is supplied for this dialog.
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.jidesoft.dialog.StandardDialog#createContentPanel()
	 */
	public JComponent createContentPanel() {
		return getContentPanel();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.jidesoft.dialog.StandardDialog#getContentPanel()
	 */
	@Override
	public JPanel getContentPanel() {
		// Built once and reused. The rows are: 0 the format label, 1 the combo, 2 the header-row
		// checkbox and 3 the open-when-done checkbox. They sit in a single column of weight 1.0,
		// so rows stretch to the dialog width.
		if (contentPanel == null) {
			contentPanel = new JPanel();
			contentPanel.setBorder(new EmptyBorder(8, 8, 8, 8));
			GridBagLayout gbl_contentPanel = new GridBagLayout();
			gbl_contentPanel.rowWeights = new double[] { 0.0, 0.0, 0.0, 0.0 };
			gbl_contentPanel.columnWeights = new double[] { 1.0 };
			contentPanel.setLayout(gbl_contentPanel);
			{
				contentPanel.add(new JLabel("Format:"), new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
						GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
			}
			{
				contentPanel.add(getOptionsComboBox(), new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
						GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 10, 0), 0, 0));
			}
			{
				GridBagConstraints gbc_includeHeaderRowCheckbox = new GridBagConstraints();
				gbc_includeHeaderRowCheckbox.weightx = 1.0;
				gbc_includeHeaderRowCheckbox.anchor = GridBagConstraints.WEST;
				gbc_includeHeaderRowCheckbox.gridx = 0;
				gbc_includeHeaderRowCheckbox.gridy = 2;
				contentPanel.add(getIncludeHeaderRowCheckbox(), gbc_includeHeaderRowCheckbox);
			}
			{
				GridBagConstraints gbc_openWhenDoneCheckbox = new GridBagConstraints();
				// Only this last row has vertical weight, so extra height goes below it and the
				// rows above stay packed at the top; NORTHWEST keeps the checkbox in the top-left
				// of its cell.
				gbc_openWhenDoneCheckbox.weighty = 1.0;
				gbc_openWhenDoneCheckbox.insets = new Insets(0, 0, 5, 0);
				gbc_openWhenDoneCheckbox.anchor = GridBagConstraints.NORTHWEST;
				gbc_openWhenDoneCheckbox.gridx = 0;
				gbc_openWhenDoneCheckbox.gridy = 3;
				contentPanel.add(getOpenWhenDoneCheckbox(), gbc_openWhenDoneCheckbox);
			}
		}
		return contentPanel;
	}

	public JComboBox getOptionsComboBox() {
		if (optionsComboBox == null) {
			// Index 0 is Excel and index 1 is XML. A JComboBox built from a non-empty array starts
			// with index 0 selected, so Excel is the default.
			optionsComboBox = new JComboBox(new String[] { " Excel", " XML" });
			optionsComboBox.setPreferredSize(new Dimension(300, 22));
		}
		return optionsComboBox;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.jidesoft.dialog.StandardDialog#createButtonPanel()
	 */
	public ButtonPanel createButtonPanel() {
		ButtonPanel buttonPanel = new ButtonPanel();
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(4, 8, 8, 8));
		buttonPanel.addButton(getCancelButton(), ButtonPanel.CANCEL_BUTTON);
		buttonPanel.addButton(getOkButton(), ButtonPanel.AFFIRMATIVE_BUTTON);
		return buttonPanel;

	}

	public JButton getOkButton() {
		if (okButton == null) {
			okButton = new JButton(new AbstractAction("OK") {
				public void actionPerformed(ActionEvent e) {
					handleOk();
				}
			});
		}
		return okButton;
	}

	/**
	 * Index -1 means nothing is selected; the OK press is then ignored and the dialog stays open.
	 * Otherwise the result becomes RESULT_AFFIRMED and the window is hidden and disposed.
	 */
	private void handleOk() {
		// user nedds to select something from the options combo
		if (getOptionsComboBox().getSelectedIndex() == -1) {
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

	public int getOption() {

		// Any index other than 0, including -1, maps to OPTION_XML. For example, index 1 (" XML")
		// returns 1 and index 0 returns 2.
		if (getOptionsComboBox().getSelectedIndex() == 0) {
			return OPTION_EXCEL; // excel
		} else {
			return OPTION_XML;
		}
	}

	public void setOption(int option) {
		// Inverse of getOption. OPTION_EXCEL (2) selects index 0, and any other value, such as
		// OPTION_XML (1) or 7, selects index 1.
		if (option == OPTION_EXCEL) {
			getOptionsComboBox().setSelectedIndex(0);
		} else {// assume xml
			getOptionsComboBox().setSelectedIndex(1);
		}
	}

	private JCheckBox getOpenWhenDoneCheckbox() {
		if (openWhenDoneCheckbox == null) {
			openWhenDoneCheckbox = new JCheckBox("Open exported file when done");
		}
		return openWhenDoneCheckbox;
	}

	private JCheckBox getIncludeHeaderRowCheckbox() {
		if (includeHeaderRowCheckbox == null) {
			includeHeaderRowCheckbox = new JCheckBox("Include header row");
		}
		return includeHeaderRowCheckbox;
	}

	/**
	 * @return The value of isIncludeHeaderRow.
	 */
	public boolean isIncludeHeaderRow() {
		// The checkbox getters are private, so callers read and preset the options only through
		// these boolean accessors.
		return getIncludeHeaderRowCheckbox().isSelected();
	}

	/**
	 * @param includeHeaderRow
	 *            The value to set for includeHeaderRow.
	 */
	public void setIncludeHeaderRow(boolean includeHeaderRow) {
		getIncludeHeaderRowCheckbox().setSelected(includeHeaderRow);
	}

	/**
	 * @return The value of isOpenWhenDone.
	 */
	public boolean isOpenWhenDone() {
		return getOpenWhenDoneCheckbox().isSelected();
	}

	/**
	 * @param openWhenDone
	 *            The value to set for openWhenDone.
	 */
	public void setOpenWhenDone(boolean openWhenDone) {
		getOpenWhenDoneCheckbox().setSelected(openWhenDone);
	}

	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		// Because the dialog is modal, setVisible(true) blocks until OK or Cancel closes it, so
		// the result can be read right after; the format code is printed only when affirmed.
		try {
			ExportOptionsDialog dlg = new ExportOptionsDialog();
			dlg.setVisible(true);
			if (dlg.getDialogResult() == StandardDialog.RESULT_AFFIRMED) {
				System.out.println(dlg.getOption());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
