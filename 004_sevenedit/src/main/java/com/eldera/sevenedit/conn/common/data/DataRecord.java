package com.eldera.sevenedit.conn.common.data;

/**
 * One piece of data that went over a connection: its direction (SENT or RECEIVED) and its text.
 */
public class DataRecord implements IDataRecord {

	int type;
	String data;

	/**
	 * The values are fixed here; the class has no setters.
	 */
	public DataRecord(int type, String data) {
		this.type = type;
		this.data = data;
	}

	public int getType() {
		return type;
	}

	public String getData() {
		return data;
	}
}
