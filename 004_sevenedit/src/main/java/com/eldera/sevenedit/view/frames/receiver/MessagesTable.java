/*
 * Lists MessageItem rows in a table with columns for number, name, description, formatted date,
 * control id and status. Each column reads its cell value from the item through a lambda. Only the
 * status column has its own renderer, which shows the status label and colours it by outcome.
 */
package com.eldera.sevenedit.view.frames.receiver;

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
	public MessagesTable() {
		super();

		// Column is used as a raw type here, so each lambda receives an untyped item and must cast
		// it to MessageItem.
		addColumn(new CTable.Column("N", 40, item -> ((MessageItem) item).getNum()));
		addColumn(new CTable.Column("Name", 70, item -> ((MessageItem) item).getName()));
		addColumn(new CTable.Column("Description", 180, item -> ((MessageItem) item).getDescription()));
		addColumn(new CTable.Column("Date", 140, item -> ((MessageItem) item).getParsedDate()));
		addColumn(new CTable.Column("Control-ID", 140, item -> ((MessageItem) item).getControlId()));

		CTable.Column<MessageItem, MessageStatus> col = new CTable.Column("Status", 120, item -> ((MessageItem) item).getStatus());
		col.setCellRenderer(new StatusCellRenderer());
		addColumn(col);
	}

	static class StatusCellRenderer extends DefaultTableCellRenderer {
		/**
		 * Shared by every renderer instance. Accepted statuses are drawn in this green and
		 * rejected or error statuses in red.
		 */
		static Color GREEN_COLOR = new Color(0x2d, 0x9a, 0x00);

		public StatusCellRenderer() {
		}

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) {
			// DefaultTableCellRenderer returns itself, so the colour, border and text calls below
			// change the comp that is returned.
			Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, col);

			try {
				// Colours are reset on every call because a single renderer component draws every
				// cell in the column.
				boolean permanentFocusOwner = FlatUIUtils.isPermanentFocusOwner(table);
				if (isSelected) {
					if (permanentFocusOwner) {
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

				MessageStatus rec = (MessageStatus) value;
				// Status colours replace the foreground except on a selected row while the table
				// holds permanent focus. Example: a selected ACCEPTED row in an unfocused table is
				// still green on the inactive selection background.
				if (!isSelected || !permanentFocusOwner) {
					if (rec == MessageStatus.ACCEPTED) {
						setForeground(GREEN_COLOR);
					} else if (rec == MessageStatus.REJECTED || rec == MessageStatus.ERROR) {
						setForeground(Color.RED);
					}
				}

				setBorder(BorderFactory.createEmptyBorder(1, 4, 1, 4));
				setText(rec.getText());
			} catch (Exception e) {
				ExceptionHelper.logError(e);
			}

			return comp;
		}
	}
}
