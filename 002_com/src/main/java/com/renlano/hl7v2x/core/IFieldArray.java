/*
 * A field that also holds fields and can grow by appending or inserting.
 */
package com.renlano.hl7v2x.core;

public interface IFieldArray extends IField, IFieldContainer
{
	public void addField(IField offset);

	public void insertField(int idx, IField offset);
}
