package com.eldera.sevenedit.db.defs.io.dfx;

import com.eldera.sevenedit.db.defs.DefinitionFactory;
import com.eldera.sevenedit.db.defs.FieldDefinition;
import com.eldera.sevenedit.db.defs.MessageDefinition;
import com.eldera.sevenedit.db.defs.SegmentDefinition;
import com.eldera.sevenedit.db.defs.io.bin.DefinitionFormatWriter;

import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

/**
 * Writes definitions for exchange between definitions files: a definitions file (.dfn format)
 * holding copies of the given definitions under one version with an empty name, since the
 * importing side chooses the version.
 */
public class DFXWriter
{
	DefinitionFactory factory = new DefinitionFactory();

	/**
	 * The version is set on a new definition built from each input, not on the input itself. An
	 * empty list adds nothing; a null list throws NullPointerException at its loop.
	 */
	public DFXWriter(List<MessageDefinition> messageDefinitions, List<SegmentDefinition> segmentDefinitions, List<FieldDefinition> fieldDefinitions) {
		for (MessageDefinition definition : messageDefinitions) {
			MessageDefinition copy = new MessageDefinition(definition);
			copy.setVersion(DFXReader.VERSION);
			factory.addMessageDefinition(copy);
		}
		for (SegmentDefinition definition : segmentDefinitions) {
			SegmentDefinition copy = new SegmentDefinition(definition);
			copy.setVersion(DFXReader.VERSION);
			factory.addSegmentDefinition(copy);
		}
		for (FieldDefinition definition : fieldDefinitions) {
			FieldDefinition copy = new FieldDefinition(definition);
			copy.setVersion(DFXReader.VERSION);
			factory.addFieldDefinition(copy);
		}
	}

	/**
	 * Can be called more than once; each call writes the same factory content again.
	 */
	public void write(OutputStream os) throws IOException {
		new DefinitionFormatWriter().write(factory, os);
	}
}
