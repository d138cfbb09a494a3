/*
 * Deletes the watch profiles file under the scratch home, runs DefaultProfileCreator, and reads
 * the result back with WatchListReader. It checks that the first list is named Default and that
 * each of its watch paths finds the expected value in the first message of the shipped ADT_A01
 * sample. It then checks that a second run leaves an existing file as it is.
 */
package com.eldera.sevenedit.misc;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.eldera.sevenedit.App;
import com.eldera.sevenedit.ScratchHome;
import com.eldera.sevenedit.db.Schema;
import com.eldera.sevenedit.db.defs.io.bin.DefinitionFileFactory;
import com.eldera.sevenedit.db.tables.io.bin.TableFileFactory;
import com.eldera.sevenedit.parser.MMessage;
import com.eldera.sevenedit.parser.MParser;
import com.eldera.sevenedit.parser.MUtil;
import com.eldera.sevenedit.view.frames.watch.model.WatchList;
import com.eldera.sevenedit.view.frames.watch.model.WatchListItem;
import com.eldera.sevenedit.view.frames.watch.model.io.WatchListReader;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class DefaultProfileCreatorTest {

	@Test
	void firstRunGivesADefaultWatchListThatShowsTheSampleMessageValues() throws Exception {
		ScratchHome home = new ScratchHome();
		App app = App.getInstance();
		File file = app.getFiles().getWatchProfilesFile();
		// Without the file, create() behaves as on a first run and writes the default lists.
		file.delete();
		try {
			new DefaultProfileCreator(app).create();
			WatchListReader reader = new WatchListReader();
			try (InputStream is = new FileInputStream(file)) {
				reader.read(is);
			}
			WatchList list = reader.getProfiles().get(0);
			assertEquals("Default", list.getName());

			// each watch resolves in the first message of the shipped sample
			Schema schema = new Schema(new DefinitionFileFactory(new File("data/models/models.dfn")),
					new TableFileFactory(new File("data/tables/tables.tbl")), "2.5", "");
			String text = new String(Files.readAllBytes(new File("samples/ADT_A01.hl7").toPath()), "US-ASCII");
			// indexOf finds where the second message begins, and the +1 keeps the CR that ends the
			// first message's last segment. If the sample held only one message, indexOf would
			// return -1 and the cut would be empty.
			String first = text.substring(0, text.indexOf("\rMSH|") + 1);
			MParser parser = new MParser();
			parser.parse(first, schema);
			MMessage message = parser.getMessage();
			List<String> values = new ArrayList<String>();
			for (WatchListItem watch : list.getItems()) {
				values.add(MUtil.findElementByPath(message, watch.getPath()).getContent());
			}
			// The values are in the order of the list's items, so this also pins that order.
			assertEquals(List.of("ADT^A01^ADT_A01", "MSG00001", "100234^^^NORTH^MR", "SMITH^ANNA^MARIE"), values);

			// a later run keeps the user's own lists
			Files.write(file.toPath(), "mine".getBytes("US-ASCII"));
			new DefaultProfileCreator(app).create();
			assertEquals("mine", new String(Files.readAllBytes(file.toPath()), "US-ASCII"));
		} finally {
			file.delete();
			home.close();
		}
	}
}
