/*
 * Modal dialog that asks for an export format and two flags, then hands the choices back through
 * getters after it closes. Each component is built lazily by its getter, so the layout, the
 * default actions and the state accessors all share one instance. The inherited StandardDialog
 * hooks supply the content and button panels. init wires OK and Cancel as the default and escape
 * actions, then packs the dialog and positions it relative to its parent. OK or Cancel records a
 * dialog result, hides and disposes the dialog, and callers read getDialogResult and the getters
 * once the modal setVisible(true) returns.
 */
package com.eldera.sevenedit.watch.view.dialogs;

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
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

public class JExportOptionsDialog extends StandardDialog {

	/**
	 * Codes returned by getOption and accepted by setOption; they are not combo indexes, since
	 * OPTION_EXCEL matches index 0 and OPTION_XML matches index 1.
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
	 * Passes modal true here; the Frame and no-arg constructors rely on the setModal(true) call in
	 * init instead.
	 */
	public JExportOptionsDialog(Dialog owner) throws HeadlessException {
		super(owner, true);
		init();
	}

	public JExportOptionsDialog(Frame owner) throws HeadlessException {
		super(owner);
		init();
	}
	
	public JExportOptionsDialog() throws HeadlessException {
		init();
	}
	
	private void init(){
		setTitle("Export List");

		setModal(true);
		
		// Reuses the very actions held by the lazily made buttons, so the escape and default keys
		// run the same code as clicking Cancel or OK.
		setDefaultCancelAction(getCancelButton().getAction());
		setDefaultAction(getOkButton().getAction());
		
		getRootPane().setDefaultButton(getOkButton());
		
		pack();
		setLocationRelativeTo(getParent());
	}
	
	public JComponent createBannerPanel() {
		return null;
	}

	@Override
	public JComponent createContentPanel() {
		return getContentPanel();
	}
	
	@Override
	public JPanel getContentPanel() {
		if (contentPanel == null) {
			contentPanel = new JPanel();
			
			contentPanel.setBorder(new CompoundBorder(		
					new EtchedBorder(EtchedBorder.LOWERED, null, null),
					new EmptyBorder(8, 8, 8, 8)));
			
			GridBagLayout gbl_contentPanel = new GridBagLayout();
			// One column and four rows: label, combo box, header-row checkbox, open-when-done
			// checkbox.
			gbl_contentPanel.rowWeights = new double[]{0.0, 0.0, 0.0, 0.0};
			gbl_contentPanel.columnWeights = new double[]{1.0};
			
			
			contentPanel.setLayout(gbl_contentPanel);
			
			contentPanel.add(new JLabel("Format:"),
					new GridBagConstraints(0, 0, 1, 1, 1, 0, 
							GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
			
			contentPanel.add(getOptionsComboBox(),
					new GridBagConstraints(0, 1, 1, 1, 1, 0, 
							GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 10, 0), 0, 0));
			
			GridBagConstraints gbc_includeHeaderRowCheckbox = new GridBagConstraints();
			gbc_includeHeaderRowCheckbox.weightx = 1.0;
			gbc_includeHeaderRowCheckbox.anchor = GridBagConstraints.WEST;
			gbc_includeHeaderRowCheckbox.gridx = 0;
			gbc_includeHeaderRowCheckbox.gridy = 2;
			contentPanel.add(getIncludeHeaderRowCheckbox(), gbc_includeHeaderRowCheckbox);
			
			GridBagConstraints gbc_openWhenDoneCheckbox = new GridBagConstraints();
			// This last row takes all spare height and is anchored north-west, so the rows stay
			// packed at the top when the dialog grows.
			gbc_openWhenDoneCheckbox.weighty = 1.0;
			gbc_openWhenDoneCheckbox.insets = new Insets(0, 0, 5, 0);
			gbc_openWhenDoneCheckbox.anchor = GridBagConstraints.NORTHWEST;
			gbc_openWhenDoneCheckbox.gridx = 0;
			gbc_openWhenDoneCheckbox.gridy = 3;
			contentPanel.add(getOpenWhenDoneCheckbox(), gbc_openWhenDoneCheckbox);
		}
		return contentPanel;
	}

	public JComboBox getOptionsComboBox() {
		if (optionsComboBox == null) {
			optionsComboBox = new JComboBox(new String[]{" Excel", " XML"});
			optionsComboBox.setPreferredSize(new Dimension(300, 22));
		}
		return optionsComboBox;
	}

	public ButtonPanel createButtonPanel() {
		ButtonPanel buttonPanel = new ButtonPanel();

		buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		buttonPanel.addButton(getCancelButton(), ButtonPanel.CANCEL_BUTTON);
		buttonPanel.addButton(getOkButton(), ButtonPanel.AFFIRMATIVE_BUTTON);

		return buttonPanel;
	}

	public JButton getOkButton() {
		if (okButton == null) {
			okButton = new JButton(new AbstractAction("OK"){
				public void actionPerformed(ActionEvent e) {
					handleOk();
				}
			});
		}
		return okButton;
	}
	
	private void handleOk(){
		// With no format selected the click is ignored and the dialog stays open, so an affirmed
		// result is never recorded without a selection.
		if (getOptionsComboBox().getSelectedIndex() == -1){
			return;
		}
		setDialogResult(RESULT_AFFIRMED);
		setVisible(false);
		dispose();
	}

	public JButton getCancelButton() {
		if (cancelButton == null) {
			cancelButton = new JButton(new AbstractAction("Cancel"){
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
	 * Any index but 0, including -1 for no selection, maps to OPTION_XML; for example, picking "
	 * XML" at index 1 returns 1.
	 */
	public int getOption(){
		if (getOptionsComboBox().getSelectedIndex() == 0)
			return OPTION_EXCEL;
		else
			return OPTION_XML;
	}
	
	/**
	 * Only OPTION_EXCEL selects index 0; every other value, valid or not, selects XML.
	 */
	public void setOption(int option){
		if (option == OPTION_EXCEL)
			getOptionsComboBox().setSelectedIndex(0);
		else
			getOptionsComboBox().setSelectedIndex(1);
	}

	private JCheckBox getOpenWhenDoneCheckbox() {
		if (openWhenDoneCheckbox == null) {
			openWhenDoneCheckbox = new JCheckBox("Open exported file when done");
		}
		return openWhenDoneCheckbox;
	}
	
	private JCheckBox getIncludeHeaderRowCheckbox(){
		if (includeHeaderRowCheckbox == null){
			includeHeaderRowCheckbox = new JCheckBox("Include header row");
		}
		return includeHeaderRowCheckbox;
	}
	
	public boolean isIncludeHeaderRow(){
		return getIncludeHeaderRowCheckbox().isSelected();
	}
	
	public void setIncludeHeaderRow(boolean b){
		getIncludeHeaderRowCheckbox().setSelected(b);
	}

	public boolean isOpenWhenDone() {
		return getOpenWhenDoneCheckbox().isSelected();
	}
	
	public void setOpenWhenDone(boolean b){
		getOpenWhenDoneCheckbox().setSelected(b);
	}

	/**
	 * Manual check: the no-arg dialog blocks in setVisible because it is modal, then prints 2 for
	 * Excel or 1 for XML if OK was pressed.
	 */
	public static void main(String[] args){
		try {
			JExportOptionsDialog dlg = new JExportOptionsDialog();
			dlg.setVisible(true);
			if (dlg.getDialogResult() == RESULT_AFFIRMED){
				System.out.println(dlg.getOption());
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
