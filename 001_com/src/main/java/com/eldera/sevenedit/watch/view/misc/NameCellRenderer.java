package com.eldera.sevenedit.watch.view.misc;

import com.eldera.sevenedit.resources.ResourceManager;
import com.eldera.sevenedit.watch.view.WatchListTableModel;
import com.eldera.sevenedit.watch.view.WatchListTableRecord;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renders the name column, greying rows whose record is empty unless they are selected.
 */
public class NameCellRenderer extends DefaultTableCellRenderer {
	public NameCellRenderer() {
	}
	
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

		// Sets the colour on every call, since a reused renderer would otherwise keep the grey of
		// an earlier empty row.
		setForeground(isSelected ? Color.WHITE : Color.BLACK);
		
		WatchListTableModel tableModel = (WatchListTableModel) table.getModel();
		WatchListTableRecord watchRow = (WatchListTableRecord) tableModel.getRows().get(row);
		
		if (!isSelected && watchRow.isEmpty()) {
			setForeground(Color.LIGHT_GRAY);
		}
		
		((JComponent) comp).setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4));
		// Empty records get the "-empty" variant of the type icon so they stand apart from filled
		// ones.
		setIcon(getIconForType(watchRow.getWatch().getType(), watchRow.isEmpty()));
		setToolTipText(getText());
		
		return comp;
	}
	
	/**
	 * Same type mapping as the other renderers: 1, 2 and 3 have icons and any other type has none.
	 */
	private Icon getIconForType(int type, boolean empty) {
		switch (type) {
			case 1: return empty ? ResourceManager.getIcon("field-prim-empty.gif") : ResourceManager.getIcon("field-prim.gif");
			case 2: return empty ? ResourceManager.getIcon("field-comp-empty.gif") : ResourceManager.getIcon("field-comp.gif");
			case 3: return empty ? ResourceManager.getIcon("segment-empty.gif") : ResourceManager.getIcon("segment.gif");
			default: return null;
		}
	}
	
}
