/*
 * Field container that can also grow by appending or inserting.
 */
package com.eldera.sevenedit.tools.diff.util.core;

public interface IFieldArray extends IField, IFieldContainer {
	void addField(IField field);
	void insertField(int idx, IField field);
}
