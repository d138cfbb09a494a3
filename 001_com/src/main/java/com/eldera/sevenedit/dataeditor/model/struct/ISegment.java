package com.eldera.sevenedit.dataeditor.model.struct;

import com.eldera.sevenedit.parser.Delimiters;

/**
 * Segment interface
 */
public interface ISegment extends IStructureElement {
	
	/**
	 * Get segment delimiters
	 * @return Delimiters, or <code>null</code> if none found
	 */
	Delimiters getDelimiters();

	/**
	 * Get segment name
	 * @return Segment name, or <code>null</code> if none found
	 */
	String getName();	

	/**
	 * Is segment valid
	 * @return <code>true</code> for valid segment, <code>false</code> for invalid segment
	 */
	boolean isValid();
}
