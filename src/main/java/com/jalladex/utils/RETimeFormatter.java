package com.jalladex.utils;

import android.content.Context;
import android.text.format.DateUtils;

import androidx.annotation.NonNull;

/** Date and time texts in the device's locale, from epoch milliseconds (see {@link TimeFormat} for the API's epoch seconds). */
public final class RETimeFormatter {
	private static final int DATE_FLAGS = DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL;
	
	private RETimeFormatter() {
	}
	
	/** e.g. "Tue, Mar 5, 2:30 PM"; the date alone for an all-day time. The year shows when it is not the current one. */
	@NonNull
	public static String dateTimeToString(@NonNull Context context, long millis, boolean allDay) {
		return DateUtils.formatDateTime(context, millis, allDay ? DATE_FLAGS : DATE_FLAGS | DateUtils.FORMAT_SHOW_TIME);
	}
	
	@NonNull
	public static String dateTimeToString(@NonNull Context context, long millis) {
		return dateTimeToString(context, millis, false);
	}
	
	/** e.g. "Tue, Mar 5, 2:30 – 4:00 PM" or "Tue, Mar 5, 2:30 PM – Thu, Mar 7, 4:00 PM". */
	@NonNull
	public static String dateTimeWithDurationToString(@NonNull Context context, long startMillis, long endMillis) {
		return DateUtils.formatDateRange(context, startMillis, Math.max(startMillis, endMillis), DATE_FLAGS | DateUtils.FORMAT_SHOW_TIME);
	}
	
	/** How long ago a past time was, e.g. "5 min. ago" or "2 days ago"; the date for a time more than a week ago. */
	@NonNull
	public static String pastMessageTimeToString(@NonNull Context context, long millis) {
		final long now = System.currentTimeMillis();
		return DateUtils.getRelativeTimeSpanString(Math.min(millis, now), now, DateUtils.MINUTE_IN_MILLIS, DateUtils.FORMAT_ABBREV_ALL).toString();
	}
	
	/** The date alone, e.g. "Tuesday, March 5, 2024", or "Tue, Mar 5, 2024" when abbreviated. */
	@NonNull
	public static String dateToString(@NonNull Context context, long millis, boolean abbreviated) {
		int flags = DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR;
		if (abbreviated) {
			flags |= DateUtils.FORMAT_ABBREV_ALL;
		}
		return DateUtils.formatDateTime(context, millis, flags);
	}
	
	/** Converts the API's epoch times (seconds) to the epoch milliseconds the formatter takes. */
	public static final class TimeFormat {
		private TimeFormat() {
		}
		
		public static long fromEpochSeconds(long epochSeconds) {
			return epochSeconds * 1000L;
		}
	}
}
