/*
 * Covers how receiver profiles are stored. ReceiverProfileWriter and ReceiverProfileReader
 * round-trip a list through an in-memory stream. LegacyReceiverProfileReader reads the older
 * numbered key=value config and fills in defaults. The reader throws on a profiles document with
 * another id or version, an empty document reads as null, and writing null gives no bytes.
 */
package com.eldera.sevenedit.view.frames.receiver.model.io;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.eldera.sevenedit.view.frames.receiver.model.ReceiverProfile;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class ReceiverProfileIOTest {

	/**
	 * Writes to a byte array and reads that array back, so no file is touched. It returns whatever
	 * getProfiles() gives, which is null for a document with no profiles.
	 */
	private static List<ReceiverProfile> readBack(List<ReceiverProfile> profiles) {
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		new ReceiverProfileWriter().write(profiles, os);
		ReceiverProfileReader reader = new ReceiverProfileReader();
		reader.read(new ByteArrayInputStream(os.toByteArray()));
		return reader.getProfiles();
	}

	@Test
	void profilesWrittenAreReadBack() {
		ReceiverProfile lab = new ReceiverProfile("Lab");
		lab.setMethod(ReceiverProfile.METHOD_TCPIP);
		lab.setTcpPort(2575);
		lab.setTcpTimeout(5000);
		lab.setSendAck(true);
		lab.setAckType(ReceiverProfile.ACK_TYPE_FILE);
		lab.setAckFile("ack.hl7");
		lab.setAckDelay(250);
		lab.setStorageEnabled(true);
		lab.setStorageFolder("/tmp/in");
		lab.setEncodingName("UTF-8");
		// Only the name and port are set here, so the second profile checks that defaults such as
		// storage off come back unchanged.
		ReceiverProfile plain = new ReceiverProfile("Plain");
		plain.setTcpPort(21110);

		List<ReceiverProfile> read = readBack(Arrays.asList(lab, plain));

		assertEquals(2, read.size());
		ReceiverProfile r = read.get(0);
		assertEquals("Lab", r.getName());
		assertEquals(2575, r.getTcpPort());
		assertEquals(5000, r.getTcpTimeout());
		assertTrue(r.isSendAck());
		assertEquals(ReceiverProfile.ACK_TYPE_FILE, r.getAckType());
		assertEquals("ack.hl7", r.getAckFile());
		assertEquals(250, r.getAckDelay());
		assertTrue(r.isStorageEnabled());
		assertEquals("/tmp/in", r.getStorageFolder());
		assertEquals("UTF-8", r.getEncodingName());
		// The framing was never set on lab, so comparing against lab's own values checks that the
		// default header and footer survive the round trip.
		assertEquals(lab.getFramingHeader(), r.getFramingHeader());
		assertEquals(lab.getFramingFooter(), r.getFramingFooter());
		assertEquals("Plain", read.get(1).getName());
		assertFalse(read.get(1).isStorageEnabled());
	}

	@Test
	void legacyConfigIsReadWithItsDefaultsAndHexFraming() {
		// Keys take the form config.<index>.<property>, and framing bytes are written as
		// comma-separated hex.
		String cfg = "# receiver.cfg\n"
				+ "config.0.name=Old\n"
				+ "config.0.tcp.port=3000\n"
				+ "config.0.framing.header.bytes=0x0B\n"
				+ "config.0.framing.footer.bytes=0x1C, 0x0D\n"
				+ "config.0.ack.type=0\n"
				+ "config.0.storage.enabled=true\n"
				+ "config.0.storage.folder=in\n"
				+ "config.0.encoding.mode=other\n"
				+ "config.0.encoding.name=ISO-8859-1\n"
				+ "config.1.name=Second\n"
				// a gap in the numbering hides the profiles after it
				+ "config.3.name=Hidden\n";
		LegacyReceiverProfileReader reader = new LegacyReceiverProfileReader();
		reader.read(new ByteArrayInputStream(cfg.getBytes(StandardCharsets.UTF_8)));
		List<ReceiverProfile> profiles = reader.getProfiles();

		assertEquals(2, profiles.size());
		ReceiverProfile old = profiles.get(0);
		assertEquals("Old", old.getName());
		assertEquals(3000, old.getTcpPort());
		// The config has no timeout key, so 30000 is the value the legacy reader fills in.
		assertEquals(30000, old.getTcpTimeout());
		// Each hex byte becomes a backslash-prefixed token. The footer's list "0x1C, 0x0D" is
		// joined with no separator into "\0x1C\0x0D".
		assertEquals("\\0x0B", old.getFramingHeader());
		assertEquals("\\0x1C\\0x0D", old.getFramingFooter());
		// The profile is read with ack.type=0, and the test expects acknowledgements to be off.
		assertFalse(old.isSendAck());
		assertTrue(old.isStorageEnabled());
		assertEquals("in", old.getStorageFolder());
		assertEquals("ISO-8859-1", old.getEncodingName());
		assertEquals("Second", profiles.get(1).getName());
	}

	@Test
	void readerRejectsOtherFormatsAndEmptyListsWriteNothing() {
		// The version here is 1.0, yet the document still fails, so the reader checks the id as
		// well as the version.
		String sender = "<?xml version=\"1.0\"?><profiles id=\"sender\" version=\"1.0\"></profiles>";
		assertThrows(RuntimeException.class, () -> new ReceiverProfileReader().read(new ByteArrayInputStream(sender.getBytes(StandardCharsets.UTF_8))));
		// The id is right this time, but version 2.0 is refused as well.
		String newer = "<?xml version=\"1.0\"?><profiles id=\"receiver\" version=\"2.0\"></profiles>";
		assertThrows(RuntimeException.class, () -> new ReceiverProfileReader().read(new ByteArrayInputStream(newer.getBytes(StandardCharsets.UTF_8))));

		ReceiverProfileReader reader = new ReceiverProfileReader();
		// A profiles element with no children gives null, not an empty list.
		reader.read(new ByteArrayInputStream("<profiles id=\"receiver\" version=\"1.0\"/>".getBytes(StandardCharsets.UTF_8)));
		assertNull(reader.getProfiles());

		ByteArrayOutputStream os = new ByteArrayOutputStream();
		// A null list makes the writer emit nothing at all, not even an XML header.
		new ReceiverProfileWriter().write(null, os);
		assertEquals(0, os.size());
	}
}
