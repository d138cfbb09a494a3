/*
 * Lets a field be found by position among its container's child fields.
 */
package com.eldera.sevenedit.parser;

public interface MFieldContainer {
	public int getFieldsCount();
	public MField getField(int idx);
	public int getFieldIndex(MField field);
}
