package com.jalladex.view.page.calendar.detail;

import androidx.annotation.NonNull;

import com.oohlala.neumann.R;
import com.jalladex.controller.service.analytics.AnalyticsContext;
import com.jalladex.studentlifemobileapi.resource.UserEvent;
import com.jalladex.view.MainView;

import java.util.List;

/** A calendar's events (other than its to-dos), shown like its due dates: a row per event opening its details. */
public class EventsPage extends DueDatesPage {
	
	EventsPage(@NonNull MainView mainView, @NonNull CalendarDetailsPage calendarPage, @NonNull List<UserEvent> events) {
		super(mainView, calendarPage, events);
	}
	
	@Override
	protected int getTitleStringResId() {
		return R.string.events;
	}
	
	@NonNull
	@Override
	public AnalyticsContext getAnalyticsCurrentContext() {
		return AnalyticsContext.SCHOOL_EVENTS;
	}
}
