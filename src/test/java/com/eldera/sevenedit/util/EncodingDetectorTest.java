package com.eldera.sevenedit.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

class EncodingDetectorTest {

	static final Charset LATIN1 = StandardCharsets.ISO_8859_1;
	static final Charset DEFAULT = Charset.forName("windows-1252");

	@Test
	void detectsCharsetFromMarkBytesAndHeader() throws Exception {
		// MSH ends just before field 18, so text appended to it becomes MSH-18, the character set.
		String msh = "MSH|^~\\&|APP|FAC|||20240131||ADT^A01|1|P|2.5||||||";
		// The non-ASCII letters make the UTF-8 and Latin-1 bytes differ.
		String pid = "\rPID|1||42||M\u00fcller^J\u00fcrgen";

		// The byte order mark decides before any header is looked at.
		byte[] bom = { (byte) 0xEF, (byte) 0xBB, (byte) 0xBF, 'M', 'S', 'H' };
		assertEquals(StandardCharsets.UTF_8, EncodingDetector.detectEncoding(bom, DEFAULT));
		byte[] utf16 = ("\uFEFF" + msh).getBytes(StandardCharsets.UTF_16LE);
		assertEquals(StandardCharsets.UTF_16LE, EncodingDetector.detectEncoding(utf16, DEFAULT));

		// Non-ASCII text that is valid UTF-8 is UTF-8, whatever the default.
		assertEquals(StandardCharsets.UTF_8, EncodingDetector.detectEncoding((msh + pid).getBytes(StandardCharsets.UTF_8), DEFAULT));
		// A multi-byte character cut off by the end of a read buffer still counts as UTF-8.
		byte[] cut = (msh + pid).getBytes(StandardCharsets.UTF_8);
		byte[] head = new byte[cut.length - 4];
		System.arraycopy(cut, 0, head, 0, head.length);
		assertEquals(StandardCharsets.UTF_8, EncodingDetector.detectEncoding(head, DEFAULT));

		// Single-byte text uses the character set named in MSH-18, else the default.
		assertEquals(LATIN1, EncodingDetector.detectEncoding((msh + "8859/1" + pid).getBytes(LATIN1), DEFAULT));
		// No MSH-18 and bytes that are not UTF-8, so the given default is returned.
		assertEquals(DEFAULT, EncodingDetector.detectEncoding((msh + pid).getBytes(LATIN1), DEFAULT));
		// A header claiming UTF-8 over bytes that are not UTF-8 is not believed.
		assertEquals(DEFAULT, EncodingDetector.detectEncoding((msh + "UNICODE UTF-8" + pid).getBytes(LATIN1), DEFAULT));
		// MSH-18 is found even as the last field of the input, with no segment after it.
		assertEquals(LATIN1, EncodingDetector.detectEncoding((msh + "8859/1").getBytes(LATIN1), DEFAULT));
		// Plain ASCII with no MSH-18 gives the default, not UTF-8.
		assertEquals(DEFAULT, EncodingDetector.detectEncoding(msh.getBytes(LATIN1), DEFAULT));

		// The charset the editor writes into MSH-18 is found again when the file is read.
		File file = File.createTempFile("enc", ".hl7");
		file.deleteOnExit();
		Files.write(file.toPath(), (msh + EncodingHelper.getHL7EncodingByJavaEncoding("ISO-8859-1") + pid).getBytes(LATIN1));
		// The default here is UTF-8, so Latin-1 can only come from the header.
		assertEquals(LATIN1, EncodingDetector.detectEncoding(file, StandardCharsets.UTF_8));
	}
}
