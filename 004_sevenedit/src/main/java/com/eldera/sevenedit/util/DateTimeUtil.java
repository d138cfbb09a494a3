/*
 * Converts between date/time strings of the form YYYY[MM[DD[HH[MM[SS[.SSSS]]]]]][+/-ZZZZ] (or just
 * the time part) and ZonedDateTime, in both directions. parseDTM and parseTM first cut off a
 * trailing signed offset, then read fixed-width fields by position through substr. Absent fields
 * keep their defaults, and each field goes through a parseX helper that checks its width and
 * range. The fraction is held as four digits, in units of 1/10000 s, and scaled by 100000 to
 * nanoseconds. The dateTimeTo* writers reverse this, using padString for fixed widths.
 */
package com.eldera.sevenedit.util;

import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;

/**
 * The Class DateTimeUtil.
 */
public class DateTimeUtil {

  /**
   * Parses the string representation of DTM field and returns new date.
   * Acceptable formats are: YYYY[MM[DD[HH[MM[SS[.S[S[S[S]]]]]]]]][+/-ZZZZ]
   * 
   * @param timestamp
   *          the timestamp
   * @return the zoned date time
   */
  public static ZonedDateTime parseDTM(String timestamp) {
    // Null or empty input yields null rather than an exception, so callers must be ready for a
    // null result.
    if ((timestamp == null) || (timestamp.length() == 0)) {
      return null;
    }
    if (timestamp.length() < 4) {
      throw new RuntimeException("Timestamp must be at least 4 characters long.");
    }
    String timezone = null;
    // The offset starts at whichever sign character appears last, so a string holding both '+' and
    // '-' is split at the later one.
    int plusIdx = timestamp.indexOf('+');
    int minusIdx = timestamp.indexOf('-');
    if ((plusIdx != -1) || (minusIdx != -1)) {
      int timezoneStartIdx = Math.max(plusIdx, minusIdx);
      timezone = timestamp.substring(timezoneStartIdx);
      timestamp = timestamp.substring(0, timezoneStartIdx);
    }
    int year = 0;
    int month = 1;
    int dayOfMonth = 1;
    int hour = 0;
    int minute = 0;
    int second = 0;
    int millis = 0;
    // substr returns null once the offset passes the end, so a 4-character input leaves month and
    // day at 1 and all time fields at 0.
    String yearStr = substr(timestamp, 0, 4);
    if (yearStr != null) {
      year = parseYear(yearStr);
    }
    String monthStr = substr(timestamp, 4, 2);
    if (monthStr != null) {
      month = parseMonth(monthStr);
    }
    String dayStr = substr(timestamp, 6, 2);
    if (dayStr != null) {
      dayOfMonth = parseDay(dayStr);
    }
    String hh = substr(timestamp, 8, 2);
    if (hh != null) {
      hour = parseHours(hh);
    }
    String mm = substr(timestamp, 10, 2);
    if (mm != null) {
      minute = parseMinutes(mm);
    }
    String ss = substr(timestamp, 12, 2);
    if (ss != null) {
      second = parseSeconds(ss);
    }
    // Position 14 follows the six time digits, so anything after SS must begin with a dot.
    if ((timestamp.length() > 14) && (timestamp.charAt(14) != '.')) {
      throw new RuntimeException("Milliseconds must be separated by a dot.");
    }
    // The length argument is the whole string length, which substr clamps, so this takes every
    // character after the dot.
    String millisStr = substr(timestamp, 15, timestamp.length());
    if (millisStr != null) {
      // Right-padding makes ".5" read as 5000 ten-thousandths, i.e. 0.5 s, and padString cuts
      // longer input to four digits, so ".123456" becomes 1234.
      millisStr = StringHelper.padString(millisStr, 4, '0', true);
      millis = parseMilliseconds(millisStr);
    }
    // With no offset in the input, the result is fixed at UTC+00:00.
    ZoneId zoneId = ZoneId.ofOffset("UTC", ZoneOffset.ofHoursMinutes(0, 0));
    if (timezone != null) {
      int timezoneHours = parseTimezoneHours(timezone);
      int timezoneMinutes = parseTimezoneMinutes(timezone);
      // ZoneOffset.ofHoursMinutes needs both parts to share a sign, so minutes take the sign of
      // the hours: "-0530" gives -5 and 30, which becomes -30, so the offset is -05:30.
      timezoneMinutes = (timezoneHours > 0) ? timezoneMinutes : -timezoneMinutes;
      zoneId = ZoneId.ofOffset("UTC", ZoneOffset.ofHoursMinutes(timezoneHours, timezoneMinutes));
    }
    // A four-digit fraction times 100000 gives nanoseconds: 5000 becomes 500,000,000 ns.
    return ZonedDateTime.of(year, month, dayOfMonth, hour, minute, second, millis * 100000, zoneId);
  }

