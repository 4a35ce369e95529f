package cip.pool;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * This class allows time-related functions to format and present
 * dates to users in an internationally-sensitive way.
 */
public class DateUtils {
	/** The time zone to convert. */
	private static TimeZone timeZone = TimeZone.getTimeZone("GMT");

	/** The character used to separate date fields. */
	private static char dateSeparator = '/';
	
	/** The order of fields to display in a date value. */
	private static int[] dateFieldOrder = { 
		Calendar.MONTH, 
		Calendar.DATE,
		Calendar.YEAR };

	/** Set to true if 24-hour times are displayed. */
	private static boolean use24Hour = false;
	
	/** A suffix string for date and time values. */
	private static String suffix = "";
	
	/** The preferred names for days, months and suffixes. */
	private static DateNames names = new DefaultDateNames();
	
	/**
	 * Set the names instance. The instance will be used to return names of things like days and months.
	 * @param dateNames the names instance to use
	 */
	public static void setNames(DateNames dateNames) {
	  // Static, so these names apply to every caller in the JVM from now on.
	  DateUtils.names = dateNames;
	}
	
	/**
	 * Configures the preferred date formatting style for the current JVM.
	 * 
	 * @param timeZone the time zone to use in displaying dates and times
	 * @param dateSeparator the separator character between fields in a date
	 * @param dateFieldOrder an array describing the order of date field types 
	 *    that must be a permutation of year, month and day
	 * @param use24Hour true if times to be formatted in universal, 24-hour clock
	 */
	public static void configure(TimeZone timeZone, char dateSeparator,
		int[] dateFieldOrder, boolean use24Hour) {
			// The array is kept by reference, not copied, so later changes to the caller's array
			// change the output. It needs at least three entries, read at indexes 0 to 2. A
			// constant other than YEAR, MONTH or DATE formats as an empty field.
			DateUtils.timeZone = timeZone;
			DateUtils.dateSeparator = dateSeparator;
			DateUtils.dateFieldOrder = dateFieldOrder;
			DateUtils.use24Hour = use24Hour;
	}
	
	/**
	 * Configure a suffix for the date and time string.
	 * @param suffix the suffix for the string
	 */
	public static void setSuffix(String suffix) {
	  DateUtils.suffix = suffix;
	}
	
	/**
	 * Returns the time zone used by this class.
	 *
	 * @return the current TimeZone
	 */
	public static TimeZone getTimeZone() {
		return timeZone;
	}
	
	/**
	 * Returns true if times are given in 24-hour time.
	 *
	 * @return true if time should be presented in 24-hour format
	 */
	public static boolean isUse24Hour() {
		return use24Hour;
	}
	
	/**
	 * Returns the name of the given day, either a short string constant or
	 * a localized version if available. 
	 * 
	 * @param dayIndex the index of the day of the week where SUNDAY has value 1
	 * @return A String representing the day
	 */
	public static String getDayName(int dayIndex) {
	  return names.getDayName(dayIndex);
	}
	
	/**
	 * Gets the name of the month, where January has a value of 0.
	 * @param monthIndex the month of the year where January has value 0
	 * @return A String representing the month
	 */
	public static String getMonthName(int monthIndex) {
	  return names.getMonthName(monthIndex);
	}
	
	/**
	 * Return the short form of the month name. In English, this would be
	 * January = "Jan", February = "Feb" etc.
	 * @param index the index of the month with January = 0
	 * @return the short form of the month name
	 */
	public static String getShortMonthName(int index) {
	  return names.getShortMonthName(index);
	}

	/**
	 * Returns the current number of days in the year based on the current
	 * system clock's year.
	 * @return the number of calendar days in the current year
	 */
	public static int daysInYear() {
		// The year is read in the configured zone, so near New Year it can differ from the local
		// year.
		int year = Calendar.getInstance(getTimeZone()).get(Calendar.YEAR);
		// Every fourth year is a leap year, except centuries not divisible by 400. So 1900 gives
		// 365 and 2000 gives 366.
		boolean leap = (((year % 4 == 0) && (year % 100 != 0)) || (year % 400 == 0));		
		return leap ? 366 : 365;
	}
	
	/**
	 * Get the configured suffix string. Defaults to empty string.
	 * @return the configured suffix string
	 */
	public static String getSuffix() {
	  return suffix;
	}
	
