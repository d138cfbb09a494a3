/*
 * Holds an HL7 date-time as separate, range-checked fields and converts it to and from text, Date,
 * ZonedDateTime and Calendar. parse splits off a trailing '+' or '-' zone and cuts the rest into
 * fixed-width pieces with substring. Each piece that is present goes through a strict parse helper
 * and then the matching setter, so parsed values are range-checked twice. asString pads each field
 * back to a fixed width, and the no-argument form adds the fraction and zone only when they are
 * non-zero. Months are held as 0..11, and every text or java.time conversion shifts them by one.
 */
package com.eldera.sevenedit.model.util.ts;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.Calendar;
import java.util.Date;

/**
 * Mutable class representing a HL7 timestamp. Examples of allowed timestamp
 * values are:
 * 
 * <ul>
 * <li>20070515</li>
 * <li>201009</li>
 * <li>20101010101010</li>
 * <li>201010101010-0200</li>
 * </ul>
 * 
 * The parsing method does not currently support millisecond-only timezone
 * adjustment as per the documentation (i.e. this should work:
 * <code>200101011010.000+0200</code> but it doesn't - use
 * <code>200101011010+0200</code> instead.
 * 
 */
public class HL7Timestamp {

    int year;
    /**
     * Held as 0..11, so every constructor and setter expects January as 0, not 1.
     */
    int month;
    int day = 1;
    int hours;
    int minutes;
    int seconds;
    /**
     * Holds either milliseconds (0..999) or four fraction digits (1000..9999); toZonedDateTime and
     * toCalendar divide the second form down, so 1234 means 123.4 ms.
     */
    int milliseconds;
    /**
     * The zone sign lives only in the hours; timeZoneMinutes stays 0..59, so -0230 is stored as -2
     * and 30.
     */
    int timeZoneHours;
    int timeZoneMinutes;

    /**
     * Creates new time stamp object, based on a given date and time and
     * timezone hours and minutes.
     * 
     * @param year
     * @param month
     * @param date
     * @param hours
     * @param minutes
     * @param seconds
     * @param milliseconds
     * @param timeZoneHours
     * @param timeZoneMinutes
     */
    public HL7Timestamp(int year, int month, int date, int hours, int minutes,
            int seconds, int milliseconds, int timeZoneHours, int timeZoneMinutes) {
        // Values go through the setters, so an out-of-range argument throws
        // IllegalArgumentException; month is 0-based here as well.
        setYear(year);
        setMonth(month);
        setDay(date);
        setHours(hours);
        setMinutes(minutes);
        setSeconds(seconds);
        setMilliseconds(milliseconds);
        setTimeZoneHours(timeZoneHours);
        setTimeZoneMinutes(timeZoneMinutes);
    }

    /**
     * Users of this constructor should remember that the month's value starts
     * from 0 ('January').
     * 
     * @param year
     * @param month
     *            starts from 0
     * @param date
     * @param hours
     * @param minutes
     * @param seconds
     */
    public HL7Timestamp(int year, int month, int date, int hours, int minutes,
            int seconds) {
        // Milliseconds and both zone fields stay at 0, so asString() omits the fraction and zone
        // for objects built this way.
        setYear(year);
        setMonth(month);
        setDay(date);
        setHours(hours);
        setMinutes(minutes);
        setSeconds(seconds);
    }

    /**
     * Users of this constructor should remember that the month's value starts
     * from 0 ('January').
     * 
     * @param year
     * @param month
     *            starts from 0
     * @param date
     */
    public HL7Timestamp(int year, int month, int date) {
        setYear(year);
        setMonth(month);
        setDay(date);
    }

    /**
     * Creates new <code>HL7Timestamp</code> from a given Java Date.
     * 
     * @param date
     */
    public HL7Timestamp(Date date) {
        // Date reports years since 1900 and a 0-based month, which matches the stored month
        // directly; milliseconds and zone are left at 0.
        setYear(date.getYear() + 1900);
        setMonth(date.getMonth());
        setDay(date.getDate());
        setHours(date.getHours());
        setMinutes(date.getMinutes());
        setSeconds(date.getSeconds());
    }

