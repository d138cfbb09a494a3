/*
 * generate runs the whole report in one pass. It sets the writer and the Word flag, opens the
 * document, writes up to three sections (messages, segments, fields) in the order their names
 * appear in the properties, and closes the document. Every piece of output goes through begin,
 * heading, paragraph, table and end, which pick HTML or WordprocessingML markup from the flag, so
 * the section code never deals with format. Text reaches the markup only through escape.
 */
package com.eldera.sevenedit.tools.dfnedit.report;

import com.eldera.sevenedit.db.defs.FieldDefinition;
import com.eldera.sevenedit.db.defs.FieldEntry;
import com.eldera.sevenedit.db.defs.IDefinitionFactory;
import com.eldera.sevenedit.db.defs.IFieldEntryContainer;
import com.eldera.sevenedit.db.defs.ISegmentEntry;
import com.eldera.sevenedit.db.defs.ISegmentEntryContainer;
import com.eldera.sevenedit.db.defs.MessageDefinition;
import com.eldera.sevenedit.db.defs.SegmentDefinition;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Writes the definitions of one version that the properties include: each message with its
 * segment structure, each segment and each field with their field tables. The output is an HTML
 * page or, for OUTPUT_MSWORD_XML, a WordprocessingML document that Word opens.
 */
public class DefinitionReport {

	DefinitionReportProperties properties;
	/**
	 * out and word belong to the current generate call; the writing helpers depend on them and
	 * cannot run before it.
	 */
	PrintWriter out;
	boolean word;

	public DefinitionReport(DefinitionReportProperties properties) {
		this.properties = properties;
	}

	public void generate(OutputStream os) throws IOException {
		// The writer is flushed at the end but never closed, so the caller still owns os and must
		// close it.
		out = new PrintWriter(new OutputStreamWriter(os, StandardCharsets.UTF_8));
		word = properties.getOutputFormat() == DefinitionReportProperties.OUTPUT_MSWORD_XML;
		IDefinitionFactory factory = properties.getDefinitionFactory();
		String version = properties.getVersion();
		begin("HL7 " + version + " Definitions");
		heading(1, "HL7 " + version + " Definitions");
		// A section heading appears only when names are listed for it. A name with no definition
		// in this version is skipped without notice, so a heading can stand with nothing under it.
		if (!properties.getIncludedMessages().isEmpty()) {
			heading(2, "Messages");
			for (String name : properties.getIncludedMessages()) {
				MessageDefinition definition = factory.getMessageDefinition(version, name);
				if (definition == null) continue;
				heading(3, title(definition.getName(), definition.getDescription()));
				List<String[]> rows = new ArrayList<String[]>();
				addSegmentRows(rows, definition, 0);
				table(new String[] { "Segment", "Description", "Count" }, rows);
			}
		}
		if (!properties.getIncludedSegments().isEmpty()) {
			heading(2, "Segments");
			for (String name : properties.getIncludedSegments()) {
				SegmentDefinition definition = factory.getSegmentDefinition(version, name);
				if (definition == null) continue;
				heading(3, title(definition.getName(), definition.getDescription()));
				// Segment fields are numbered with the segment name, e.g. PID-3; the parts of a
				// non-primitive field get bare numbers such as 3.
				table(FIELD_COLUMNS, fieldRows(definition.getName() + "-", definition));
			}
		}
		if (!properties.getIncludedFields().isEmpty()) {
			heading(2, "Fields");
			for (String name : properties.getIncludedFields()) {
				FieldDefinition definition = factory.getFieldDefinition(version, name);
				if (definition == null) continue;
				heading(3, title(definition.getName(), definition.getDescription()));
				if (definition.isPrimitive()) {
					paragraph("Primitive data type.");
				} else {
					table(FIELD_COLUMNS, fieldRows("", definition));
				}
			}
		}
		end();
		out.flush();
	}

	/**
	 * Must stay in step with the seven cells fieldRows fills, in the same order.
	 */
	static final String[] FIELD_COLUMNS = { "Seq", "Name", "Description", "Opt", "Rep", "Table", "Length" };

	/**
	 * One row per segment entry, indented by nesting; groups and choices show their members below
	 * them. A count of 0 for the maximum means unbounded.
	 */
	private void addSegmentRows(List<String[]> rows, ISegmentEntryContainer container, int depth) {
		for (int i = 0; i < container.getSegmentEntriesCount(); i++) {
			ISegmentEntry entry = container.getSegmentEntry(i);
			String name = entry.getName() != null ? entry.getName() : "";
			if (entry.getType() == ISegmentEntry.TYPE_SEGMENT_GROUP) {
				name = name + " (group)";
			} else if (entry.getType() == ISegmentEntry.TYPE_SEGMENT_CHOICE) {
				name = name + " (choice)";
			}
			// A maximum of 0 or below prints as *. E.g. min 0 and max 0 give 0..*, while min 1 and
			// max 1 give 1..1.
			String count = entry.getMinCount() + ".." + (entry.getMaxCount() > 0 ? "" + entry.getMaxCount() : "*");
			rows.add(new String[] { indent(depth) + name, entry.getDescription(), count });
			// Groups and choices are containers themselves, so the entry is walked again one level
			// deeper.
			if (entry.getType() != ISegmentEntry.TYPE_SINGLE_SEGMENT) {
				addSegmentRows(rows, entry, depth + 1);
			}
		}
	}

