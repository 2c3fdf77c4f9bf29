/*
 * Shows the user's events that have not ended yet. All user events are fetched, then filtered
 * against the current clock inside the callback and sorted with the event type's default
 * comparator before the list page gets them. A row shows the start date and time, all-day aware,
 * and the location. A tap hands the event object itself to the calendar event details page.
 */
package com.jalladex.view.page.events;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oohlala.neumann.R;
import com.jalladex.controller.service.analytics.AnalyticsContext;
import com.jalladex.studentlifemobileapi.resource.UserEvent;
import com.jalladex.utils.RETimeFormatter;
import com.jalladex.utils.ResultCallback;
import com.jalladex.view.MainView;
import com.jalladex.view.page.ItemListPage;
import com.jalladex.view.page.schedule.calendar.EventDetailsPage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The user's events that are not over yet, soonest first; a tap opens the event. */
public class UpcomingEventsPage extends ItemListPage<UserEvent> {
	
	public UpcomingEventsPage(@NonNull MainView mainView) {
		super(mainView, R.string.upcoming_events, AnalyticsContext.UPCOMING_EVENTS);
	}
	
	@Override
	protected void loadItems(@NonNull String query, @NonNull final ResultCallback<List<UserEvent>> callback) {
		controller.getServerRequestController().fetchAllUserEvents(listCallback(new ResultCallback<List<UserEvent>>() {
			@Override
			public void result(@Nullable List<UserEvent> events) {
				// A null list is passed straight through, so a failed fetch is not turned into an
				// empty list.
				if (events == null) {
					callback.result(null);
					return;
				}
				final List<UserEvent> upcoming = new ArrayList<>();
				for (UserEvent event : events) {
					// An event counts as upcoming until it ends, so one that began an hour ago and
					// ends in ten minutes is kept. The clock is read again for each event.
					if (event.getEndTimeEpochMillis() >= System.currentTimeMillis()) {
						upcoming.add(event);
					}
				}
				// Sorting runs after filtering, so only the kept events are ordered.
				Collections.sort(upcoming, UserEvent.DEFAULT_COMPARATOR);
				callback.result(upcoming);
			}
		}));
	}
	
	@NonNull
	@Override
	protected String getItemTitle(@NonNull UserEvent event) {
		return event.title;
	}
	
	@Nullable
	@Override
	protected String getItemDescription(@NonNull UserEvent event) {
		return lines(RETimeFormatter.dateTimeToString(controller.getMainActivity(), event.getStartTimeEpochMillis(), event.is_all_day), event.location);
	}
	
	@Override
	protected void openItem(@NonNull UserEvent event) {
		openPage(new EventDetailsPage(mainView, event));
	}
}