    /**
     * Creates new <code>HL7Timestamp</code> with current system date.
     */
    public HL7Timestamp() {
        this(new Date());
    }

    public static HL7Timestamp parse(String str)
            throws HL7TimestampFormatException {
        // Null or empty text yields null rather than an exception, so callers must check the
        // result.
        if (str == null || str.length() == 0)
            return null;

        String year = null;
        String month = null;
        String day = null;
        String hh = null;
        String mm = null;
        String ss = null;
        String millis = null;
        String timezone = null;

        // A string of 4 to 7 characters with a zone still fails later: "201-" leaves a 3-character
        // year, which parseYear rejects.
        if (str.length() < 4)
            throw new HL7TimestampFormatException(
                    "Timestamp must be at least 4 characters long.");


        // Both searches return -1 when the sign is absent, so Math.max picks whichever sign
        // exists; "201010101010-0200" splits at index 12 into "201010101010" and "-0200".
        int plusIdx = str.indexOf('+');
        int minusIdx = str.indexOf('-');

        // separate the timezone
        if (plusIdx != -1 || minusIdx != -1) {
            int timezoneStartIdx = Math.max(plusIdx, minusIdx);
            timezone = str.substring(timezoneStartIdx);
            str = str.substring(0, timezoneStartIdx);
        }

        // Missing trailing pieces come back null and keep the defaults set below, so "201009"
        // parses to 1 September 2010 at midnight.
        year = substring(str, 0, 4);
        month = substring(str, 4, 2);
        day = substring(str, 6, 2);
        hh = substring(str, 8, 2);
        mm = substring(str, 10, 2);
        ss = substring(str, 12, 2);

        // note: instead of passing tail we should check lengths
        millis = substring(str, 14, str.length());

        // Starts at month 0 and day 1, so fields absent from the text default to January 1st at
        // 00:00:00 with a zero zone.
        HL7Timestamp ts = new HL7Timestamp(0, 0, 1, 0, 0, 0);

        if (year != null)
            ts.setYear(parseYear(year));
        if (month != null)
            ts.setMonth(parseMonth(month));
        if (day != null)
            ts.setDay(parseDay(day));
        if (hh != null)
            ts.setHours(parseHours(hh));
        if (mm != null)
            ts.setMinutes(parseMinutes(mm));
        if (ss != null)
            ts.setSeconds(parseSeconds(ss));
        if (millis != null)
            ts.setMilliseconds(parseMilliseconds(millis));
        // Both helpers read the same zone text: the hours take its sign and the minutes stay
        // positive, so "-0230" gives -2 and 30.
        if (timezone != null)
            ts.setTimeZoneHours(parseTimezoneHours(timezone));
        if (timezone != null)
            ts.setTimeZoneMinutes(parseTimezoneMinutes(timezone));

        return ts;
    }

    private static int parseYear(String year)
            throws HL7TimestampFormatException {
        // Exactly four digits are required; substring may return fewer when the input is short,
        // and those are rejected here.
        if (year.length() != 4)
            throw new HL7TimestampFormatException("Invalid year: '" + year
                    + "'.");

        try {
            int tmp = Integer.parseInt(year);

            if (tmp < 0)
                throw new HL7TimestampFormatException("Year value '" + year
                        + "' must be positive.");

            return tmp;

        }
        catch (NumberFormatException e) {
            throw new HL7TimestampFormatException("Invalid year: '" + year
                    + "'.");
        }
    }