	private List<String[]> fieldRows(String prefix, IFieldEntryContainer container) {
		List<String[]> rows = new ArrayList<String[]>();
		for (int i = 0; i < container.getFieldEntriesCount(); i++) {
			FieldEntry entry = container.getFieldEntry(i);
			// The table number is padded to four digits, e.g. 63 prints as 0063. A table number or
			// length of 0 or below leaves its cell blank.
			rows.add(new String[] { prefix + (i + 1), entry.getName(), entry.getDescription(),
					optionality(entry.getOptionality()), repeat(entry.getRepeatCount()),
					entry.getTableNumber() > 0 ? String.format("%04d", entry.getTableNumber()) : "",
					entry.getMaxLength() > 0 ? "" + entry.getMaxLength() : "" });
		}
		return rows;
	}

	/**
	 * Same codes as the definition tables of the editor: 1 O, 2 R, 3 C, 4 B, 5 X.
	 */
	private static String optionality(int value) {
		switch (value) {
		case 1: return "O";
		case 2: return "R";
		case 3: return "C";
		case 4: return "B";
		case 5: return "X";
		// Any other code leaves the column blank.
		default: return "";
		}
	}

	/**
	 * 0 prints a bare Y, and a count above 1 follows a slash, e.g. 3 gives Y/3. 1 or less prints
	 * nothing.
	 */
	private static String repeat(int value) {
		if (value == 0) return "Y";
		if (value > 1) return "Y/" + value;
		return "";
	}

	private static String title(String name, String description) {
		// The name alone when the description is null or empty.
		return description != null && description.length() > 0 ? name + " - " + description : name;
	}

	private String indent(int depth) {
		StringBuilder sb = new StringBuilder();
		// HTML collapses ordinary spaces, so it gets non-breaking ones. The Word cells keep plain
		// spaces because wordRow marks their text xml:space="preserve".
		for (int i = 0; i < depth; i++) sb.append(word ? "    " : "\u00a0\u00a0\u00a0\u00a0");
		return sb.toString();
	}

	private void begin(String title) {
		if (word) {
			out.println("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>");
			// The mso-application instruction lets Windows open the XML file with Word.
			out.println("<?mso-application progid=\"Word.Document\"?>");
			out.println("<w:wordDocument xmlns:w=\"http://schemas.microsoft.com/office/word/2003/wordml\"><w:body>");
		} else {
			out.println("<html><head><meta charset=\"UTF-8\"><title>" + escape(title) + "</title>");
			out.println("<style>body{font-family:Arial,sans-serif;font-size:10pt} table{border-collapse:collapse;margin-bottom:12px}"
					+ " th,td{border:1px solid #999;padding:2px 6px;text-align:left;vertical-align:top} th{background:#e0e8f0}</style>");
			out.println("</head><body>");
		}
	}

	private void end() {
		// Closes exactly what begin opened for the same format.
		out.println(word ? "</w:body></w:wordDocument>" : "</body></html>");
	}

	private void heading(int level, String text) {
		if (word) {
			// w:sz counts half-points: 36 - level * 6 gives 30, 24 and 18, that is 15, 12 and 9
			// point for levels 1 to 3.
			out.println("<w:p><w:r><w:rPr><w:b/><w:sz w:val=\"" + (36 - level * 6) + "\"/></w:rPr><w:t>" + escape(text) + "</w:t></w:r></w:p>");
		} else {
			out.println("<h" + level + ">" + escape(text) + "</h" + level + ">");
		}
	}

	private void paragraph(String text) {
		out.println(word ? "<w:p><w:r><w:t>" + escape(text) + "</w:t></w:r></w:p>" : "<p>" + escape(text) + "</p>");
	}

	private void table(String[] columns, List<String[]> rows) {
		if (word) {
			out.println("<w:tbl><w:tblPr><w:tblBorders><w:top w:val=\"single\" w:sz=\"4\"/><w:left w:val=\"single\" w:sz=\"4\"/>"
					+ "<w:bottom w:val=\"single\" w:sz=\"4\"/><w:right w:val=\"single\" w:sz=\"4\"/><w:insideH w:val=\"single\" w:sz=\"4\"/>"
					+ "<w:insideV w:val=\"single\" w:sz=\"4\"/></w:tblBorders></w:tblPr>");
			// The column names form the first row, in bold.
			wordRow(columns, true);
			for (String[] row : rows) wordRow(row, false);
			// The empty paragraph after each table keeps the table apart from whatever follows,
			// including a next table.
			out.println("</w:tbl><w:p/>");
		} else {
			out.print("<table><tr>");
			for (String column : columns) out.print("<th>" + escape(column) + "</th>");
			out.println("</tr>");
			for (String[] row : rows) {
				out.print("<tr>");
				for (String cell : row) out.print("<td>" + escape(cell) + "</td>");
				out.println("</tr>");
			}
			out.println("</table>");
		}
	}

	private void wordRow(String[] cells, boolean bold) {
		out.print("<w:tr>");
		for (String cell : cells) {
			out.print("<w:tc><w:p><w:r>" + (bold ? "<w:rPr><w:b/></w:rPr>" : "") + "<w:t xml:space=\"preserve\">" + escape(cell) + "</w:t></w:r></w:p></w:tc>");
		}
		out.println("</w:tr>");
	}

	private static String escape(String s) {
		// Null, e.g. a missing description, writes an empty cell.
		if (s == null) return "";
		// The ampersand goes first, since replacing it later would also re-escape the & of the
		// entities made here. E.g. a<b becomes a&lt;b.
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
