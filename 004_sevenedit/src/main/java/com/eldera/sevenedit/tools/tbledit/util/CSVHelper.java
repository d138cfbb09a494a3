/*
 * Converts a single table to and from a CSV file in which each line holds two fields, the item's
 * value followed by its description. Both directions use the platform default charset and
 * StringHelper for quoting and splitting.
 */
package com.eldera.sevenedit.tools.tbledit.util;

import com.eldera.sevenedit.db.tables.Table;
import com.eldera.sevenedit.db.tables.TableItem;
import com.eldera.sevenedit.util.StringHelper;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class CSVHelper {

	public static void writeTableToCsv(Table table, File file) {
		try {
			FileOutputStream os = new FileOutputStream(file);
			BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os));
			// One two-slot array is reused for every row; a new line is built from it each time.
			String[] tkz = new String[2];
			int itemCount = table.getItemsCount();
			for (int i=0; i<itemCount; i++) {
				TableItem item = table.getItem(i);
				tkz[0] = item.getValue();
				tkz[1] = item.getDescription();
				String csvLine = StringHelper.implodeCsv(tkz);
				writer.write(csvLine);
				writer.write('\n');
				writer.flush();
			}
			writer.close(); os.close();
		} catch(Exception e) {
			// Every failure, including I/O errors, reaches the caller as an unchecked exception
			// that carries the file path.
			throw new RuntimeException("Error writing table to file: " + file.getAbsolutePath(), e);
		}
		
	}

	public static Table readTableFromCsv(File file) throws IOException {
		try {
			// Each read builds a fresh Table with fixed constructor arguments; nothing in the file
			// sets them, and an empty file gives a table with no items.
			Table table = new Table(0, null, 1);
			try (FileInputStream is = new FileInputStream(file);
					BufferedReader reader = new BufferedReader(new InputStreamReader(is))) {
			String line = null;
			String[] tkz = null;
			int lineNum = 0;
			while ((line=reader.readLine())!=null) {
				lineNum++;
				try {
					tkz = StringHelper.explodeCsv(line);
				} catch(Exception e) {
					// Parse errors become IOExceptions that give a 1-based line number, so the
					// first line is #1.
					throw new IOException("Bad format at line #" + lineNum);
				}
				// Lines with fewer than two fields are rejected, and any fields after the second
				// are ignored.
				if (tkz.length<2) throw new IOException("Bad format at line #" + lineNum);
				table.addItem(new TableItem(tkz[0], tkz[1]));
			}
			return table;
			}
		} catch(IOException e) {
			// IOExceptions, including the format errors above, pass through unchanged as the
			// declared checked exception, and only other failures are wrapped.
			throw e;
		} catch(Exception e) {
			throw new RuntimeException("Error reading table from file: " + file.getAbsolutePath(), e);
		}
	}
	
}
