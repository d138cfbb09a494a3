/*
 * Checks that a file carries the definitions header in a readable format version, then loads it
 * with DefinitionFileFactory. Its content is served through getters that all query the single
 * version key VERSION. read() must succeed first, since factory stays null until then. Failures
 * surface as DFXReaderException with a code: 100 for a wrong header, 101 for a newer format
 * version, and 1 wrapping any other error.
 */
package com.eldera.sevenedit.db.defs.io.dfx;

import com.eldera.sevenedit.db.defs.FieldDefinition;
import com.eldera.sevenedit.db.defs.MessageDefinition;
import com.eldera.sevenedit.db.defs.SegmentDefinition;
import com.eldera.sevenedit.db.defs.io.bin.DefinitionFileFactory;
import com.eldera.sevenedit.db.defs.io.bin.DefinitionFormatWriter;
import com.eldera.sevenedit.db.io.BinaryFormat;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.List;

/**
 * Reads an exchange file as DFXWriter writes it; the lists and definitions are available after
 * read().
 */
public class DFXReader
{
	static final String VERSION = "";

	File file;
	DefinitionFileFactory factory;

	public DFXReader(File file) {
		this.file = file;
	}

	public void read() throws DFXReaderException {
		try {
			DataInputStream in = new DataInputStream(new FileInputStream(file));
			int formatVersion;
			try {
				// The header is read on a separate stream that is closed at once.
				// DefinitionFileFactory opens the file again and rereads the header before the
				// body.
				formatVersion = BinaryFormat.readHeader(DefinitionFormatWriter.TAG, in);
			} finally {
				in.close();
			}
			if (formatVersion < 0)
				throw new DFXReaderException(100, "Not an exchange file: " + file.getPath(), null);
			if (formatVersion > DefinitionFormatWriter.FORMAT_VERSION)
				throw new DFXReaderException(101, "Unsupported format version " + formatVersion, null);
			factory = new DefinitionFileFactory(file);
		} catch (DFXReaderException e) {
			// The exception is rethrown as is so its code survives, instead of being wrapped under
			// code 1 by the general handler below.
			throw e;
		} catch (Exception e) {
			throw new DFXReaderException(1, "Error reading " + file.getPath(), e);
		}
	}

	public List<String> getMessages() {
		// Every getter uses VERSION, so definitions stored under any other version in the file
		// cannot be reached through this class.
		return factory.getMessages(VERSION);
	}

	public List<String> getSegments() {
		return factory.getSegments(VERSION);
	}

	public List<String> getFields() {
		return factory.getFields(VERSION);
	}

	public String getMessageDescription(String name) {
		return factory.getMessageDescription(VERSION, name);
	}

	public String getSegmentDescription(String name) {
		return factory.getSegmentDescription(VERSION, name);
	}

	public String getFieldDescription(String name) {
		return factory.getFieldDescription(VERSION, name);
	}

	public MessageDefinition readMessageDefinition(String name) {
		return factory.getMessageDefinition(VERSION, name);
	}

	public SegmentDefinition readSegmentDefinition(String name) {
		return factory.getSegmentDefinition(VERSION, name);
	}

	public FieldDefinition readFieldDefinition(String name) {
		return factory.getFieldDefinition(VERSION, name);
	}
}
