package com.jalladex.controller.service.reschedule;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.controller.service.reschedule.listeners.ScheduleListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The user's schedule (calendars, events, courses) and its sync with the server, with their listeners. */
public class RescheduleController {
	
	private final List<ScheduleListener> listeners = new CopyOnWriteArrayList<>();
	
	public void addListener(@NonNull ScheduleListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}
	
	public void removeListener(@Nullable ScheduleListener listener) {
		listeners.remove(listener);
	}
}
