/*
 * Shows each validator report row as the problem's element name followed by its description in
 * parentheses, with padding around the cell. The Problem is read from the table's own model using
 * the row index, not from the cell value, and "???" is the fallback given for each of the two
 * parts.
 */
package com.eldera.sevenedit.view.frames.validator;

import com.eldera.sevenedit.util.StringHelper;
import com.eldera.sevenedit.view.frames.validator.model.Problem;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class ElementNameCellRenderer extends DefaultTableCellRenderer {

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value,
            boolean isSelected, boolean hasFocus, int row, int col) {
        JComponent comp = (JComponent)super.getTableCellRendererComponent(table, value, 
                isSelected, hasFocus, row, col);
        // The empty border replaces the focus border that the superclass may set, so every cell
        // keeps 1 pixel of padding above and below and 4 pixels at each side.
        comp.setBorder(BorderFactory.createEmptyBorder(1, 4, 1, 4));
        // Clears the text and icon that the superclass derived from the cell value before the text
        // is built from the Problem.
        setText("");
        setIcon(null);
        // This assumes the table's model is a ValidatorReportTableModel. The row passed to the
        // renderer is used as is to look up the Problem.
        ValidatorReportTableModel model = (ValidatorReportTableModel)table.getModel();
        Problem problem = model.getRowAt(row);
        String name = StringHelper.empty2str(problem.getElementName(), "???");
        String description = StringHelper.empty2str(problem.getElementDescription(), "???");
        setText(String.format("%s (%s)", name, description));
        return comp;
    }

}
