/*
 * Runs File > Open and File > Save As through the app's Controller with Settings > Encoding
 * applied first. The file is Latin-1 with CRLF segment ends. The test checks the document text
 * after opening and compares the saved copy with the original byte for byte.
 */
package com.eldera.sevenedit.controller;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.eldera.sevenedit.App;
import com.eldera.sevenedit.ScratchHome;
import com.eldera.sevenedit.util.config.IConfig;
import com.eldera.sevenedit.view.dialogs.settings.EncodingPage;
import com.eldera.sevenedit.view.document.Document;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ControllerTest {

	/**
	 * With Settings > Encoding set to open unknown files as ISO-8859-1, File > Open reads a Latin-1
	 * file with CRLF lines as such, and File > Save As writes it back byte for byte.
	 */
	@Test
	void fileOpenedWithTheSettingsEncodingIsSavedAsItWas(@TempDir File dir) throws Exception {
		// Points user.home at the shared scratch folder before App is reached; the finally block
		// closes it to restore the previous home.
		ScratchHome home = new ScratchHome();
		App app = App.getInstance();
		IConfig config = app.getConfig();
		Controller controller = app.getController();
		Document document = null;
		try {
			EncodingPage page = new EncodingPage();
			page.init(null, config);
			page.setDefaultOpenFileEncoding("ISO-8859-1");
			page.setWriteByteOrderMarkOnSaving(false);
			// After apply the settings are in the shared config; the finally block resets the
			// open-file encoding and BOM keys to null so later tests start from the defaults.
			page.apply();
			// The umlauts are single bytes in ISO-8859-1, so opening or saving with any other
			// charset would change both the text and the bytes compared at the end.
			byte[] data = "MSH|^~\\&|A|B|C|D|20240101||ADT^A01|1|P|2.5\r\nPID|1||7||M\u00dcLLER^J\u00d6RG\r\n"
					.getBytes(StandardCharsets.ISO_8859_1);
			File file = new File(dir, "latin1.hl7");
			Files.write(file.toPath(), data);

			controller.openFile(file);
			document = app.getView().getActiveDocument();
			// The document holds segments separated by LF with no trailing break. The byte
			// comparison after saving shows that the CRLF ends and the charset are written back.
			assertEquals("MSH|^~\\&|A|B|C|D|20240101||ADT^A01|1|P|2.5\nPID|1||7||M\u00dcLLER^J\u00d6RG", document.getMessage(0).getText());

			File copy = new File(dir, "copy.hl7");
			controller.save(document, copy, false);
			assertArrayEquals(data, Files.readAllBytes(copy.toPath()));
		} finally {
			// The document stays null if opening failed, so only a document that was actually
			// opened gets closed.
			if (document != null) {
				controller.close(document);
			}
			config.setString("default.encoding.open.file", null);
			config.setBoolean("write.unicode.bom", null);
			home.close();
		}
	}
}