  /**
   * Parses the string representation of TM field and returns new date.
   * Acceptable formats are: HH[MM[SS[.S[S[S[S]]]]]][+/-ZZZZ]
   * 
   * @param timestamp
   *          the timestamp
   * @return the zoned date time
   */
  public static ZonedDateTime parseTM(String timestamp) {
    if ((timestamp == null) || (timestamp.length() == 0)) {
      return null;
    }
    // The hour is the only required field, so at least two characters are needed.
    if (timestamp.length() < 2) {
      throw new RuntimeException("Timestamp must be at least 2 characters long.");
    }
    String timezone = null;
    int plusIdx = timestamp.indexOf('+');
    int minusIdx = timestamp.indexOf('-');
    if ((plusIdx != -1) || (minusIdx != -1)) {
      int timezoneStartIdx = Math.max(plusIdx, minusIdx);
      timezone = timestamp.substring(timezoneStartIdx);
      timestamp = timestamp.substring(0, timezoneStartIdx);
    }
    int hour = 0;
    int minute = 0;
    int second = 0;
    int millis = 0;
    String hh = substr(timestamp, 0, 2);
    if (hh != null) {
      hour = parseHours(hh);
    }
    String mm = substr(timestamp, 2, 2);
    if (mm != null) {
      minute = parseMinutes(mm);
    }
    String ss = substr(timestamp, 4, 2);
    if (ss != null) {
      second = parseSeconds(ss);
    }
    if ((timestamp.length() > 6) && (timestamp.charAt(6) != '.')) {
      throw new RuntimeException("Milliseconds must be separated by a dot.");
    }
    // The fraction begins at position 7, after HHMMSS and the dot checked just above.
    String millisStr = substr(timestamp, 7, timestamp.length());
    if (millisStr != null) {
      millisStr = StringHelper.padString(millisStr, 4, '0', true);
      millis = DateTimeUtil.parseMilliseconds(millisStr);
    }
    ZoneId zoneId = ZoneId.ofOffset("UTC", ZoneOffset.ofHoursMinutes(0, 0));
    if (timezone != null) {
      int timezoneHours = parseTimezoneHours(timezone);
      int timezoneMinutes = parseTimezoneMinutes(timezone);
      timezoneMinutes = (timezoneHours > 0) ? timezoneMinutes : -timezoneMinutes;
      zoneId = ZoneId.ofOffset("UTC", ZoneOffset.ofHoursMinutes(timezoneHours, timezoneMinutes));
    }

    // With no date in a TM value, year 0, January 1 is used as the date, and only the time and
    // offset carry meaning.
    return ZonedDateTime.of(0, 1, 1, hour, minute, second, millis * 100000, zoneId);
  }

  /**
   * Parses the year.
   * 
   * @param year
   *          the year
   * @return the int
   */
  static int parseYear(String year) {
    // The year must be exactly four characters; leading zeros count toward the width.
    if (year.length() != 4) {
      throw new RuntimeException("Invalid year: '" + year + "'.");
    }
    try {
      int tmp = Integer.parseInt(year);
      if (tmp < 0) {
        throw new RuntimeException("Year value '" + year + "' must be positive.");
      }
      return tmp;
    } catch (NumberFormatException e) {
      throw new RuntimeException("Invalid year: '" + year + "'.");
    }
  }

