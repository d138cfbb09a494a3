/*
 * Holds a watch list with a table of collected values, one row per message and one column per
 * watch, and writes that table to a file as XML or as an Excel workbook. Both writers take the
 * column count from the watch list's column names, so every row of tableData needs at least that
 * many entries. Any failure is rethrown as a RuntimeException, and out-of-memory errors are
 * rethrown without their cause.
 */
package com.eldera.sevenedit.view.frames.watch;

import com.eldera.sevenedit.util.StringHelper;
import com.eldera.sevenedit.view.frames.watch.model.WatchList;
import com.eldera.sevenedit.xml.IndentingXMLStreamWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;

import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamWriter;

import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

public class OverviewData {
	WatchList watchList;
	/**
	 * Starts as an empty table, so an instance built with the no-argument constructor has zero
	 * data rows.
	 */
	String[][] tableData = new String[0][0];
	
	public OverviewData() {
	}
	
	public OverviewData(WatchList watchList, String[][] tableData) {
		this.watchList = watchList;
		this.tableData = tableData;
	}

	public WatchList getWatchList() {
		return watchList;
	}

	public String[][] getTableData() {
		return tableData;
	}
	
	/**
	 * Writes a "rows" root element with one "row" element per table row. Cells become attributes
	 * named c1, c2 and so on, numbered from one. With includeHeader, the first row holds the
	 * column names in the same shape.
	 */
	public void writeXML(File file, boolean includeHeader) {
		try {
			FileOutputStream os = new FileOutputStream(file);
		    OutputStreamWriter writer = new OutputStreamWriter(os, Charset.forName("UTF-8"));

		    XMLOutputFactory xmlFactory = XMLOutputFactory.newInstance();
			XMLStreamWriter xwriter = xmlFactory.createXMLStreamWriter(writer);
			xwriter = new IndentingXMLStreamWriter(xwriter);
			xwriter.writeStartDocument("UTF-8", "1.0");
			xwriter.writeStartElement("rows");
			
			String[] colNames = watchList.getColNames();
			
			if (includeHeader) {
				xwriter.writeStartElement("row");
				int colCount = colNames.length;
				for (int i = 0; i < colCount; i++) {
					xwriter.writeAttribute("c" + (i+1), colNames[i]);
				}				
				xwriter.writeEndElement();
				xwriter.flush();
			}
			
			int rowCount = tableData.length;
			for (int i = 0; i < rowCount; i++) {
				xwriter.writeStartElement("row");
				int colCount = colNames.length;
				for (int j = 0; j < colCount; j++) {
					String value = tableData[i][j];
					// A cell with no value is written as an empty attribute rather than left out,
					// so every row carries the same attributes.
					value = StringHelper.nullToEmpty(value);
					xwriter.writeAttribute("c" + (j+1), value);
				}				
				xwriter.writeEndElement();
				xwriter.flush();
			}

			xwriter.writeEndElement();
			xwriter.writeEndDocument();
			xwriter.flush();
			xwriter.close();

			// XMLStreamWriter.close does not close the underlying output, so the file stream has
			// to be closed separately here.
			os.close();
		}
		catch (OutOfMemoryError e) {
			throw new RuntimeException("Out of memory.");
		}
		catch (Throwable e) {
			throw new RuntimeException("Error exporting XML.", e);
		}
	}
	
	/**
	 * Writes the table to one or more sheets, each with an optional header row of column names.
	 * Cells are written as text labels at the same column index as in tableData.
	 */
	public void writeExcel(File file, boolean includeHeader) {
		try {
			String[] colNames = watchList.getColNames();
			// Rows are spread over several sheets, each holding at most this many data rows
			int maxRowsPerSheet = 65535;

			WorkbookSettings wbSettings = new WorkbookSettings();

			WritableWorkbook workbook = Workbook.createWorkbook(file, wbSettings);

			int sheetCnt = 0;
			int sheetRowCnt = 0;
			WritableSheet sheet = null;
			int totalRows = tableData.length;
			for (int row = 0; row < totalRows; row++) {
				// A new sheet begins at data rows 0, 65535, 131070 and so on. For example, 70000
				// rows give Sheet-1 with rows 0–65534 and Sheet-2 with the remaining 4465. With an
				// empty table, no sheet is created.
				if (row % maxRowsPerSheet == 0) {
					sheetCnt++;
					sheet = workbook.createSheet("Sheet-" + sheetCnt, sheetCnt);
					// Row positions restart on each new sheet, and the header row, when present,
					// takes position 0.
					sheetRowCnt = 0;
					
					// The first column gets a narrow width of 6; every other column gets a width
					// of 20.
					sheet.setColumnView(0, 6);
					int colCount = colNames.length;
					for (int col = 1; col < colCount; col++) {
						sheet.setColumnView(col, 20);
					}
					
					if (includeHeader) {
						int headerColCount = colNames.length;
						for (int col = 0; col < headerColCount; col++) {
							sheet.addCell(new jxl.write.Label(col, sheetRowCnt, colNames[col]));
						}
						sheetRowCnt++;
					}
				}

				int colsCount = colNames.length;
				for (int col = 0; col < colsCount; col++) {
					sheet.addCell(new Label(col, sheetRowCnt, tableData[row][col]));
				}
				sheetRowCnt++;
			}

			workbook.write();
			workbook.close();
		}
		catch (OutOfMemoryError e) {
			throw new RuntimeException("Out of memory.");
		}
		catch (Throwable e) {
			throw new RuntimeException("Error exporting Excel.", e);
		}
	}
	

}
