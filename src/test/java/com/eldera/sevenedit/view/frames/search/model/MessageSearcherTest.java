/*
 * Runs MessageSearcher over four messages and checks filters on MSH fields. The filters are
 * sending application with a date range, message names, receiving application and facility with a
 * result limit, and a facility that matches nothing. Results are reduced to MSH-10 control ids in
 * document order. The fourth message has BADDATE in MSH-7, so date filters cannot place it.
 */
package com.eldera.sevenedit.view.frames.search.model;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.eldera.sevenedit.db.Schema;
import com.eldera.sevenedit.db.defs.io.bin.DefinitionFileFactory;
import com.eldera.sevenedit.db.tables.io.bin.TableFileFactory;
import com.eldera.sevenedit.view.document.Document;

import java.io.File;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class MessageSearcherTest {

	static final List<String> MESSAGES = Arrays.asList(
			"MSH|^~\\&|APPA|FACA|APPB|FACB|20230105101010||ADT^A01^ADT_A01|C001|P|2.5\rEVN|A01|20230105101000\rPID|1||111||DOE^JOHN",
			"MSH|^~\\&|APPX|FACX|APPB|FACB|20230210121212||ORU^R01^ORU_R01|C002|P|2.5\rPID|1||222||ROE^JANE",
			"MSH|^~\\&|APPA|FACA|APPC|FACC|20230315090000||ADT^A04^ADT_A01|C003|P|2.5\rEVN|A04|20230315090000\rPID|1||333||POE^ANNA",
			"MSH|^~\\&|APPA|FACA|APPB|FACB|BADDATE||ADT^A01^ADT_A01|C004|P|2.5\rEVN|A01\rPID|1||444||DOE^MARY");

	private static List<String> search(MessageSearchQuery query) throws Exception {
		Document document = new Document(MESSAGES);
		document.setSchema(new Schema(new DefinitionFileFactory(new File("data/models/models.dfn")),
				new TableFileFactory(new File("data/tables/tables.tbl")), "2.5", ""));
		MessageSearcher searcher = new MessageSearcher(document);
		searcher.search(query);
		// Each result is turned into its control id, keeping the searcher's order.
		return searcher.getSearchResults().stream().map(MessageSearchResult::getControlId).collect(Collectors.toList());
	}

	@Test
	void messagesAreFoundByTheirHeaderFieldsAndANonMatchingQueryFindsNone() throws Exception {
		// sending application (any case) and a date range: the message without a readable date drops out
		MessageSearchQuery query = new MessageSearchQuery();
		query.setSenderApp("appa");
		query.setStartDate(LocalDate.of(2023, 2, 1));
		query.setEndDate(LocalDate.of(2023, 3, 15));
		// C001 is too early, C002 comes from APPX and C004 has no readable date. C003, at 09:00 on
		// the end date itself, is kept.
		assertEquals(Arrays.asList("C003"), search(query));

		MessageSearchQuery byName = new MessageSearchQuery();
		byName.setNames(Arrays.asList("adt_a01", "ORU_R01"));
		// Names match without regard to case. C003 (ADT^A04^ADT_A01) is left out, so a name is not
		// matched on the third component of MSH-9 alone.
		assertEquals(Arrays.asList("C001", "C002", "C004"), search(byName));

		MessageSearchQuery byFacility = new MessageSearchQuery();
		byFacility.setReceiverApp("APPB");
		byFacility.setReceiverFacility("FACB");
		byFacility.setMaxResults(2);
		// Three messages go to APPB/FACB (C001, C002, C004), and a limit of 2 keeps the first two.
		assertEquals(Arrays.asList("C001", "C002"), search(byFacility));

		MessageSearchQuery none = new MessageSearchQuery();
		none.setSenderFacility("NOWHERE");
		// A query that matches nothing gives an empty list, not null.
		assertEquals(Arrays.asList(), search(none));
	}
}