  /**
   * Parses the month.
   * 
   * @param month
   *          the month
   * @return the int
   */
  static int parseMonth(String month) {
    if (month.length() != 2) {
      throw new RuntimeException("Invalid month: '" + month + "'.");
    }
    try {
      int tmp = Integer.parseInt(month);
      if (tmp < 1 || tmp > 12) {
        throw new RuntimeException("Month value '" + tmp + "' is out of range [1..12].");
      }
      return tmp;
    } catch (NumberFormatException e) {
      throw new RuntimeException("Invalid month: '" + month + "'.");
    }
  }

  /**
   * Parses the day.
   * 
   * @param day
   *          the day
   * @return the int
   */
  static int parseDay(String day) {
    if (day.length() != 2) {
      throw new RuntimeException("Invalid day: '" + day + "'.");
    }
    try {
      int tmp = Integer.parseInt(day);
      if (tmp < 1 || tmp > 31) {
        throw new RuntimeException("Day value '" + tmp + "' is out of range [1..31].");
      }
      return tmp;
    } catch (NumberFormatException e) {
      throw new RuntimeException("Invalid day: '" + day + "'.");
    }
  }

  /**
   * Parses the hours.
   * 
   * @param hh
   *          the hh
   * @return the int
   */
  static int parseHours(String hh) {
    if (hh.length() != 2) {
      throw new RuntimeException("Invalid hours: '" + hh + "'.");
    }
    try {
      int tmp = Integer.parseInt(hh);
      if (tmp < 0 || tmp > 23) {
        throw new RuntimeException("Hours value '" + tmp + "' is out of range [0..23].");
      }
      return tmp;
    } catch (NumberFormatException e) {
      throw new RuntimeException("Invalid hours: '" + hh + "'.");
    }
  }

  /**
   * Parses the minutes.
   * 
   * @param mm
   *          the mm
   * @return the int
   */
  static int parseMinutes(String mm) {
    if (mm.length() != 2) {
      throw new RuntimeException("Invalid minutes: '" + mm + "'.");
    }
    try {
      int tmp = Integer.parseInt(mm);
      if (tmp < 0 || tmp > 59) {
        throw new RuntimeException("Minutes value '" + tmp + "' is out of range [0..59].");
      }
      return tmp;
    } catch (NumberFormatException e) {
      throw new RuntimeException("Invalid minutes: '" + mm + "'.");
    }
  }

  /**
   * Parses the seconds.
   * 
   * @param ss
   *          the ss
   * @return the int
   */
  static int parseSeconds(String ss) {
    if (ss.length() != 2) {
      throw new RuntimeException("Invalid seconds: '" + ss + "'.");
    }
    try {
      int tmp = Integer.parseInt(ss);
      if (tmp < 0 || tmp > 59) {
        throw new RuntimeException("Seconds value '" + tmp + "' is out of range [0..59].");
      }
      return tmp;
    } catch (NumberFormatException e) {
      throw new RuntimeException("Invalid seconds: '" + ss + "'.");
    }
  }

  /**
   * Parses the milliseconds.
   * 
   * @param millis
   *          the millis
   * @return the int
   */
  static int parseMilliseconds(String millis) {
    // No width check is made here; callers pad or cut the value to four digits first, which keeps
    // it within 0..9999.
    try {
      int tmp = Integer.parseInt(millis);
      if (tmp < 0 || tmp > 9999) {
        throw new RuntimeException("Milliseconds value '" + tmp + "' is out of range [0..9999].");
      }
      return tmp;
    } catch (NumberFormatException e) {
      throw new RuntimeException("Invalid milliseconds: '" + millis + "'.");
    }
  }