	/**
	 * Formats the time of day of a value, including the seconds.
	 * 
	 * @param timeInMs the Date as a UTC milliseconds value
	 * @return a localized time string for display
	 */
	public static String formatDateTime(long timeInMs) {
		return formatDateTime(new Date(timeInMs));
	}
	
	/**
	 * Formats the time of day of a value, including the seconds.
	 * 
	 * @param rawDate the time value in a normalized Date object
	 * @return a localized time string for display
	 */
	public static String formatDateTime(Date rawDate) {
		return formatTime(rawDate, true);
	}
	
	/**
	 * Produces a 2-digit version of the given date field.
	 */
	private static String formatShortField(int dateField, Calendar rawDate) {
		int value;
		StringBuffer result = new StringBuffer();
		
		switch (dateField) {
			case Calendar.YEAR:
				// substring(2) below drops the first two characters. A four-digit year keeps its
				// last two digits, years 10 to 99 give an empty string, and years below 10 throw
				// StringIndexOutOfBoundsException.
				value = rawDate.get(Calendar.YEAR);
				// Only take the right two digits of a four-digit year.
				result.append(Integer.toString(value).substring(2));
				break;
			case Calendar.MONTH:
				// Get the current month value and add one FY the zero-relative month value.
				value = rawDate.get(Calendar.MONTH);				
				// Calendar.MONTH counts from 0, so January becomes 01.
				value = value + 1;	
				if (value < 10)
					result.append('0');
				result.append(value);
				break;
			case Calendar.DATE:
				value = rawDate.get(Calendar.DATE);
				if (value < 10)
					result.append('0');
				result.append(value);
				break;
		}
		
		return result.toString();
	}
	
	/**
	 * Converts a single date field's value to a display-ready string.
	 */
	private static String formatField(int dateField, Calendar rawDate, 
		boolean fullMonth) 
	{
		int value;
		StringBuffer result = new StringBuffer();
		
		switch (dateField) {
			case Calendar.YEAR:
				value = rawDate.get(Calendar.YEAR);
				result.append(Integer.toString(value));
				break;
			case Calendar.MONTH:
				// Get the zero-relative month and look up its name.
				value = rawDate.get(Calendar.MONTH);		
				// Month names are looked up with the zero-based Calendar.MONTH value.
				result.append(fullMonth ? getMonthName(value) : getShortMonthName(value));
				break;
			case Calendar.DATE:
				value = rawDate.get(Calendar.DATE);
				if (value < 10)
					result.append('0');
				result.append(value);
				break;
		}
		
		return result.toString();
	}
	
	/**
	 * Formats a date as a time and then a date value.
	 * 
	 * @param rawDate the Date to convert for presentation
	 * @param showSeconds true if the number of seconds should be displayed
	 */
	public static String formatTimeAndDate(Date rawDate, boolean showSeconds)
	{
		String ampm = ("");

		String separator = ("/");
		int value;

	
		// Setting the zone after the time keeps the same instant; fields read afterwards are
		// computed in the configured zone.
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(rawDate);
		calendar.setTimeZone(DateUtils.timeZone);

		value = calendar.get(Calendar.YEAR);
		String year = Integer.toString(value) ;

		value = calendar.get(Calendar.MONTH);
		value = value + 1;
		String month = Integer.toString(value);

		value = calendar.get(Calendar.DATE);
		String day = Integer.toString(value);

		StringBuffer result = new StringBuffer();
		// The output is the time, a space, then the three two-digit fields. With the default order
		// and separator this is "time MM/DD/YY".
		result.append(formatTime(rawDate, showSeconds))
			.append(' ')
			.append(formatShortField(DateUtils.dateFieldOrder [0], calendar))
			.append(DateUtils.dateSeparator)
			.append(formatShortField(DateUtils.dateFieldOrder [1], calendar))
			.append(DateUtils.dateSeparator)
			.append(formatShortField(DateUtils.dateFieldOrder [2], calendar));
		
		return result.toString();
	}
	
