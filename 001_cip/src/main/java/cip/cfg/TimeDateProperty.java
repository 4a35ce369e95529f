/*
 * Holds the device's time zone, date separator, date field order and 12/24-hour choice as one
 * persisted property. It serialises those four values in a fixed order. Every change feeds them to
 * DateUtils.configure and marks the property changed. Time zone names arrive as display names and
 * are turned into Java zone IDs, either through a static table or, when legacy mapping is on,
 * through toJavaZoneId. From the Java zone it builds a POSIX-style TZ string and commits it to a
 * device config property. setTime2 writes a new clock value to another device property and records
 * how far the clock moved.
 */
package cip.cfg;

import cip.logger.LogLevel;
import cip.pool.DateUtils;
import cip.props.LongProperty;
import cip.props.Property;
import cip.props.StringProperty;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.TimeZone;

public final class TimeDateProperty extends Property
{
   /**
    * Static, so setLegacyZoneMapping switches name handling for every instance at once.
    */
   private static boolean legacyZoneMapping = false;
   /**
    * Both signed zero forms are treated as plain GMT by toJavaZoneId.
    */
   private static String GMTPLUSZERO = "GMT+0";
   private static String GMTMINUSZERO = "GMT-0";
   private static String GMTZONE="GMT";
   private static String ROCZONE = "ROC";
   private static String TAIPEIZONE = "Asia/Taipei";

   /**
    * Holds a Java zone ID once setTimeZone or readAttributes has run. The initial display-name
    * value is not a Java ID, so getJavaTimeZone resolves it to GMT, as TimeZone.getTimeZone does
    * for any unrecognised ID.
    */
   private String timeZoneName = "Greenwich Standard Time";   // unique name of time zone
   private char dateSeparator = '/';
   /**
    * Default order is month, day, year. Calendar.DAY_OF_MONTH and Calendar.DATE are the same
    * constant, so this matches what dateFieldCode returns for 'D'.
    */
   private int[] dateOrder =  {Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.YEAR};
   private boolean use24HourClock = false;

   private LongProperty timeShiftProperty;
   private StringProperty timeZoneProperty;
   private StringProperty timeProperty;

   // hashtable mapping display names to Java time zone
   // names, which are valid keys for getTimeZone()
   private static Hashtable displayNameToZoneId = new Hashtable();

