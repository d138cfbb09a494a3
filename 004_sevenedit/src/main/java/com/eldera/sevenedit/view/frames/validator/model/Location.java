package com.eldera.sevenedit.view.frames.validator.model;

/**
 * Where a problem lies in a message: the zero-based line (segment) and the zero-based column
 * within it; -1 stands for unknown.
 */
public class Location {

	int line;
	int column;

	public Location(int line, int column) {
		this.line = line;
		this.column = column;
	}

	public int getLine() {
		return line;
	}

	public int getColumn() {
		return column;
	}
}
