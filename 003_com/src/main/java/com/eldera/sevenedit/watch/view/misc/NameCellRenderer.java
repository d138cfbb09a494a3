/*
 * Renders the name column of the watch list. The superclass supplies the text from the cell value,
 * and then colour, padding, icon and tooltip are set from the row's WatchListTableRecord. Records
 * reported as empty get light grey text when unselected and an "-empty" variant of the type icon
 * whether or not they are selected. The record is found by using the view row as an index into the
 * WatchListTableModel's rows.
 */
package com.eldera.sevenedit.watch.view.misc;

import com.eldera.sevenedit.resources.ResourceManager;
import com.eldera.sevenedit.watch.view.WatchListTableModel;
import com.eldera.sevenedit.watch.view.WatchListTableRecord;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class NameCellRenderer extends DefaultTableCellRenderer {
	
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, 
			boolean isSelected, boolean hasFocus, int row, int column) {


		Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		// The foreground is reset on every call because one renderer component paints all cells:
		// white when selected, black otherwise.
		setForeground(isSelected ? Color.WHITE : Color.BLACK);
		
		WatchListTableModel tableModel = (WatchListTableModel) table.getModel();
		WatchListTableRecord watchRow = tableModel.getRows().get(row);
		
		// Grey applies only to unselected empty rows, so selected rows keep white text.
		if(!isSelected && watchRow.isEmpty()) {
			setForeground(Color.LIGHT_GRAY);
		}
		
		((JComponent)comp).setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4));
		// Unlike the colour, the empty icon variant is chosen regardless of selection.
		setIcon(getIconForType(watchRow.getWatch().getType(), watchRow.isEmpty()));
		// The tooltip repeats the text the superclass set from the cell value.
		setToolTipText(getText());
		
		return comp;
	}	
	
	private ImageIcon getIconForType(int type, boolean empty) {
		// Types 1 to 3 pick either a normal or an "-empty" image; other types return null, which
		// also clears any icon left over from the previous cell.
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
