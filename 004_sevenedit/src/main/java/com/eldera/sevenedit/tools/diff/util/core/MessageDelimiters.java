/*
 * Holds the five separator characters of a message: field, component, subcomponent, repeat and
 * escape, which default to '|', '^', '&', '~' and a backslash. Setters accept any char and do not
 * check that the five stay distinct.
 */
package com.eldera.sevenedit.tools.diff.util.core;

public class MessageDelimiters {
	/**
	 * These fields are package-visible, so code in this package can read them without the getters.
	 */
	char fieldDelimiter = '|'; // delimeter 1
	char compDelimeter = '^'; // delimiter 2
	char subcompDelimeter = '&'; // delimiter 3
	char repeatDelimeter = '~'; // delimiter 4
	char escapeDelimeter = '\\'; // delimiter 5
	
	
	public char getComponentDelimeter() {
		return compDelimeter;
	}
	public void setComponentDelimeter(char compSep) {
		this.compDelimeter = compSep;
	}
	public char getEscapeDelimeter() {
		return escapeDelimeter;
	}
	public void setEscapeDelimeter(char escapeChar) {
		this.escapeDelimeter = escapeChar;
	}
	public char getFieldDelimeter() {
		return fieldDelimiter;
	}
	public void setFieldDelimeter(char fieldSep) {
		this.fieldDelimiter = fieldSep;
	}
	public char getRepeatDelimeter() {
		return repeatDelimeter;
	}
	public void setRepeatDelimeter(char repeatSep) {
		this.repeatDelimeter = repeatSep;
	}
	public char getSubcomponentDelimeter() {
		return subcompDelimeter;
	}
	public void setSubcomponentDelimeter(char subcompSep) {
		this.subcompDelimeter = subcompSep;
	}
}
