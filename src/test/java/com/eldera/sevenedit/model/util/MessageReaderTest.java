package com.eldera.sevenedit.model.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class MessageReaderTest {

	static final String MSG1 = "MSH|^~\\&|ADMIT|NORTH|LAB|CENTRAL|20240311083015||ADT^A01|MSG00001|P|2.5";
	static final String MSG2 = "MSH|^~\\&|ADMIT|NORTH|LAB|CENTRAL|20240311090000||ADT^A03|MSG00002|P|2.5";

	/**
	 * The data of a file of two messages as it may come: segments ending in CR or in CR LF, with
	 * and without MLLP framing (VT before, FS CR after each message).
	 */
	@Test
	void fileDataIsSplitIntoItsMessages() {
		List<String> expected = Arrays.asList(MSG1 + "\nPID|1||100234", MSG2 + "\nPID|1||100235\nPV1|1|I");
		String[] files = {
				MSG1 + "\rPID|1||100234\r" + MSG2 + "\rPID|1||100235\rPV1|1|I\r",
				MSG1 + "\r\nPID|1||100234\r\n" + MSG2 + "\r\nPID|1||100235\r\nPV1|1|I\r\n",
				"\u000B" + MSG1 + "\rPID|1||100234\r\u001C\r\u000B" + MSG2 + "\rPID|1||100235\rPV1|1|I\r\u001C\r",
				"\u000B" + MSG1 + "\r\nPID|1||100234\r\n\u001C\r\n\u000B" + MSG2 + "\r\nPID|1||100235\r\nPV1|1|I\r\n\u001C\r\n" };
		for (String data : files) {
			MessageReader.ReadMessagesResult result = new MessageReader().readMessages(data);
			assertEquals(expected, result.getMessages());
			assertNull(result.getFileBatchSegments());
		}
	}

	@Test
	void batchSegmentsAreKeptApartFromTheMessages() {
		String data = "FHS|^~\\&|ADMIT\rBHS|^~\\&|ADMIT\r" + MSG1 + "\rPID|1\r" + MSG2 + "\rBTS|2\rFTS|1\r";
		MessageReader.ReadMessagesResult result = new MessageReader().readMessages(data);
		assertEquals(Arrays.asList(MSG1 + "\nPID|1", MSG2), result.getMessages());
		assertEquals("BTS|2", result.getFileBatchSegments().get("BTS"));
		assertEquals(4, result.getFileBatchSegments().size());
	}
}
