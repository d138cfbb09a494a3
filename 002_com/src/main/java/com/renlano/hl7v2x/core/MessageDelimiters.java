/*
 * Holds five mutable separator characters, each preset to the standard HL7 encoding character and
 * changeable through its setter.
 */
package com.renlano.hl7v2x.core;

public class MessageDelimiters
{
	/**
	 * Defaults are '|' for fields, '^' for components, '&' for subcomponents, '~' for repeats and
	 * '\\' for escapes; the setters accept any character, including one already used by another
	 * delimiter.
	 */
	char fieldDelimiter = '|';
	char compDelimeter = '^';
	char subcompDelimeter = '&';
	char repeatDelimeter = '~';
	char escapeDelimeter = '\\';

	public char getComponentDelimeter()
	{
		return compDelimeter;
	}
	
	public void setComponentDelimeter(char compSep)
	{
		this.compDelimeter = compSep;
	}

	public char getEscapeDelimeter()
	{
		return escapeDelimeter;
	}
	
	public void setEscapeDelimeter(char escapeChar)
	{
		this.escapeDelimeter = escapeChar;
	}

	public char getFieldDelimeter()
	{
		return fieldDelimiter;
	}

	public void setFieldDelimeter(char fieldSep)
	{
		this.fieldDelimiter = fieldSep;
	}
	
	public char getRepeatDelimeter()
	{
		return repeatDelimeter;
	}
	
	public void setRepeatDelimeter(char repeatSep)
	{
		this.repeatDelimeter = repeatSep;
	}
	
	public char getSubcomponentDelimeter()
	{
		return subcompDelimeter;
	}
	
	public void setSubcomponentDelimeter(char subcompSep)
	{
		this.subcompDelimeter = subcompSep;
	}
}