    private static int parseMonth(String month)
            throws HL7TimestampFormatException {
        // A one-digit piece such as "5" from "200705" followed by a zone would fail here, because
        // every field must be zero-padded to two digits.
        if (month.length() != 2)
            throw new HL7TimestampFormatException("Invalid month: '" + month
                    + "'.");

        try {
            int tmp = Integer.parseInt(month);
            if (tmp < 1 || tmp > 12)
                throw new HL7TimestampFormatException("Month value '" + tmp
                        + "' is out of range [1..12].");
            // we substract 1 to ensure that the month value is from range
            // [0..11] (not [1..12]) in compliance with Java Date class'
            // specification
            return tmp - 1;
        }
        catch (NumberFormatException e) {
            throw new HL7TimestampFormatException("Invalid month: '" + month
                    + "'.");
        }
    }

    private static int parseDay(String day) throws HL7TimestampFormatException {
        if (day.length() != 2)
            throw new HL7TimestampFormatException("Invalid day: '" + day + "'.");

        try {
            int tmp = Integer.parseInt(day);
            if (tmp < 1 || tmp > 31)
                throw new HL7TimestampFormatException("Day value '" + tmp
                        + "' is out of range [1..31].");
            return tmp;
        }
        catch (NumberFormatException e) {
            throw new HL7TimestampFormatException("Invalid day: '" + day + "'.");
        }
    }

    private static int parseHours(String hh)
            throws HL7TimestampFormatException {
        if (hh.length() != 2)
            throw new HL7TimestampFormatException("Invalid hours: '" + hh
                    + "'.");

        try {
            int tmp = Integer.parseInt(hh);
            if (tmp < 0 || tmp > 23)
                throw new HL7TimestampFormatException("Hours value '" + tmp
                        + "' is out of range [0..23].");
            return tmp;
        }
        catch (NumberFormatException e) {
            throw new HL7TimestampFormatException("Invalid hours: '" + hh
                    + "'.");
        }
    }

    private static int parseMinutes(String mm)
            throws HL7TimestampFormatException {
        if (mm.length() != 2)
            throw new HL7TimestampFormatException("Invalid minutes: '" + mm
                    + "'.");

        try {
            int tmp = Integer.parseInt(mm);
            if (tmp < 0 || tmp > 59)
                throw new HL7TimestampFormatException("Minutes value '" + tmp
                        + "' is out of range [0..59].");
            return tmp;
        }
        catch (NumberFormatException e) {
            throw new HL7TimestampFormatException("Invalid minutes: '" + mm
                    + "'.");
        }
    }

    private static int parseSeconds(String ss)
            throws HL7TimestampFormatException {
        if (ss.length() != 2)
            throw new HL7TimestampFormatException("Invalid seconds: '" + ss
                    + "'.");

        try {
            int tmp = Integer.parseInt(ss);
            if (tmp < 0 || tmp > 59)
                throw new HL7TimestampFormatException("Seconds value '" + tmp
                        + "' is out of range [0..59].");
            return tmp;
        }
        catch (NumberFormatException e) {
            throw new HL7TimestampFormatException("Invalid seconds: '" + ss
                    + "'.");
        }
    }

    private static int parseMilliseconds(String millis)
            throws HL7TimestampFormatException {
        // Input with a fifteenth character not preceded by a dot fails here; for example,
        // "20101010101010123" yields "123".
        if (millis.charAt(0) != '.')
            throw new HL7TimestampFormatException(
                    "Milliseconds must be separated by a dot.");
        // strip the dot
        millis = millis.substring(1);

        try {
            int tmp = Integer.parseInt(millis);
            // Up to four fraction digits are accepted. One or two digits are scaled to
            // milliseconds, so ".5" and ".05" give 500 and 50; three or four are kept as written.
            if (tmp < 0 || tmp > 9999)
                throw new HL7TimestampFormatException(
                        "Milliseconds value '" + tmp
                                + "' is out of range [0..9999].");
            for (int i = millis.length(); i < 3; i++) tmp *= 10;
            return tmp;
        }
        catch (NumberFormatException e) {
            throw new HL7TimestampFormatException("Invalid milliseconds: '"
                    + millis + "'.");
        }
    }

