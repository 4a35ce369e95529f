package cip.pool;

/**
 * This interface defines the means to provide things like short and long names of months and days 
 * of the week. 
 */
public interface DateNames {
  
  /** 
   * Return the name of the day of the week with index 1 being Sunday, 2 being Monday and so forth. 
   * @param index an index from 1 to 7 where index = Calendar.DAY_OF_WEEK
   * @return the name of the given day
   */
  public String getDayName(int index);
  
  /** 
   * Gets the name of the month, where January has a value of 0.
   * @param index the index of the month with January = 0
   * @return the name of the month, such as February
   */
  public String getMonthName(int index);
  
  /** 
   * Return the short form of the month name. In English, this would be
   * January = "Jan", February = "Feb" etc.
   * @param index the index of the month with January = 0
   * @return the short form of the month name
   */
  public String getShortMonthName(int index);
  
  /** 
   * Return the short form of the "morning" name.
   * @return returns the short form of a morning name
   */
  public String getShortAm();
  
  /** 
   * Return the short form of the "afternoon" name.
   * @return returns the short form of an afternoon name
   */
  public String getShortPm();
  
  /** 
   * Return the long form of the "morning" name.
   * @return returns the long form of a morning name
   */
  public String getLongAm();
  
  /** 
   * Return the long form of the "afternoon" name.
   * @return returns the long form of an afternoon name
   */
  public String getLongPm();
  
  /**
   * Format the day and the date portions of a date.
   * @param day the day name or the formatted date
   * @param date the formatted time
   * @return a formatted string of both parts
   */
  public String formatDayAndDate(String day, String date);
  
  /**
   * Format the date and time for a date that occurs today
   * @param dateAndTime the time to decorate
   * @return a formatted string for a time of the current day
   */
  public String formatToday(String dateAndTime);
  
  /**
   * Format the date and time for a date one day away from the current date
   * @param dateAndTime the time to decorate
   * @return a formatted string for a time one day away from the current day
   */
  public String formatTomorrow(String dateAndTime);
}