   /**
    * Keys must match exactly and case-sensitively. Several display names share one Java zone, for
    * example both Hawaii spellings map to Pacific/Honolulu. A name missing here makes setTimeZone
    * throw unless legacy mapping is on.
    */
   static
   {
      displayNameToZoneId.put("Call Manager Time", "GMT");
      displayNameToZoneId.put("Dateline Standard Time", "Etc/GMT+12");
      displayNameToZoneId.put("Samoa Standard Time", "Pacific/Apia");
      displayNameToZoneId.put("Hawaiian Standard Time", "Pacific/Honolulu");
      displayNameToZoneId.put("Hawaii Standard Time", "Pacific/Honolulu");
      displayNameToZoneId.put("Alaskan Standard/Daylight Time", "America/Anchorage");
      displayNameToZoneId.put("Pacific Standard/Daylight Time", "America/Los_Angeles");
      displayNameToZoneId.put("Mexico Pacific Standard/Daylight Time", "America/Tijuana");
      displayNameToZoneId.put("Mexico Mountain Standard/Daylight Time", "America/Mazatlan");
      displayNameToZoneId.put("US Mountain Standard Time", "America/Phoenix");
      displayNameToZoneId.put("Mountain Standard/Daylight Time", "America/Denver");
      displayNameToZoneId.put("Central Standard/Daylight Time", "America/Chicago");
      displayNameToZoneId.put("Mexico Standard/Daylight Time", "America/Mexico_City");
      displayNameToZoneId.put("Mexico Standard Time", "America/Regina");
      displayNameToZoneId.put("Canada Central Standard Time", "America/Regina");
      displayNameToZoneId.put("Central America Standard Time", "America/Regina");
      displayNameToZoneId.put("SA Pacific Standard Time", "America/Lima");
      displayNameToZoneId.put("Eastern Standard/Daylight Time", "America/New_York");
      displayNameToZoneId.put("US Eastern Standard Time", "America/Cayman");
      displayNameToZoneId.put("Venezuela Standard Time", "America/Caracas");
      displayNameToZoneId.put("Atlantic Standard/Daylight Time", "America/Halifax");
      displayNameToZoneId.put("SA Western Standard Time", "America/La_Paz");
      displayNameToZoneId.put("Pacific SA Daylight Time", "America/Santiago");
      displayNameToZoneId.put("Central Brazillian Daylight Time", "America/Manaus");
      displayNameToZoneId.put("Newfoundland Standard/Daylight Time", "America/St_Johns");
      displayNameToZoneId.put("Montevideo Daylight Time", "America/Montevideo");
      displayNameToZoneId.put("E. South America Standard/Daylight Time", "America/Sao_Paulo");
      displayNameToZoneId.put("America Standard/Daylight Time", "America/Sao_Paulo");
      displayNameToZoneId.put("Argentina Standard/Daylight Time", "America/Buenos_Aires");
      displayNameToZoneId.put("SA Eastern Standard Time", "America/Buenos_Aires");
      displayNameToZoneId.put("Greenland Daylight Time", "America/Godthab");
      displayNameToZoneId.put("Mid-Atlantic Standard/Daylight Time", "America/Noronha");
      displayNameToZoneId.put("Azores Standard/Daylight Time", "Atlantic/Azores");
      displayNameToZoneId.put("Cape Verde Standard Time", "Atlantic/Cape_Verde");
      displayNameToZoneId.put("GMT Standard/Daylight Time", "Europe/London");
      displayNameToZoneId.put("British Summer Time", "Europe/London");
      displayNameToZoneId.put("Greenwich Standard Time", "GMT");
      displayNameToZoneId.put("Standard Time", "GMT");
      displayNameToZoneId.put("W. Europe Standard/Daylight Time", "Europe/Amsterdam");
      displayNameToZoneId.put("W.Central Africa Standard Time", "Africa/Luanda");
      displayNameToZoneId.put("Namibia Daylight Time", "Africa/Windhoek");
      displayNameToZoneId.put("GTB Standard/Daylight Time", "Europe/Athens");
      displayNameToZoneId.put("GFT Standard/Daylight Time", "Europe/Athens");
      displayNameToZoneId.put("Egypt Standard/Daylight Time", "Africa/Cairo");
      displayNameToZoneId.put("E. Europe Standard/Daylight Time", "Europe/Minsk");
      displayNameToZoneId.put("Romance Standard/Daylight Time", "Europe/Brussels");
      displayNameToZoneId.put("Central Europe Standard/Daylight Time", "Europe/Prague");
      displayNameToZoneId.put("South Africa Standard Time", "Africa/Harare");
      displayNameToZoneId.put("Jerusalem Standard/Daylight Time", "Asia/Jerusalem");
      displayNameToZoneId.put("Israel Standard/Daylight Time", "Asia/Jerusalem");
      displayNameToZoneId.put("E.Europe Daylight Time", "Europe/Bucharest");
      displayNameToZoneId.put("FLE Standard Time", "Europe/Helsinki");
      displayNameToZoneId.put("Jerusalem Standard Time", "Asia/Jerusalem");
      displayNameToZoneId.put("Arabic Daylight Time", "Asia/Baghdad");
      displayNameToZoneId.put("E. Africa Standard Time", "Africa/Nairobi");
      displayNameToZoneId.put("Saudi Arabia Standard Time", "Asia/Riyadh");
      displayNameToZoneId.put("Russian Standard/Daylight Time", "Europe/Moscow");
      displayNameToZoneId.put("Iran Standard/Daylight Time", "Asia/Tehran");
      displayNameToZoneId.put("Caucasus Standard/Daylight Time", "Asia/Baku");
      displayNameToZoneId.put("Azerbaijan Daylight Time", "Asia/Baku");
      displayNameToZoneId.put("Arabian Standard Time", "Asia/Muscat");
      displayNameToZoneId.put("Afghanistan Standard Time", "Asia/Kabul");
      displayNameToZoneId.put("West Asia Standard Time", "Asia/Karachi");
      displayNameToZoneId.put("Ekaterinburg Standard Time", "Asia/Yekaterinburg");
      displayNameToZoneId.put("India Standard Time", "Asia/Calcutta");
      displayNameToZoneId.put("Sri Lanka Standard Time", "Asia/Colombo");
      displayNameToZoneId.put("Nepal Standard Time", "Asia/Katmandu");
      displayNameToZoneId.put("Central Asia Standard Time", "Asia/Dhaka");
      displayNameToZoneId.put("N. Central Asia Standard/Daylight Time", "Asia/Novosibirsk");
      displayNameToZoneId.put("Myanmar Standard Time", "Asia/Rangoon");
      displayNameToZoneId.put("SE Asia Standard Time", "Asia/Jakarta");
      displayNameToZoneId.put("Bangkok Standard Time", "Asia/Jakarta");
      displayNameToZoneId.put("North Asia Daylight Time", "Asia/Krasnoyarsk");
      displayNameToZoneId.put("North Asia East Daylight Time", "Asia/Irkutsk");
      displayNameToZoneId.put("China Standard/Daylight Time", "Asia/Shanghai");
      displayNameToZoneId.put("Taipei Standard Time", "Asia/Taipei");
      displayNameToZoneId.put("Singapore Standard Time", "Asia/Singapore");
      displayNameToZoneId.put("W. Australia Standard Time", "Australia/Perth");
      displayNameToZoneId.put("Tokyo Standard Time", "Asia/Seoul");
      displayNameToZoneId.put("Yakutsk Standard Time", "Asia/Yakutsk");
      displayNameToZoneId.put("Cen. Australia Standard/Daylight Time", "Australia/Adelaide");
      displayNameToZoneId.put("AUS Central Standard Time", "Australia/Darwin");
      displayNameToZoneId.put("E. Australia Standard Time", "Australia/Brisbane");
      displayNameToZoneId.put("Brisbane Time", "Australia/Brisbane");
      displayNameToZoneId.put("AUS Eastern Standard/Daylight Time", "Australia/Sydney");
      displayNameToZoneId.put("Sydney Standard/Daylight Time", "Australia/Sydney");
      displayNameToZoneId.put("West Pacific Standard Time", "Pacific/Guam");
      displayNameToZoneId.put("Tasmania Standard/Daylight Time", "Australia/Hobart");
      displayNameToZoneId.put("Vladivostok Standard/Daylight Time", "Asia/Vladivostok");
      displayNameToZoneId.put("Central Pacific Standard Time", "Pacific/Noumea");
      displayNameToZoneId.put("Fiji Standard Time", "Pacific/Majuro");
      displayNameToZoneId.put("New Zealand Standard/Daylight Time", "Pacific/Auckland");
      displayNameToZoneId.put("Tonga Standard Time", "Pacific/Tongatapu");
   }
   // time and date property
   /**
    * Reads properties from a data stream.
    * @param in the data stream
    */
   public void readAttributes(DataInput in) throws IOException
   {
      // Reads fields in exactly the order writeAttributes writes them (UTF zone name, char,
      // boolean, int count, then that many ints); changing one side without the other corrupts
      // every later field.
      timeZoneName = in.readUTF();
      dateSeparator = in.readChar();
      use24HourClock = in.readBoolean();
      // read date order array from store

      // create array of correct length and populate
      dateOrder = new int[in.readInt()];
      // The stored count sets the array length, so a stored order of three fields is read as the
      // int 3 followed by three int field codes.
      for (int i = 0; i < dateOrder.length; i++)
         dateOrder[i] = in.readInt();

      // configure date and time utilities
      DateUtils.configure(getJavaTimeZone(), getDateSeparator(),
                          getDateOrder(), isUse24HourClock());
   }

