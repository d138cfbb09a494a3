/*
 * Renders a cell of the validator report table as the problem's element name followed by its
 * description in parentheses, taking both from the Problem at that row of the table's model rather
 * than from the cell value.
 */
package com.eldera.sevenedit.validator.view;

import com.eldera.sevenedit.model.util.StringHelper;
import com.eldera.sevenedit.validator.model.Problem;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Cell renderer for the Element Name column
 */
public class ElementNameCellRenderer extends DefaultTableCellRenderer {

	public ElementNameCellRenderer() {
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) {
		JComponent comp = (JComponent)super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, col);
		comp.setBorder(BorderFactory.createEmptyBorder(1, 4, 1, 4));
		// Clears the text and any icon the superclass set from the cell value, so only the
		// formatted text below is shown.
		setText("");
		setIcon(null);
		
		// The cast requires the table's model to be a ValidatorReportTableModel.
		ValidatorReportTableModel model = (ValidatorReportTableModel)table.getModel();
		Problem problem = model.getRowAt(row);

		String name = StringHelper.empty2str(problem.getElementName(), "???");
		String description = StringHelper.empty2str(problem.getElementDescription(), "???");

		setText(String.format("%s (%s)", name, description));

		return comp;
	}

}
