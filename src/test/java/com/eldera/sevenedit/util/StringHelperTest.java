/*
 * Checks the CSV and delimiter helpers in StringHelper and the message header readers in Util. The
 * first test round-trips a map holding commas, quotes, an empty value and padded values through
 * Util.saveMap and readMap, then pins the exact CSV encoding and decoding. The second reads the
 * name, control id and version from an MSH line whose empty fields must still count toward field
 * positions.
 */
package com.eldera.sevenedit.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Map;
import java.util.TreeMap;

import org.junit.jupiter.api.Test;

class StringHelperTest {

	@Test
	void csvValuesSurviveImplodeAndExplode() {
		// Through the program's own map file writer and reader, which store one CSV line a key.
		Map<String, String> map = new TreeMap<String, String>();
		map.put("plain", "value");
		map.put("comma", "a,b");
		map.put("quote", "say \"hi\"");
		map.put("empty", "");
		map.put("spaces", "  padded  ");
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		Util.saveMap(map, os);
		// Both sides are compared as TreeMaps, so only keys and values matter and not the kind of
		// map readMap returns.
		assertEquals(map, new TreeMap<String, String>(Util.readMap(new ByteArrayInputStream(os.toByteArray()))));

		// A field holding a comma or a quote is quoted, an inner quote is doubled, and null is
		// written as an empty field, which leaves the trailing comma.
		assertEquals("x,\"a,b\",\"q\"\"\",", StringHelper.implodeCsv(new String[] { "x", "a,b", "q\"", null }));
		// A line as a spreadsheet writes it, with empty fields kept.
		assertArrayEquals(new String[] { "A01", "Admit, visit", "", "say \"hi\"" },
				StringHelper.explodeCsv("A01,\"Admit, visit\",,\"say \"\"hi\"\"\""));
		// An unclosed quote raises an error instead of producing a field that runs to the end of
		// the line.
		assertThrows(IllegalArgumentException.class, () -> StringHelper.explodeCsv("a,\"open"));
	}

	@Test
	void headerFieldsAreFoundByPositionWithEmptyFieldsKept() {
		String msh = "MSH|^~\\&|APP||||20240131||ADT^A01|MSG7|P|2.5|";
		// The ADT^A01 from MSH-9 comes back with '_' in place of '^'.
		assertEquals("ADT_A01", Util.parseMessageName(msh));
		assertEquals("MSG7", Util.parseMessageControlId(msh));
		assertEquals("2.5", Util.parseMessageVersion(msh));
		String[] fields = StringHelper.explode("a||b|", '|');
		// Empty fields are kept, the one after the last '|' included, so implode gives back the
		// original string.
		assertArrayEquals(new String[] { "a", "", "b", "" }, fields);
		assertEquals("a||b|", StringHelper.implode(fields, "|"));
	}
}