   /**
    * Writes properties to a data stream.
    * @param out the data stream
    */
   public void writeAttributes(DataOutput out) throws IOException
   {
      // timeZoneName is written as held, so after setTimeZone it is the Java zone ID, not the
      // display name.
      out.writeUTF(timeZoneName);
      out.writeChar(dateSeparator);
      out.writeBoolean(use24HourClock);
      // store date order array
      out.writeInt(dateOrder.length);
      // Each element is written as a Calendar field constant, the same codes dateFieldCode
      // produces.
      for (int i = 0; i < dateOrder.length; i++)
         out.writeInt(dateOrder[i]);
   }

   /**
    * Affects only later setTimeZone calls; the zone already stored is not re-mapped.
    */
   public static void setLegacyZoneMapping( boolean legacyZoneMapping )
   {
      TimeDateProperty.legacyZoneMapping = legacyZoneMapping;
   }

   private int[] getDateOrder()
   {
      return dateOrder;
   }

   private char getDateSeparator()
   {
      return dateSeparator;
   }

   private boolean isUse24HourClock()
   {
      return use24HourClock;
   }

   // generates a POSIX time zone string from current time zone
   private String buildPosixTzString()
   {
      // time zone config string
      StringBuffer str = new StringBuffer();

      // build common time zone conifg string
      TimeZone  tz  = getJavaTimeZone();
      // Starts with the zone's short standard-time name, followed at once by the offset with no
      // separator.
      str.append("TZ=" + tz.getDisplayName(false, TimeZone.SHORT)) ;

      // sign of offset is negative (+) and positive (-)
      int offset = tz.getRawOffset();
      // A raw offset of -5 hours is written with '+', and +1 hour with '-'.
      str.append((offset < 0) ? '+' : '-');
      str.append(DateUtils.formatDuration(Math.abs(offset), true));

      // only process daylight saving time if time zone observes it
      if (tz.useDaylightTime())
      {
         // save name of daylight saving time
         str.append(tz.getDisplayName(true, TimeZone.SHORT));

         // determine when daylight saving begins
         int dstStart = findDstStartDay();

         // create calendar object used to extract dst shift
         Calendar calendar = Calendar.getInstance(tz);
         // The calendar is moved to one day after the first daylight day so that DST_OFFSET is
         // read while daylight time is in effect. Calendar.getInstance uses the current year.
         calendar.set(Calendar.DAY_OF_YEAR, dstStart + 1);

         // calculate dst offset
         offset = tz.getRawOffset() + calendar.get(Calendar.DST_OFFSET);

         // append dst offset
         str.append((offset < 0) ? '+' : '-');
         // With a raw offset of -5 hours and a daylight shift of 1 hour, the daylight offset is -4
         // hours and is written with '+'. If daylight time starts on day 70 and standard time
         // resumes on day 308, the string ends with ",69,307".
         str.append(DateUtils.formatDuration(Math.abs(offset), true));

         // append dst start day, less one
         str.append("," + (dstStart - 1));

         // append std start day, less one
         str.append("," + (findStandardDay(dstStart) - 1));
      }

      // return time zone string
      return str.toString();
   }

