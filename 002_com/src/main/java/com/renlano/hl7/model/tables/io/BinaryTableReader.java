package com.renlano.hl7.model.tables.io;

import com.renlano.hl7.model.tables.DefaultTable;
import com.renlano.hl7.model.tables.Table;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads a 1.x tables file. Its layout follows the 1.x definitions format: the tag "ssctbl", two
 * bytes of format version, the table count, then per table its number, name, type byte, value
 * count and value/description pairs. Integers are four bytes little-endian; strings are their
 * length (-1 for null) and one byte per character.
 */
public class BinaryTableReader {

	public static final String TAG = "ssctbl";

	List<Table> tables;

	public BinaryTableReader() {
	}

	public void read(InputStream in) throws IOException, UnknownFormatException {
		byte[] tag = new byte[TAG.length()];
		for (int i = 0; i < tag.length; i++) {
			tag[i] = (byte) readByte(in);
		}
		if (!TAG.equals(new String(tag, StandardCharsets.ISO_8859_1)))
			throw new UnknownFormatException("Not a 1.x tables file.");
		readByte(in);
		readByte(in);
		int count = readInt(in);
		tables = new ArrayList<Table>(count);
		for (int i = 0; i < count; i++) {
			DefaultTable table = new DefaultTable(readInt(in), readString(in));
			table.setType(readByte(in));
			for (int n = readInt(in); n > 0; n--) {
				table.addValue(readString(in), readString(in));
			}
			tables.add(table);
		}
	}

	public List<Table> getTables() {
		return tables;
	}

	private String readString(InputStream in) throws IOException {
		int len = readInt(in);
		if (len < 0)
			return null;
		byte[] buf = new byte[len];
		for (int i = 0; i < len; i++) {
			buf[i] = (byte) readByte(in);
		}
		return new String(buf, StandardCharsets.ISO_8859_1);
	}

	private int readInt(InputStream in) throws IOException {
		return readByte(in) | (readByte(in) << 8) | (readByte(in) << 16) | (readByte(in) << 24);
	}

	private int readByte(InputStream in) throws IOException {
		int b = in.read();
		if (b == -1)
			throw new EOFException();
		return b;
	}
}
