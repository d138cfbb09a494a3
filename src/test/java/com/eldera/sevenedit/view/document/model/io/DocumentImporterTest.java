package com.eldera.sevenedit.view.document.model.io;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.eldera.sevenedit.model.util.Framing;
import com.eldera.sevenedit.view.document.Document;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class DocumentImporterTest {

	/**
	 * File > Import > HL7 File with the "Historical Report" preset takes each framed message out of
	 * the log, one message per frame, its segments on their own lines.
	 */
	@Test
	void importTakesOneMessagePerFrame() {
		// In the data, segments are separated by CR and each frame ends in a newline. The newline
		// lies outside the frames and belongs to no message.
		String data = "#START|MSH|^~\\&|A|B|C|D|20240101||ADT^A01|1|P|2.5\rPID|1|#END\n"
				+ "#START|MSH|^~\\&|A|B|C|D|20240101||ADT^A08|2|P|2.5\rPID|2|#END\n";
		DocumentImporter importer = new DocumentImporter();
		importer.setCharset(StandardCharsets.US_ASCII);
		importer.setSegmentDelimiter("\r");
		// The header keeps its trailing '|' and the footer its leading '|'. So "PID|1|#END" gives
		// "PID|1", and message segments come out joined by '\n'.
		importer.setFraming(new Framing("#START|", "|#END"));

		importer.read(new ByteArrayInputStream(data.getBytes(StandardCharsets.US_ASCII)));

		Document document = importer.getDocument();
		assertEquals(2, document.getMessagesCount());
		assertEquals("MSH|^~\\&|A|B|C|D|20240101||ADT^A01|1|P|2.5\nPID|1", document.getMessage(0).getText());
		assertEquals("MSH|^~\\&|A|B|C|D|20240101||ADT^A08|2|P|2.5\nPID|2", document.getMessage(1).getText());
	}
}