   /**
    * Updates the device time.
    * @param time time in milliseconds
    */
   public void setTime2(long time)
   {
      // Clock reading taken before any change, used both for the 10 second threshold and to
      // measure how far the commit moved the clock.
      long currentTime = System.currentTimeMillis();

      if (LogHelper.isEnabled(LogLevel.DEBUG))
         LogHelper.logger.debug(getClass().getName(), "setTime()", " currentTime = " + currentTime + " time = " + time + " (time-currenttime) = " + (time - currentTime));

         // With the clock at 1,000,000 ms and time 1,020,000, the gap of 20,000 ms exceeds 10,000,
         // so the new time is applied. A gap of 10 seconds or less changes nothing, not even the
         // zone property or the changed flag.
         if (Math.abs(currentTime - time) > 10000)      // only change if more than 10s
            {
         // update native time value
         if (timeProperty == null)
            timeProperty = (StringProperty)Property.getProperty("device.settings.config.time");

         if(timeShiftProperty == null)
            timeShiftProperty = (LongProperty)Property.getProperty("device.settings.config.timeshift");

         // The device property takes whole seconds as a decimal string, so 1,020,000 ms is written
         // as "1020" and the milliseconds are dropped.
         timeProperty.setValue(Long.toString(time/1000));
         timeProperty.commit();

         // If the commit set the system clock, this difference holds the jump (about 20,000 ms in
         // the example) plus the time the call took.
         long timeShift = System.currentTimeMillis() - currentTime;

         if (LogHelper.isEnabled(LogLevel.DEBUG))
            LogHelper.logger.debug(getClass().getName(), "setTime()", "time shift = " + timeShift);

         // A measured jump above 10 seconds is taken as the real shift and stored.
         if (Math.abs(timeShift) > 10000)
         {
            timeShiftProperty.setValue(timeShift);
         }
         else // timeProperty.commit() failed
         {
            // The requested difference is stored instead of the measured one.
            timeShiftProperty.setValue(time - currentTime);

            if (LogHelper.isEnabled(LogLevel.WARN))
               LogHelper.logger.warn(getClass().getName(), "setTime()", "nativeTimeProperty.commit() failed, timeshift = " + (time - currentTime));
         }

         // update date and time utilities
         DateUtils.configure(getJavaTimeZone(), getDateSeparator(),
                             getDateOrder(), isUse24HourClock());

         // generate posix style time zone configuration string
         updateTimeZoneProperty();

         // mark property as dirty (updates local storage)
         setPropertyChanged();
      }
   }

