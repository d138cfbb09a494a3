/*
 * Collects an element search query in a modal JIDE StandardDialog. setQuery copies an existing
 * query into the fields, showing the dialog blocks the caller until Search or Cancel, and
 * getDialogResult tells which; on Search, handleOk checks the names, numbers and dates and builds
 * a new query that getQuery then returns. The value-type combo decides which value fields are
 * enabled, and one renderer gives readable labels to all five combos.
 */
package com.eldera.sevenedit.view.frames.search.dialogs;

import com.eldera.sevenedit.view.frames.search.model.DateMatchMode;
import com.eldera.sevenedit.view.frames.search.model.ElementSearchQuery;
import com.eldera.sevenedit.view.frames.search.model.NameMatchMode;
import com.eldera.sevenedit.view.frames.search.model.NumberMatchMode;
import com.eldera.sevenedit.view.frames.search.model.TextMatchMode;
import com.eldera.sevenedit.view.frames.search.model.ValueType;
import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.StandardDialog;

import java.awt.Component;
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
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

/**
 * Asks for an element search query: the element names (segments like "PID" or fields like
 * "PID-5", several separated by commas), how their values are matched, and a result limit.
 */
public class ElementSearchDialog extends StandardDialog {

	/**
	 * Holds the query given to setQuery until a confirmed search replaces it, so after Cancel
	 * getQuery still returns the original.
	 */
	ElementSearchQuery query;

	JPanel contentPanel;
	JTextField namesField = new JTextField(24);
	JComboBox<NameMatchMode> nameMatchModeCombobox = new JComboBox<>(NameMatchMode.values());
	JComboBox<ValueType> valueTypeCombobox = new JComboBox<>(ValueType.values());
	JTextField textField = new JTextField(24);
	JComboBox<TextMatchMode> textMatchModeCombobox = new JComboBox<>(TextMatchMode.values());
	JTextField numberField = new JTextField(10);
	JTextField number2Field = new JTextField(10);
	JComboBox<NumberMatchMode> numberMatchModeCombobox = new JComboBox<>(NumberMatchMode.values());
	JTextField dateField = new JTextField(10);
	JTextField date2Field = new JTextField(10);
	JComboBox<DateMatchMode> dateMatchModeCombobox = new JComboBox<>(DateMatchMode.values());
	/**
	 * Starts at 0 and steps by 100; 0 means no limit, as the label says.
	 */
	JSpinner maxResultsSpinner = new JSpinner(new SpinnerNumberModel(0, 0, Integer.MAX_VALUE, 100));
	JButton okButton;
	JButton cancelButton;

	public ElementSearchDialog(Frame owner) {
		super(owner);
		setTitle("Search Element");
		setModal(true);
		TextRenderer renderer = new TextRenderer();
		nameMatchModeCombobox.setRenderer(renderer);
		valueTypeCombobox.setRenderer(renderer);
		textMatchModeCombobox.setRenderer(renderer);
		numberMatchModeCombobox.setRenderer(renderer);
		dateMatchModeCombobox.setRenderer(renderer);
		// Changing the value type re-enables the matching fields at once.
		valueTypeCombobox.addActionListener(e -> refreshEnabled());
		// The default cancel action and default action are the buttons' own actions, and Enter
		// presses Search through the root pane's default button, so keyboard and buttons run the
		// same code.
		setDefaultCancelAction(getCancelButton().getAction());
		setDefaultAction(getOkButton().getAction());
		getRootPane().setDefaultButton(getOkButton());
		setInitFocusedComponent(namesField);
	}