    private static int parseTimezoneHours(String timezone)
            throws HL7TimestampFormatException {
        // Each zone helper checks the sign and length again, because each one receives the raw
        // zone string independently.
        if (timezone.charAt(0) != '-' && timezone.charAt(0) != '+')
            throw new HL7TimestampFormatException(
                    "Timezone value must start from '+' or '-'.");

        // Five characters means a sign plus four digits, so "+02" or "+020" is rejected even
        // though the hours alone would fit.
        if (timezone.length() != 5)
            throw new HL7TimestampFormatException("Timezone value '" + timezone
                    + "' must be a 4-digit number (+-ZZZZ).");

        boolean sign = timezone.charAt(0) == '+';

        String tmpStr = timezone.substring(1, 3);
        try {
            int tmp = Integer.parseInt(tmpStr);
            // The sign has already been removed, so the range here is 0..14 for '+' and 0..12
            // for '-'. The setter accepts -12..14 after the sign is applied.
            if (tmp < 0 || tmp > (sign ? 14 : 12))
                throw new HL7TimestampFormatException("Timezone hours '" + tmp
                        + "' out of range [-12..14].");
            return sign ? tmp : -tmp;
        }
        catch (NumberFormatException e) {
            throw new HL7TimestampFormatException("Invalid timezone hours: '"
                    + timezone + "'.");
        }
    }

    private static int parseTimezoneMinutes(String timezone)
            throws HL7TimestampFormatException {
        if (timezone.charAt(0) != '-' && timezone.charAt(0) != '+')
            throw new HL7TimestampFormatException(
                    "Timezone value must start from '+' or '-'.");

        if (timezone.length() != 5)
            throw new HL7TimestampFormatException("Timezone value '" + timezone
                    + "' must be a 4-digit number (+-ZZZZ).");

        // Characters 3 and 4 are the minutes: "+0530" yields 30, and the sign is left to
        // parseTimezoneHours.
        String tmpStr = timezone.substring(3, 5);
        try {
            int tmp = Integer.parseInt(tmpStr);
            if (tmp < 0 || tmp > 59)
                throw new HL7TimestampFormatException(
                        "Timezone minutes value '" + tmp
                                + "' is out of range [0..59].");
            return tmp;
        }
        catch (NumberFormatException e) {
            throw new HL7TimestampFormatException(
                    "Invalid timezone minutes: '" + timezone + "'.");
        }
    }

    /**
     * Returns null when offs is past the end, so parse keeps that field's default; otherwise it
     * returns up to len characters, so "20070" yields "0" for the month, which parseMonth then
     * rejects.
     */
    private static String substring(String str, int offs, int len) {
        if (offs >= str.length())
            return null;

        return str.substring(offs, Math.min(offs + len, str.length()));
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        if (year < 0)
            throw new IllegalArgumentException("Year cannot be negative.");
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        if (month < 0 || month > 11)
            throw new IllegalArgumentException(
                    "Month value is out of range [0..11]");
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        if (day < 1 || day > 31)
            throw new IllegalArgumentException(
                    "Day value is out of range [1..31]");
        this.day = day;
    }

    public int getHours() {
        return hours;
    }

    public void setHours(int hours) {
        if (hours < 0 || hours > 23)
            throw new IllegalArgumentException(
                    "Hours value is out of range [0..23]");
        this.hours = hours;
    }

    public int getMinutes() {
        return minutes;
    }

    public void setMinutes(int minutes) {
        if (minutes < 0 || minutes > 59)
            throw new IllegalArgumentException(
                    "Minutes value is out of range [0..59]");
        this.minutes = minutes;
    }

    public int getSeconds() {
        return seconds;
    }

    public void setSeconds(int seconds) {
        if (seconds < 0 || seconds > 59)
            throw new IllegalArgumentException(
                    "Seconds value is out of range [0..59]");
        this.seconds = seconds;
    }

