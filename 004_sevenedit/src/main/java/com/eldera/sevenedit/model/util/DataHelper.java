package com.eldera.sevenedit.model.util;

import com.eldera.sevenedit.model.util.ts.HL7Timestamp;

import java.util.Calendar;
import java.util.Date;

/**
 * HL7 data helpers: message names, segment names, and DT/TS values.
 */
public class DataHelper {

	/**
	 * True for the segments whose first field is the field delimiter itself (MSH, FHS, BHS).
	 */
	public static boolean isDelimiterContainerSegment(String segmentName) {
		return "MSH".equals(segmentName) || "FHS".equals(segmentName) || "BHS".equals(segmentName);
	}

	/**
	 * Type part of a message name, e.g. ADT of ADT_A01; the whole name when it has no event.
	 */
	public static String getMessageType(String messageName) {
		// Only the first underscore splits. "ADT_A01_X" gives ADT, and its event is "A01_X".
		int idx = messageName.indexOf('_');
		return idx == -1 ? messageName : messageName.substring(0, idx);
	}

	/**
	 * Event part of a message name, e.g. A01 of ADT_A01; null when it has none.
	 */
	public static String getMessageEvent(String messageName) {
		int idx = messageName.indexOf('_');
		// A trailing underscore, as in "ADT_", gives an empty event, not null.
		return idx == -1 ? null : messageName.substring(idx + 1);
	}

	/**
	 * Only uppercase letters A..Z and digits 0..9.
	 */
	public static boolean isValidSegmentName(String name) {
		if (name == null || name.length() == 0)
			return false;
		for (int i = 0; i < name.length(); i++) {
			char c = name.charAt(i);
			if (!((c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')))
				return false;
		}
		return true;
	}

	/**
	 * A DT value (YYYY[MM[DD]]) as readable text, e.g. 2024-01-31; null when it can't be read.
	 */
	public static String convertDtToString(String value) {
		// 8 caps DT at YYYYMMDD. The check in convert also rejects anything after the digits, such
		// as a zone.
		return convert(value, 8);
	}

	/**
	 * A TS value (YYYY[MM[DD[HH[MM[SS[.S...]]]]]][+/-ZZZZ]) as readable text, e.g.
	 * 2024-01-31 15:45:00 +0100; null when it can't be read.
	 */
	public static String convertTsToString(String value) {
		return convert(value, Integer.MAX_VALUE);
	}

	/**
	 * Shows as many parts as the value holds, up to maxDigits digits of date and time.
	 */
	private static String convert(String value, int maxDigits) {
		try {
			HL7Timestamp ts = HL7Timestamp.parse(value);
			if (ts == null)
				return null;
			int digits = 0;
			// Counts the leading digits, which decide the parts shown: 4 year, 6 month, 8 day, 10
			// hour, 12 minute, 14 second.
			while (digits < value.length() && Character.isDigit(value.charAt(digits)))
				digits++;
			if (digits > maxDigits || (maxDigits == 8 && digits != value.length()))
				return null;
			StringBuilder sb = new StringBuilder();
			sb.append(pad(ts.getYear(), 4));
			if (digits >= 6)
				sb.append('-').append(pad(ts.getMonth() + 1, 2));
			if (digits >= 8)
				sb.append('-').append(pad(ts.getDay(), 2));
			if (digits >= 10)
				sb.append(' ').append(pad(ts.getHours(), 2));
			if (digits >= 12)
				sb.append(':').append(pad(ts.getMinutes(), 2));
			if (digits >= 14)
				sb.append(':').append(pad(ts.getSeconds(), 2));
			// Shown whenever non-zero, whatever the digit count, padded to three digits, e.g. 5 as
			// .005.
			if (ts.getMilliseconds() != 0)
				sb.append('.').append(pad(ts.getMilliseconds(), 3));
			// The zone is copied as written, from its sign to the end, e.g. "+0100".
			int zoneIdx = Math.max(value.indexOf('+'), value.indexOf('-'));
			if (zoneIdx != -1)
				sb.append(' ').append(value.substring(zoneIdx));
			return sb.toString();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Left-pads with zeros. Longer values are kept whole, e.g. pad(12345, 4) gives "12345".
	 */
	private static String pad(int value, int len) {
		StringBuilder sb = new StringBuilder(Integer.toString(value));
		while (sb.length() < len)
			sb.insert(0, '0');
		return sb.toString();
	}

	/**
	 * The date as a TS value, e.g. 20240131154500.
	 */
	public static String dateToTs(Date date) {
		return new HL7Timestamp(date).asString(false, false);
	}

	/**
	 * The day as a DT value, e.g. 20240131.
	 */
	public static String dateToDt(Date date) {
		// The first eight characters of the TS are YYYYMMDD.
		return new HL7Timestamp(date).asString(false, false).substring(0, 8);
	}

	/**
	 * A DT value as a date at midnight (local time); null when it can't be read.
	 */
	public static Date dtToDate(String text) {
		// Parsed as a TS. A DT holds no time, so it reads as midnight.
		return tsToDate(text);
	}

	/**
	 * A TS value as a date; without a time zone in the value it is read as local time. Null when
	 * it can't be read.
	 */
	public static Date tsToDate(String text) {
		try {
			HL7Timestamp ts = HL7Timestamp.parse(text);
			if (ts == null)
				return null;
			Calendar cal = ts.toCalendar();
			// Any '+' or '-' counts as a zone. Without one, the offset comes from the calendar's
			// own time zone, not from the value.
			if (text.indexOf('+') == -1 && text.indexOf('-') == -1)
				cal.clear(Calendar.ZONE_OFFSET);
			return cal.getTime();
		} catch (Exception e) {
			return null;
		}
	}
}
