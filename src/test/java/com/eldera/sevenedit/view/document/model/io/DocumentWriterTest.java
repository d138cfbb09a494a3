package com.eldera.sevenedit.view.document.model.io;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.eldera.sevenedit.view.document.Document;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DocumentWriterTest {

	/**
	 * A document set to use file/batch segments (Document > Batch...) is saved inside them: FHS and
	 * BHS before the messages, BTS and FTS after; reading the file gives them back.
	 */
	@Test
	void batchSegmentsWrapTheSavedMessages(@TempDir File dir) throws Exception {
		Document document = new Document(Arrays.asList("MSH|^~\\&|A|B|C|D|20240101||ADT^A01|1|P|2.5\nPID|1",
				"MSH|^~\\&|A|B|C|D|20240101||ADT^A01|2|P|2.5\nPID|2"));
		Map<String, String> segments = new HashMap<String, String>();
		segments.put("FHS", "FHS|^~\\&|FAPP");
		segments.put("BHS", "BHS|^~\\&|BAPP");
		segments.put("BTS", "BTS|2");
		segments.put("FTS", "FTS|1");
		document.setUseBatchSegments(true);
		document.setBatchSegments(segments);
		File file = new File(dir, "batch.hl7");

		new DocumentWriter(document).write(file);

		assertEquals("FHS|^~\\&|FAPP\rBHS|^~\\&|BAPP\r"
				+ "MSH|^~\\&|A|B|C|D|20240101||ADT^A01|1|P|2.5\rPID|1\r"
				+ "MSH|^~\\&|A|B|C|D|20240101||ADT^A01|2|P|2.5\rPID|2\r"
				+ "BTS|2\rFTS|1\r", new String(Files.readAllBytes(file.toPath()), document.getCharset()));
		Document read = new DocumentReader().read(file, new DefaultFileProperties());
		assertEquals(segments, read.getBatchSegments());
		assertEquals(2, read.getMessagesCount());
	}

	/**
	 * With "write.unicode.bom" on, a UTF-16LE document starts with its byte order mark, and reading
	 * the file gives the message back.
	 */
	@Test
	void unicodeDocumentStartsWithItsByteOrderMark(@TempDir File dir) throws Exception {
		Document document = new Document(Arrays.asList("MSH|^~\\&|A|B|C|D|20240101||ADT^A01|1|P|2.5\nPID|1"));
		document.setCharset(StandardCharsets.UTF_16LE);
		File file = new File(dir, "utf16.hl7");
		DocumentWriter writer = new DocumentWriter(document);
		writer.setWriteByteOrderMark(true);

		writer.write(file);

		byte[] bytes = Files.readAllBytes(file.toPath());
		assertArrayEquals(new byte[] { -1, -2, 'M', 0 }, Arrays.copyOf(bytes, 4));
		Document read = new DocumentReader().read(file, new DefaultFileProperties());
		assertEquals(document.getMessage(0).getText(), read.getMessage(0).getText());
	}

	/**
	 * A writer set to another charset than the document's starts the file with the mark of the
	 * charset it writes in.
	 */
	@Test
	void byteOrderMarkFollowsTheWriterCharset(@TempDir File dir) throws Exception {
		Document document = new Document(Arrays.asList("MSH|^~\\&|A|B|C|D|20240101||ADT^A01|1|P|2.5\nPID|1"));
		document.setCharset(StandardCharsets.UTF_16LE);
		File file = new File(dir, "utf8.hl7");
		DocumentWriter writer = new DocumentWriter(document);
		writer.setCharset(StandardCharsets.UTF_8);
		writer.setWriteByteOrderMark(true);

		writer.write(file);

		assertArrayEquals(new byte[] { -17, -69, -65, 'M' }, Arrays.copyOf(Files.readAllBytes(file.toPath()), 4));
	}
}
