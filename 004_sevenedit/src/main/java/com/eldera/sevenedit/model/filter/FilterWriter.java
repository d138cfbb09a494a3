/*
 * Serializes filters to UTF-8 XML in the form FilterReader accepts. The root is a filters element
 * with id content-filter and version 1.0. Each filter becomes a filter element carrying its name,
 * and each operation becomes an operation element with value, caseSensitive, regExp and value-2. A
 * null list writes nothing at all, not even the root.
 */
package com.eldera.sevenedit.model.filter;

import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.util.List;

import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamWriter;

public class FilterWriter {

	/**
	 * write sets this field and writeAttribute uses it, so attributes can only be written during a
	 * write call.
	 */
	XMLStreamWriter writer;
	
	public void write(List<Filter> filters, OutputStream os) {
		try {
			if (filters == null) return;
			writer = XMLOutputFactory.newInstance().createXMLStreamWriter(new OutputStreamWriter(os, Charset.forName("UTF-8")));
			
			writer.writeStartDocument("UTF-8", "1.0");
			
			writer.writeStartElement("filters");
			writeAttribute("id", "content-filter");
			writeAttribute("version", "1.0");
			
			if (filters != null) {
				for (Filter profile : filters) {
					writer.writeStartElement("filter");
					writeAttribute("name", profile.getName());
					List<FilterOperation> operations = profile.getFilterOperations();
					if (operations != null) {
						for (FilterOperation operation : operations) {
							writer.writeStartElement("operation");
							writeAttribute("value", operation.getValue());
							writeAttribute("caseSensitive", boolToString(operation.isCaseSensitive()));
							writeAttribute("regExp", boolToString(operation.isRegexp()));
							writeAttribute("value-2", operation.getValue2());
							writer.writeEndElement();
						}
					}
					writer.writeEndElement();
				}
			}
			
			writer.writeEndElement();
			
			writer.writeEndDocument();
			
			writer.flush();
			writer.close();
		}
		catch (Exception e) {
			throw new RuntimeException("Error writing profiles.", e);
		}
	}
	
	private String boolToString(boolean b) {
		return b ? "yes" : "no";
	}
	
	private void writeAttribute(String name, String value) throws Exception {
		// Null values are left out. FilterReader reads a missing attribute back as null, or as
		// false for the two flags.
		if (value == null) return;
		writer.writeAttribute(name, value);
	}
	
}
