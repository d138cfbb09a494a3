/*
 * Checks that sender profiles survive a round trip through the XML profile format, that the older
 * key=value configuration is read with defaults filling bad or absent values, and that the XML
 * reader refuses documents of another kind. The round trip writes two profiles to a temporary
 * file, reads them with a fresh SenderProfileReader and compares each field. getProfiles is called
 * only after read has consumed the stream.
 */
package com.eldera.sevenedit.view.frames.sender.model.io;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.eldera.sevenedit.view.frames.sender.model.SenderProfile;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class SenderProfileIOTest {

	@Test
	void profilesFileWrittenIsReadBack() throws Exception {
		// Each value is set so it can be told apart after reading: readAck false,
		// stopOnRejectedMessage true and a custom framing header.
		SenderProfile lab = new SenderProfile("Lab");
		lab.setTcpHost("127.0.0.1");
		lab.setTcpPort(2575);
		lab.setTcpTimeout(5000);
		lab.setReadAck(false);
		lab.setPostAckDelay(100);
		lab.setFramingHeader("#START|");
		lab.setEncodingName("UTF-8");
		lab.setSkipMessagesWithoutMsh(false);
		lab.setStopOnRejectedMessage(true);
		// The temporary file is removed when the JVM exits, so repeated runs leave no profile
		// files behind.
		File file = Files.createTempFile("sender-profiles", ".xml").toFile();
		file.deleteOnExit();

		new SenderProfileWriter().write(Arrays.asList(lab, new SenderProfile("Default")), file);
		SenderProfileReader reader = new SenderProfileReader();
		try (FileInputStream is = new FileInputStream(file)) {
			reader.read(is);
		}
		List<SenderProfile> read = reader.getProfiles();

		assertEquals(2, read.size());
		SenderProfile r = read.get(0);
		assertEquals("Lab", r.getName());
		assertEquals("127.0.0.1", r.getTcpHost());
		assertEquals(2575, r.getTcpPort());
		assertEquals(5000, r.getTcpTimeout());
		assertFalse(r.isReadAck());
		assertEquals(100, r.getPostAckDelay());
		assertEquals("#START|", r.getFramingHeader());
		// The footer is never set, so it is compared with whatever the new profile holds rather
		// than with a literal; that value must also survive the round trip.
		assertEquals(lab.getFramingFooter(), r.getFramingFooter());
		assertEquals("UTF-8", r.getEncodingName());
		assertFalse(r.isSkipMessagesWithoutMsh());
		assertTrue(r.isStopOnRejectedMessage());
		// Profiles come back in the order they were written, and the untouched second profile
		// reads back with readAck true.
		assertEquals("Default", read.get(1).getName());
		assertTrue(read.get(1).isReadAck());
	}

	@Test
	void legacyConfigIsReadWithItsDefaultsAndHexFraming() {
		// Legacy keys have the form config.<index>.<key>; the port is deliberately not a number
		// and no timeout key is given.
		String cfg = "config.0.name=Old\n"
				+ "config.0.tcp.host=127.0.0.1\n"
				+ "config.0.tcp.port=not-a-number\n"
				+ "config.0.ack.read=false\n"
				+ "config.0.framing.header.bytes=0x0B\n"
				+ "config.0.framing.footer.bytes=0x1C,0x0D\n"
				+ "config.0.encoding.name=UTF-8\n";
		LegacySenderProfileReader reader = new LegacySenderProfileReader();
		reader.read(new ByteArrayInputStream(cfg.getBytes(StandardCharsets.UTF_8)));
		List<SenderProfile> profiles = reader.getProfiles();

		assertEquals(1, profiles.size());
		SenderProfile old = profiles.get(0);
		assertEquals("Old", old.getName());
		assertEquals("127.0.0.1", old.getTcpHost());
		// a value that is no number falls back to the default port
		assertEquals(21110, old.getTcpPort());
		// The timeout key is absent, so 30000 comes back.
		assertEquals(30000, old.getTcpTimeout());
		assertFalse(old.isReadAck());
		// Each listed byte becomes a backslash followed by the same token, and a comma-separated
		// list is joined, so 0x1C,0x0D reads as \0x1C\0x0D (the Java literals double each
		// backslash).
		assertEquals("\\0x0B", old.getFramingHeader());
		assertEquals("\\0x1C\\0x0D", old.getFramingFooter());
		assertEquals("UTF-8", old.getEncodingName());
	}

	@Test
	void readerRejectsOtherFormats() {
		// The first document has a profiles root whose id is receiver; the second has no profiles
		// root at all. Both must make read throw a RuntimeException or a subclass of it.
		String receiver = "<?xml version=\"1.0\"?><profiles id=\"receiver\" version=\"1.0\"></profiles>";
		assertThrows(RuntimeException.class, () -> new SenderProfileReader().read(new ByteArrayInputStream(receiver.getBytes(StandardCharsets.UTF_8))));
		String noRoot = "<?xml version=\"1.0\"?><profile name=\"x\"/>";
		assertThrows(RuntimeException.class, () -> new SenderProfileReader().read(new ByteArrayInputStream(noRoot.getBytes(StandardCharsets.UTF_8))));
	}
}
