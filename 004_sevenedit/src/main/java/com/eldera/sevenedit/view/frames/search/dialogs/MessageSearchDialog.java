/*
 * Collects a message search query in a modal JIDE StandardDialog, filled from an existing query by
 * setQuery and read back through getQuery after a confirmed search. handleOk turns the names, the
 * two optional dates and four trimmed header filters into a new query; only a malformed date keeps
 * the dialog open.
 */
package com.eldera.sevenedit.view.frames.search.dialogs;

import com.eldera.sevenedit.view.frames.search.model.MessageSearchQuery;
import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.StandardDialog;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

/**
 * Asks for a message search query: message names (e.g. ADT_A01, several separated by commas),
 * a date range and the sending and receiving application and facility. Empty fields place no
 * limit.
 */
public class MessageSearchDialog extends StandardDialog {

	/**
	 * Keeps the query from setQuery until Search replaces it, so after Cancel getQuery returns the
	 * original.
	 */
	MessageSearchQuery query;

	JPanel contentPanel;
	JTextField namesField = new JTextField(24);
	JTextField startDateField = new JTextField(10);
	JTextField endDateField = new JTextField(10);
	JTextField senderAppField = new JTextField(24);
	JTextField senderFacilityField = new JTextField(24);
	JTextField receiverAppField = new JTextField(24);
	JTextField receiverFacilityField = new JTextField(24);
	/**
	 * 0 to Integer.MAX_VALUE in steps of 100, with 0 meaning no limit.
	 */
	JSpinner maxResultsSpinner = new JSpinner(new SpinnerNumberModel(0, 0, Integer.MAX_VALUE, 100));
	JButton okButton;
	JButton cancelButton;

	public MessageSearchDialog(Frame owner) {
		super(owner);
		setTitle("Search Message");
		setModal(true);
		setDefaultCancelAction(getCancelButton().getAction());
		setDefaultAction(getOkButton().getAction());
		// Enter presses Search through the root pane's default button.
		getRootPane().setDefaultButton(getOkButton());
		setInitFocusedComponent(namesField);
	}

	@Override
	public void setVisible(boolean b) {
		// Packed and centered on every show; being modal, the super call returns only after the
		// dialog is hidden.
		if (b) {
			pack();
			setLocationRelativeTo(getParent());
		}
		super.setVisible(b);
	}

	@Override
	public JComponent createBannerPanel() {
		return null;
	}

	@Override
	public JComponent createContentPanel() {
		// Built on first call and reused; the eight rows take grid rows 0 to 7.
		if (contentPanel == null) {
			contentPanel = new JPanel(new GridBagLayout());
			contentPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
			int row = 0;
			addRow(row++, "Message Names:", namesField);
			addRow(row++, "Date (from), yyyy-mm-dd:", startDateField);
			addRow(row++, "Date (to), yyyy-mm-dd:", endDateField);
			addRow(row++, "Sending Application:", senderAppField);
			addRow(row++, "Sending Facility:", senderFacilityField);
			addRow(row++, "Receiving Application:", receiverAppField);
			addRow(row++, "Receiving Facility:", receiverFacilityField);
			addRow(row++, "Max Results (0 - all):", maxResultsSpinner);
		}
		return contentPanel;
	}

	private void addRow(int row, String label, JComponent field) {
		// Rows after the first get a gap of 4 above; unlike the element dialog there is no third,
		// mode column.
		int top = row > 0 ? 4 : 0;
		contentPanel.add(new JLabel(label), new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(top, 0, 0, 0), 0, 0));
		contentPanel.add(field, new GridBagConstraints(1, row, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(top, 5, 0, 0), 0, 0));
	}

	@Override
	public ButtonPanel createButtonPanel() {
		ButtonPanel buttonPanel = new ButtonPanel();
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(4, 10, 10, 10));
		buttonPanel.addButton(getOkButton(), ButtonPanel.AFFIRMATIVE_BUTTON);
		buttonPanel.addButton(getCancelButton(), ButtonPanel.CANCEL_BUTTON);
		return buttonPanel;
	}

	/**
	 * Created lazily so every caller shares one button and one action.
	 */
	JButton getOkButton() {
		if (okButton == null) {
			okButton = new JButton(new AbstractAction("Search") {
				public void actionPerformed(ActionEvent e) {
					handleOk();
				}
			});
		}
		return okButton;
	}

	JButton getCancelButton() {
		if (cancelButton == null) {
			cancelButton = new JButton(new AbstractAction("Cancel") {
				public void actionPerformed(ActionEvent e) {
					// The result is set before hiding, so the caller, released by the hide, reads
					// it as cancelled.
					setDialogResult(RESULT_CANCELLED);
					setVisible(false);
					dispose();
				}
			});
		}
		return cancelButton;
	}

	private void handleOk() {
		MessageSearchQuery q = new MessageSearchQuery();
		List<String> names = new ArrayList<String>();
		// Split at commas and trimmed, blanks dropped; unlike the element dialog, an empty list is
		// accepted.
		for (String name : namesField.getText().split(",")) {
			if (!name.trim().isEmpty()) {
				names.add(name.trim());
			}
		}
		q.setNames(names);
		try {
			// Invalid text in either date field shows a message and leaves the dialog open with
			// the query and result unchanged.
			q.setStartDate(parseDate(startDateField.getText()));
			q.setEndDate(parseDate(endDateField.getText()));
		} catch (Exception e) {
			JOptionPane.showMessageDialog(this, "Invalid date, expected yyyy-mm-dd.");
			return;
		}
		// Filters are stored trimmed, so a field of spaces becomes an empty string.
		q.setSenderApp(senderAppField.getText().trim());
		q.setSenderFacility(senderFacilityField.getText().trim());
		q.setReceiverApp(receiverAppField.getText().trim());
		q.setReceiverFacility(receiverFacilityField.getText().trim());
		q.setMaxResults((Integer) maxResultsSpinner.getValue());
		// Only now do the query and the dialog result change.
		this.query = q;
		setDialogResult(RESULT_AFFIRMED);
		setVisible(false);
		dispose();
	}

	/**
	 * Blank text gives null, an open end; anything else has to be an ISO yyyy-mm-dd date or
	 * LocalDate.parse throws.
	 */
	private LocalDate parseDate(String text) {
		text = text.trim();
		return text.isEmpty() ? null : LocalDate.parse(text);
	}

	public void setQuery(MessageSearchQuery query) {
		this.query = query;
		// String.join needs a non-null names list; the ", " separator is undone by handleOk's
		// split and trim.
		namesField.setText(String.join(", ", query.getNames()));
		startDateField.setText(query.getStartDate() != null ? query.getStartDate().toString() : "");
		endDateField.setText(query.getEndDate() != null ? query.getEndDate().toString() : "");
		senderAppField.setText(query.getSenderApp());
		senderFacilityField.setText(query.getSenderFacility());
		receiverAppField.setText(query.getReceiverApp());
		receiverFacilityField.setText(query.getReceiverFacility());
		maxResultsSpinner.setValue(query.getMaxResults());
	}

	/**
	 * The query built from the fields when the dialog was confirmed.
	 */
	public MessageSearchQuery getQuery() {
		return query;
	}
}
