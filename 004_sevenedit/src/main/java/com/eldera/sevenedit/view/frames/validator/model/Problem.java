/*
 * Holds one validation finding: a Type code, the path, name and description of the element
 * involved, the problem text, its TextRange and Location, and a free-form string-keyed property
 * map. sameAs matches findings by code and element path, and for the two required-missing types
 * also by a path stored in the property map. toString reports the code, path and FIELD_PATH
 * property.
 */
package com.eldera.sevenedit.view.frames.validator.model;

import com.eldera.sevenedit.parser.TextRange;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class Problem {
	public enum Type {
		MESSAGE_HEADER_MISSING,
		INVALID_SEGMENT_FORMAT,
		INVALID_SEGMENT_LOCATION,
		SEGMENT_ARRAY_NOT_ALLOWED,
		EXPECTED_MORE_SEGMENT_ARRAY_ELEMENTS,
		TOO_MANY_SEGMENT_ARRAY_ELEMENTS,
		FIELD_ARRAY_NOT_ALLOWED,
		EXPECTED_MORE_FIELDS_ARRAY_ELEMENTS,
		TOO_MANY_FIELD_ARRAY_ELEMENTS,
		REQUIRED_SEGMENT_MISSING,
		REQUIRED_FIELD_MISSING,
		UNDEFINED_MESSAGE,
		UNDEFINED_SEGMENT,
		UNDEFINED_FIELD,
		INVALID_FIELD_LENGTH,
		INVALID_TABLE_VALUE,
		INVALID_NUMERIC_FIELD,
		INVALID_TIMESTAMP,
		INVALID_SEQ_ID
	}
	
	Type code;
	TextRange dataRange;
	String description;
	String elementPath;
	String elementName;
	String elementDescription;
	Location location;
	
	/**
	 * Extra per-problem data; insertion replaces any earlier value for the same key.
	 */
	Map<String, Object> props = new HashMap<String, Object>();
	
	/**
	 * Property keys read by sameAs and toString.
	 */
	final static String SEGMENT_PATH = "segmentPath";
	final static String FIELD_PATH = "fieldPath";
	
	public Problem(Type code){
		this.code = code;
	}
	
	public Problem(Type code, String elementPath, String problemDescription, String elementName, String elementDescription, TextRange dataRange, Location line){
		this.code = code;
		this.elementPath = elementPath;
		this.elementName = elementName;
		this.elementDescription = elementDescription;
		this.description = problemDescription;
		this.dataRange = dataRange;
		this.location = line;
	}

	public TextRange getDataRange() {
		return dataRange;
	}

	public String getDescription() {
		return description;
	}

	public String getElementName() {
		return elementName;
	}

	public Location getLocation() {
		return location;
	}

	public Type getCode() {
		return code;
	}
	
	public void setProperty(String key, Object value){
		props.put(key, value);
	}
	
	public Set<String> getPropertyKeys(){
		return this.props.keySet();
	}
	
	public Object getProperty(String key){
		return this.props.get(key);
	}

	public String getElementDescription() {
		return elementDescription;
	}

	public String getElementPath() {
		return elementPath;
	}

	public boolean sameAs(Problem p){
		if ( code != p.getCode()){
			return false;
		}
		// A null path on either side makes the problems differ, so two problems that both have
		// null paths are never the same.
		if ( (elementPath == null || p.getElementPath() == null) || (!elementPath.equals(p.getElementPath())) ){
			return false;
		}
		// The SEGMENT_PATH property is dereferenced on this problem, so it must be set on every
		// REQUIRED_SEGMENT_MISSING problem.
		if(code == Type.REQUIRED_SEGMENT_MISSING){
			if( !this.getProperty(Problem.SEGMENT_PATH).equals(p.getProperty(Problem.SEGMENT_PATH))){
				return false;
			}
		}
		if(code == Type.REQUIRED_FIELD_MISSING){
			if( !this.getProperty(Problem.FIELD_PATH).equals(p.getProperty(Problem.FIELD_PATH))){
				return false;
			}
		}		
		return true;
	}
	
	public String toString(){
		return String.format("Problem (type: %s, path: '%s', fieldPath: '%s')", code, elementPath, getProperty(FIELD_PATH));
	}
}
