/*
 * Runs ElementSearcher over three fixed messages with a version 2.5 schema. It checks each way a
 * value can be tested: text contains, EQUALS_NOT, number range, number less-than and date before.
 * Each result is flattened to "messageIndex:value", so one list comparison checks both where the
 * field was and what it held.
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

class ElementSearcherTest {

	static final List<String> MESSAGES = Arrays.asList(
			"MSH|^~\\&|A|B|C|D|20230105101010||ADT^A01^ADT_A01|C001|P|2.5\rEVN|A01|20230105101000\rPID|1||111||DOE^JOHN||19700101|M",
			"MSH|^~\\&|A|B|C|D|20230210121212||ORU^R01^ORU_R01|C002|P|2.5\rPID|1||222||ROE^JANE||19800202|F\rOBR|1\r"
					+ "OBX|1|NM|GLU||105|mg/dL\rOBX|2|NM|NA||140|mmol/L\rOBX|3|NM|K||4.1|mmol/L",
			"MSH|^~\\&|A|B|C|D|20230420080000||ADT^A01^ADT_A01|C004|P|2.5\rEVN|A01\rPID|1||444||DOE^MARY||19600404|F");

	/**
	 * Builds a new document and searcher for every query, so one query's results cannot leak into
	 * the next.
	 */
	private static List<String> search(ElementSearchQuery query) throws Exception {
		Document document = new Document(MESSAGES);
		ElementSearcher searcher = new ElementSearcher(document);
		searcher.setSchema(new Schema(new DefinitionFileFactory(new File("data/models/models.dfn")),
				new TableFileFactory(new File("data/tables/tables.tbl")), "2.5", ""));
		searcher.search(query);
		return searcher.getSearchResults().stream().map(r -> r.getMessageIndex() + ":" + r.getValue()).collect(Collectors.toList());
	}

	@Test
	void fieldsAreFoundByNameAndByTextNumberAndDateValues() throws Exception {
		ElementSearchQuery query = new ElementSearchQuery();
		query.setName("PID-5");
		query.setText("doe");
		// "doe" finds DOE^JOHN and DOE^MARY although the case differs, and ROE^JANE is left out.
		assertEquals(Arrays.asList("0:DOE^JOHN", "2:DOE^MARY"), search(query));

		ElementSearchQuery equalsNot = new ElementSearchQuery();
		equalsNot.setName("PID-5");
		equalsNot.setText("doe");
		equalsNot.setTextMatchMode(TextMatchMode.EQUALS_NOT);
		// EQUALS_NOT returns all three names, the two DOE names among them, because no whole value
		// equals "doe".
		assertEquals(Arrays.asList("0:DOE^JOHN", "1:ROE^JANE", "2:DOE^MARY"), search(equalsNot));

		ElementSearchQuery range = new ElementSearchQuery();
		range.setName("OBX-5");
		range.setValueType(ValueType.NUMBER_RANGE);
		range.setNumber(100);
		range.setNumber2(200);
		// 105 and 140 lie between 100 and 200; 4.1 does not, and the two values from the same
		// message each give their own result.
		assertEquals(Arrays.asList("1:105", "1:140"), search(range));

		ElementSearchQuery less = new ElementSearchQuery();
		less.setName("OBX-5");
		less.setValueType(ValueType.NUMBER);
		less.setNumber(105);
		less.setNumberMatchMode(NumberMatchMode.LESS_THAN);
		// Only 4.1 is returned. 105 itself is not, so LESS_THAN excludes a value equal to the
		// number.
		assertEquals(Arrays.asList("1:4.1"), search(less));

		ElementSearchQuery before = new ElementSearchQuery();
		before.setName("PID-7");
		before.setValueType(ValueType.DATE);
		before.setDate(LocalDate.of(1975, 1, 1));
		before.setDateMatchMode(DateMatchMode.BEFORE);
		// PID-7 is read as a date: 1970-01-01 and 1960-04-04 fall before 1975-01-01, and
		// 1980-02-02 does not.
		assertEquals(Arrays.asList("0:19700101", "2:19600404"), search(before));
	}
}
