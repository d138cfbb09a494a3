/*
 * Root message node: a segment container and element that also gives its name, version,
 * delimiters, definition and structure.
 */
package com.eldera.sevenedit.model.structure.dparser.message;

import com.eldera.sevenedit.db.defs.MessageDefinition;
import com.eldera.sevenedit.parser.Delimiters;

public interface IMSxMessage extends IMSxSegmentContainer, IMSxElement {

	public String getName();
	public String getDescription();
	public String getVersion();
	public Delimiters getDelimiters();
	public MessageDefinition getDefinition();
	public IMSxStructure getStructure();
	
}
