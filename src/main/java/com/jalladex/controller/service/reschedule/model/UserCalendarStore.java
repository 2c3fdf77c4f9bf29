package com.jalladex.controller.service.reschedule.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.controller.service.reschedule.model.db.DbSchema.Table;
import com.jalladex.controller.service.reschedule.model.db.LocalStore;
import com.jalladex.studentlifemobileapi.resource.UserCalendar;
import com.jalladex.studentlifemobileapi.resource.UserEvent;

import java.util.List;

/** The user's calendars and their events, as the local store keeps them. */
public class UserCalendarStore {
	
	@NonNull
	private final LocalStore store;
	
	public UserCalendarStore(@NonNull LocalStore store) {
		this.store = store;
	}
	
	@Nullable
	public UserCalendar getCalendar(int calendarId) {
		return store.get(Table.USER_CALENDAR, calendarId);
	}
	
	/** The user's to-do calendar, or null when the user has none yet. */
	@Nullable
	public UserCalendar getTodosCalendar() {
		final List<UserCalendar> todos = store.find(Table.USER_CALENDAR, "type", UserCalendar.CALENDAR_TYPE_USER_TODO);
		return todos.isEmpty() ? null : todos.get(0);
	}
	
	/** The user event made of a campus event (its extra_id), or null when the user has not added that event. */
	@Nullable
	public UserEvent getUserEventForEvent(int eventId) {
		if (eventId <= 0) {
			return null;
		}
		final List<UserEvent> userEvents = store.find(Table.USER_EVENT, "extra_id", eventId);
		return userEvents.isEmpty() ? null : userEvents.get(0);
	}
}
