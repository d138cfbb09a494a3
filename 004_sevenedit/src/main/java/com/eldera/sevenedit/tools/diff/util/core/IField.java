/*
 * Links a field to its holding container, or null when unattached.
 */
package com.eldera.sevenedit.tools.diff.util.core;

public interface IField {
	IFieldContainer getParent();
	void setParent(IFieldContainer parent);
}
