package com.renlano.hl7v2x.diff2;

/**
 * One line of a compared text: its 0-based number and its text. Equality is identity, so the
 * line lists of a diff can drop changed lines with removeAll without touching equal unchanged
 * lines.
 */
public class Line {

	int num;
	String data;

	/**
	 * Neither field has a setter, so a line never changes once built.
	 */
	public Line(int num, String data) {
		this.num = num;
		this.data = data;
	}

	public int getNum() {
		return num;
	}

	public String getData() {
		return data;
	}
}