   /**
    * The property is looked up once and cached. If it cannot be found, the zone string is simply
    * not written, and the lookup is tried again on the next call.
    */
   private void updateTimeZoneProperty()
   {
      // generate posix style time zone configuration string
      if (timeZoneProperty == null)
         timeZoneProperty = (StringProperty)Property.getProperty("device.settings.config.timezone");

      if (timeZoneProperty != null)
      {
         timeZoneProperty.setValue(buildPosixTzString());
         timeZoneProperty.commit();
      }
   }

   /**
    * Sets the timezone.
    * <p>
    * The display name is mapped to a Java time zone; buildPosixTzString converts it to posix format.
    * @param tz  timezone display name
    * @exception IllegalArgumentException
    *  - thrown if unable to find java time zone name for the display name
    */
   void setTimeZone( String tz)
   {
      // Without legacy mapping only table keys are accepted. With legacy mapping any name passes,
      // goes through toJavaZoneId and is stored as given.
      if (!legacyZoneMapping && !displayNameToZoneId.containsKey(tz))
      {
         // unable to find TimeZone
         if (LogHelper.isEnabled(LogLevel.ERROR))
            LogHelper.logger.error(getClass().getName(), "?", "Could not find timezone: " + tz);

         // Nothing has been changed when this is thrown, so the previous zone stays in effect.
         throw new IllegalArgumentException();
      }
      else
      {
         // configure TimeZone object (used to read zone configuration)
         this.timeZoneName = !legacyZoneMapping ? (String)displayNameToZoneId.get(tz) :
                                                  TimeDateProperty.toJavaZoneId(tz);
         System.out.println("setTimeZone tz:"+tz+" ctz:"+timeZoneName);
         // configure display name
         DateUtils.setSuffix(tz);

         // configure date and time utilities
         DateUtils.configure(getJavaTimeZone(), getDateSeparator(),
                             getDateOrder(), isUse24HourClock());

         // generate posix style time zone configuration string
         updateTimeZoneProperty();

        // make java time aware of new timezone
        TimeZone.setDefault(getJavaTimeZone());

         // mark property as dirty (updates/stores local value)
         setPropertyChanged();
      }
   }

   /**
    * TimeZone.getTimeZone never fails on an unknown ID and returns GMT instead, so a bad name
    * silently gives a GMT zone.
    */
   private TimeZone getJavaTimeZone()
   {
      TimeZone jtz = TimeZone.getTimeZone(this.timeZoneName);
      return jtz;
   }

   /**
    * Set the format of the date to be used when parsing and
    * formating a date.
    *
    * @param format the format of the data, must be three words of length
    *        one, one of the single character complete with one of the the
    *        following separators:  slash (/), dash (-), or period (.),
    *        and optionally the letter A as the last character indicating
    *        the use of 12 hourclock
    * @exception IllegalArgumentException if unable to determine the format
    */
   public void setDateFormat(String format)
   {
      // Only '/', '-' and '.' are accepted as the separator at position 1.
      if ("/-.".indexOf(format.charAt(1)) == -1)
      {
         throw new IllegalArgumentException();
      }
      // shuffle occurs in this format
      dateOrder[0] = dateFieldCode(Character.toUpperCase(format.charAt(0)));
      // Only characters 0, 2 and 4 are read as fields, so "M/D/YA" gives MONTH, DATE, YEAR. A
      // format shorter than five characters throws StringIndexOutOfBoundsException.
      dateOrder[1] = dateFieldCode(Character.toUpperCase(format.charAt(2)));
      dateOrder[2] = dateFieldCode(Character.toUpperCase(format.charAt(4)));
      dateSeparator = format.charAt(1);
      // Only a trailing 'A', in either case, selects the 12-hour clock. "M/D/YA" gives 12-hour and
      // "D.M.Y" gives 24-hour, because its last character is 'Y'.
      use24HourClock = Character.toUpperCase(format.charAt(format.length()-1)) != 'A';

      // mark property as dirty
      setPropertyChanged();

      // Runs after setPropertyChanged, so DateUtils picks up the new order, separator and clock
      // choice.
      DateUtils.configure(getJavaTimeZone(), getDateSeparator(),
                          getDateOrder(), isUse24HourClock());
   }

   /**
    * Set the format of the date to the US format, M/D/Y A.
    */
   public void setDateFormatUs()
   {
      // Gives month, day, year order with '/' separators and the 12-hour clock.
      setDateFormat("M/D/YA");
   }

