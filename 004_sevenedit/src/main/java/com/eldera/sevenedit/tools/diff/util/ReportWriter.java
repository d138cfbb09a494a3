/*
 * Writes a diff report as an HTML table that puts each original line beside its modified
 * counterpart. Records are read by index from the report, and each becomes one table row with line
 * numbers and escaped text on both sides. The writer is flushed after the header and after every
 * row.
 */
package com.eldera.sevenedit.tools.diff.util;

import com.eldera.sevenedit.tools.diff.AdvancedDiffRecord;
import com.eldera.sevenedit.tools.diff.AdvancedDiffReport;
import com.eldera.sevenedit.util.StringHelper;

import java.io.BufferedWriter;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

public class ReportWriter {
	public void writeSideToSideReport(AdvancedDiffReport report, OutputStream os) {
		try {
			// The writer is flushed but never closed, so the caller still owns the stream; it
			// encodes with the platform default charset.
			BufferedWriter writer=new BufferedWriter(new OutputStreamWriter(os));
			writer.write("<html>");
			writer.write("<body>");
			writer.write("<table width=100% border=0 cellpadding=2 cellspacing=2 id=tbl1>");
			writer.write("<tr><td width=40 align=center valign=top bgcolor=#B0D1FF><b>Line</b></td><td bgcolor=#B0D1FF width=50%><b>Data</b></td>"
					+ "<td width=5></td>"
					+"<td width=40 align=center valign=top bgcolor=#FFD865><b>Line</b></td><td bgcolor=#FFD865 width=50%><b>Data</b></td></tr>");
			writer.flush();

			int n=report.getRecordsCount();		
			for (int i=0;i<n;i++) {
				AdvancedDiffRecord record=report.getRecord(i);

				String line1=lineNumToString(record.getOriginalLineNumber());
				String line2=lineNumToString(record.getModifiedLineNumber());
				String data1=StringHelper.nullToEmptyString(record.getOriginalLineData());
				String data2=StringHelper.nullToEmptyString(record.getModifiedLineData());

				data1=StringHelper.escapeHTML(data1);
				data2=StringHelper.escapeHTML(data2);
				// A side with no data shows "-" as its line number even when the record carries a
				// number.
				if (record.getOriginalLineData()==null) line1="-";
				if (record.getModifiedLineData()==null) line2="-";

				// Ids d1-i and d2-i tie each data cell to its record index.
				String dataId1="d1-"+i;
				String dataId2="d2-"+i;

				writer.write("<tr>");
				writer.write("<td width=40 align=center valign=top><p style=\"color: #5071E5;\">"+line1+"</p></td><td valign=top><p style=\"font-family: monospaced\" id="+dataId1+">"+data1+"</p></td>");
				writer.write("<td width=5></td>");
				writer.write("<td width=40 align=center valign=top><p style=\"color: #F7941C;\">"+line2+"</p></td><td valign=top><p style=\"font-family: monospaced\" id="+dataId2+">"+data2+"</p></td>");
				writer.write("</tr>");
				
				// Spacer rows go only between records, not after the last one.
				if (i<n-1) writer.write("<tr><td colspan=7 height=10>&nbsp;</td></tr>");
				writer.flush();
			}
			writer.write("</table>");
			writer.write("</body>");
			writer.write("</html>");

			writer.flush();
		}
		catch (Exception ex) {
			throw new RuntimeException("Error writing report.", ex);
		}
	}

	/**
	 * Turns a zero-based line number into one-based text: 0 becomes "1", and any negative number
	 * becomes "-".
	 */
	private String lineNumToString(int num) {
		if (num<0) return "-";
		return ""+(num+1);
	}

}