	@Override
	public void setVisible(boolean b) {
		// Packed and centered on every show so the layout fits the current contents; as the dialog
		// is modal, the super call returns only once it is hidden.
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
		// Built once; later calls return the same panel.
		if (contentPanel == null) {
			contentPanel = new JPanel(new GridBagLayout());
			contentPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
			int row = 0;
			addRow(row++, "Names:", namesField, nameMatchModeCombobox);
			addRow(row++, "Value Type:", valueTypeCombobox, null);
			addRow(row++, "Text:", textField, textMatchModeCombobox);
			addRow(row++, "Number (from):", numberField, numberMatchModeCombobox);
			addRow(row++, "Number (to):", number2Field, null);
			addRow(row++, "Date (from), yyyy-mm-dd:", dateField, dateMatchModeCombobox);
			addRow(row++, "Date (to), yyyy-mm-dd:", date2Field, null);
			addRow(row++, "Max Results (0 - all):", maxResultsSpinner, null);
		}
		return contentPanel;
	}

	private void addRow(int row, String label, JComponent field, JComponent mode) {
		// Every row but the first gets a gap of 4 above it, so the eight rows stack evenly.
		Insets insets = new Insets(row > 0 ? 4 : 0, 0, 0, 0);
		contentPanel.add(new JLabel(label), new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, insets, 0, 0));
		// Weight 1.0 gives the field all extra width when the dialog grows.
		contentPanel.add(field, new GridBagConstraints(1, row, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(insets.top, 5, 0, 0), 0, 0));
		if (mode != null) {
			contentPanel.add(mode, new GridBagConstraints(2, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(insets.top, 5, 0, 0), 0, 0));
		}
	}

	@Override
	public ButtonPanel createButtonPanel() {
		ButtonPanel buttonPanel = new ButtonPanel();
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(4, 10, 10, 10));
		buttonPanel.addButton(getOkButton(), ButtonPanel.AFFIRMATIVE_BUTTON);
		buttonPanel.addButton(getCancelButton(), ButtonPanel.CANCEL_BUTTON);
		return buttonPanel;
	}

	JButton getOkButton() {
		if (okButton == null) {
			// Created lazily so the constructor and createButtonPanel share one button and one
			// action.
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
					// The result is set before hiding, because hiding is what lets the caller
					// continue and read it.
					setDialogResult(RESULT_CANCELLED);
					setVisible(false);
					dispose();
				}
			});
		}
		return cancelButton;
	}

	/**
	 * Only the fields of the chosen value type are used, so only they are enabled.
	 */
	private void refreshEnabled() {
		// For example NUMBER enables the first number field and its mode, NUMBER_RANGE both number
		// fields but no mode, DATE and DATE_RANGE likewise for dates; any type other than these
		// five and TEXT leaves every value field disabled.
		ValueType type = (ValueType) valueTypeCombobox.getSelectedItem();
		boolean number = type == ValueType.NUMBER || type == ValueType.NUMBER_RANGE;
		boolean date = type == ValueType.DATE || type == ValueType.DATE_RANGE;
		textField.setEnabled(type == ValueType.TEXT);
		textMatchModeCombobox.setEnabled(type == ValueType.TEXT);
		numberField.setEnabled(number);
		numberMatchModeCombobox.setEnabled(type == ValueType.NUMBER);
		number2Field.setEnabled(type == ValueType.NUMBER_RANGE);
		dateField.setEnabled(date);
		dateMatchModeCombobox.setEnabled(type == ValueType.DATE);
		date2Field.setEnabled(type == ValueType.DATE_RANGE);
	}

	private void handleOk() {
		List<String> names = new ArrayList<String>();
		// Names are split at commas and trimmed, blanks dropped: " PID-5, ,PID-7 " gives [PID-5,
		// PID-7].
		for (String name : namesField.getText().split(",")) {
			if (!name.trim().isEmpty()) {
				names.add(name.trim());
			}
		}
		// The dialog stays open until at least one name is given.
		if (names.isEmpty()) {
			JOptionPane.showMessageDialog(this, "Enter one or more element names, e.g. PID-5");
			namesField.requestFocus();
			return;
		}
		ElementSearchQuery q = new ElementSearchQuery();
		q.setNames(names);
		q.setNameMatchMode((NameMatchMode) nameMatchModeCombobox.getSelectedItem());
		ValueType type = (ValueType) valueTypeCombobox.getSelectedItem();
		q.setValueType(type);
		// Text and every match mode are copied whatever the value type is.
		q.setText(textField.getText());
		q.setTextMatchMode((TextMatchMode) textMatchModeCombobox.getSelectedItem());
		q.setNumberMatchMode((NumberMatchMode) numberMatchModeCombobox.getSelectedItem());
		q.setDateMatchMode((DateMatchMode) dateMatchModeCombobox.getSelectedItem());
		q.setMaxResults((Integer) maxResultsSpinner.getValue());
		try {
			// A first number is required for both number types and a second only for a range; an
			// empty field fails parseDouble and keeps the dialog open.
			if (type == ValueType.NUMBER || type == ValueType.NUMBER_RANGE) {
				q.setNumber(Double.parseDouble(numberField.getText().trim()));
			}
			if (type == ValueType.NUMBER_RANGE) {
				q.setNumber2(Double.parseDouble(number2Field.getText().trim()));
			}
		} catch (NumberFormatException e) {
			JOptionPane.showMessageDialog(this, "Invalid number.");
			return;
		}
		try {
			// A date range may leave either end open; a single date is required.
			q.setDate(parseDate(dateField.getText(), type == ValueType.DATE));
			// Both dates are parsed for every value type, so any text in a date field has to be a
			// valid date even when that field is disabled.
			q.setDate2(parseDate(date2Field.getText(), false));
		} catch (Exception e) {
			JOptionPane.showMessageDialog(this, "Invalid date, expected yyyy-mm-dd.");
			return;
		}
		// The query and the dialog result change only after every check has passed.
		this.query = q;
		setDialogResult(RESULT_AFFIRMED);
		setVisible(false);
		dispose();
	}

	/**
	 * Empty text gives null unless required; required empty text goes to LocalDate.parse and
	 * throws, which handleOk reports as an invalid date.
	 */
	private LocalDate parseDate(String text, boolean required) {
		text = text.trim();
		if (text.isEmpty() && !required) {
			return null;
		}
		return LocalDate.parse(text);
	}

	public void setQuery(ElementSearchQuery query) {
		this.query = query;
		// Names come back joined with ", ", which handleOk splits and trims again; String.join
		// needs a non-null list.
		namesField.setText(String.join(", ", query.getNames()));
		nameMatchModeCombobox.setSelectedItem(query.getNameMatchMode());
		valueTypeCombobox.setSelectedItem(query.getValueType());
		textField.setText(query.getText());
		textMatchModeCombobox.setSelectedItem(query.getTextMatchMode());
		// A number of 0 is shown as an empty field, and a double prints with a decimal point, e.g.
		// 3 as "3.0".
		numberField.setText(query.getNumber() != 0 ? "" + query.getNumber() : "");
		number2Field.setText(query.getNumber2() != 0 ? "" + query.getNumber2() : "");
		numberMatchModeCombobox.setSelectedItem(query.getNumberMatchMode());
		dateField.setText(query.getDate() != null ? query.getDate().toString() : "");
		date2Field.setText(query.getDate2() != null ? query.getDate2().toString() : "");
		dateMatchModeCombobox.setSelectedItem(query.getDateMatchMode());
		maxResultsSpinner.setValue(query.getMaxResults());
		// Brings enablement in line with the restored value type.
		refreshEnabled();
	}

	/**
	 * The query built from the fields when the dialog was confirmed.
	 */
	public ElementSearchQuery getQuery() {
		return query;
	}

	/**
	 * Shows the label of a match mode or value type instead of its constant name.
	 */
	static class TextRenderer extends DefaultListCellRenderer {
		@Override
		public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
			Component comp = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
			// Any other value keeps the default toString text set by the super call.
			if (value instanceof NameMatchMode) setText(((NameMatchMode) value).getText());
			else if (value instanceof ValueType) setText(((ValueType) value).getText());
			else if (value instanceof TextMatchMode) setText(((TextMatchMode) value).getText());
			else if (value instanceof NumberMatchMode) setText(((NumberMatchMode) value).getText());
			else if (value instanceof DateMatchMode) setText(((DateMatchMode) value).getText());
			return comp;
		}
	}
}
