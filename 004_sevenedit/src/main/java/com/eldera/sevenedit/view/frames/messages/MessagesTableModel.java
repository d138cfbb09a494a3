/*
 * Table model that keeps its own list of Message rows and computes nine read-only columns from
 * each message's info on every getValueAt call. The add, remove, set and clear methods change that
 * list and fire the matching table event so the JTable redraws. The date column parses the info
 * date with HL7Timestamp and reformats it as "dd-MMM-yyyy HH:mm:ss" in US English; an empty date
 * shows an empty cell and an unparseable one shows "???".
 */
package com.eldera.sevenedit.view.frames.messages;

import com.eldera.sevenedit.model.util.ts.HL7Timestamp;
import com.eldera.sevenedit.util.MessageInfo;
import com.eldera.sevenedit.util.StringHelper;
import com.eldera.sevenedit.view.document.Message;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.swing.table.DefaultTableModel;

public class MessagesTableModel extends DefaultTableModel {
	/**
	 * The array length sets the column count. Its order must match the branches in getValueAt and
	 * the column widths set in MessagesTable.
	 */
	public static String[] COL_NAMES = new String[]{"N", "Name", "Description", "Date", "Control ID", "Sender (A)", "Receiver (A)", "Sender (F)", "Receiver (F)"};	
	List<Message> rows = new ArrayList<Message>();
	SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss", Locale.US);
	
	/**
	 * Column 0 is a 1-based position, so row 0 shows 1. Columns 1 and 2 hand
	 * StringHelper.empty2str the fallbacks "???" and "Undefined Message". Any exception while
	 * reading a row gives an empty cell instead of breaking the painting.
	 */
	public Object getValueAt(int row, int column) {
		try {
			if (row == -1) {
				return null;
			}
			Message data = getRow(row);			
			MessageInfo info = data.getInfo();					

			if (column == 0) {
				return row + 1;
			} else if (column == 1) {
				return StringHelper.empty2str(info.getName(), "???");
			} else if (column == 2) {
				return StringHelper.empty2str(data.getDescription(), "Undefined Message");
			} else if (column == 3) {
				if (StringHelper.isEmpty(info.getDate())) {
					return null;
				}
				try {
					HL7Timestamp timestamp = HL7Timestamp.parse(info.getDate());
					return dateFormat.format(toDate(timestamp.toCalendar()));
				} catch (Exception e) {
					// unparseable timestamp is shown as "???"
				}
				return "???";
			} else if (column == 4) {
				return info.getControlId();			
			} else if (column == 5) {
				return info.getSendingApplication();
			} else if (column == 6) {
				return info.getReceivingApplication();
			} else if (column == 7) {
				return info.getSendingFacility();
			} else if (column == 8) {
				return info.getReceivingFacility();			
			}
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

    /**
     * Rebuilds a Date from the calendar's fields in the default time zone, dropping milliseconds
     * and the calendar's own zone. Date counts years from 1900, so 2020 becomes 120; both Calendar
     * and Date number months from 0.
     */
    private Date toDate(Calendar calendar) {
    	int year = calendar.get(Calendar.YEAR);
    	int month = calendar.get(Calendar.MONTH);
    	int day = calendar.get(Calendar.DATE);
    	int hrs = calendar.get(Calendar.HOUR_OF_DAY);
    	int min = calendar.get(Calendar.MINUTE);
    	int sec = calendar.get(Calendar.SECOND);
        return new Date(year - 1900, month, day, hrs, min, sec);
    }

	public void addRow(int idx, Message row) {
		rows.add(idx, row);
		fireTableRowsInserted(idx, idx);
	}

	public void removeRow(int idx) {
		rows.remove(idx);
		fireTableRowsDeleted(idx, idx);
	}

	public Message getRow(int index) {
		return rows.get(index);
	}

	/**
	 * The DefaultTableModel constructor calls getRowCount before this class's field initializers
	 * run, while rows is still null.
	 */
	public int getRowCount() {
		return rows != null ? rows.size() : 0;
	}

	public boolean isCellEditable(int row, int cols) {
		return false;
	}
	public String getColumnName(int column) {
		return COL_NAMES[column];
    }
	public int getColumnCount() {
		return COL_NAMES.length;
	}

	/**
	 * Keeps the given list itself, so later changes to that list show up here. MessagesTable
	 * always passes a fresh copy.
	 */
	public void setRows(List<Message> rows) {
		this.rows = rows;
		fireTableDataChanged();
	}

	/**
	 * Empties the current list in place, including whatever list was last handed to setRows.
	 */
	public void clear() {
		rows.clear();
		fireTableDataChanged();
	}
	
	public List<Message> getRows() {
		return rows;
	}
	
	/**
	 * Uses Message.equals and returns -1 when the message is absent.
	 */
	public int indexOf(Message row) {
		return rows.indexOf(row);
	}

}
