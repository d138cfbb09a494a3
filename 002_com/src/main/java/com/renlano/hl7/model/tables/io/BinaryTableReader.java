package com.renlano.hl7.model.tables.io;

import static com.eldera.sevenedit.db.legacy.v1x.model.defs.io.BinaryDefinitionReader.readByte;
import static com.eldera.sevenedit.db.legacy.v1x.model.defs.io.BinaryDefinitionReader.readInt;
import static com.eldera.sevenedit.db.legacy.v1x.model.defs.io.BinaryDefinitionReader.readString;

import com.renlano.hl7.model.tables.DefaultTable;
import com.renlano.hl7.model.tables.Table;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads a 1.x tables file. Its layout follows the 1.x definitions format: the tag "ssctbl", two
 * bytes of format version, the table count, then per table its number, name, type byte, value
 * count and value/description pairs. Integers are four bytes little-endian; strings are their
 * length (-1 for null) and one byte per character, as in the 1.x definitions format.
 */
public class BinaryTableReader {

	public static final String TAG = "ssctbl";

	List<Table> tables;

	public BinaryTableReader() {
	}

	public void read(InputStream in) throws IOException, UnknownFormatException {
		// Each byte becomes one character through ISO-8859-1, so the tag compares byte for byte.
		byte[] tag = new byte[TAG.length()];
		for (int i = 0; i < tag.length; i++) {
			tag[i] = (byte) readByte(in);
		}
		// Nothing past the first six bytes is read when the tag does not match.
		if (!TAG.equals(new String(tag, StandardCharsets.ISO_8859_1)))
			throw new UnknownFormatException("Not a 1.x tables file.");
		// The two format version bytes are skipped without being checked.
		readByte(in);
		readByte(in);
		int count = readInt(in);
		// A negative count makes the ArrayList constructor throw IllegalArgumentException.
		tables = new ArrayList<Table>(count);
		for (int i = 0; i < count; i++) {
			// Java evaluates arguments left to right, so the number is read before the name, as
			// the layout requires.
			DefaultTable table = new DefaultTable(readInt(in), readString(in));
			table.setType(readByte(in));
			// A value count of zero or less leaves the table empty.
			for (int n = readInt(in); n > 0; n--) {
				// Left-to-right evaluation reads each value before its description.
				table.addValue(readString(in), readString(in));
			}
			tables.add(table);
		}
	}

	/**
	 * Null until read has completed.
	 */
	public List<Table> getTables() {
		return tables;
	}
}
