/*
 * Holds the screen-saver schedule as a persistable property. configure parses text fields into a
 * daily on time, an on duration and an idle timeout in milliseconds, plus per-weekday flags, and
 * falls back to a default for any bad field. writeAttributes and readAttributes move the parsed
 * values, not the input texts, through a binary stream in a fixed order. The query methods compare
 * the schedule with the wall clock in the DateUtils time zone, and all of them build on
 * millisUntilTime, the delay to the next hh:mm at minute resolution. Until configure or
 * readAttributes runs, every weekday flag is false, so isDisplayActiveNow answers false.
 */
package cip.setg;

import cip.logger.LogLevel;
import cip.pool.DateUtils;
import cip.pool.DelimitedTokenizer;
import cip.props.Property;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;

public final class ScreenSaveProperty extends Property
{
	/**
	 * Indexed by Calendar.DAY_OF_WEEK, 1 for Sunday through 7 for Saturday. Index 0 is never set
	 * by setDaysNotActive and never read by the shown queries. A true entry lets isActiveNow
	 * report the display as on for a start on that day, and the days named in the configured list
	 * are the ones set false.
	 */
	private boolean[] daysNotActive=new boolean[8];
	/**
	 * Length of the on period in milliseconds, parsed from hh:mm. For the default 10:30 it is
	 * 37,800,000.
	 */
	private long displayOnDuration;
	/**
	 * Idle timeout in milliseconds. The default 01:00 gives 3,600,000.
	 */
	private long displayIdleTimeout;
	/**
	 * Daily start time kept as hh:mm text and parsed again by millisUntilTime on every query.
	 */
	private String displayOnTime = DEFAULT_DISPLAY_ON_TIME;
	/**
	 * The input texts are kept only as given. writeAttributes does not store them, so after
	 * readAttributes they still hold whatever the constructor or configure set.
	 */
	private String displayOnDurationText = "";
	private String displayIdleTimeoutText = "";
	private boolean enabled = false;

	private final static String DEFAULT_DISPLAY_TIMEOUT = "10:30";
	private final static String DEFAULT_DISPLAY_ON_TIME = "07:30";
	private final static String DEFAULT_IDLE_TIMEOUT = "01:00";
	/**
	 * 86,400,000 ms. It is used to step back from the next start to the most recent one.
	 */
	private final static long ONE_DAY = 24 * 60 * 60 * 1000L;

	/**
	 * Reported through getClassVersion. It is not part of the stream that writeAttributes
	 * produces.
	 */
	private final int classVersion = 4;

	public ScreenSaveProperty()
	{
		super();
		// displayOnTime already holds its default from the field initializer; every day starts
		// active.
		setDisplayOnDuration(DEFAULT_DISPLAY_TIMEOUT);
		setDisplayIdleTimeout(DEFAULT_IDLE_TIMEOUT);
		setDaysNotActive("");
	}

	/**
	 * Applies every field in one call and flags the property as changed only once, after all
	 * fields hold their new values. A bad value in one field falls back to that field's default
	 * without touching the others.
	 */
	public void configure( String displayOnDurationText, String displayOnTime, String displayIdleTimeoutText, String daysNotActive, boolean enabled)
	{
		setDisplayOnDuration(displayOnDurationText);
		setDisplayOnTime(displayOnTime);
		setDaysNotActive(daysNotActive);
		setDisplayIdleTimeout(displayIdleTimeoutText);
		this.enabled = enabled;
		setPropertyChanged();
	}
	
