package com.eldera.sevenedit.util.data;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class NewlineDetectorTest {

	@Test
	void detectsTheSegmentDelimiterInUse() {
		assertEquals("\r", NewlineDetector.detect("MSH|^~\\&\rPID|1\rPV1|1\r"));
		// \r\n counts as one break, not as \r and \n.
		assertEquals("\r\n", NewlineDetector.detect("MSH|^~\\&\r\nPID|1\r\nPV1|1"));
		assertEquals("\n", NewlineDetector.detect("MSH|^~\\&\nPID|1\n"));
		// The most frequent line break wins over the first one.
		assertEquals("\n", NewlineDetector.detect("MSH|^~\\&\r\nPID|1\nPV1|1\nOBX|1\n"));
		// Without any line break the default is used: the given one, or HL7's "\r".
		assertEquals("\n", NewlineDetector.detect("MSH|^~\\&|APP", "\n"));
		assertEquals("\r", NewlineDetector.detect("MSH|^~\\&|APP"));
	}
}
