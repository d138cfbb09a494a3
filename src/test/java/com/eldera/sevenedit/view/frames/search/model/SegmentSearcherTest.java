/*
 * Runs SegmentSearcher over an ADT A01 and an ADT A03 message with a version 2.5 schema and checks
 * matching by segment name. The name is compared without regard to case. A repeated segment gives
 * its repetition list plus each repetition. A missing segment gives nothing. "*" takes every
 * segment until the limit is reached.
 */
package com.eldera.sevenedit.view.frames.search.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.eldera.sevenedit.db.Schema;
import com.eldera.sevenedit.db.defs.io.bin.DefinitionFileFactory;
import com.eldera.sevenedit.db.tables.io.bin.TableFileFactory;
import com.eldera.sevenedit.view.document.Document;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class SegmentSearcherTest {

	/**
	 * This message has two NK1 segments, the only repeated segment in either message; ADT_A03 has
	 * none.
	 */
	static final String ADT_A01 = "MSH|^~\\&|ADMIT|NORTH|LAB|CENTRAL|20240311083015||ADT^A01^ADT_A01|MSG00001|P|2.5\r"
			+ "EVN|A01|20240311083000\r"
			+ "PID|1||100234^^^NORTH^MR||SMITH^ANNA\r"
			+ "NK1|1|SMITH^JOHN|SPO^Spouse\r"
			+ "NK1|2|SMITH^MARY|MTH^Mother\r"
			+ "PV1|1|I";
	static final String ADT_A03 = "MSH|^~\\&|ADMIT|NORTH|LAB|CENTRAL|20240312090000||ADT^A03^ADT_A03|MSG00002|P|2.5\r"
			+ "EVN|A03|20240312090000\r"
			+ "PID|1||100235^^^NORTH^MR||DOE^JOHN\r"
			+ "PV1|1|O";

	/**
	 * The calls below pass 0 and still get every match, so a limit of 0 does not cut the results.
	 */
	private static List<SegmentSearchResult> search(Document document, Schema schema, String name, int maxResults) {
		SegmentSearchQuery query = new SegmentSearchQuery();
		query.setName(name);
		query.setMaxResults(maxResults);
		SegmentSearcher searcher = new SegmentSearcher(document);
		searcher.setSchema(schema);
		searcher.search(query);
		return searcher.getSearchResults();
	}

	@Test
	void segmentQueryMatchesByNameInEveryMessage() throws Exception {
		Schema schema = new Schema(new DefinitionFileFactory(new File("data/models/models.dfn")),
				new TableFileFactory(new File("data/tables/tables.tbl")), "2.5", "");
		Document document = new Document(Arrays.asList(ADT_A01, ADT_A03));

		// matches in both messages, the name compared without case
		List<SegmentSearchResult> pid = search(document, schema, "pid", 0);
		assertEquals(2, pid.size());
		assertEquals(0, pid.get(0).getMessageIndex());
		assertEquals(1, pid.get(1).getMessageIndex());
		// The query said "pid", but the result carries the segment's own upper-case name.
		assertEquals("PID", pid.get(1).getName());

		// the NK1 repetition list and both its repetitions in the first message, none in the second
		List<SegmentSearchResult> nk1 = search(document, schema, "NK1", 0);
		assertEquals(3, nk1.size());
		assertTrue(nk1.stream().allMatch(r -> r.getMessageIndex() == 0));

		// a segment no message holds
		assertEquals(0, search(document, schema, "OBX", 0).size());

		// "*" takes every segment, and the limit stops the search
		assertEquals(3, search(document, schema, "*", 3).size());
	}
}