	private void setDisplayOnDuration(String displayOnDurationText)
	{
		this.displayOnDurationText = displayOnDurationText;
		boolean error = false;

		// Valid input is exactly five characters split by a colon into two parts, such as 10:30.
		// Anything else, or a part that is not an integer, takes the error branch.
		DelimitedTokenizer tokens = new DelimitedTokenizer(displayOnDurationText, ":");
		if (tokens.countTokens() != 2 || displayOnDurationText.length() != 5)
		{
			error = true;
		}
		else
		{
			String[] tokenBuf = new String[tokens.countTokens()];
			for(int i = 0; i < tokenBuf.length; i++)
			{
				tokenBuf[i] = (String)tokens.nextToken();
			}
			try
			{
				// Worked example: 02:15 gives 2 * 3,600,000 + 15 * 60,000 = 7,200,000 + 900,000 =
				// 8,100,000 ms. With two digits per part, the largest hour value, 99, still fits
				// the int product.
				long hours = Integer.parseInt(tokenBuf[0]) * 60 * 60 * 1000;
				long mins = Integer.parseInt(tokenBuf[1]) * 60 * 1000;
				displayOnDuration = hours + mins;
			}
			catch(NumberFormatException e)
			{
				error = true;
			}
		}

		if (error)
		{
			if (SettingsLogger.isLevelEnabled(LogLevel.ERROR))
			{
				SettingsLogger.auxLoggerService.error(this.getClass().getName(), "?", "Config file field <displayOnDuration> is incorrectly formatted. Defaulting.");
			}
			// The recursion always ends after one level because the default parses cleanly. It
			// also replaces the stored text with the default.
			setDisplayOnDuration(DEFAULT_DISPLAY_TIMEOUT);
		}
	}

	private void setDisplayOnTime(String displayOnTime)
	{
		boolean error = false;

		String allowedValues = "0123456789:";
		// Any character other than a digit or a colon swaps the whole value for the default before
		// the format check, so the error branch only sees a bad length or token count. The parts
		// are not parsed into numbers here; millisUntilTime parses them on each query.
		for(int i=0; i<displayOnTime.length(); ++i)
		{
				if(allowedValues.indexOf(displayOnTime.charAt(i)) == -1)
				{
						displayOnTime = DEFAULT_DISPLAY_ON_TIME;
						break;
				}
		}

		DelimitedTokenizer tokens = new DelimitedTokenizer(displayOnTime, ":");
		if (tokens.countTokens() != 2 || displayOnTime.length() != 5)
		{
			error = true;
		}

		if (error)
		{
			if (SettingsLogger.isLevelEnabled(LogLevel.ERROR))
			{
				SettingsLogger.auxLoggerService.error(this.getClass().getName(), "?", "Config file field <displayOnTime> is incorrectly formatted. Defaulting.");
			}
			this.displayOnTime = DEFAULT_DISPLAY_ON_TIME;
		}
		else
		{
			this.displayOnTime = displayOnTime;
		}
	}

	private void setDaysNotActive(String daysNotActiveStr)
	{
		// By default, mark all days active - we negate this later
		for (int i = 1; i < 8; i++)
		{
			daysNotActive[i] = true;
		}
		if (SettingsLogger.isLevelEnabled(LogLevel.DEBUG))
		{
			SettingsLogger.auxLoggerService.error(this.getClass().getName(), "setDaysNotActive", "daysNotActive=" + daysNotActiveStr);
		}
		// An empty string or the literal text null leaves every day true, so no weekday is
		// excluded.
		if(daysNotActiveStr.length()==0 || daysNotActiveStr.equals("null")){
				return;
		}

		String allowedValues = "1234567,";
		// A single disallowed character replaces the whole list with 1,7, which sets Sunday and
		// Saturday false.
		for(int i=0; i<daysNotActiveStr.length(); ++i)
		{
				if(allowedValues.indexOf(daysNotActiveStr.charAt(i)) == -1)
				{
						daysNotActiveStr = "1,7";
						break;
				}
		}

		DelimitedTokenizer tokens = new DelimitedTokenizer(daysNotActiveStr, ",");
		String[] tokenBuf = new String[tokens.countTokens()];
		for(int i = 0; i < tokenBuf.length; i++)
		{
			// Translate relative to absolute Day indexes
			tokenBuf[i] = (String)tokens.nextToken();
			// Each token goes through normalizeDay, so 1 to 7 map to themselves while a
			// multi-digit token such as 12 lands on Saturday (7). A repeated day just sets the
			// same entry false again.
			try
			{
				int tmpDay = normalizeDay(Integer.parseInt(tokenBuf[i]));
				daysNotActive[tmpDay] = false;
			}
			catch(NumberFormatException e)
			{
				if (SettingsLogger.isLevelEnabled(LogLevel.ERROR))
				{
					SettingsLogger.auxLoggerService.error(this.getClass().getName(), "?", "Config file field <daysNotActive> is incorrectly formatted. Defaulting.");
				}
				setDaysNotActive("1,7");
				return;
			}
		}
		
	}

