/*
 * Normalizes the date of a DateField to its input mode: DATE keeps the day at midnight, TIME keeps
 * the time of day on January 1, 1970, DATE_TIME keeps the minute; seconds are always dropped.
 */
package cip.midp.ui;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public final class DateParser
{
    private DateParser()
    {
    }

    /**
     * @param zone the field's time zone, or null for the default one
     * @param date the date, or null
     * @param mode DateField.DATE (1), TIME (2) or DATE_TIME (3)
     * @return the normalized date, or null
     */
    public static Date parse(TimeZone zone, Date date, int mode)
    {
        if (date == null)
            return null;
        Calendar c = zone == null ? Calendar.getInstance() : Calendar.getInstance(zone);
        c.setTime(date);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        if (mode == 1)
        {
            c.set(Calendar.HOUR_OF_DAY, 0);
            c.set(Calendar.MINUTE, 0);
        }
        else if (mode == 2)
            c.set(1970, Calendar.JANUARY, 1);
        return c.getTime();
    }
}
