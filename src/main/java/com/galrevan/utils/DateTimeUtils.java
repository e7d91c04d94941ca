/*
 * Formats message times relative to today, testing the year first.
 */
package com.galrevan.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateTimeUtils {

	/** A chat time: "HH:mm" today, "昨天 HH:mm" yesterday, "MM-dd HH:mm" this year, else "yyyy-MM-dd". */
	public static String getChatDateString(long time) {
		Calendar then = Calendar.getInstance();
		then.setTimeInMillis(time);
		Calendar now = Calendar.getInstance();
		String pattern;
		// Days are compared only within one year. Day 1 against day 2 gives 昨天, but the last day
		// of last year against day 1 fails the year test and shows yyyy-MM-dd. Later days this
		// year fall through to MM-dd.
		if (then.get(Calendar.YEAR) != now.get(Calendar.YEAR)) {
			pattern = "yyyy-MM-dd";
		} else if (then.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR)) {
			pattern = "HH:mm";
		} else if (then.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR) - 1) {
			pattern = "昨天 HH:mm";
		} else {
			pattern = "MM-dd HH:mm";
		}
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
	}
}