	private void setDisplayIdleTimeout(String displayIdleTimeoutText)
	{
		boolean error = false;
		this.displayIdleTimeoutText = displayIdleTimeoutText;

		String allowedValues = "0123456789:";
		// Unlike setDisplayOnDuration, this method screens the characters first and then parses
		// the two parts without a NumberFormatException handler.
		for(int i=0; i<displayIdleTimeoutText.length(); ++i)
		{
				if(allowedValues.indexOf(displayIdleTimeoutText.charAt(i)) == -1)
				{
						displayIdleTimeoutText = DEFAULT_IDLE_TIMEOUT;
						break;
				}
		}

		DelimitedTokenizer tokens = new DelimitedTokenizer(displayIdleTimeoutText, ":");
		if (tokens.countTokens() != 2 || displayIdleTimeoutText.length() != 5)
		{
			error = true;
		}
		else
		{
			String[] tokenBuf = new String[tokens.countTokens()];
			for(int i = 0; i < tokenBuf.length; i++)
			{
				tokenBuf[i] = (String)tokens.nextToken();
			}
			// For the default 01:00 this yields 3,600,000 + 0 = 3,600,000 ms.
			long hours = Integer.parseInt(tokenBuf[0]) * 60 * 60 * 1000;
			long mins = Integer.parseInt(tokenBuf[1]) * 60 * 1000;
			displayIdleTimeout = hours + mins;
		}

		if (error)
		{
			if (SettingsLogger.isLevelEnabled(LogLevel.ERROR))
			{
				SettingsLogger.auxLoggerService.error(this.getClass().getName(), "?", "Config file field <displayIdleTimeout> is incorrectly formatted. Defaulting.");
			}
			// As with the duration, recursing with the default ends after one level and resets the
			// stored text to the default.
			setDisplayIdleTimeout(DEFAULT_IDLE_TIMEOUT);
		}
	}

	@Override
	public void writeAttributes(DataOutput out) throws IOException
	{
		// The field order here is the stream format. readAttributes must read the same types in
		// the same order, or every later value is misread. The day array length is written before
		// its entries so the reader can size the array.
		out.writeLong(displayIdleTimeout);
		out.writeLong(displayOnDuration);
		out.writeUTF(displayOnTime);
		out.writeInt(daysNotActive.length);
		for (int i = 0; i < daysNotActive.length; i++)
		{
			out.writeBoolean(daysNotActive[i]);
		}
		out.writeBoolean(enabled);
	}

	@Override
	public void readAttributes(DataInput in) throws IOException
	{
		displayIdleTimeout = in.readLong();
		displayOnDuration = in.readLong();
		displayOnTime = in.readUTF();
		int arraySize = in.readInt();
		// The array is rebuilt at the stored length, so a stream from writeAttributes restores all
		// eight entries, index 0 included.
		daysNotActive = new boolean[arraySize];
		for (int i = 0; i < daysNotActive.length; i++)
		{
			daysNotActive[i] = in.readBoolean();
		}
		enabled = in.readBoolean();
	}

	@Override
	public int getClassVersion()
	{
		return classVersion;
	}

	public long getDisplayIdleTimeout()
	{
		return displayIdleTimeout;
	}

	public boolean isEnabled()
	{
		return enabled;
	}

