package com.eldera.sevenedit.tools.diff.util.core;

/**
 * Leaf field holding one string value. Equality is identity, so two primitives with the same value
 * stay distinct keys in the parser's field bounds map.
 */
public class FieldPrimitive implements IFieldPrimitive {
	/**
	 * Set only through setParent; both constructors leave it null.
	 */
	private IFieldContainer parent;
	private String value;

	/**
	 * The value stays null until setValue is called.
	 */
	public FieldPrimitive() {
	}

	public FieldPrimitive(String value) {
		this.value = value;
	}

	public IFieldContainer getParent() {
		return parent;
	}

	public void setParent(IFieldContainer parent) {
		this.parent = parent;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
