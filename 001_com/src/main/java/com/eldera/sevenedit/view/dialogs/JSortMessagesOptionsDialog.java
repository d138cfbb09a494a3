/*
 * Shows a dialog with two radio-button groups, one for the message sort key and one for ascending
 * or descending order, plus OK and Cancel buttons. Each component is built lazily by its getter,
 * so every caller gets the same instance, whichever caller asks first. init asks for the buttons
 * before the JIDE StandardDialog builds its panels, and createContentPanel and createButtonPanel
 * then place those same instances. Callers can preset the choice with setSortBy and setOrder, and
 * read it back after the dialog closes with getSortBy and getOrder, which query the radio buttons
 * directly.
 */
package com.eldera.sevenedit.view.dialogs;

import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.StandardDialog;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class JSortMessagesOptionsDialog extends StandardDialog {
	/**
	 * Sort-key codes returned by getSortBy and accepted by setSortBy; any value outside 1 to 4
	 * falls back to SORT_BY_DATE in both.
	 */
	public static final int SORT_BY_DATE = 1;
	public static final int SORT_BY_NAME = 2;
	public static final int SORT_BY_CONTROL_ID = 3;
	public static final int SORT_BY_SIZE = 4;
	
	/**
	 * Order codes for getOrder and setOrder; any other value is treated as ORDER_ASCENDING.
	 */
	public static final int ORDER_ASCENDING = 1;
	public static final int ORDER_DESCENDING = 2;
	
	int sortBy = SORT_BY_DATE;
	int order = ORDER_ASCENDING;
	
	JPanel contentPanel;
	JPanel sortByPanel;
	JPanel orderPanel;
	JRadioButton dateRadioButton;
	JRadioButton nameRadioButton;
	JRadioButton controlIdRadioButton;
	JRadioButton sizeRadioButton;
	JRadioButton ascendingOrderRadioButton;
	JRadioButton descendingOrderRadioButton;
	JButton okButton;
	JButton cancelButton;
	
	public JSortMessagesOptionsDialog() throws HeadlessException {
		init();
	}

	public JSortMessagesOptionsDialog(Dialog owner) throws HeadlessException {
		super(owner, true);
		init();
	}

	public JSortMessagesOptionsDialog(Frame owner) throws HeadlessException {
		super(owner);
		init();
	}
	
	/**
	 * Shared by all three constructors. The lazy getters make the buttons whose actions are
	 * registered here as default and cancel actions, and the root pane's default button, the same
	 * buttons that createButtonPanel later adds.
	 */
	private void init() {
		setTitle("Sort Options");
		// The no-argument constructor passes no modality flag to the superclass, so modality is
		// set here for every constructor.
		setModal(true);
		setDefaultCancelAction(getCancelButton().getAction());
		setDefaultAction(getOkButton().getAction());
		getRootPane().setDefaultButton(getOkButton());
		pack();
		setLocationRelativeTo(getParent());
	}

	public JComponent createBannerPanel() {
		// Returning null gives the dialog no banner panel.
		return null;
	}

	public JComponent createContentPanel() {
		return getContentPanel();
	}

	@Override
	public JPanel getContentPanel() {
		if(this.contentPanel == null) {
			this.contentPanel = new JPanel(new GridBagLayout());
			this.contentPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(), BorderFactory.createEmptyBorder(5, 5, 5, 5)));
			// Sort-by panel in column 0 and order panel in column 1; both have horizontal weight
			// 1, so extra width is split evenly between them.
			this.contentPanel.add(getSortByPanel(), new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
			this.contentPanel.add(getOrderPanel(), new GridBagConstraints(1, 0, 1, 1, 1, 0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
			// Glue in row 2 spans both columns with vertical weight 1, so it takes any extra
			// height and keeps the two panels at the top.
			this.contentPanel.add(Box.createVerticalGlue(), new GridBagConstraints(0, 2, 2, 1, 1, 1, GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		}
		return contentPanel;
	}
	
	public JPanel getSortByPanel() {
		if(this.sortByPanel == null) {
			this.sortByPanel = new JPanel(new GridBagLayout());
			this.sortByPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder("Sort By"), BorderFactory.createEmptyBorder(5, 10, 5, 10)));
			// Every button is created already selected; ButtonGroup.add clears a selected button
			// when the group already has a selection, so date, added first, stays selected and the
			// other three are cleared.
			ButtonGroup bg = new ButtonGroup();
			bg.add(getDateRadioButton());
			bg.add(getNameRadioButton());
			bg.add(getControlIdRadioButton());
			bg.add(getSizeRadioButton());
			
			// The buttons form a 2x2 grid, with date and control ID on the first row and name and
			// size on the second; only column 1 has horizontal weight, so it absorbs extra width.
			this.sortByPanel.add(getDateRadioButton(), new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			this.sortByPanel.add(getControlIdRadioButton(), new GridBagConstraints(1, 0, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 0), 0, 0));
			this.sortByPanel.add(getNameRadioButton(), new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
			this.sortByPanel.add(getSizeRadioButton(), new GridBagConstraints(1, 1, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 0), 0, 0));
		}
		return this.sortByPanel;
	}
	
	public JPanel getOrderPanel() {
		if(this.orderPanel == null) {
			this.orderPanel = new JPanel(new GridBagLayout());
			this.orderPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder("Order"), BorderFactory.createEmptyBorder(5, 10, 5, 10)));
			// As in getSortByPanel, ascending is added first and keeps its selection, so the
			// dialog opens with ascending chosen.
			ButtonGroup bg = new ButtonGroup();
			bg.add(getAscendingOrderRadioButton());
			bg.add(getDescendingOrderRadioButton());
			
			this.orderPanel.add(getAscendingOrderRadioButton(), new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			this.orderPanel.add(getDescendingOrderRadioButton(), new GridBagConstraints(0, 1, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
		}
		return this.orderPanel;
	}

	public JRadioButton getDateRadioButton() {
		if(this.dateRadioButton == null) {
			this.dateRadioButton = new JRadioButton("Message Date");
			// Which of the selected buttons keeps its selection is settled when the buttons are
			// added to the group in getSortByPanel.
			this.dateRadioButton.setSelected(true);
		}
		return dateRadioButton;
	}

	public JRadioButton getNameRadioButton() {
		if(this.nameRadioButton == null) {
			this.nameRadioButton = new JRadioButton("Message Name");
			this.nameRadioButton.setSelected(true);
		}
		return nameRadioButton;
	}

	public JRadioButton getControlIdRadioButton() {
		if(this.controlIdRadioButton == null) {
			this.controlIdRadioButton = new JRadioButton("Message Control ID");
			this.controlIdRadioButton.setSelected(true);
		}
		return controlIdRadioButton;
	}

	public JRadioButton getSizeRadioButton() {
		if(this.sizeRadioButton == null) {
			this.sizeRadioButton = new JRadioButton("Message Size");
			this.sizeRadioButton.setSelected(true);
		}
		return sizeRadioButton;
	}

	public JRadioButton getAscendingOrderRadioButton() {
		if(this.ascendingOrderRadioButton == null) {
			this.ascendingOrderRadioButton = new JRadioButton("Ascending");
			this.ascendingOrderRadioButton.setSelected(true);
		}
		return ascendingOrderRadioButton;
	}

	public JRadioButton getDescendingOrderRadioButton() {
		if(this.descendingOrderRadioButton == null) {
			this.descendingOrderRadioButton = new JRadioButton("Descending");
			this.descendingOrderRadioButton.setSelected(true);
		}
		return descendingOrderRadioButton;
	}

	public ButtonPanel createButtonPanel() {
		ButtonPanel buttonPanel = new ButtonPanel();
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		buttonPanel.addButton(getCancelButton(), "CANCEL");
		// The second argument gives each button its role in the JIDE ButtonPanel: cancel or
		// affirmative.
		buttonPanel.addButton(getOkButton(), "AFFIRMATIVE");
		return buttonPanel;
	}

	public JButton getOkButton() {
		if(this.okButton == null) {
			this.okButton = new JButton(new AbstractAction("OK") {
				public void actionPerformed(ActionEvent e) {
					handleOk();
				}
			});
		}
		return okButton;
	}

	/**
	 * RESULT_AFFIRMED means OK. Cancel sets RESULT_CANCELLED, so callers check the result before
	 * reading getSortBy or getOrder.
	 */
	private void handleOk() {
		setDialogResult(RESULT_AFFIRMED);
		setVisible(false);
		dispose();
	}

	public JButton getCancelButton() {
		if(this.cancelButton == null) {
			this.cancelButton = new JButton(new AbstractAction("Cancel") {
				public void actionPerformed(ActionEvent e) {
					setDialogResult(RESULT_CANCELLED);
					// Hiding the dialog, as handleOk also does, lets a caller's blocking
					// setVisible(true) on this modal dialog return.
					setVisible(false);
					dispose();
				}
			});
		}
		return cancelButton;
	}

	public int getSortBy() {
		// Returns the code of the first selected button in a fixed order; within the group only
		// one is selected, so if name is selected the result is 2. If none is selected, the result
		// is date.
		if(getDateRadioButton().isSelected()) return SORT_BY_DATE;
		if(getNameRadioButton().isSelected()) return SORT_BY_NAME;
		if(getControlIdRadioButton().isSelected()) return SORT_BY_CONTROL_ID;
		if(getSizeRadioButton().isSelected()) return SORT_BY_SIZE;
		return SORT_BY_DATE;
	}

	public void setSortBy(int mode) {
		// Selecting a grouped button clears the others, so one call is enough; an unknown code
		// such as 0 or 5 selects date.
		if(mode == SORT_BY_DATE) getDateRadioButton().setSelected(true);
		else if(mode == SORT_BY_NAME) getNameRadioButton().setSelected(true);
		else if(mode == SORT_BY_CONTROL_ID) getControlIdRadioButton().setSelected(true);
		else if(mode == SORT_BY_SIZE) getSizeRadioButton().setSelected(true);
		else getDateRadioButton().setSelected(true);
	}

	public int getOrder() {
		// Ascending is returned when it is selected, and also as the fallback when neither button
		// is selected.
		if(getAscendingOrderRadioButton().isSelected()) return ORDER_ASCENDING;
		if(getDescendingOrderRadioButton().isSelected()) return ORDER_DESCENDING;
		return ORDER_ASCENDING;
	}

	public void setOrder(int mode) {
		// An unknown code such as 3 selects ascending.
		if(mode == ORDER_ASCENDING) getAscendingOrderRadioButton().setSelected(true);
		else if(mode == ORDER_DESCENDING) getDescendingOrderRadioButton().setSelected(true);
		else getAscendingOrderRadioButton().setSelected(true);
	}
	
	public static void main(String[] args) {
		// Standalone preview with no owner. The dialog is modal, so setVisible blocks until OK or
		// Cancel hides it.
		JSortMessagesOptionsDialog dlg = new JSortMessagesOptionsDialog();
		dlg.setVisible(true);
	}
}
