/*
 * Writes a diff report to a stream as a standalone side-by-side HTML page, one table row per
 * record, with the original on the left and the modified text on the right. Unlike the on-screen
 * view, it adds no highlighting, includes every record, even unchanged ones, and gives each data
 * paragraph an id built from its side and record index. Output is flushed after the header and
 * after each row, and the writer is never closed, so the stream remains the caller's to close.
 */
package com.eldera.sevenedit.tools.diff.util;

import com.eldera.sevenedit.tools.diff.AdvancedDiffRecord;
import com.eldera.sevenedit.tools.diff.AdvancedDiffReport;
import com.renlano.h7ed.util.StringHelper;

import java.io.BufferedWriter;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

public class ReportWriter {
	
	public void writeSideToSideReport(AdvancedDiffReport report, OutputStream os) {
		try {
			// With no charset given, the text is encoded in the platform's default encoding.
			BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os));
			
			writer.write("<html>");

			writer.write("<body>");
			
			writer.write("<table width=100% border=0 cellpadding=2 cellspacing=2 id=tbl1>");
			writer.write("<tr><td width=40 align=center valign=top bgcolor=#B0D1FF><b>Line</b></td><td bgcolor=#B0D1FF width=50%><b>Data</b></td><td width=5></td><td width=40 align=center valign=top bgcolor=#FFD865><b>Line</b></td><td bgcolor=#FFD865 width=50%><b>Data</b></td></tr>");
			writer.flush();

			int n = report.getRecordsCount();
			for(int i=0; i<n; i++) {
				AdvancedDiffRecord record = report.getRecord(i);
				// Line numbers are one-based, and a side with null text shows "-".
				String line1 = lineNumToString(record.getOriginalLineNumber());
				String line2 = lineNumToString(record.getModifiedLineNumber());
				String data1 = StringHelper.nullToEmptyString(record.getOriginalLineData());
				String data2 = StringHelper.nullToEmptyString(record.getModifiedLineData());
				//Escape HTML
				data1 = StringHelper.escapeHTML(data1);
				data2 = StringHelper.escapeHTML(data2);
				if(record.getOriginalLineData() == null) {
					line1 = "-";
				}
				if(record.getModifiedLineData() == null) {
					line2 = "-";
				}
				// Record 3 gets the ids "d1-3" and "d2-3", one for each side.
				String dataId1 = "d1-"+i;
				String dataId2 = "d2-"+i;
				writer.write("<tr>");
				writer.write("<td width=40 align=center valign=top><p style=\"color: #5071E5;\">"+line1+"</p></td><td valign=top><p style=\"font-family: monospaced\" id="+dataId1+">"+data1+"</p></td>");
				writer.write("<td width=5></td>");
				writer.write("<td width=40 align=center valign=top><p style=\"color: #F7941C;\">"+line2+"</p></td><td valign=top><p style=\"font-family: monospaced\" id="+dataId2+">"+data2+"</p></td>");
				writer.write("</tr>");
				if(i < n-1) {
					writer.write("<tr><td colspan=7 height=10>&nbsp;</td></tr>");
				}
				writer.flush();
			}
			writer.write("</table>");

			writer.write("</body>");
			writer.write("</html>");
			writer.flush();
		} catch(Exception e) {
			throw new RuntimeException("Error writing report.", e);
		}
	}
	
	/**
	 * Converts number to line string.
	 */
	private String lineNumToString(int num) {
		if(num < 0) {
			return "-";
		}
		return "" + (num + 1);
	}

}
