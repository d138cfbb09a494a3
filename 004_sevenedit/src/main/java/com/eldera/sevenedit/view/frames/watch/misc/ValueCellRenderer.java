package com.eldera.sevenedit.view.frames.watch.misc;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renders the value column with the same padding as the name column; the tooltip shows the whole
 * value, so long values can be read in full.
 */
public class ValueCellRenderer extends DefaultTableCellRenderer {

	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		((JComponent) comp).setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4));
		// Null or empty text gives a null tooltip, so no empty tooltip pops up.
		setToolTipText(value != null && !value.toString().isEmpty() ? value.toString() : null);
		return comp;
	}
}
