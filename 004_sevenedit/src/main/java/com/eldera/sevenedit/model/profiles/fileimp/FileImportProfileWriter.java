/*
 * Saves file import profiles as a UTF-8 XML document in the layout that FileImportProfileReader
 * accepts. The root profiles element is tagged id file-import and version 1.0, and each profile is
 * one element with a name attribute and one property child per non-null setting. The
 * XMLStreamWriter is kept in a field so that the helper methods can write to it.
 */
package com.eldera.sevenedit.model.profiles.fileimp;

import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.util.List;

import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamWriter;

public class FileImportProfileWriter {
	XMLStreamWriter writer;

	public void write(List<FileImportProfile> profiles, OutputStream os) {
		try {
			writer=XMLOutputFactory.newInstance().createXMLStreamWriter(new OutputStreamWriter(os,Charset.forName("UTF-8")));
			writer.writeStartDocument("UTF-8","1.0");
			writer.writeStartElement("profiles");
			writeAttribute("id","file-import");
			writeAttribute("version","1.0");
			if(profiles!=null) {
				for(FileImportProfile profile : profiles) {
					writer.writeStartElement("profile");

					writeAttribute("name",profile.getName());
					writeProperty("encoding",profile.getEncoding());
					writeProperty("framingFooter",profile.getFramingFooter());
					writeProperty("framingHeader",profile.getFramingHeader());
					writeProperty("customSegmentDelimiter",booleanToString(profile.isCustomSegmentDelimiter()));
					// The delimiter is written only when it is custom, so on reload a non-custom
					// profile keeps a null delimiter.
					if(profile.isCustomSegmentDelimiter())
						writeProperty("segmentDelimiter",profile.getSegmentDelimiter());
					writeProperty("filter",profile.getFilterName());

					writer.writeEndElement();
				}
			}
			writer.writeEndElement();
			writer.writeEndDocument();
			writer.flush();
			writer.close();
		}
		catch(Exception e) {
			throw new RuntimeException("Error writing profiles.",e);
		}
	}

	private String booleanToString(boolean b) {
		return (b ? "yes" : "no");
	}

	private void writeAttribute(String name, String value) throws Exception {
		// Null values are skipped, so an absent attribute reads back as null.
		if(value==null)
			return;
		writer.writeAttribute(name, value);
	}

	private void writeProperty(String name, String value) throws Exception {
		if(value==null)
			return;
		writer.writeStartElement("property");
		writer.writeAttribute("name",name);
		writer.writeAttribute("value",value);
		writer.writeEndElement();
	}
}
