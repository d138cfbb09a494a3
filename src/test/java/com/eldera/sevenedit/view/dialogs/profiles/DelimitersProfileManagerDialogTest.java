package com.eldera.sevenedit.view.dialogs.profiles;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.eldera.sevenedit.ScratchHome;
import com.eldera.sevenedit.model.delim.data.DataDelimitersProfile;
import com.eldera.sevenedit.model.delim.data.io.DataDelimitersProfileWriter;
import com.eldera.sevenedit.parser.Delimiters;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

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
}
