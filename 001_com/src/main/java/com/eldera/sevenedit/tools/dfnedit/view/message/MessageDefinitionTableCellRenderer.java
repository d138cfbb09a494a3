/*
 * Draws the tree column of the message definition table. The icon and the "name - description"
 * text come from the row object at the given index, not from the cell value. While a drag is in
 * progress, it marks an insert position with a black line at the top or bottom of the cell.
 */
package com.eldera.sevenedit.tools.dfnedit.view.message;

import com.eldera.sevenedit.db.defs.ISegmentEntry;
import com.eldera.sevenedit.db.defs.MessageDefinition;
import com.eldera.sevenedit.db.defs.SegmentEntry;
import com.eldera.sevenedit.util.icon.IconManager;
import com.eldera.sevenedit.util.SwingUtil;
import com.jidesoft.grid.Row;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.table.DefaultTableCellRenderer;

public class MessageDefinitionTableCellRenderer extends DefaultTableCellRenderer {
	/**
	 * Scaled for screen DPI and applied to every cell this renderer draws.
	 */
	Font font = SwingUtil.scaleForDPI(new Font("Tahoma", Font.PLAIN, 11));
	Color nameColor = new Color(45,154,0);
	/**
	 * A 1-pixel black line at the top marks an insert above this row; the empty border keeps the
	 * total inset at one pixel on every side.
	 */
	Border insertRowAboveBorder = BorderFactory.createCompoundBorder (
			 BorderFactory.createMatteBorder(1,0,0,0,Color.BLACK),
			 BorderFactory.createEmptyBorder(0,1,1,1)
			);
	/**
	 * The same line drawn at the bottom, used when the drop index equals the row count, which
	 * means after the last row.
	 */
	Border insertRowBelowBorder = BorderFactory.createCompoundBorder (
			 BorderFactory.createMatteBorder(0,0,1,0,Color.BLACK),
			 BorderFactory.createEmptyBorder(1,1,0,1)
			);
	public MessageDefinitionTableCellRenderer() {		
		setOpaque(true);
	}
		
	public Component getTableCellRendererComponent(
			JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) {
		Component comp = super.getTableCellRendererComponent(
				table, value, isSelected, hasFocus, row, col);
		JTable.DropLocation dropLocation = table.getDropLocation();
		if(dropLocation != null) {
			if(!dropLocation.isInsertColumn()) {			
				if(!dropLocation.isInsertRow() && dropLocation.getRow() == row) {
					isSelected = true;
				} else if(dropLocation.isInsertRow()) {					
					if(dropLocation.getRow() == row) {
						setBorder(insertRowAboveBorder);
					} else if(dropLocation.getRow() == table.getRowCount()) {
						setBorder(insertRowBelowBorder);
					}
				}
			}			
		}
		if (value == null) {
			value = "";
		} 
		setFont(font);
		// Icon and text are looked up from the tree row by index, so the value passed in does not
		// affect what is shown.
		setIcon(getIcon(table, row));
		setText(getText(table, row));
		return comp;			
	}
	
	/**
	 * Builds the same text as getText, but as HTML with the name in bold.
	 */
	private String getTextHTML(JTable table, int rowIndex) {
		try {			
			MessageDefinitionTableModel model = (MessageDefinitionTableModel)table.getModel();
			Row row = model.getRowAt(rowIndex);			
			if(row instanceof SegmentEntryRow) {
				SegmentEntryRow segmentEntryRow = (SegmentEntryRow)row;
				SegmentEntry entry = segmentEntryRow.getSegmentEntry();
				return String.format("<html><b>%s</b> - %s</html>", entry.getName(), entry.getDescription());
			} 
			
			if(row instanceof MessageDefinitionRow) {
				MessageDefinitionRow messageDefinitionRow = (MessageDefinitionRow)row;
				MessageDefinition definition = messageDefinitionRow.getMessageDefinition();
				return String.format("<html><b>%s</b> - %s</html>", definition.getName(), definition.getDescription());
			}
			return null;
		} catch(Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	/**
	 * Returns "name - description" for entry and message rows and null for other rows. For
	 * example, a choice with an empty name and the description "X" gives "CHOICE - X". A null
	 * description prints as "null" through String.format.
	 */
	private String getText(JTable table, int rowIndex) {
		try {			
			MessageDefinitionTableModel model = (MessageDefinitionTableModel)table.getModel();
			Row row = model.getRowAt(rowIndex);			
			if(row instanceof SegmentEntryRow) {
				SegmentEntryRow segmentEntryRow = (SegmentEntryRow)row;
				SegmentEntry entry = segmentEntryRow.getSegmentEntry();
				String name = entry.getName();
				// unnamed choice entries get a default label
				if(entry.getType() == ISegmentEntry.TYPE_SEGMENT_CHOICE && isEmpty(name)) {
					name = "CHOICE";
				}
				return String.format("%s - %s", name, entry.getDescription());
			} 
			
			if(row instanceof MessageDefinitionRow) {
				MessageDefinitionRow messageDefinitionRow = (MessageDefinitionRow)row;
				MessageDefinition definition = messageDefinitionRow.getMessageDefinition();
				return String.format("%s - %s", definition.getName(), definition.getDescription());
			}
			return null;
		} catch(Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	private boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}
	/**
	 * Chooses the icon by row kind and entry type; other row kinds, or a lookup failure, give no
	 * icon.
	 */
	private Icon getIcon(JTable table, int rowIndex) {
		try {
			MessageDefinitionTableModel model = (MessageDefinitionTableModel)table.getModel();
			Row row = model.getRowAt(rowIndex);			
			if(row instanceof SegmentEntryRow) {
				SegmentEntryRow segmentEntryRow = (SegmentEntryRow)row;
				SegmentEntry segmentEntry = segmentEntryRow.getSegmentEntry();
				// A group shows the group icon, a choice the choice icon, and every other type the
				// plain segment icon.
				if(segmentEntry.getType() == ISegmentEntry.TYPE_SEGMENT_GROUP) {
					return IconManager.getIcon(com.eldera.sevenedit.util.icon.Icon.SEGMENT_GROUP);
				}
				if(segmentEntry.getType() == ISegmentEntry.TYPE_SEGMENT_CHOICE) {
					return IconManager.getIcon(com.eldera.sevenedit.util.icon.Icon.SEGMENT_CHOICE);
				}
				return IconManager.getIcon(com.eldera.sevenedit.util.icon.Icon.SEGMENT);				
			} 
			
			if(row instanceof MessageDefinitionRow) {
				return IconManager.getIcon(com.eldera.sevenedit.util.icon.Icon.MESSAGE);
				
			}
			return null;
		} catch(Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Shows an empty string instead of "null" for a null value.
	 */
	protected void setValue(Object value) {
		setText((value == null) ? "" : value.toString());
	}	
}
