package com.jalladex.controller.service.reschedule;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/** The calendars whose change is being sent to the server; each change of the status runs onChange. */
public class CalendarUpdateStatus {
	
	private final Set<Integer> updating = Collections.synchronizedSet(new HashSet<Integer>());
	@NonNull
	private final Runnable onChange;
	
	public CalendarUpdateStatus(@NonNull Runnable onChange) {
		this.onChange = onChange;
	}
	
	public void setUpdating(int calendarId, boolean isUpdating) {
		final boolean changed = isUpdating ? updating.add(calendarId) : updating.remove(calendarId);
		if (changed) {
			onChange.run();
		}
	}
	
	public boolean isUpdating(int calendarId) {
		return updating.contains(calendarId);
	}
}
