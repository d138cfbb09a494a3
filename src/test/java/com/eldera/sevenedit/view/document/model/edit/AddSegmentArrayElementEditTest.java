/*
 * Checks that segments added to a segment array through Document each start a line of their own.
 * After PV1 is turned into an array, an element is added after the second one and another before
 * the first. The message must end with four PV1 lines: the original with its fields, plus bare
 * ones before and after it.
 */
package com.eldera.sevenedit.view.document.model.edit;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.eldera.sevenedit.db.Schema;
import com.eldera.sevenedit.db.defs.io.bin.DefinitionFileFactory;
import com.eldera.sevenedit.db.tables.io.bin.TableFileFactory;
import com.eldera.sevenedit.view.document.Document;

import java.io.File;

import org.junit.jupiter.api.Test;

class AddSegmentArrayElementEditTest {

	@Test
	void segmentsAddedToAnArrayStartTheirOwnLines() throws Exception {
		Schema schema = new Schema(new DefinitionFileFactory(new File("data/models/models.dfn")),
				new TableFileFactory(new File("data/tables/tables.tbl")), "2.5", "");
		String head = "MSH|^~\\&|A|B|C|D|20240101||ADT^A01^ADT_A01|X1|P|2.5\nEVN|A01|20240101\nPID|1||123\n";
		Document document = new Document(head + "PV1|1|I");
		document.setSchema(schema);
		document.createSegmentArray("/PV1");
		// The returned path names the new element: added behind [2], it becomes [3].
		String added = document.addSegmentArrayElementAfter("/PV1*/PV1[2]");
		assertEquals("/PV1*/PV1[3]", added);
		document.addSegmentArrayElementBefore("/PV1*/PV1[1]");
		// Added segments hold only their name, each ended by "\n"; the first one goes before the
		// original PV1.
		assertEquals(head + "PV1\nPV1|1|I\nPV1\nPV1", document.getCurrentMessage().getText());
	}
}
