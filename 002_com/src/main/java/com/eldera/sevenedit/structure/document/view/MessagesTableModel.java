/*
 * Turns a list of MessageRow entries into read-only cells. The columns are a one-based row number,
 * then the name, description, formatted date, control ID, sender and receiver from each row's
 * MessageInfo, plus a blank last column that always yields null. Rows live in this model's own
 * list rather than in DefaultTableModel's storage. For that reason addRow, removeRow, setRows and
 * clear edit that list and fire the matching table events themselves.
 */
package com.eldera.sevenedit.structure.document.view;

import com.eldera.sevenedit.model.util.StringHelper;
import com.eldera.sevenedit.model.util.ts.HL7Timestamp;
import com.eldera.sevenedit.util.MessageInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.swing.table.DefaultTableModel;

/**
 * Messages document table model
 */
public class MessagesTableModel extends DefaultTableModel{



	//-------------------
	//	 Constants
	//-------------------
	public static String[] COL_NAMES={"N", "Name", "Description", "Date", "Control ID", "Sender", "Receiver", ""};
	
	//-----------------
	//	Attributes
	//-----------------
	List<MessageRow> rows = new ArrayList<>();
	/**
	 * Month names in this pattern follow the default locale; one instance serves every date cell.
	 */
	SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss");
	
	
	
	//---------------------------
	//	 Abstract methods
	//---------------------------

	public Object getValueAt(int rowIndex, int column) {
		Object value=null;
		
		// A -1 index, as returned when no row is selected, gives null instead of reaching getRow.
		if(rowIndex==-1)
			return null;
		
		MessageRow row = getRow(rowIndex);
		MessageInfo info = row.getMessageInfo();
		
		if(column==0){
			// The displayed number is one-based: row index 0 shows as 1.
			value=rowIndex+1;
		}else if(column==1){
			value =StringHelper.empty2str(info.getName(), "???");
		}else if(column==2){
			value = StringHelper.empty2str(info.getDescription(), "Undefined Message");
		}else if(column==3){
			// An empty date leaves the cell null; a value that HL7Timestamp cannot parse or
			// convert shows ???.
			if(!StringHelper.isEmpty(info.getDate())){
				try{
					HL7Timestamp ts = HL7Timestamp.parse(info.getDate());
					value = dateFormat.format(toDate(ts.toCalendar()));
				}catch(Exception e){
					value="???";
				}
			}
		}else if(column==4){
			value = info.getControlId();
		}else if(column==5){
			value = info.getSendingApplication();
		}else if(column==6){
			value = info.getReceivingApplication();
		}
		
		return value;
	}


	
	private Date toDate(Calendar calendar) {
		   int year   = calendar.get(Calendar.YEAR);
		   int month  = calendar.get(Calendar.MONTH);
		   int date   = calendar.get(Calendar.DAY_OF_MONTH);
		   int hrs    = calendar.get(Calendar.HOUR_OF_DAY);
		   int min    = calendar.get(Calendar.MINUTE);
		   int sec    = calendar.get(Calendar.SECOND);
		   
		   // Date counts years from 1900 and months from 0, the same as Calendar.MONTH, so only
		   // the year needs adjusting; milliseconds are dropped.
		   return new Date(year - 1900, month , date, hrs, min, sec);
	}

	public void addRow(int idx, MessageRow row){
		rows.add(idx, row);
		this.fireTableRowsInserted(idx, idx);
	}
	
	@Override
	public void removeRow(int idx) {
		rows.remove(idx);
		this.fireTableRowsDeleted(idx, idx);
	}

	/**
	 * Gets a table row by its index
	 * @param index
	 */
	public MessageRow getRow(int index){
		return rows.get(index);		
	}

	//------------------------
	//	Ovewriden Methods 
	//------------------------

	public int getRowCount() {
		return rows!=null ? rows.size() : 0;
	}

	public boolean isCellEditable(int row, int column) {
		return false;
	}

	public String getColumnName(int column){
		return COL_NAMES[column];
	}

	public int getColumnCount() {
		return COL_NAMES.length;
	}
	
	/**
	 * Keeps the given list itself, not a copy, so getRows and later edits share it with the
	 * caller.
	 */
	public void setRows(List<MessageRow> rows){
		this.rows=rows;
		this.fireTableDataChanged();
	}

	public void clear() {
		rows.clear();
		this.fireTableDataChanged();
	}

	public List<MessageRow> getRows() {
		return rows;
	}


	
}