	/**
	 * This method produces the number of milliseconds until the time of day as
	 * described by the time passed to it. This time string is assumed to be
	 * formatted as hh:mm, and is expected to be in the range <0-23>:<0-59> for
	 * hours and minutes respectively. If the current time is in fact the
	 * desired time, this method returns 0.
	 * @param time String time to reference from. In the form "hh:mm"
	 * @return millisUntil The amount of milliseconds between referenced time and
	 *         current time.
	 */
	private static long millisUntilTime(String time)
	{
		// Stays 0 when the text does not split into exactly two parts. Callers cannot tell that
		// case apart from the target being the current minute.
		long millisUntil = 0;
		Calendar currentTime = Calendar.getInstance(DateUtils.getTimeZone());
		DelimitedTokenizer tokens = new DelimitedTokenizer(time, ":");

		if (tokens.countTokens() == 2)
		{
			String[] tokenBuf = new String[tokens.countTokens()];
			for (int i = 0; i < tokenBuf.length; i++)
			{
				tokenBuf[i] = (String) tokens.nextToken();
			}
			int hours = Integer.parseInt(tokenBuf[0]);
			int mins = Integer.parseInt(tokenBuf[1]);

			// Worked example at 14:20 with target 07:30: the hour is earlier, so this adds 24 -
			// (14 - 7) = 17 hours, and the minute step adds 30 - 20 = 10 minutes, 61,800,000 ms in
			// all.
			if (hours < currentTime.get(Calendar.HOUR_OF_DAY))
			{
				millisUntil += (24 - (currentTime.get(Calendar.HOUR_OF_DAY) - hours)) * 60 * 60 * 1000;
			}
			else if (hours == currentTime.get(Calendar.HOUR_OF_DAY))
			{
				// Same hour but an earlier minute, for example 07:45 with target 07:30: 24 hours
				// here plus (30 - 45) minutes below gives 23 h 45 min. Seconds are ignored
				// throughout, so the result counts from the start of the current minute.
				if (mins < currentTime.get(Calendar.MINUTE))
				{
					// Well, we're gonna have to wait a day...
					millisUntil += 24 * 60 * 60 * 1000;
				}
			}
			else
			// hours > currentTime.get(Calendar.HOUR_OF_DAY)
			{
				millisUntil += (hours - currentTime.get(Calendar.HOUR_OF_DAY)) * 60 * 60 * 1000;
			}
			// The minute difference may be negative and is applied after the hour step. For
			// example, 14:50 to 15:10 gives 1 hour minus 40 minutes, which is 20 minutes.
			millisUntil += (mins - currentTime.get(Calendar.MINUTE)) * 60 * 1000;
		}
		return millisUntil;
	}

	public long getMillisUntilDisplayOn()
	{
		return millisUntilClockTime(displayOnTime);
	}

	/**
	 * Produces the number of milliseconds until the time of day given as
	 * "hh:mm"; see millisUntilTime.
	 * @param time String time to reference from. In the form "hh:mm"
	 * @return millisUntil The amount of milliseconds between referenced time and
	 *         current time.
	 */
	private static long millisUntilClockTime(String time)
	{
		return millisUntilTime(time);
	}

	public long getMillisRemainingOn()
	{
		return millisUntilEnd(displayOnTime, displayOnDuration);
	}

	/**
	 * This method determines the amount of time remaining until the end of a
	 * time. Primarily for checking the duration of the display being on.
	 * @param time:String [the time a thing starts]
	 * @param timeDuration:long [the duration of that time]
	 * @return val:long [the amount of time remaining]
	 */
	private static long millisUntilEnd(String time, long timeDuration)
	{
		Calendar triggerTime = Calendar.getInstance(DateUtils.getTimeZone());
		Calendar currentTime = Calendar.getInstance(DateUtils.getTimeZone());
		long timeUntil = 0;

		// Trigger time is initially set to now plus a differential amount of
		// hours and mins...
		// ...subtracting a day - because this spans the day boundary
		// ...adding a periodic timeout, so the end date is correct

		Date trigger = new Date(triggerTime.getTime().getTime() + millisUntilTime(time) - ONE_DAY + timeDuration);
		// Worked example with start 07:30 and duration 10:30 (end 18:00) at 14:20: the next start
		// is 17 h 10 min away, minus a day gives 07:30 today, and adding the duration gives 18:00
		// today.
		triggerTime.setTime(trigger);

		// If this date is after right now, that means it's due between now and
		// that day. It's now or soon.
		if (triggerTime.after(currentTime))
		{
			// At 14:20 in the example this returns 3 h 40 min, 13,200,000 ms.
			timeUntil = (triggerTime.getTime().getTime() - currentTime.getTime().getTime());
		}
		else
		{
			// The date of that trigger has already past, so find the delta
			// between it and now and count on to the next day
			long timeNowDiff = (currentTime.getTime().getTime() - triggerTime.getTime().getTime());
			// At 20:00 the 18:00 end is 2 hours past, so the result is 24 - 2 = 22 hours, counted
			// to 18:00 the next day. Weekday flags play no part in this method.
			timeUntil = ONE_DAY - timeNowDiff;
		}
		return timeUntil;
	}

