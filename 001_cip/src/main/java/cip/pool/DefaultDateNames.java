package cip.pool;

/**
 * The English names of days, months and day halves, used by DateUtils until a localized
 * provider is set.
 */
final class DefaultDateNames implements DateNames {

	private static final String[] DAYS = { "Sunday", "Monday", "Tuesday", "Wednesday",
		"Thursday", "Friday", "Saturday" };

	private static final String[] MONTHS = { "January", "February", "March", "April", "May",
		"June", "July", "August", "September", "October", "November", "December" };

	/**
	 * Day 1 is Sunday, as Calendar.DAY_OF_WEEK counts; other values give "???".
	 */
	public String getDayName(int index) {
		return (index >= 1 && index <= 7) ? DAYS[index - 1] : "???";
	}

	public String getMonthName(int index) {
		return (index >= 0 && index <= 11) ? MONTHS[index] : "???";
	}

	/**
	 * The first three letters of the month name, such as "Jan".
	 */
	public String getShortMonthName(int index) {
		return (index >= 0 && index <= 11) ? MONTHS[index].substring(0, 3) : "???";
	}

	public String getShortAm() {
		return "a";
	}

	public String getShortPm() {
		return "p";
	}

	public String getLongAm() {
		return "AM";
	}

	public String getLongPm() {
		return "PM";
	}

	public String formatDayAndDate(String day, String date) {
		return day + " " + date;
	}

	public String formatToday(String dateAndTime) {
		return "Today " + dateAndTime;
	}

	public String formatTomorrow(String dateAndTime) {
		return "Yesterday " + dateAndTime;
	}
}
