/*
 * Checks whether a string is a valid date in a given SimpleDateFormat pattern.
 */
package com.alvilix.common;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class JudgeDate {

	/**
	 * True when the text is a date in the given pattern, e.g. "2024-05-01 08:30" for
	 * "yyyy-MM-dd HH:mm"; false for an empty text or one that does not parse.
	 */
	public static boolean isDate(String date, String pattern) {
		if (date == null || date.length() == 0) {
			return false;
		}
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		// Strict parsing makes out-of-range fields such as month 13 fail instead of rolling over
		// into the next year.
		format.setLenient(false);
		try {
			format.parse(date);
			return true;
		} catch (ParseException e) {
			return false;
		}
	}
}
