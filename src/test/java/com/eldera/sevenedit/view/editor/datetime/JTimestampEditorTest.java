package com.eldera.sevenedit.view.editor.datetime;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class JTimestampEditorTest {

	/**
	 * Edit Value on a timestamp field gives back the value unchanged when only OK is pressed, and
	 * with milliseconds and zone once they are set; the date editor gives back the date picked.
	 */
	@Test
	void timestampAndDateEditorsGiveBackTheHl7Value() {
		JTimestampEditor timestamp = new JTimestampEditor();
		timestamp.setTimestampFromString("20240311083015");
		assertEquals("20240311083015", timestamp.getTimestampAsString());
		timestamp.setMillis(250);
		timestamp.setTimezone(2, 0);
		// Milliseconds take three digits and the zone a sign and four digits: 250 and +2 hours
		// give ".250+0200".
		assertEquals("20240311083015.250+0200", timestamp.getTimestampAsString());
		// The leading zero of 050 is kept, and an offset of +1300 is accepted.
		timestamp.setTimestampFromString("20240311083015.050+1300");
		assertEquals("20240311083015.050+1300", timestamp.getTimestampAsString());

		JDateEditor date = new JDateEditor(null);
		date.setText("20240117");
		// The default button closes with RESULT_AFFIRMED, which is checked next.
		date.getRootPane().getDefaultButton().doClick();
		assertEquals(JDateEditor.RESULT_AFFIRMED, date.getDialogResult());
		assertEquals("20240117", date.getText());
	}
}
