/*
 * Writes one FileImportProfile to memory with FileImportProfileWriter and reads it back with
 * FileImportProfileReader. It checks that every text setting and the custom delimiter flag survive
 * the round trip.
 */
package com.eldera.sevenedit.model.profiles.fileimp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class FileImportProfileReaderTest {

	/**
	 * A preset saved from the Import File dialog is read back with its encoding, framing, custom
	 * segment delimiter and filter.
	 */
	@Test
	void savedPresetIsReadBack() {
		// Arguments in order: name, encoding, framing header, framing footer and filter name. The
		// header starts with a space to check that leading whitespace survives.
		FileImportProfile profile = new FileImportProfile("Log", "ISO-8859-1", " <", ">\\0x0D", "Strip");
		profile.setCustomSegmentDelimiter(true);
		profile.setSegmentDelimiter("\\0x0A");
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		new FileImportProfileWriter().write(Arrays.asList(profile), os);

		FileImportProfileReader reader = new FileImportProfileReader();
		reader.read(new ByteArrayInputStream(os.toByteArray()));

		List<FileImportProfile> profiles = reader.getProfiles();
		assertEquals(1, profiles.size());
		FileImportProfile read = profiles.get(0);
		// Comparing the values as one list shows every differing setting in a single failure
		// message.
		assertEquals(Arrays.asList("Log", "ISO-8859-1", " <", ">\\0x0D", "\\0x0A", "Strip"), Arrays.asList(read.getName(),
				read.getEncoding(), read.getFramingHeader(), read.getFramingFooter(), read.getSegmentDelimiter(), read.getFilterName()));
		assertTrue(read.isCustomSegmentDelimiter());
	}
}