    public int getMilliseconds() {
        return milliseconds;
    }

    public void setMilliseconds(int milliseconds) {
        if (milliseconds < 0 || milliseconds > 9999)
            throw new IllegalArgumentException(
                    "Milliseconds value is out of range [0..9999]");
        this.milliseconds = milliseconds;
    }

    public int getTimeZoneHours() {
        return timeZoneHours;
    }

    public void setTimeZoneHours(int timeZoneHours) {
        if (timeZoneHours < -12 || timeZoneHours > 14)
            throw new IllegalArgumentException(
                    "Hours value is out of range [-12..14]");
        this.timeZoneHours = timeZoneHours;
    }

    public int getTimeZoneMinutes() {
        return timeZoneMinutes;
    }

    public void setTimeZoneMinutes(int timeZoneMinutes) {
        if (timeZoneMinutes < 0 || timeZoneMinutes > 59)
            throw new IllegalArgumentException(
                    "Minutes value is out of range [0..59]");
        this.timeZoneMinutes = timeZoneMinutes;
    }

    /**
     * Returns the content of this timestamp object as a timestamp String.
     * 
     * @param withMilliseconds
     * @param withTimezone
     */
    public String asString(boolean withMilliseconds, boolean withTimezone) {
        // Month is shifted back to 1..12 and every field is zero-padded, so 5 June 2007 at
        // 09:03:00 is written as "20070605090300".
        StringBuffer sb = new StringBuffer();
        sb.append(HL7Timestamp.padString("" + getYear(), 4, '0', false));
        sb.append(HL7Timestamp.padString("" + (getMonth() + 1), 2, '0', false));
        sb.append(HL7Timestamp.padString("" + getDay(), 2, '0', false));
        sb.append(HL7Timestamp.padString("" + getHours(), 2, '0', false));
        sb.append(HL7Timestamp.padString("" + getMinutes(), 2, '0', false));
        sb.append(HL7Timestamp.padString("" + getSeconds(), 2, '0', false));
        if (withMilliseconds) {
            sb.append('.');
            // Padded to at least three digits, so 5 ms is written as ".005" and 50 ms as ".050".
            String tmp = new Integer(getMilliseconds()).toString();
            sb.append(HL7Timestamp.padString("" + getMilliseconds(), Math.max(3, tmp.length()), '0', false));
        }
        if (withTimezone) {
            // A zero hour counts as positive, so a zone of 0 hours 0 minutes is written as
            // "+0000".
            sb.append(getTimeZoneHours() >= 0 ? '+' : '-');
            sb.append(HL7Timestamp.padString("" + Math.abs(getTimeZoneHours()), 2, '0', false));
            sb.append(HL7Timestamp.padString("" + getTimeZoneMinutes(), 2, '0', false));
        }
        return sb.toString();

    }

    /**
     * With leftJustified false, the padding goes on the left ("5" with width 2 gives "05"); a
     * longer string is cut to its first padLen characters.
     */
    private static String padString(String str, int padLen, char padChar, boolean leftJustified) {
        if (str == null) str = "";
        int strLen = str.length();
        if (strLen == padLen) return str;
        if (strLen > padLen) return str.substring(0, padLen);
        StringBuffer sb = new StringBuffer();
        if (!leftJustified) {
            for (int i = 0; i < (padLen - strLen); i++) sb.append(padChar);
            for (int i = 0; i < strLen; i++) sb.append(str.charAt(i));
        } else {
            for (int i = 0; i < strLen; i++) sb.append(str.charAt(i));
            for (int i = 0; i < (padLen - strLen); i++) sb.append(padChar);
        }
        return sb.toString();
    }



    /**
     * Returns a timestamp String based on the values of this object (calls
     * <code>asString(boolean, boolean)</code> method).
     */
    public String asString() {
        // The fraction and zone appear only when non-zero, so parsing "20070515" and printing
        // gives "20070515000000", while "201010101010-0200" gives "20101010101000-0200".
        boolean includeMillis = this.milliseconds != 0;
        boolean includeZone = this.timeZoneHours != 0 || this.timeZoneMinutes != 0;
        return asString(includeMillis, includeZone);
    }

