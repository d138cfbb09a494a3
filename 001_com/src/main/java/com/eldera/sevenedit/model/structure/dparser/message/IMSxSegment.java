/*
 * Segment node, possibly a group or array, that holds both child segments and fields and links to
 * its definition, entry, delimiters, parent container and parent message.
 */
package com.eldera.sevenedit.model.structure.dparser.message;

import com.eldera.sevenedit.db.defs.ISegmentEntry;
import com.eldera.sevenedit.db.defs.SegmentDefinition;
import com.eldera.sevenedit.parser.Delimiters;

public interface IMSxSegment extends IMSxSegmentContainer, IMSxFieldContainer, IMSxElement {
	
	public String getName();
	public String getDescription();
	public String getVersion();
	public Delimiters getDelimiters();
	public boolean isGroup();
	public boolean isArray();
	public SegmentDefinition getDefinition();
	public ISegmentEntry getEntry();
	public IMSxSegmentContainer getParentContainer();
	public IMSxMessage getParentMessage();
	public IMSxStructure getStructure();
	
}
