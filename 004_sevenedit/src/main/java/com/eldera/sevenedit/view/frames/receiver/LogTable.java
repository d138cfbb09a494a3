/*
 * Builds a two-column CTable of log records: the first column formats each record's millisecond
 * time, the second hands the whole record to a renderer that shows its text colored by level.
 */
package com.eldera.sevenedit.view.frames.receiver;

import com.eldera.sevenedit.view.frames.receiver.model.LogRecord;

import java.awt.Color;
import java.awt.Component;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import ua.net.tortalin.swing.CTable;

/**
 * Log of the selected receiver task: the time of each record and its text, errors in red.
 */
public class LogTable extends CTable<LogRecord> {

	/**
	 * Only hours, minutes and seconds are shown, so records from different days with the same
	 * clock time look alike.
	 */
	SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");

	public LogTable() {
		addColumn(new Column<LogRecord, String>("Time", 70, (r) -> timeFormat.format(new Date(r.getTime()))));
		Column<LogRecord, LogRecord> col = new Column<>("Message", 600, (r) -> r);
		col.setCellRenderer(new MessageCellRenderer());
		addColumn(col);
	}

	static class MessageCellRenderer extends DefaultTableCellRenderer {
		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			LogRecord rec = (LogRecord) value;
			Component comp = super.getTableCellRendererComponent(table, rec != null ? rec.getMessage() : null, isSelected, hasFocus, row, column);
			if (!isSelected) {
				// Any negative level turns red (-100 does, 1 does not); the reset to the table
				// color matters because DefaultTableCellRenderer keeps the last color set as its
				// unselected foreground.
				setForeground(rec != null && rec.getLevel() < 0 ? Color.RED : table.getForeground());
			}
			return comp;
		}
	}
}