  /**
   * Parses the timezone hours.
   * 
   * @param timezone
   *          the timezone
   * @return the int
   */
  static int parseTimezoneHours(String timezone) {
    // Expects exactly a sign followed by four digits (+HHMM or -HHMM), as split off by the parse
    // methods.
    if (timezone.charAt(0) != '-' && timezone.charAt(0) != '+') {
      throw new RuntimeException("Timezone value must start from '+' or '-'.");
    }
    if (timezone.length() != 5) {
      throw new RuntimeException("Timezone value '" + timezone + "' must be a 4-digit number (+-ZZZZ).");
    }
    boolean sign = timezone.charAt(0) == '+';
    String tmpStr = timezone.substring(1, 3);
    try {
      int tmp = Integer.parseInt(tmpStr);
      if (tmp < 0 || tmp > 12) {
        throw new RuntimeException("Timezone hours '" + tmp + "' out of range [0..12].");
      }
      // Only the hours carry the sign; parseTimezoneMinutes always returns a non-negative value,
      // and the callers then match its sign to the hours.
      return sign ? tmp : -tmp;
    } catch (NumberFormatException e) {
      throw new RuntimeException("Invalid timezone hours: '" + timezone + "'.");
    }
  }

  /**
   * Parses the timezone minutes.
   * 
   * @param timezone
   *          the timezone
   * @return the int
   */
  static int parseTimezoneMinutes(String timezone) {
    if (timezone.charAt(0) != '-' && timezone.charAt(0) != '+') {
      throw new RuntimeException("Timezone value must start from '+' or '-'.");
    }
    if (timezone.length() != 5) {
      throw new RuntimeException("Timezone value '" + timezone + "' must be a 4-digit number (+-ZZZZ).");
    }
    String tmpStr = timezone.substring(3, 5);
    try {
      int tmp = Integer.parseInt(tmpStr);
      if (tmp < 0 || tmp > 59) {
        throw new RuntimeException("Timezone minutes value '" + tmp + "' is out of range [0..59].");
      }
      return tmp;
    } catch (NumberFormatException e) {
      throw new RuntimeException("Invalid timezone minutes: '" + timezone + "'.");
    }
  }

  /**
   * Substr.
   * 
   * @param text
   *          the text
   * @param offs
   *          the offs
   * @param len
   *          the len
   * @return the string
   */
  static String substr(String text, int offs, int len) {
    // Returns null once offs is at or past the end, which the callers read as the field being
    // absent; a short tail gives a shorter string, not an exception.
    if (offs >= text.length()) {
      return null;
    }
    return text.substring(offs, Math.min(offs + len, text.length()));
  }

  /**
   * Date/time format: YYYYMMDD[HHMMSS][.SSSS][+/-ZZZZ].
   * 
   * @param dateTime
   *          the date time
   * @return the string
   */
  public static String dateTimeToDTM(ZonedDateTime dateTime) {
    StringBuffer sb = new StringBuffer();
    // Each field is left-padded with zeros to its width, so month 7 is written as "07".
    sb.append(padString("" + dateTime.getYear(), 4, '0', false));
    sb.append(padString("" + dateTime.getMonthValue(), 2, '0', false));
    sb.append(padString("" + dateTime.getDayOfMonth(), 2, '0', false));
    // The time part is written only when it is not exactly midnight, so 00:00:00 with no fraction
    // drops all six digits.
    if (dateTime.getHour() != 0 || dateTime.getMinute() != 0 || dateTime.getSecond() != 0
        || dateTime.getNano() != 0) {
      sb.append(padString("" + dateTime.getHour(), 2, '0', false));
      sb.append(padString("" + dateTime.getMinute(), 2, '0', false));
      sb.append(padString("" + dateTime.getSecond(), 2, '0', false));
    }
    if (dateTime.getNano() != 0) {
      sb.append('.');
      // Nanoseconds are reduced to four digits, so 500,000,000 ns is written as ".5000"; any
      // precision finer than 1/10000 s is dropped.
      int ms = dateTime.getNano() / 100000;
      sb.append(padString("" + ms, 4, '0', false));
    }
    // A zero offset writes no suffix, which parseDTM reads back as UTC.
    if (dateTime.getOffset().getTotalSeconds() != 0) {
      int totalSeconds = dateTime.getOffset().getTotalSeconds();
      // Integer division truncates toward zero, so -19800 s gives -5 hours, a remainder of -1800 s
      // and 30 minutes, which is written as "-0530".
      int totalHours = (totalSeconds / 3600);
      int totalMinutes = Math.abs((totalSeconds - (totalHours * 3600)) / 60);
      sb.append(totalHours >= 0 ? '+' : '-');
      sb.append(padString("" + Math.abs(totalHours), 2, '0', false));
      sb.append(padString("" + totalMinutes, 2, '0', false));
    }
    return sb.toString();
  }