	/**
	 * Formats a date as a date and then a time value.
	 * 
	 * @param rawDate the Date to convert for presentation
	 * @param showSeconds true if the number of seconds should be displayed
	 */
	public static String formatDateAndTime(Date rawDate, boolean showSeconds)
	{
		String ampm = ("");

		Calendar calendar = Calendar.getInstance();
		calendar.setTime(rawDate);
		calendar.setTimeZone(DateUtils.timeZone);

		StringBuffer result = new StringBuffer();
		
		result.append(formatShortField(DateUtils.dateFieldOrder [0], calendar))
			.append(DateUtils.dateSeparator)
			.append(formatShortField(DateUtils.dateFieldOrder [1], calendar))
			.append(DateUtils.dateSeparator)
			.append(formatShortField(DateUtils.dateFieldOrder [2], calendar))
			.append(' ')
			.append(formatTime(rawDate, showSeconds));
		
		return result.toString();
	}
	
	/**
	 * Formats a date using short date fields.
	 * 
	 * @param rawDate the Date to convert to a display value
	 */
	final public static String formatDate(Date rawDate) {
		// Split out the components of the date.
		String ampm = ("");

		Calendar calendar = Calendar.getInstance();

		calendar.setTime(rawDate);
		calendar.setTimeZone(DateUtils.timeZone);
		
		StringBuffer result = new StringBuffer();
		result.append(formatShortField(DateUtils.dateFieldOrder [0], calendar))
			.append(DateUtils.dateSeparator)
			.append(formatShortField(DateUtils.dateFieldOrder [1], calendar))
			.append(DateUtils.dateSeparator)
			.append(formatShortField(DateUtils.dateFieldOrder [2], calendar));
			
		return result.toString();
	}
	
	/**
	 * Formats a long date using full text field values.
	 * 
	 * @param rawDate a date object to present for display
	 * @param fullMonth true if a full, long month name is to be used
	 * @return a formatted date such as September 19, 2001
	 */
	final public static String formatLongDate(Calendar rawDate, 
		boolean fullMonth) 
	{
		// Split out the components of the date.
		String ampm = ("");

		StringBuffer result = new StringBuffer();
		// Fields are read in the Calendar's own zone; the configured zone is not applied here.
		String firstField = formatField(DateUtils.dateFieldOrder [0], 
			rawDate, fullMonth);
	  String secondField = formatField(DateUtils.dateFieldOrder [1], 
	  	rawDate, fullMonth);
	  String thirdField = formatField(DateUtils.dateFieldOrder [2], 
	  	rawDate, fullMonth);
	  
	  // Only a month-first order gets a comma before the third field. Other orders are joined by
	  // single spaces, such as "DD Month YYYY".
	  if (DateUtils.dateFieldOrder [0] == Calendar.MONTH) {
		 	result.append(firstField)
		 		.append(' ')
		 		.append(secondField)
		 		.append(',')
		 		.append(' ')
		 		.append(thirdField);
	  } else {
		 	result.append(firstField)
		 		.append(' ')
		 		.append(secondField)
		 		.append(' ')
		 		.append(thirdField);
	  }
	  return result.toString();
	}
	
