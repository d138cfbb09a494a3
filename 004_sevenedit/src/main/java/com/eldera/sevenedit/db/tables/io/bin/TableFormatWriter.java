package com.eldera.sevenedit.db.tables.io.bin;

import com.eldera.sevenedit.db.io.BinaryFormat;
import com.eldera.sevenedit.db.tables.ITable;
import com.eldera.sevenedit.db.tables.ITableFactory;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

/**
 * Writes tables in the tables file format: the header "HL7TBL" with its format version, the count
 * of tables, then per table its number, description, type and its items (value, description). The
 * stream is flushed, not closed.
 */
public class TableFormatWriter
{
	public static final String TAG = "HL7TBL";
	public static final int FORMAT_VERSION = 1;

	public TableFormatWriter() {
	}

	public void write(ITableFactory factory, OutputStream os) throws IOException {
		DataOutputStream out = new DataOutputStream(os);
		BinaryFormat.writeHeader(TAG, FORMAT_VERSION, out);
		List<Integer> numbers = factory.getTableNumbers();
		// The count must equal the number of tables written below, or the reader loses step.
		out.writeInt(numbers.size());
		for (Integer num : numbers) {
			ITable table = factory.getTable(num);
			out.writeInt(table.getNumber());
			BinaryFormat.writeString(table.getDescription(), out);
			// Only the low 8 bits of the type are kept.
			out.writeByte(table.getType());
			out.writeInt(table.getItemsCount());
			for (int i = 0, n = table.getItemsCount(); i < n; i++) {
				BinaryFormat.writeString(table.getItem(i).getValue(), out);
				BinaryFormat.writeString(table.getItem(i).getDescription(), out);
			}
		}
		// Flushed, not closed: the caller owns os.
		out.flush();
	}
}
