/*
 * Base for the per-course coursework lists: subclasses supply the event type, title and empty
 * text. Loading fetches all of the user's events, keeps those of that type whose ref_id is the
 * course, and sorts them. Each row shows the event title and start time, and a tap opens
 * EventDetailsPage with the event object.
 */
package com.jalladex.view.page.school.courses.coursework;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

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

/**
 * A course's coursework of one kind: the user's events of that type that refer to the course (ref_id), by date; a
 * row opens the event.
 */
abstract class CourseworkPage extends ItemListPage<UserEvent> {
	
	/**
	 * Compared with each event's ref_id to decide whether the event belongs to this course.
	 */
	private final int courseId;
	
	CourseworkPage(@NonNull MainView mainView, int courseId, @StringRes int titleResId, @NonNull AnalyticsContext analyticsContext) {
		super(mainView, titleResId, analyticsContext);
		this.courseId = courseId;
	}
	
	/** The UserEvent.UserEventType of the coursework shown. */
	protected abstract int getEventType();
	
	@Override
	protected void loadItems(@NonNull String query, @NonNull final ResultCallback<List<UserEvent>> callback) {
		// Every user event is fetched and filtered here on the device; the query is not used.
		controller.getServerRequestController().fetchAllUserEvents(listCallback(new ResultCallback<List<UserEvent>>() {
			@Override
			public void result(@Nullable List<UserEvent> events) {
				// A null event list is passed on as null rather than as an empty list.
				if (events == null) {
					callback.result(null);
					return;
				}
				List<UserEvent> coursework = new ArrayList<>();
				for (UserEvent event : events) {
					// Both the type and the course must match. An assignment of another course, or
					// a quiz of this course on the assignments page, is left out.
					if (event.type == getEventType() && event.ref_id == courseId) {
						coursework.add(event);
					}
				}
				// The events are sorted with UserEvent's default comparator before being handed to
				// the page.
				Collections.sort(coursework, UserEvent.DEFAULT_COMPARATOR);
				callback.result(coursework);
			}
		}));
	}
	
	@NonNull
	@Override
	protected String getItemTitle(@NonNull UserEvent event) {
		return event.title;
	}
	
	@Override
	protected String getItemDescription(@NonNull UserEvent event) {
		// The all-day flag is passed to the formatter along with the start time; the end time is
		// not shown.
		return RETimeFormatter.dateTimeToString(controller.getMainActivity(), event.getStartTimeEpochMillis(), event.is_all_day);
	}
	
	@Override
	protected void openItem(@NonNull UserEvent event) {
		// The loaded event is passed, not its id, so EventDetailsPage's refresh skips its own
		// fetch.
		openPage(new EventDetailsPage(mainView, event));
	}
}
