/*
 * Holds a calendar timestamp as separate year, zero-based month, day, time, fraction and timezone
 * fields, each range-checked by its setter, and converts it between the HL7 text form,
 * java.util.Date and Calendar. parse splits the text at fixed offsets, with an optional fraction
 * after a dot and a signed four-digit zone at the end, then hands each piece to a private parser
 * that checks its length and range. Parts cut off at the end of a shorter value keep the zero
 * defaults. convertToString writes the fields back in the same order, adding one to the month, and
 * toCalendar maps them onto a cleared Calendar.
 */
package com.eldera.sevenedit.model.util.ts;

import java.util.Calendar;
import java.util.Date;

public class HL7Timestamp {	
	int year;
	int month;
	/**
	 * Starts at 1, so even before any setter runs the day stays inside the [1..31] range that
	 * setDay enforces.
	 */
	int day = 1;
	int hours;
	int minutes;
	int seconds;
	int milliseconds;
	int timeZoneHours;
	int timeZoneMinutes;
	
	public HL7Timestamp(int year, int month, int date, int hours, int minutes,
			int seconds, int milliseconds, int timeZoneHours,
			int timeZoneMinutes) {
		super();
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

	public HL7Timestamp(int year, int month, int date, int hours, int minutes,
			int seconds) {
		super();
		setYear(year);
		setMonth(month);
		setDay(date);
		setHours(hours);
		setMinutes(minutes);
		setSeconds(seconds);
	}
	
	public HL7Timestamp(int year, int month, int date) {
		super();
		setYear(year);
		setMonth(month);
		setDay(date);
	}	
	
	/**
	 * Date.getMonth is already zero-based, like the month field, and getYear counts from 1900,
	 * hence the offset. Milliseconds and timezone stay 0.
	 */
	public HL7Timestamp(Date date) {
		super();
		setYear(date.getYear() + 1900);
		setMonth(date.getMonth());
		setDay(date.getDate());
		setHours(date.getHours());
		setMinutes(date.getMinutes());
		setSeconds(date.getSeconds());
	}
	
	/**
	 * Takes its fields from the current time, through the Date constructor.
	 */
	public HL7Timestamp() {
		this(new Date());
	}
	
	/**
	 * 
	 * @param tsValue
	 * @return parsed timestamp or <code>null</code> if {@link String} is <code>null</code> or empty
	 * @throws HL7TimestampFormatException
	 */
	public static HL7Timestamp parse(String tsValue) throws HL7TimestampFormatException {
		// An empty or null value means no timestamp, not an error; any other value shorter than 4
		// characters fails below.
		if(tsValue == null || tsValue.length() == 0) {
			return null;
		}
		String year = null;
		String month = null;
		String day = null;
		String hh = null;
		String mm = null;
		String ss = null;
		String millis = null;
		String timezone = null;
		if(tsValue.length() < 4) {
			throw new HL7TimestampFormatException("Timestamp must be at least 4 characters long.");
		}
		// Everything from the sign on is the zone: for "+0130" or "-0500" only the part before it
		// is split into date and time fields. With only one sign present, max picks its index,
		// because the other search returned -1.
		int plusIdx = tsValue.indexOf('+');
		int minusIdx = tsValue.indexOf('-');
		if(plusIdx != -1 || minusIdx != -1) {
			int timezoneStartIdx = Math.max(plusIdx, minusIdx);
			timezone = tsValue.substring(timezoneStartIdx);
			tsValue = tsValue.substring(0, timezoneStartIdx);
		}		
		// Fields sit at fixed offsets; the helper returns null for a field that starts past the
		// end, so a value cut after the month leaves day, time and fraction at their defaults.
		year = substring(tsValue, 0, 4); 
		month = substring(tsValue, 4, 2);
		day = substring(tsValue, 6, 2);		
		hh = substring(tsValue, 8, 2);
		mm = substring(tsValue, 10, 2);
		ss = substring(tsValue, 12, 2);
		// The fraction takes the rest of the string from offset 14, dot included, so
		// parseMilliseconds can check for the dot.
		millis = substring(tsValue, 14, tsValue.length());
		// Month 0 and day 1 are the lowest valid values, so the fields that are not present stay
		// valid.
		HL7Timestamp ts = new HL7Timestamp(0,0,1,0,0,0);
		if(year != null) ts.setYear(parseYear(year));
		if(month != null) ts.setMonth(parseMonth(month));
		if(day != null) ts.setDay(parseDay(day));
		if(hh != null) ts.setHours(parseHours(hh));
		if(mm != null) ts.setMinutes(parseMinutes(mm));
		if(ss != null) ts.setSeconds(parseSeconds(ss));
		if(millis != null) ts.setMilliseconds(parseMilliseconds(millis));
		// The same zone text goes to both parsers; each one checks the sign and the five-character
		// length on its own.
		if(timezone != null) ts.setTimeZoneHours(parseTimezoneHours(timezone));
		if(timezone != null) ts.setTimeZoneMinutes(parseTimezoneMinutes(timezone));
		return ts;
	}
	
	private static int parseYear(String tmpStr) throws HL7TimestampFormatException {
		// A truncated field, such as a three-character year at the end of the value, fails here
		// instead of being parsed as a smaller number.
		if(tmpStr.length() != 4) {
			throw new HL7TimestampFormatException("Invalid year: '" + tmpStr + "'.");
		}
		try {
			int tmp = Integer.parseInt(tmpStr);
			if(tmp < 0) {
				throw new HL7TimestampFormatException("Year value '" + tmpStr + "' must be positive.");				
			}
			return tmp;
		} catch (NumberFormatException e) {
			throw new HL7TimestampFormatException("Invalid year: '" + tmpStr + "'.");			
		}
	}

	private static int parseMonth(String tmpStr) throws HL7TimestampFormatException {
		if(tmpStr.length() != 2) {
			throw new HL7TimestampFormatException("Invalid month: '" + tmpStr + "'.");
		}
		try {
			int tmp = Integer.parseInt(tmpStr);
			if(tmp < 1 || tmp > 12) {
				throw new HL7TimestampFormatException("Month value '" + tmp + "' is out of range [1..12].");				
			}
			// The text uses months 1..12, but the field and Calendar.MONTH count from 0, so "03"
			// is stored as 2.
			return tmp - 1;// indexed from zero
		} catch (NumberFormatException e) {
			throw new HL7TimestampFormatException("Invalid month: '" + tmpStr + "'.");			
		}
	}

	private static int parseDay(String tmpStr) throws HL7TimestampFormatException {
		if(tmpStr.length() != 2) {
			throw new HL7TimestampFormatException("Invalid day: '" + tmpStr + "'.");
		}
		try {
			int tmp = Integer.parseInt(tmpStr);
			if(tmp < 1 || tmp > 31) {
				throw new HL7TimestampFormatException("Day value '" + tmp + "' is out of range [1..31].");				
			}
			return tmp;// Indexed from one.
		} catch (NumberFormatException e) {
			throw new HL7TimestampFormatException("Invalid day: '" + tmpStr + "'.");			
		}
	}

	private static int parseHours(String tmpStr) throws HL7TimestampFormatException {
		if(tmpStr.length() != 2) {
			throw new HL7TimestampFormatException("Invalid hours: '" + tmpStr + "'.");
		}
		try {
			int tmp = Integer.parseInt(tmpStr);
			if(tmp < 0 || tmp > 23) {
				throw new HL7TimestampFormatException("Hours value '" + tmp + "' is out of range [0..23].");				
			}
			return tmp;
		} catch (NumberFormatException e) {
			throw new HL7TimestampFormatException("Invalid hours: '" + tmpStr + "'.");			
		}
	}

	private static int parseMinutes(String tmpStr) throws HL7TimestampFormatException {
		if(tmpStr.length() != 2) {
			throw new HL7TimestampFormatException("Invalid minutes: '" + tmpStr + "'.");
		}
		try {
			int tmp = Integer.parseInt(tmpStr);
			if(tmp < 0 || tmp > 59) {
				throw new HL7TimestampFormatException("Minutes value '" + tmp + "' is out of range [0..59].");				
			}
			return tmp;
		} catch (NumberFormatException e) {
			throw new HL7TimestampFormatException("Invalid minutes: '" + tmpStr + "'.");			
		}
	}

	private static int parseSeconds(String tmpStr) throws HL7TimestampFormatException {
		if(tmpStr.length() != 2) {
			throw new HL7TimestampFormatException("Invalid seconds: '" + tmpStr + "'.");
		}
		try {
			int tmp = Integer.parseInt(tmpStr);
			if(tmp < 0 || tmp > 59) {
				throw new HL7TimestampFormatException("Seconds value '" + tmp + "' is out of range [0..59].");				
			}
			return tmp;
		} catch (NumberFormatException e) {
			throw new HL7TimestampFormatException("Invalid seconds: '" + tmpStr + "'.");			
		}
	}

	private static int parseMilliseconds(String tmpStr) throws HL7TimestampFormatException {
		// The first character must be the dot that the caller left at the start of the fraction.
		if(tmpStr.charAt(0) != '.') {
			throw new HL7TimestampFormatException("Milliseconds must be separated by a dot.");
		}
		tmpStr = tmpStr.substring(1);
		try {
			int tmp = Integer.parseInt(tmpStr);
			// Up to four digits are kept, so ".1234" stays 1234; toCalendar later divides such
			// values by 10.
			if(tmp < 0 || tmp > 9999) {
				throw new HL7TimestampFormatException("Milliseconds value '" + tmp + "' is out of range [0..9999].");				
			}
			// Scales short fractions to milliseconds: ".5" parses as 5 and is multiplied twice to
			// 500, and ".25" becomes 250.
			for(int i = tmpStr.length(); i < 3; i++) tmp *= 10;
			return tmp;
		} catch (NumberFormatException e) {
			throw new HL7TimestampFormatException("Invalid milliseconds: '" + tmpStr + "'.");			
		}
	}

	private static int parseTimezoneHours(String tmpStr) throws HL7TimestampFormatException {
		boolean sign = true;
		if(tmpStr.charAt(0) != '+') {
			if(tmpStr.charAt(0) != '-') {
				throw new HL7TimestampFormatException("Timezone value must start from '+' or '-'.");
			} else {
				sign = false;
			}
		}
		if(tmpStr.length() != 5) {
			throw new HL7TimestampFormatException("Timezone value '" + tmpStr + "' must be a 4-digit number (+-ZZZZ).");			
		}
		String hoursStr = tmpStr.substring(1, 3);
		int tmp;
		try {
			tmp = Integer.parseInt(hoursStr);
			// East offsets may reach +14 hours, west offsets only -12, matching setTimeZoneHours'
			// range once the sign is applied.
			if(tmp < 0 || tmp > (sign ? 14 : 12)) {
				throw new HL7TimestampFormatException("Timezone hours '" + tmp + "' out of range [-12..14].");				
			}
		} catch (NumberFormatException e) {
			throw new HL7TimestampFormatException("Invalid timezone hours: '" + tmpStr + "'.");			
		}
		// The sign is carried on the hours only; minutes are always returned as a non-negative
		// count.
		return sign ? tmp : -tmp;
	}

	private static int parseTimezoneMinutes(String tmpStr) throws HL7TimestampFormatException {
		if(tmpStr.charAt(0) != '+') {
			if(tmpStr.charAt(0) != '-') {
				throw new HL7TimestampFormatException("Timezone value must start from '+' or '-'.");
			}
		}
		if(tmpStr.length() != 5) {
			throw new HL7TimestampFormatException("Timezone value '" + tmpStr + "' must be a 4-digit number (+-ZZZZ).");			
		}
		// Characters 3 and 4 of "+HHMM" hold the minutes, so "+0130" gives 30.
		String minutesStr = tmpStr.substring(3, 5);
		int tmp; 
		try {
			tmp = Integer.parseInt(minutesStr);
			if(tmp < 0 || tmp > 59) {
				throw new HL7TimestampFormatException("Timezone minutes value '" + tmp + "' is out of range [0..59].");				
			}
			return tmp;
		} catch (NumberFormatException e) {
			throw new HL7TimestampFormatException("Invalid timezone minutes: '" + tmpStr + "'.");			
		}
	}

	/**
	 * Clips len to the end of the string instead of throwing, and returns null when offs is past
	 * the end; callers treat null as an absent field.
	 */
	private static String substring(String str, int offs, int len) {
		if(offs >= str.length()) {
			return null;
		}
		return str.substring(offs, Math.min(offs + len, str.length()));
	}
	
	public int getYear() {
		return year;
	}
	
	public void setYear(int year) {
		if(year < 0) {
			throw new IllegalArgumentException("Year cannot be negative.");
		}
		this.year = year;
	}
	
	public int getMonth() {
		return month;
	}
	
	public void setMonth(int month) {
		if(month < 0 || month > 11) {
			throw new IllegalArgumentException("Month value is out of range [0..11]");
		}
		this.month = month;
	}
	
	public int getDay() {
		return day;
	}
	
	public void setDay(int date) {
		if(date < 1 || date > 31) {
			throw new IllegalArgumentException("Day value is out of range [1..31]");
		}
		this.day = date;
	}
	
	public int getHours() {
		return hours;
	}
	
	public void setHours(int hours) {
		if(hours < 0 || hours > 23) {
			throw new IllegalArgumentException("Hours value is out of range [0..23]");
		}
		this.hours = hours;
	}
	
	public int getMinutes() {
		return minutes;
	}
	
	public void setMinutes(int minutes) {
		if(minutes < 0 || minutes > 59) {
			throw new IllegalArgumentException("Minutes value is out of range [0..59]");
		}
		this.minutes = minutes;
	}
	
	public int getSeconds() {
		return seconds;
	}
	
	public void setSeconds(int seconds) {
		if(seconds < 0 || seconds > 59) {
			throw new IllegalArgumentException("Seconds value is out of range [0..59]");
		}
		this.seconds = seconds;
	}
	
	public int getMilliseconds() {
		return milliseconds;
	}
	
	public void setMilliseconds(int milliseconds) {
		// The upper bound allows the four-digit fractions that parse can produce.
		if(milliseconds < 0 || milliseconds > 9999) {
			throw new IllegalArgumentException("Milliseconds value is out of range [0..9999]");
		}
		this.milliseconds = milliseconds;
	}
	
	public int getTimeZoneHours() {
		return timeZoneHours;
	}
	
	public void setTimeZoneHours(int timezoneHours) {
		// Negative hours mark zones west of UTC; minutes hold only the magnitude.
		if(timezoneHours < -12 || timezoneHours > 14) {
			throw new IllegalArgumentException("Hours value is out of range [-12..14]");
		}
		this.timeZoneHours = timezoneHours;
	}
	
	public int getTimeZoneMinutes() {
		return timeZoneMinutes;
	}
	
	public void setTimeZoneMinutes(int timezoneMinutes) {
		if(timezoneMinutes < 0 || timezoneMinutes > 59) {
			throw new IllegalArgumentException("Minutes value is out of range [0..59]");
		}
		this.timeZoneMinutes = timezoneMinutes;
	}
	
	public String convertToString(boolean includeMilliseconds, boolean includeTimezone) {
		StringBuffer sb = new StringBuffer();
		sb.append(padString("" + getYear(), 4, '0', false));
		// Month is stored zero-based, so one is added to get the 1..12 text form.
		sb.append(padString("" + (getMonth() + 1), 2, '0', false));
		sb.append(padString("" + getDay(), 2, '0', false));
		sb.append(padString("" + getHours(), 2, '0', false));
		sb.append(padString("" + getMinutes(), 2, '0', false));
		sb.append(padString("" + getSeconds(), 2, '0', false));
		if(includeMilliseconds) {
			sb.append('.');
			// Fractions are written with at least three digits, so 5 becomes "005" while 1234
			// keeps all four digits.
			String tmp = new Integer(getMilliseconds()).toString();
			sb.append(padString("" + getMilliseconds(), Math.max(3, tmp.length()), '0', false));
		}
		if(includeTimezone) {
			// Hours of 0 count as positive, so a zero offset is written as "+0000".
			sb.append(getTimeZoneHours() >= 0 ? '+' : '-');
			sb.append(padString("" + Math.abs(getTimeZoneHours()), 2, '0', false));
			sb.append(padString("" + getTimeZoneMinutes(), 2, '0', false));
		}
		return sb.toString();
	}
	
    /**
     * With padLeft false the fill characters go before the value, giving leading zeros: ("7", 2,
     * '0', false) returns "07". Longer values keep only their first dim characters, so a
     * five-digit year would lose its last digit.
     */
    private static String padString(String sRes,int dim,char c2pad,boolean padLeft){
    	if(sRes == null) sRes = "";
    	int srLen = sRes.length();
    	if(srLen == dim){
    		return sRes;
    	} else if(srLen > dim) {
    		return sRes.substring(0,dim);
    	} else {
    		StringBuffer sb = new StringBuffer();
    		if(!padLeft){
    			for(int i = 0;i < (dim-srLen);i++) sb.append(c2pad);
    			for(int i = 0;i < srLen;i++) sb.append(sRes.charAt(i));
    		} else {
    			for(int i = 0;i < srLen;i++) sb.append(sRes.charAt(i));
    			for(int i = 0;i < (dim-srLen);i++) sb.append(c2pad);
    		}
    		return sb.toString();
    	}
    }
    
    /**
     * Full form with fraction and zone, also used by toString.
     */
    public String convertToString() {
    	return convertToString(true, true);
    }
    
    public String toString() {
    	return convertToString();
    }
    
    public Calendar toCalendar() {
        Calendar cal = Calendar.getInstance();
        // clear() drops the current time that getInstance filled in, so fields not set below are
        // not mixed with it.
        cal.clear();
        cal.set(Calendar.YEAR,getYear());
        cal.set(Calendar.MONTH,getMonth());
        cal.set(Calendar.DATE,getDay());
        cal.set(Calendar.HOUR_OF_DAY,getHours());
        cal.set(Calendar.MINUTE,getMinutes());
        cal.set(Calendar.SECOND,getSeconds());
        // Values of 1000..9999 hold four fraction digits, so 1234 is 123 ms, not 1.234 s.
        cal.set(Calendar.MILLISECOND,getMilliseconds() >= 1000 ? getMilliseconds() / 10 : getMilliseconds());        
        // Offset in seconds from the magnitudes: "+0130" gives 3600 + 1800 = 5400 seconds, then
        // 5,400,000 ms for ZONE_OFFSET.
        int sec = Math.abs(getTimeZoneHours())*3600+getTimeZoneMinutes()*60;
        int sign = getTimeZoneHours() > 0 ? 1 : -1;
        cal.set(Calendar.ZONE_OFFSET,sec*1000*sign);
        return cal;
    }    
}
