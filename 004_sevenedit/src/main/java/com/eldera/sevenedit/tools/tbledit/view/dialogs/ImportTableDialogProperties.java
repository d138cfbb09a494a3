package com.eldera.sevenedit.tools.tbledit.view.dialogs;

/**
 * What the import table dialog hands to the import action: the number and name the new table
 * gets, and the CSV file its items are read from.
 */
public class ImportTableDialogProperties {

	/**
	 * Plain holder with no checks. tableNumber is 0 and both strings are null until set.
	 */
	int tableNumber;
	String tableName;
	String fileName;

	public int getTableNumber() {
		return tableNumber;
	}

	public void setTableNumber(int tableNumber) {
		this.tableNumber = tableNumber;
	}

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
}
