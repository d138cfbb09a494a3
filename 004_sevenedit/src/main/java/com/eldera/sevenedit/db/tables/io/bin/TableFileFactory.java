/*
 * Reads the whole file in the constructor and fills the inherited map through addTable. If reading
 * fails part way, the constructor throws and no factory is returned. The stream is closed in every
 * case.
 */
package com.eldera.sevenedit.db.tables.io.bin;

import com.eldera.sevenedit.db.io.BinaryFormat;
import com.eldera.sevenedit.db.tables.Table;
import com.eldera.sevenedit.db.tables.TableFactory;
import com.eldera.sevenedit.db.tables.TableItem;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * The tables of a tables file (.tbl), read in full when the factory is built; the layout is the
 * one TableFormatWriter writes.
 */
public class TableFileFactory extends TableFactory
{
	public TableFileFactory(File file) throws IOException, UnknownTableFileFormat {
		DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)));
		try {
			int formatVersion = BinaryFormat.readHeader(TableFormatWriter.TAG, in);
			// readHeader returns -1 when the tag does not match.
			if (formatVersion < 0)
				throw new UnknownTableFileFormat("Not a tables file: " + file.getPath());
			if (formatVersion > TableFormatWriter.FORMAT_VERSION)
				throw new UnknownTableFileFormat("Unsupported tables file format version " + formatVersion + ": " + file.getPath());
			// The loop counts down from the stored count, so a count of 0 or less reads no tables.
			for (int t = in.readInt(); t > 0; t--) {
				// The number and description are read in argument order. The type byte follows the
				// description in the file, so it is set on the next line.
				Table table = new Table(in.readInt(), BinaryFormat.readString(in), 0);
				table.setType(in.readByte());
				for (int n = in.readInt(); n > 0; n--) {
					table.addItem(new TableItem(BinaryFormat.readString(in), BinaryFormat.readString(in)));
				}
				// A table whose number was already read replaces the earlier one.
				addTable(table);
			}
		} finally {
			in.close();
		}
	}
}
