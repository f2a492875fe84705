package app.reward;

import java.util.Calendar;
import java.util.Date;

/**
 * Formats a time in the default time zone as "Www Mmm d", e.g. "Mon Jan 5", one space between the
 * fields.
 */
public class DateFormatter {

	private static final String[] weekdays = { "Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat" };
	private static final String[] months = { "Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep",
			"Oct", "Nov", "Dec" };

	private DateFormatter() {
	}

	public static String format(long millis) {
		// The calendar is in the default time zone, so the same millis can show another day
		// elsewhere.
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date(millis));
		// DAY_OF_WEEK runs from SUNDAY and MONTH from JANUARY, so the subtractions give indexes
		// 0..6 and 0..11. The day is not padded.
		return weekdays[calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY] + " "
				+ months[calendar.get(Calendar.MONTH) - Calendar.JANUARY] + " "
				+ calendar.get(Calendar.DAY_OF_MONTH);
	}
}
