package com.jalladex.controller.service.reschedule;

import androidx.annotation.NonNull;

import com.jalladex.controller.service.reschedule.model.db.DbSchema.Table;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.UserCalendar;
import com.jalladex.studentlifemobileapi.resource.UserEvent;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;

/** The calendars the user has (own or subscribed to) and their events, loaded from the server into the local store. */
public class CalendarSubscriptions {
	
	@NonNull
	private final RescheduleController controller;
	
	CalendarSubscriptions(@NonNull RescheduleController controller) {
		this.controller = controller;
	}
	
	/** Reloads the user's calendars and their events (blocking); on failure the store keeps what it has. */
	public void refresh() {
		final GetRequestCallBack<ResourcesListResource<UserCalendar>> calendars = new GetRequestCallBack<>();
		controller.getApiBridge().getAllUserCalendars(calendars);
		final GetRequestCallBack<ResourcesListResource<UserEvent>> events = new GetRequestCallBack<>();
		controller.getApiBridge().getAllUserEvents(events);
		final ResourcesListResource<UserCalendar> calendarList = calendars.waitAndGetResult().getFirst();
		final ResourcesListResource<UserEvent> eventList = events.waitAndGetResult().getFirst();
		if (calendarList != null) {
			controller.localStore().replaceAll(Table.USER_CALENDAR, calendarList.resourcesList);
		}
		if (eventList != null) {
			controller.localStore().replaceAll(Table.USER_EVENT, eventList.resourcesList);
		}
	}
}
