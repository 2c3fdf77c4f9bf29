package com.jalladex.controller.service.reschedule.listeners;

/** Listens to the user's schedule (RescheduleController). Called on the schedule's background thread. */
public interface ScheduleListener {
	
	/** The user's calendars, events, courses or the update status of a calendar changed. */
	void onScheduleChanged();
}
