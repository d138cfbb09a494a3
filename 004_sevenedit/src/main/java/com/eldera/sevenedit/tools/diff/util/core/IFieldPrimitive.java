/*
 * Leaf field carrying one string value plus its parent link.
 */
package com.eldera.sevenedit.tools.diff.util.core;

public interface IFieldPrimitive extends IField {
	void setValue(String value);
	String getValue();
}