   /**
    * Sets the time zone to GMT
    */
   public void resetTimeZone()
   {
      // The display name is in the table and maps to "GMT", so without legacy mapping this never
      // throws.
      setTimeZone("Greenwich Standard Time");
   }

   /**
    * The property's file class version
    * @return the version number
    * @see cip.props.Property#getClassVersion()
    */
   public int getClassVersion()
   {
      // Overrides Property#getClassVersion and always reports 1.
      return 1;
   }

   // helper to convert letter code to Calendar field constant
   private int dateFieldCode(char key)
   {
      // Callers upper-case the letter first, so 'm', 'd' and 'y' are accepted too.
      switch (key)
      {
         case 'M': return Calendar.MONTH;
         case 'D': return Calendar.DATE;
         case 'Y': return Calendar.YEAR;
      }
      // Any other letter, or a digit in a field position, throws and stops setDateFormat.
      throw new IllegalArgumentException();
   }

   // helper to locate day daylight saving time starts
   private int findDstStartDay()
   {
      // create result based on come observes daylight saving time
      TimeZone tz = getJavaTimeZone();
      // Returns 0 for zones without daylight time, -1 if no daylight day follows a standard day,
      // and otherwise the first daylight day that follows a standard day.
      if (getJavaTimeZone().useDaylightTime())
      {
         // create calendar object to check for daylight saving time
         Calendar calendar = Calendar.getInstance(tz);
         int days = DateUtils.daysInYear();
         // Checks each day of the year from day 1, at the current time of day, and stops at the
         // first day in daylight time that follows a standard-time day. For a zone already in
         // daylight time on 1 January, the days up to the first standard day are skipped.
         boolean seenStandard = false;
         for (int day = 1; day <= days; day++)
         {
            // check next day for daylight saving
            calendar.set(Calendar.DAY_OF_YEAR, day);
            // The calendar's year and time of day are those at the moment of the call, so the day
            // found depends on when this runs.
            if (tz.inDaylightTime(calendar.getTime()))
            {
               // return day daylight savings starts
               if (seenStandard)
                  return day;
            }
            else
               seenStandard = true;
         }
         // did not find daylight saving start date
         return -1;
      }
      // did not find even though does not observe daylight saving time
      return 0;
   }

   // helper to locate day standard time resumes
   private int findStandardDay(int start)
   {
      // create result based on come observes daylight saving time
      TimeZone tz = getJavaTimeZone();
      // Same return rule as findDstStartDay: 0 when the zone has no daylight time, -1 when no
      // standard-time day is found.
      if (tz.useDaylightTime())
      {
         // create calendar object to check for daylight saving time
         Calendar calendar = Calendar.getInstance(tz);
         int days = DateUtils.daysInYear();
         // Starts at the given day and stops before the last day of the year, so that last day is
         // never checked.
         for (int day = start; day < days; day++)
         {
            // check next day for daylight saving
            calendar.set(Calendar.DAY_OF_YEAR, day);
            if (!tz.inDaylightTime(calendar.getTime()))
            {
               // return day standard time resumes
               return day;
            }
         }
         // Daylight time may run past the end of the year, so standard time is then looked for
         // from the start of the year.
         for (int day = 1; day < start; day++)
         {
            calendar.set(Calendar.DAY_OF_YEAR, day);
            if (!tz.inDaylightTime(calendar.getTime()))
            {
               // return day standard time resumes
               return day;
            }
         }
         // did not find daylight saving end date
         return -1;
      }
      // did not find even though does not observe daylight saving time
      return 0;
   }

   /**
    * Convert a legacy (displayName) or Posix format zone id into a
    * Java compatible zone id
    * @param zoneName Name of the time zone
    * @return The Java compatible name
    */
   public static String toJavaZoneId( String zoneName )
   {
      // Only the exact strings "GMT-0" and "GMT+0" become "GMT", and only "ROC" becomes
      // "Asia/Taipei".
      if ( GMTMINUSZERO.equals( zoneName ) ||
            GMTPLUSZERO.equals( zoneName ) )
         return GMTZONE;
      else if ( ROCZONE.equals( zoneName ) )
         return TAIPEIZONE;
      // Any other name is returned as is, including names TimeZone.getTimeZone does not recognise,
      // which later resolve to GMT.
      return zoneName;
   }
}
