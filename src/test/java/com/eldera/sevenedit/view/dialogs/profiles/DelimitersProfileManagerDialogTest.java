/*
 * Tests the delimiters profile manager dialog against a profiles file. A file written by
 * DataDelimitersProfileWriter must be listed row by row with its name and its five delimiter
 * characters. A file the dialog cannot read must keep its exact bytes after the profiles change
 * and the dialog is cancelled. Each test creates a ScratchHome before the dialog, and disposes the
 * dialog and closes the home in finally.
 */
package com.eldera.sevenedit.view.dialogs.profiles;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.eldera.sevenedit.ScratchHome;
import com.eldera.sevenedit.model.delim.data.DataDelimitersProfile;
import com.eldera.sevenedit.model.delim.data.io.DataDelimitersProfileWriter;
import com.eldera.sevenedit.parser.Delimiters;

import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DelimitersProfileManagerDialogTest {

	/**
	 * The profiles offered by Current Message > Change > Delimiters > Select... list each profile
	 * with its five characters.
	 */
	@Test
	void profilesAreListedWithTheirCharacters(@TempDir File dir) throws Exception {
		File file = new File(dir, "profiles.cfg");
		try (FileOutputStream os = new FileOutputStream(file)) {
			DataDelimitersProfileWriter.write(Arrays.asList(new DataDelimitersProfile("HL7 Default", new Delimiters()),
					new DataDelimitersProfile("Custom", new Delimiters('#', '$', '*', '/', '@'))), os);
		}
		ScratchHome home = new ScratchHome();
		DelimitersProfileManagerDialog dlg = new DelimitersProfileManagerDialog();
		try {
			dlg.setProfilesFile(file);
			assertEquals("HL7 Default", dlg.getTable().getValueAt(0, 0));
			assertEquals("|^~\\&", dlg.getTable().getValueAt(0, 1));
			assertEquals("#$*/@", dlg.getTable().getValueAt(1, 1));
		} finally {
			dlg.dispose();
			home.close();
		}
	}

	/**
	 * A profiles file the dialog cannot read is left as it is when a profile is added and the
	 * dialog is closed.
	 */
	@Test
	void unreadableProfilesFileIsNotWrittenOver(@TempDir File dir) throws Exception {
		File file = new File(dir, "profiles.cfg");
		// The content is a header line and one comma-separated profile line; the test needs only
		// that the dialog fails to read it, and compares the file with these bytes at the end.
		byte[] stored = "===DLMS===\nHL7 Default,|,^,~,\\,&\n".getBytes("UTF-8");
		Files.write(file.toPath(), stored);
		ScratchHome home = new ScratchHome();
		DelimitersProfileManagerDialog dlg = new DelimitersProfileManagerDialog();
		// closes the notice about the unreadable file
		Timer closer = new Timer(50, e -> {
			for (Window window : Window.getWindows()) {
				if (window instanceof JDialog && window.isShowing() && ((JDialog) window).getContentPane().getComponentCount() > 0
						&& ((JDialog) window).getContentPane().getComponent(0) instanceof JOptionPane) {
					window.dispose();
				}
			}
		});
		closer.start();
		try {
			dlg.setProfilesFile(file);
			// The profile list and the modified flag are set directly, as Add would leave them,
			// and Cancel is clicked on the event thread; the file must still hold the stored bytes
			// afterwards.
			SwingUtilities.invokeAndWait(() -> {
				// what Add leaves behind
				dlg.profiles = new ArrayList<DataDelimitersProfile>(Arrays.asList(new DataDelimitersProfile("Custom", new Delimiters('#', '$', '*', '/', '@'))));
				dlg.modified = true;
				dlg.getCancelButton().doClick();
			});
			assertArrayEquals(stored, Files.readAllBytes(file.toPath()));
		} finally {
			// The timer is stopped first so it no longer scans windows once the test ends.
			closer.stop();
			dlg.dispose();
			home.close();
		}
	}
}
