/*
 * Position-based access to a container's fields, with lookup by index or by field and a count of
 * positions.
 */
package com.renlano.hl7v2x.core;

public interface IFieldContainer
{
	public void setField(int idx, IField offset);
	public void removeField(int idx);
	public void removeField(IField offset);
	public IField getField(int idx);
	public int getFieldIndex(IField offset);
	public int getFieldsCount();
}
