/*
 * Renders the type column of the watch list as an icon only. The text taken from the cell value is
 * blanked, and the icon is chosen from the row's WatchListItem type and whether its
 * WatchListTableRecord is empty. The record is fetched by using the view row as an index into the
 * WatchListTableModel's rows.
 */
package com.eldera.sevenedit.watch.view.misc;

import com.eldera.sevenedit.resources.ResourceManager;
import com.eldera.sevenedit.watch.view.WatchListTableModel;
import com.eldera.sevenedit.watch.view.WatchListTableRecord;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class TypeCellRenderer extends DefaultTableCellRenderer {
	
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, 
			boolean isSelected, boolean hasFocus, int row, int column) {


		Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		WatchListTableModel tableModel = (WatchListTableModel) table.getModel();
		WatchListTableRecord watchRow = tableModel.getRows().get(row);
		
		// Clearing the text after the superclass call means the cell value is never shown, only
		// the icon.
		setText("");
		setIcon(getIconForType(watchRow.getWatch().getType(), watchRow.isEmpty()));
		
		return comp;
	}	
	
	private ImageIcon getIconForType(int type, boolean empty) {
		// Same mapping as the name column: types 1 to 3, with "-empty" images for empty records,
		// and null for any other type so that no icon from another row stays visible.
		switch(type) {
		case 1:
			return empty ? ResourceManager.getImageIcon("/com/eldera/sevenedit/resources/field-prim-empty.gif") : 
				ResourceManager.getImageIcon("/com/eldera/sevenedit/resources/field-prim.gif");
		case 2:
			return empty ? ResourceManager.getImageIcon("/com/eldera/sevenedit/resources/field-comp-empty.gif") : 
				ResourceManager.getImageIcon("/com/eldera/sevenedit/resources/field-comp.gif");
		case 3:
			return empty ? ResourceManager.getImageIcon("/com/eldera/sevenedit/resources/segment-empty.gif") : 
				ResourceManager.getImageIcon("/com/eldera/sevenedit/resources/segment.gif");
		}
		return null;
	}

}
