package com.eldera.sevenedit.view.frames.validator;

import com.eldera.sevenedit.util.icon.Icon;
import com.eldera.sevenedit.util.icon.IconManager;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renders a problem's description with the warning icon; the tooltip repeats the text, so long
 * descriptions can be read in full.
 */
public class DescriptionCellRenderer extends DefaultTableCellRenderer {

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int col) {
		// Border, icon and tooltip are set after super on every call, so they override what super
		// set. The focused cell therefore gets this padding, not a focus border.
		Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, col);
		setBorder(BorderFactory.createEmptyBorder(1, 4, 1, 4));
		setIcon(IconManager.getIcon(Icon.WARNING));
		// A null value gives no tooltip.
		setToolTipText(value != null ? value.toString() : null);
		return comp;
	}
}
