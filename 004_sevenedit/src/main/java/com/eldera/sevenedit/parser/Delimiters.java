package com.eldera.sevenedit.parser;

/**
 * The separator characters of a message as MSH-1 and MSH-2 give them: field, component,
 * repetition, escape and sub-component, in that order. They start at the HL7 defaults |^~\&.
 */
public class Delimiters {
	char fieldDelimiter = '|';
	char componentDelimiter = '^';
	char repeatDelimiter = '~';
	/**
	 * A single backslash, escaped for Java.
	 */
	char escapeDelimiter = '\\';
	char subcomponentDelimiter = '&';

	public Delimiters() {
	}

	public Delimiters(char fieldDelimiter, char componentDelimiter, char repeatDelimiter, char escapeDelimiter, char subcomponentDelimiter) {
		this.fieldDelimiter = fieldDelimiter;
		this.componentDelimiter = componentDelimiter;
		this.repeatDelimiter = repeatDelimiter;
		this.escapeDelimiter = escapeDelimiter;
		this.subcomponentDelimiter = subcomponentDelimiter;
	}

	/**
	 * Reads the five characters in the order asString writes them, e.g. "|^~\&".
	 */
	public static Delimiters parse(String chars) {
		// Needs at least five characters; a shorter string throws StringIndexOutOfBoundsException
		// and null throws NullPointerException. Characters past the fifth are ignored.
		return new Delimiters(chars.charAt(0), chars.charAt(1), chars.charAt(2), chars.charAt(3), chars.charAt(4));
	}

	/**
	 * Field, component, repetition, escape and sub-component characters: MSH-1 followed by MSH-2.
	 */
	public char[] toChars() {
		return new char[] { fieldDelimiter, componentDelimiter, repeatDelimiter, escapeDelimiter, subcomponentDelimiter };
	}

	public String asString() {
		// Same order parse reads, so parse(asString()) gives equal delimiters.
		return new String(toChars());
	}

	@Override
	public String toString() {
		return asString();
	}

	public Delimiters duplicate() {
		// A separate copy: setters on it leave this instance unchanged.
		return new Delimiters(fieldDelimiter, componentDelimiter, repeatDelimiter, escapeDelimiter, subcomponentDelimiter);
	}

	public char getFieldDelimiter() {
		return fieldDelimiter;
	}

	public void setFieldDelimiter(char fieldDelimiter) {
		this.fieldDelimiter = fieldDelimiter;
	}

	public char getComponentDelimiter() {
		return componentDelimiter;
	}

	public void setComponentDelimiter(char componentDelimiter) {
		this.componentDelimiter = componentDelimiter;
	}

	public char getRepeatDelimiter() {
		return repeatDelimiter;
	}

	public void setRepeatDelimiter(char repeatDelimiter) {
		this.repeatDelimiter = repeatDelimiter;
	}

	public char getEscapeDelimiter() {
		return escapeDelimiter;
	}

	public void setEscapeDelimiter(char escapeDelimiter) {
		this.escapeDelimiter = escapeDelimiter;
	}

	public char getSubcomponentDelimiter() {
		return subcomponentDelimiter;
	}

	public void setSubcomponentDelimiter(char subcomponentDelimiter) {
		this.subcomponentDelimiter = subcomponentDelimiter;
	}
}
