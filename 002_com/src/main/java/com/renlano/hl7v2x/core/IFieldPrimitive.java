/*
 * A leaf field whose content is a single string value.
 */
package com.renlano.hl7v2x.core;

public interface IFieldPrimitive extends IField
{
	public String getValue();
	public void setValue(String value);
}
