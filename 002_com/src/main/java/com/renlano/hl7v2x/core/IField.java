/*
 * A node that can sit in a field container and knows its current container.
 */
package com.renlano.hl7v2x.core;

public interface IField
{
	public IFieldContainer getParent();
	public void setParent(IFieldContainer parent);
}
