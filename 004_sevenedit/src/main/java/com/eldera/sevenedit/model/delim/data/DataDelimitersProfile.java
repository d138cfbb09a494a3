/*
 * Holds a named set of five message delimiters, pairing a display name with a Delimiters instance.
 * duplicate builds a new profile with the same name and the result of the delimiters' own
 * duplicate call. toString shows the name followed by the five delimiter characters in
 * parentheses.
 */
package com.eldera.sevenedit.model.delim.data;

import com.eldera.sevenedit.parser.Delimiters;

public class DataDelimitersProfile {

	String name;
	Delimiters delimiters = new Delimiters();
	public DataDelimitersProfile() {
		this("Default", new Delimiters());
	}
	public DataDelimitersProfile(String name, Delimiters delimiters) {
		this.name = name;
		this.delimiters = delimiters;
	}
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public Delimiters getDelimiters() {
		return delimiters;
	}
	public void setDelimiters(Delimiters delimiters) {
		this.delimiters = delimiters;
	}
	public DataDelimitersProfile duplicate() {
		return new DataDelimitersProfile(name, delimiters.duplicate());
	}
	@Override
	public String toString() {
		// The characters appear in field, component, repeat, escape, subcomponent order with no
		// separators, which is the same order the manager uses for its stored data.
		return name + " (" + delimiters.getFieldDelimiter() + delimiters.getComponentDelimiter() + delimiters.getRepeatDelimiter() 
			+ delimiters.getEscapeDelimiter() + delimiters.getSubcomponentDelimiter() + ")";
	}
}
