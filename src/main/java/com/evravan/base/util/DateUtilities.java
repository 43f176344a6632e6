package com.evravan.base.util;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * @name DateUtilities
 * @description Date and time helpers. Stamps are epoch milliseconds (UTC); date strings use the
 *              platform's display pattern dd-MMM-yyyy (as the versioning code formats check-in
 *              dates), with " HH:mm" appended where a time of day is needed.
 */
public class DateUtilities {

	/** The pattern convertStringDateToTimestamp reads: a dd-MMM-yyyy date and a 24-hour time. */
	private static final String DATE_TIME_PATTERN = "dd-MMM-yyyy HH:mm";

	/** The current time as epoch milliseconds, which count from 1970-01-01T00:00Z (UTC). */
	public static long getCurrentTimeAsUTC() {
		return System.currentTimeMillis();
	}

	/**
	 * Parses "dd-MMM-yyyy HH:mm" (for example "05-Mar-2024 23:59") in the node's time zone and
	 * locale, the ones the versioning code formats its dates with. The whole text must match.
	 */
	public static Timestamp convertStringDateToTimestamp(String dateTime) throws ParseException {
		// SimpleDateFormat is not thread-safe, so each call makes its own.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DATE_TIME_PATTERN);
		ParsePosition position = new ParsePosition(0);
		String text = null;
		Date date = null;
		if (dateTime == null) {
			throw new ParseException("Date is null", 0);
		}
		// Non-lenient parsing rejects "31-Feb-2024 10:00" instead of rolling it over into March.
		simpleDateFormat.setLenient(false);
		text = dateTime.trim();
		date = simpleDateFormat.parse(text, position);
		// parse(text, position) stops quietly before trailing text. The index check is what
		// rejects "05-Mar-2024 23:59x".
		if (date == null || position.getIndex() != text.length()) {
			throw new ParseException("Unparseable date, expected " + DATE_TIME_PATTERN + ": \"" + dateTime + "\"",
					position.getErrorIndex() >= 0 ? position.getErrorIndex() : position.getIndex());
		}
		return new Timestamp(date.getTime());
	}

	/** Formats the date with the given SimpleDateFormat pattern in the node's time zone. */
	public static String convertUtilDateToString(Date date, String pattern) {
		return new SimpleDateFormat(pattern).format(date);
	}

	/** Today's date (the node's time zone) as a java.sql.Date, printed as yyyy-MM-dd. */
	public static java.sql.Date getCurrentDateAsSql() {
		// LocalDate.now uses the default zone, and valueOf gives that day at local midnight.
		return java.sql.Date.valueOf(java.time.LocalDate.now());
	}
}