  /**
   * Date format: YYYYMMDD.
   * 
   * @param dateTime
   *          the date time
   * @return the string
   */
  public static String dateTimeToDT(ZonedDateTime dateTime) {
    // Writes only the date fields; the time and offset are ignored.
    StringBuffer sb = new StringBuffer();
    sb.append(padString("" + dateTime.getYear(), 4, '0', false));
    sb.append(padString("" + dateTime.getMonthValue(), 2, '0', false));
    sb.append(padString("" + dateTime.getDayOfMonth(), 2, '0', false));
    return sb.toString();
  }

  /**
   * Time format: [HHMMSS][.SSSS][+/-ZZZZ].
   * 
   * @param dateTime
   *          the date time
   * @return the string
   */
  public static String dateTimeToTM(ZonedDateTime dateTime) {
    StringBuffer sb = new StringBuffer();

    // Same time, fraction and offset rules as dateTimeToDTM, so exact midnight in UTC with no
    // fraction gives an empty string.
    if (dateTime.getHour() != 0 || dateTime.getMinute() != 0 || dateTime.getSecond() != 0
        || dateTime.getNano() != 0) {
      sb.append(padString("" + dateTime.getHour(), 2, '0', false));
      sb.append(padString("" + dateTime.getMinute(), 2, '0', false));
      sb.append(padString("" + dateTime.getSecond(), 2, '0', false));
    }
    if (dateTime.getNano() != 0) {
      sb.append('.');
      int ms = dateTime.getNano() / 100000;
      sb.append(padString("" + ms, 4, '0', false));
    }
    if (dateTime.getOffset().getTotalSeconds() != 0) {
      int totalSeconds = dateTime.getOffset().getTotalSeconds();
      int totalHours = (totalSeconds / 3600);
      int totalMinutes = Math.abs((totalSeconds - (totalHours * 3600)) / 60);
      sb.append(totalHours >= 0 ? '+' : '-');
      sb.append(padString("" + Math.abs(totalHours), 2, '0', false));
      sb.append(padString("" + totalMinutes, 2, '0', false));
    }
    return sb.toString();
  }

  /**
   * Pad string.
   * 
   * @param text
   *          the text
   * @param padLen
   *          the pad len
   * @param padChar
   *          the pad char
   * @param leftJustified
   *          the left justified
   * @return the string
   */
  static String padString(String text, int padLen, char padChar, boolean leftJustified) {
    // A null text is padded as if it were empty, so the result is padLen pad characters.
    if (text == null) {
      text = "";
    }
    int strLen = text.length();
    if (strLen == padLen) {
      return text;
    }
    if (strLen > padLen) {
      // Text longer than padLen is cut to its first padLen characters whatever the justification.
      return text.substring(0, padLen);
    }
    StringBuffer sb = new StringBuffer();
    // With leftJustified false the padding goes in front ("7" becomes "07"); with it true the
    // padding goes after ("5" becomes "5000").
    if (!leftJustified) {
      for (int i = 0; i < padLen - strLen; i++) {
        sb.append(padChar);
      }
      for (int i = 0; i < strLen; i++) {
        sb.append(text.charAt(i));
      }
    } else {
      for (int i = 0; i < strLen; i++) {
        sb.append(text.charAt(i));
      }
      for (int i = 0; i < padLen - strLen; i++) {
        sb.append(padChar);
      }
    }
    return sb.toString();
  }
}