	public boolean isDisplayActiveNow()
	{
		return isActiveNow(displayOnTime, displayOnDuration, daysNotActive);
	}

	/**
	 * This method determines if a trigger or timeable is set to be active now.
	 */
	private static boolean isActiveNow(String time, long timeDuration, boolean[] activeDays)
	{
		Calendar triggerTime = Calendar.getInstance(DateUtils.getTimeZone());
		Calendar currentTime = Calendar.getInstance(DateUtils.getTimeZone());
		boolean flag = false;

		// A zero delay means the start minute is the current one. That case is decided on today's
		// flag alone, because stepping back a day would land on yesterday's start instead.
		long timeUntilStart = millisUntilTime(time);
		if (timeUntilStart == 0 && isDayActive(triggerTime.get(Calendar.DAY_OF_WEEK), activeDays))
		{
			return true; // then it is active right now.
		}

		// Trigger time is initially set to now plus a differential amount time.
		// Subtracting a day - because this may have happened yesterday.
		// Adding a periodic timeout, so the end date is correct
		Date start = new Date(triggerTime.getTime().getTime() + timeUntilStart - ONE_DAY);
		// The start is the most recent occurrence of the on time, up to a day back, and the end
		// follows it by the duration. Example: start 07:30, duration 20:00, now 02:00. The start
		// is yesterday 07:30 and the end today 03:30, so the answer is true if yesterday's weekday
		// is flagged.
		Date end = new Date(start.getTime() + timeDuration);
		triggerTime.setTime(start);

		// Check that the start day is an active day and that it started before now.
		if (isDayActive(triggerTime.get(Calendar.DAY_OF_WEEK), activeDays) && triggerTime.before(currentTime))
		{
			// The start day is alive, and it started before now. Is it still
			// happening?
			triggerTime.setTime(end);
			// True only while now is strictly before the end, so at the exact end instant the
			// display counts as off.
			flag = triggerTime.after(currentTime);
		}
		return flag;
	}

	/**
	 * What do ya know, this method'll answer if a day is set to be active
	 */
	private static boolean isDayActive(int day, boolean[] days)
	{
		// The day is used as a direct index, so the array must cover the Calendar.DAY_OF_WEEK
		// values 1 to 7.
		return days[day];
	}

	/**
	 * Maps a day number to a Calendar day-of-week index; any value other than
	 * Sunday to Friday becomes Saturday.
	 */
	private int normalizeDay(int day)
	{
		// Any input outside 1 to 7 keeps this default, because none of the branches below match
		// it.
		int val = 7;

		if (day == Calendar.SUNDAY)
		{
			val = Calendar.SUNDAY;
		}
		else if (day == Calendar.MONDAY)
		{
			val = Calendar.MONDAY;
		}
		else if (day == Calendar.TUESDAY)
		{
			val = Calendar.TUESDAY;
		}
		else if (day == Calendar.WEDNESDAY)
		{
			val = Calendar.WEDNESDAY;
		}
		else if (day == Calendar.THURSDAY)
		{
			val = Calendar.THURSDAY;
		}
		else if (day == Calendar.FRIDAY)
		{
			val = Calendar.FRIDAY;
		}
		else if (day == Calendar.SATURDAY)
		{
			val = Calendar.SATURDAY;
		}
		return val;
	}
}
