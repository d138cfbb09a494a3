/*
 * Edits a table cell by showing its text in a label beside a "..." button. The button opens a
 * JMultilineEditor holding that text. When the user confirms, the edited text goes back into the
 * label and editing stops, so the table reads the label's text through getCellEditorValue. A
 * cancelled edit leaves the cell still being edited, with its old text.
 */
package com.eldera.sevenedit.tools.dfnedit.view.common;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.table.TableCellEditor;

public class MultilineTextTableCellEditor extends AbstractCellEditor implements TableCellEditor, ActionListener {

	JPanel panel;
	JWhitespaceLabel label;
	JButton button;
	Border border = BorderFactory.createEmptyBorder(1, 4, 1, 4);

	public MultilineTextTableCellEditor() {
		super();

		panel = new JPanel();
		panel.setLayout(new BorderLayout());
		panel.setOpaque(false);

		label = new JWhitespaceLabel();
		label.setBorder(border);
		panel.add(label, BorderLayout.CENTER);

		button = new JButton("...");
		button.setMargin(new Insets(0, 0, 0, 0));
		button.setActionCommand(EDIT);
		button.addActionListener(this);

		panel.add(button, BorderLayout.EAST);
	}

	/**
	 * Returns the label's text, so a cell that was not a String comes back as an empty string.
	 */
	public Object getCellEditorValue() {
		return label.getText();
	}

	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {

		label.setText("");
		label.setToolTipText(null);

		// Non-String values start with a blank label and no tooltip.
		if (!(value instanceof String)) {
			return panel;
		}

		label.setText((String) value);
		label.setToolTipText(label.getText());

		return panel;
	}

	// -- ActionListener ---

	JMultilineEditor dialog;

	protected static final String EDIT = "edit";

	public void actionPerformed(ActionEvent e) {
		if (EDIT.equals(e.getActionCommand())) {
			// The editor is owned by the window that holds the label, and the check below runs
			// only after setVisible returns.
			dialog = new JMultilineEditor(SwingUtilities.getWindowAncestor(label));
			dialog.setText(label.getText());
			dialog.setVisible(true);
			if (dialog.isCancelled()) {
				return;
			}
			label.setText(dialog.getText());
			// Tells the table to pull the new value and close the editor.
			fireEditingStopped();
		}
	}

}
