/*
 * Writes a serial sender profile to a file in a JUnit temporary folder with SenderProfileWriter2,
 * then reads it back with SenderProfileReader2. It checks that the name, method, port, baud rate,
 * parity, acknowledgement flag and framing footer all survive the round trip.
 */
package com.eldera.sevenedit.conn.sender.model.io;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.eldera.sevenedit.conn.sender.model.SenderProfile;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SenderProfileWriter2Test {

	@Test
	void anExportedProfileImportsWithItsSettings(@TempDir File dir) {
		SenderProfile profile = new SenderProfile("Lab");
		profile.setMethod(SenderProfile.METHOD_SERIAL);
		profile.setSerialPortName("/dev/ttyS1");
		profile.setSerialBaudRate(19200);
		profile.setSerialParity(SenderProfile.PARITY_EVEN);
		profile.setReadAck(false);
		// The footer is stored as escaped text, backslash included, and is expected back as the
		// same text, not as the byte it names.
		profile.setFramingFooter("\\0x1C");
		File file = new File(dir, "lab.xml");

		SenderProfileWriter2.write(profile, file);
		SenderProfile read = SenderProfileReader2.read(file);

		assertEquals("Lab", read.getName());
		assertEquals(SenderProfile.METHOD_SERIAL, read.getMethod());
		assertEquals("/dev/ttyS1", read.getSerialPortName());
		assertEquals(19200, read.getSerialBaudRate());
		assertEquals(SenderProfile.PARITY_EVEN, read.getSerialParity());
		assertFalse(read.isReadAck());
		assertEquals("\\0x1C", read.getFramingFooter());
	}
}
