/*
 * Table cell renderer for the watch list that looks up the row's WatchListItem through the
 * WatchListTableModel and shows an icon chosen by the item's integer type. The
 * DefaultTableCellRenderer instance is reused for every cell, so text, tooltip and icon are
 * cleared before the new values are set. The text is an HTML wrapper, which is also copied to the
 * tooltip.
 */
package com.eldera.sevenedit.watch.view.misc;

import com.eldera.sevenedit.resources.ResourceManager;
import com.eldera.sevenedit.watch.model.WatchListItem;
import com.eldera.sevenedit.watch.view.WatchListTableModel;
import com.eldera.sevenedit.watch.view.WatchListTableRecord;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

public class ElementCellRenderer extends DefaultTableCellRenderer implements TableCellRenderer {
	/**
	 * Shared padding, 2 pixels top and bottom and 4 left and right, applied to every cell.
	 */
	private static final Border BORDER = BorderFactory.createEmptyBorder(2, 4, 2, 4);

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int col) {

		Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, col);
		((JComponent)comp).setBorder(BORDER);

		setText("");
		setToolTipText(null);
		setIcon(null);

		// The cast requires a WatchListTableModel, and the view row index is used directly as an
		// index into the model's rows.
		WatchListTableModel tableModel = (WatchListTableModel) table.getModel();
		WatchListTableRecord watchRow = tableModel.getRows().get(row);
		WatchListItem item = watchRow.getWatch();
		setIcon(getIconForType(item.getType()));

		StringBuffer sb = new StringBuffer();
		sb.append("<html>");

		sb.append("</html>");
		setText(sb.toString());
		setToolTipText(getText());

		return comp;
	}
	
	private ImageIcon getIconForType(int type) {
		// Types 1, 2 and 3 map to the field-prim, field-comp and segment images; any other type
		// gets null and therefore no icon.
		switch(type) {
		case 1:
			return ResourceManager.getImageIcon("/com/eldera/sevenedit/resources/field-prim.gif");
		case 2:
			return ResourceManager.getImageIcon("/com/eldera/sevenedit/resources/field-comp.gif");
		case 3:
			return ResourceManager.getImageIcon("/com/eldera/sevenedit/resources/segment.gif");
		}
		return null;
	}
}
