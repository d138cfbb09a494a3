package com.eldera.sevenedit.xml;

import javax.xml.stream.XMLStreamWriter;

/**
 * Writes through to the given writer, putting each element on its own line indented by its depth.
 */
public class IndentingXMLStreamWriter extends com.sun.xml.txw2.output.IndentingXMLStreamWriter {

	public IndentingXMLStreamWriter(XMLStreamWriter writer) {
		// Only passes the writer to the txw2 indenting writer; it adds no behaviour of its own.
		super(writer);
	}
}
