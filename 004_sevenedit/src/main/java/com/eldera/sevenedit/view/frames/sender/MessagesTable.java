/*
 * Shows MessageItem rows in six columns, each defined by a header, a width and a lambda that pulls
 * the cell value from the item. Only the Status column has its own renderer, which colors the
 * status label green for accepted and red for rejected or error. The exception is a selected row
 * in the focused table, where the selection colors are kept.
 */
package com.eldera.sevenedit.view.frames.sender;

import com.formdev.flatlaf.ui.FlatUIUtils;
import com.eldera.sevenedit.util.ExceptionHelper;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;

import ua.net.tortalin.swing.CTable;

public class MessagesTable extends CTable<MessageItem> {
	
	public MessagesTable(){
		// N shows the one-based number from getNum, not the stored zero-based index.
		addColumn(new Column<MessageItem, Integer>("N", 40, (r) -> r.getNum()));
		addColumn(new Column<MessageItem, String>("Name", 70, (r) -> r.getName()));
		addColumn(new Column<MessageItem, String>("Description", 180, (r) -> r.getDescription()));
		addColumn(new Column<MessageItem, String>("Date", 140, (r) -> r.getParsedDate()));
		addColumn(new Column<MessageItem, String>("Control-ID", 140, (r) -> r.getControlId()));
		Column<MessageItem, MessageStatus> col = new Column<>("Status", 120, (r) -> r.getStatus());
		col.setCellRenderer(new StatusCellRenderer());
		addColumn(col);
	}
	

	static class StatusCellRenderer extends DefaultTableCellRenderer {
		
		static Color GREEN_COLOR = new Color(45, 154, 0);

		public StatusCellRenderer() {
			super();
		}

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			// DefaultTableCellRenderer returns itself as the component, so the setters below
			// change the same object the superclass just set up from value.
			Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			
			try {
				// The selection colors used next depend on whether the table holds permanent
				// focus.
				boolean focused = FlatUIUtils.isPermanentFocusOwner(table);

				if (isSelected) {
					if (focused) {
						setBackground(UIManager.getColor("Table.selectionBackground"));
						setForeground(UIManager.getColor("Table.selectionForeground"));
					} else {
						setBackground(UIManager.getColor("Table.selectionInactiveBackground"));
						setForeground(UIManager.getColor("Table.selectionInactiveForeground"));
					}
				} else {
					setBackground(UIManager.getColor("Table.background"));
					setForeground(UIManager.getColor("Table.foreground"));
				}
				
				MessageStatus status = (MessageStatus)value;
				
				// Status colors apply to unselected rows and to selected rows in an unfocused
				// table; a selected row in the focused table keeps the selection foreground.
				if (!isSelected || !focused){
					if (status == MessageStatus.ACCEPTED)
						setForeground(GREEN_COLOR);
					else if (status == MessageStatus.REJECTED || status == MessageStatus.ERROR)
						setForeground(Color.RED);
				}
				
				// Padding of 1 pixel above and below and 4 pixels left and right.
				setBorder(BorderFactory.createEmptyBorder(1, 4, 1, 4));
				// Replaces the enum name set by the superclass (ACCEPTED) with its label
				// (Accepted). A null value throws here; the catch logs it, and the cell keeps the
				// colors and border already set.
				this.setText(status.getText());
				
			} catch (Exception ex){
				ExceptionHelper.logError(ex);
			}

			return comp;
		}
		
	}

	

}