    @Override
    public String toString() {
        return asString();
    }

    /**
     * Takes the local wall-clock fields of the ZonedDateTime; nanos are truncated to whole
     * milliseconds, so 123,456,789 ns gives 123.
     */
    public static HL7Timestamp of(ZonedDateTime zonedDateTime) {
        // Starts from a current-time instance; every field is then overwritten below.
        HL7Timestamp ts = new HL7Timestamp();
        ts.setYear(zonedDateTime.getYear());
        ts.setMonth(zonedDateTime.getMonthValue() - 1);
        ts.setDay(zonedDateTime.getDayOfMonth());
        ts.setHours(zonedDateTime.getHour());
        ts.setMinutes(zonedDateTime.getMinute());
        ts.setSeconds(zonedDateTime.getSecond());
        ts.setMilliseconds(zonedDateTime.getNano() / 1000000);

        int offsetSeconds = zonedDateTime.getOffset().getTotalSeconds();
        // Integer division truncates toward zero, so an offset of -9000 s gives -2 hours, and the
        // next line gives 30 minutes.
        int offsetHours = offsetSeconds / 3600;
        // remaining offset seconds converted to non-negative minutes
        int offsetMinutes = Math.abs(offsetSeconds % 3600) / 60;
        ts.setTimeZoneHours(offsetHours);
        ts.setTimeZoneMinutes(offsetMinutes);
        return ts;
    }

    public ZonedDateTime toZonedDateTime() {
        int nanos = 1000000 * this.milliseconds;
        // Values of 1000 and up hold four fraction digits, so 1234 becomes 123,400,000 ns instead
        // of an out-of-range 1,234,000,000.
        if (this.milliseconds >= 1000) {
            nanos = 100000 * this.milliseconds;
        }
        LocalDateTime localDateTime = LocalDateTime.of(this.year, this.month + 1, this.day, this.hours, this.minutes, this.seconds, nanos);
        int zm = this.getTimeZoneMinutes();
        int zh = this.getTimeZoneHours();
        // ZoneOffset.ofHoursMinutes needs hours and minutes with the same sign, so the stored
        // positive minutes are negated unless the hours are positive; -2 and 30 give -02:30.
        zm = zh > 0 ? zm : -zm;
        ZoneOffset zoneOffset = ZoneOffset.ofHoursMinutes(zh, zm);
        return ZonedDateTime.of(localDateTime, ZoneId.ofOffset("", zoneOffset));
    }

    public Calendar toCalendar() {
        // clear() removes the current time the instance starts with, so only the fields set below
        // shape the result.
        Calendar cal = Calendar.getInstance();
        cal.clear();

        cal.set(Calendar.YEAR, getYear());
        cal.set(Calendar.MONTH, getMonth());
        cal.set(Calendar.DAY_OF_MONTH, getDay());
        cal.set(Calendar.HOUR_OF_DAY, getHours());
        cal.set(Calendar.MINUTE, getMinutes());
        cal.set(Calendar.SECOND, getSeconds());
        // Values of 1000..9999 hold four fraction digits, as in toZonedDateTime, so 1234 is 123 ms.
        cal.set(Calendar.MILLISECOND, getMilliseconds() >= 1000 ? getMilliseconds() / 10 : getMilliseconds());
        // The offset is built from absolute values and then signed by the hours: +0130 gives 5400
        // s and 5,400,000 ms, while -0200 gives -7,200,000 ms.
        int sec = Math.abs(getTimeZoneHours()) * 3600 + getTimeZoneMinutes() * 60;
        int sign = getTimeZoneHours() > 0 ? 1 : -1;
        cal.set(Calendar.ZONE_OFFSET, sec * 1000 * sign);
        return cal;
    }
}