	/**
	 * Formats the time value of a Date object as a string.
	 * 
	 * @param rawDate the Date to be converted to a string form
	 * @param showSeconds if true then, seconds will also be appended to the
	 *   resulting time string
	 */
	public static String formatTime(Date rawDate, boolean showSeconds) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(rawDate);
		calendar.setTimeZone(DateUtils.getTimeZone());
		return formatTimeOfDay(calendar, showSeconds, false);
	}
	
	/**
	 * Formats a Calendar object as a time-of-day, fully localized string. 
	 * @param time a Calendar object set to a moment in time
	 * @param showSeconds if true then the seconds will be appended to the time
	 * @param pad true if there should be a space padding before the suffix (if AM/PM format used)
	 * @return a string with a formatted time, such as 10:00 PM
	 */
	public static String formatTimeOfDay(Calendar time, boolean showSeconds, boolean pad)
	{
		// HOUR runs 0 to 11 and HOUR_OF_DAY 0 to 23. Both are read in the zone of the given
		// Calendar.
		String result = ("");

		// Get the hour in 24-hour or 12-hour form as configured.
		int hour = time.get(use24Hour ? Calendar.HOUR_OF_DAY : Calendar.HOUR);
		int mins = time.get(Calendar.MINUTE);
		int secs = time.get(Calendar.SECOND);

		String resultHour;
		if (use24Hour) {
			// In 24-hour form the hour is zero-padded to two digits. In 12-hour form it is not, as
			// in "9:05", and HOUR's 0 (midnight or noon) is shown as 12.
			if (hour < 10) {
				resultHour = "0" + hour;
			} else {
				resultHour = Integer.toString(hour);
			}
		} else {
			// Make the display look nicer, no 0 o'clock in the morning.
			if (hour == 0)
				hour = 12;
			resultHour = Integer.toString(hour);
		}

		if (mins < 10) {
			result = resultHour + (':') + '0' + mins;
		} else {
			result = resultHour + (':') + mins;
		}

		if (showSeconds) {
			if (secs < 10) {
				result = result + ':' + '0' + secs;
			} else {
				result = result + ':' + secs;
		  }
		}

		if (!use24Hour) {
			// HOUR no longer tells which half of the day it is, so AM or PM comes from
			// HOUR_OF_DAY.
			if (time.get(Calendar.HOUR_OF_DAY) >= 12) {
				// With pad, the long name follows a space; otherwise the short name follows the
				// digits directly.
				result += (pad ? ' ' + names.getLongPm() : names.getShortPm());
			} else {
				result += (pad ? ' ' + names.getLongAm() : names.getShortAm());
			}	
		}
		return result;
	}

	/**
	 * Formats a timestamp into a short descriptive text that relates to the
	 * caller's current date: the current day, the day before and the other
	 * days of the last week are named, otherwise the date is presented,
	 * each together with the time.
	 *
	 * @param timeInMs the time value in a UTC millisecond form
	 * @return a presentation-ready message for the date specified
	 */
	public static String formatRelativeDate(long timeInMs)
	{
		// Today is taken in the configured zone, matching how the given time is read.
		Calendar current = Calendar.getInstance(timeZone);

		int startDay = current.get(Calendar.DATE);
		int startMonth = current.get(Calendar.MONTH);
	  int startYear = current.get(Calendar.YEAR);
	
		Date time = new Date(timeInMs);
		Calendar calendar = Calendar.getInstance();
	
		calendar.setTime(time);
		calendar.setTimeZone(timeZone);
		int refDay = calendar.get(Calendar.DATE);
		int refMonth = calendar.get(Calendar.MONTH);

		StringBuffer result = new StringBuffer();
		if (startYear == calendar.get(Calendar.YEAR) &&
		    startMonth == refMonth &&
				startDay == refDay) {
					return names.formatToday(formatDateTime(timeInMs));
		}
		
	  // Check whether the date is one day before the current date.
		time.setTime(timeInMs + 86400000);
		// A time from yesterday lands on today once one day is added. Only forward offsets are
		// tried, so a time after today is never named and falls through to the plain date.
		calendar.setTime(time);
		refDay = calendar.get(Calendar.DATE);
		refMonth = calendar.get(Calendar.MONTH);

		if (startYear == calendar.get(Calendar.YEAR) &&
		    startMonth == refMonth &&
				startDay == refDay) {
			return names.formatTomorrow(formatDateTime(timeInMs));
		}
	
		// Two to six days back are named by weekday. Steps are fixed 24-hour offsets. i*86400000
		// is int arithmetic; at i = 6 it is 518,400,000, within int range.
		for (int i = 2; i < 7; i++) {
			time.setTime(timeInMs + i*86400000);
			calendar.setTime(time);
			refDay = calendar.get(Calendar.DATE);
			refMonth = calendar.get(Calendar.MONTH);

			if (startYear == calendar.get(Calendar.YEAR) &&
			    startMonth == refMonth &&
					startDay == refDay) {
				time = new Date(timeInMs);
				calendar = Calendar.getInstance();
				calendar.setTime(time);
				calendar.setTimeZone(timeZone);

				int day = calendar.get(Calendar.DAY_OF_WEEK);
				String dayName = getDayName(day);
				return names.formatDayAndDate(dayName, formatDateTime(timeInMs));
			}
		}

		time = new Date(timeInMs);
		calendar = Calendar.getInstance();	
		calendar.setTime(time);
		calendar.setTimeZone(timeZone);
		// Older and future times get the short date, built the same way as formatDate.
		result.append(formatShortField(DateUtils.dateFieldOrder [0], calendar))
			.append(DateUtils.dateSeparator)
			.append(formatShortField(DateUtils.dateFieldOrder [1], calendar))
			.append(DateUtils.dateSeparator)
			.append(formatShortField(DateUtils.dateFieldOrder [2], calendar));

		String formattedDate = result.toString();	
		return names.formatDayAndDate(formattedDate, formatDateTime(timeInMs));
	}

	/**
	 * Formats the given date into a time duration string, for example a Date 
	 * object equal to 90 seconds will be shown as simply "1:30".
	 *
	 * @param time the time duration as a date
	 */
	public static String formatDuration(Date time) {
		return formatDuration(time.getTime(), false);
	}
	
	/**
	 * Formats the given date into a time duration string, for example a Date 
	 * object equal to 90 seconds will be shown as simply "1:30".
	 *
	 * @param time the time duration as a date
	 * @param forceResolution true to leave out the seconds when hours
	 *   are shown
	 */
	public static String formatDuration(Date time, boolean forceResolution)
	{
		return formatDuration(time.getTime(), forceResolution);
	}

	public static String formatDuration(long durationInMs, boolean forceResolution) {
		// Example: 5,025,000 ms is 1 h 23 min 45 s, giving "1:23:45", or "1:23" with
		// forceResolution.
		StringBuffer result = new StringBuffer();

		// Calculate the display values for the elapsed time.
		long hours = durationInMs / (1000 * 60 * 60);
		long minutes = (durationInMs - hours * 1000 * 60 * 60) /
			(1000 * 60);
		long seconds = (durationInMs - hours * 1000 * 60 * 60 -
			minutes * 1000 * 60) / (1000);
		
		// With three digits of hours only the hours are shown.
		if (hours > 0 && hours <= 999) {
			// From 100 to 999 hours only the hours and a colon are shown, such as "123:".
			if (hours > 99) {
				result.append(hours + ":");
			} else {
				result.append(hours);

				// Show minutes and seconds with two digits.
				if (minutes < 10) {
					result.append(":0" + minutes);
				} else {
					result.append(":" + minutes);
				}
					
				// Skip displaying seconds if forceResolution is true.
				if (!forceResolution) {
					if (seconds < 10) {
						result.append(":0" + seconds);
					} else {
						result.append(":" + seconds);
					}
				}
			}
		} else if (hours > 999) {
			// Above 999 hours the text is fixed.
			result.append(">999:");
		} else if (minutes > 0) {
			// Under one hour the minutes are not padded, so 90,000 ms gives "1:30". Under a minute
			// only the seconds show, as in "45".
			result.append(minutes);
			if (seconds < 10) {
				result.append(":0" + seconds);
			} else {
				result.append(":" + seconds);
			}
		} else {
			result.append(seconds);
		}
		return result.toString();
	}

	/** Formats a specific time in milliseconds to a 00:00:00 clock time format */
	public static String formatClock(long timeInMs) {
		StringBuffer hourString = new StringBuffer();
		StringBuffer minString = new StringBuffer();
		StringBuffer secString = new StringBuffer();
		
		// Calculate the display values for the elapsed time.
		if (timeInMs < 0) {
			// Negative times show as zero.
			return "00:00:00";
		}
		// Example: 3,723,000 ms gives "01:02:03", and 100 hours give "100:00:00". Above 999 hours
		// a fixed capped string is returned.
		long hours = timeInMs / (1000 * 60 * 60);
		
		// Cap our display at 999 hours.
		if (hours > 999)
			return ">999:59:59";
		 
		long minutes = (timeInMs - hours * 1000 * 60 * 60) /
			(1000 * 60);
		long seconds = (timeInMs - hours * 1000 * 60 * 60 -
			minutes * 1000 * 60) / (1000);
			
		// Depending on the number of hours we'll either display two or three
		// digits for the hours in the HH:MM:SS format -- ###:##:##.
		if (hours == 0)
			hourString.append("00");
		else if (hours < 10)
			hourString.append("0" + hours);
		else
			hourString.append(hours);
			
		// Minutes and seconds start display at two digits wide.
		if (minutes == 0)
			minString.append("00");
		else if (minutes < 10)
			minString.append("0").append(minutes);
		else
			minString.append(minutes);
		if (seconds == 0)
			secString.append("00");
		else if (seconds < 10)
			secString.append("0").append(seconds);
		else
			secString.append(seconds);
		return hourString.toString() + ':' + minString.toString() + ':' + 
			secString.toString();
	}
}
