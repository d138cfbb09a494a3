package com.eldera.sevenedit.tools.diff.util.core;

/**
 * Indexed field slots that may hold nulls. Out-of-range lookups return null rather than throwing.
 */
public interface IFieldContainer {
	/**
	 * Sets field at specified index. If index is greater then or equals to subfields count
	 * necessary number of nulls will be added.
	 * @param idx
	 * @param field
	 */
	void setField(int idx, IField field);
	void removeField(int idx);
	void removeField(IField field);
	IField getField(int idx);
	int getFieldIndex(IField field);
	int getFieldsCount();
}
