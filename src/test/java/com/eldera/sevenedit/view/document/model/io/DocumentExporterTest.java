package com.eldera.sevenedit.view.document.model.io;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.eldera.sevenedit.model.util.Framing;
import com.eldera.sevenedit.view.document.Document;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

class DocumentExporterTest {

	/**
	 * File > Export > HL7 File with the MLLP preset and a CR segment delimiter frames each message
	 * and writes its segments separated by CR.
	 */
	@Test
	void exportFramesEachMessageAndUsesTheChosenSegmentDelimiter() {
		Document document = new Document(Arrays.asList("MSH|^~\\&|A|B|C|D|20240101||ADT^A01|1|P|2.5\nPID|1",
				"MSH|^~\\&|A|B|C|D|20240101||ADT^A08|2|P|2.5\nPID|2"));
		DocumentExporter exporter = new DocumentExporter(document);
		exporter.setCharset(StandardCharsets.US_ASCII);
		exporter.setSegmentDelimiter("\r");
		exporter.setFraming(new Framing("\u000b", "\u001c\r"));
		ByteArrayOutputStream os = new ByteArrayOutputStream();

		exporter.write(os);

		assertEquals("\u000bMSH|^~\\&|A|B|C|D|20240101||ADT^A01|1|P|2.5\rPID|1\u001c\r"
				+ "\u000bMSH|^~\\&|A|B|C|D|20240101||ADT^A08|2|P|2.5\rPID|2\u001c\r",
				new String(os.toByteArray(), StandardCharsets.US_ASCII));
	}
}
