/*
 * Copies a table's items to and from CSV text files, one row per item with the value in the first
 * field and the description in the second. Rows are written with StringHelper.implodeCsv and read
 * with explodeCsv, so the two must agree on quoting, and both directions use the platform default
 * character encoding.
 */
package com.eldera.sevenedit.tools.tbledit.util;

import com.eldera.sevenedit.db.tables.Table;
import com.eldera.sevenedit.db.tables.TableItem;
import com.eldera.sevenedit.model.util.StringHelper;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

/**
 * 
 * CSV helper
 *
 */
public class CSVHelper {
	/**
	 * Writes table to CSV file
	 * @param table
	 * @param file
	 */
	public static void writeTableToCsv(Table table, File file) {
		try {
			FileOutputStream fos = new FileOutputStream(file);
			BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(fos));
			String row[] = new String[2];
			for (int i=0, count=table.getItemsCount();i<count;i++) {
				TableItem item = table.getItem(i);
				row[0] = item.getValue();
				row[1] = item.getDescription();
				String str = StringHelper.implodeCsv(row);
				bw.write(str);
				// Each row ends with a bare newline, the last one included, and is flushed at
				// once.
				bw.write((int) '\n');
				bw.flush();
			}
			bw.close();
			fos.close();
		} catch (Exception e) {
			// Any failure, including a checked IOException, surfaces as an unchecked exception
			// naming the file.
			throw new RuntimeException("Error writing table to file: " + file.getAbsolutePath(), e);
		}
	}
	
	/**
	 * Reads a table from CSV
	 * @param file
	 */
	public static Table readTableFromCsv(File file) throws IOException {
		try {
			// Rows read are appended to a fresh table; an empty file yields a table with no items.
			Table table = new Table(0, null, 1);
			FileInputStream fis = new FileInputStream(file);
			BufferedReader br = new BufferedReader(new InputStreamReader(fis));
			try {
				String line = null;
				String[] parts = null;
				int linePos = 0;
				while ((line=br.readLine()) != null) {
					// Counted before parsing, so the first line is reported as #1.
					linePos++;
					try {
						parts = StringHelper.explodeCsv(line);
					} catch (Exception e) {
						throw new IOException("Bad format at line #" + linePos);
					}
					// A row needs at least two fields; any after the second are ignored.
					if (parts.length < 2) {
						throw new IOException("Bad format at line #" + linePos);
					}
					table.addItem(new TableItem(parts[0], parts[1]));
				}
			} finally {
				br.close();
			}
			return table;
		} catch (IOException e) {
			// Format errors pass through unchanged as IOException, while other failures are
			// wrapped with the file path.
			throw e;
		} catch (Exception e) {
			throw new RuntimeException("Error reading table from file: " + file.getAbsolutePath(), e);
		}
	}
}
