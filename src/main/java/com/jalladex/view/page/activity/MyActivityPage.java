/*
 * Lists the events of one calendar that the user attended, each row titled with the event and
 * described by its check-in time; a tap opens that event's details page. The search text plays no
 * part, and a failed fetch gives no rows, so the empty state shows.
 */
package com.jalladex.view.page.activity;

import androidx.annotation.NonNull;

import com.oohlala.neumann.R;
import com.jalladex.controller.service.analytics.AnalyticsContext;
import com.jalladex.studentlifemobileapi.resource.UserEvent;
import com.jalladex.utils.RETimeFormatter;
import com.jalladex.utils.ResultCallback;
import com.jalladex.view.MainView;
import com.jalladex.view.page.ItemListPage;
import com.jalladex.view.page.schedule.calendar.EventDetailsPage;

import java.util.List;

/** The user's activity in a calendar: the calendar's events the user checked in to, with the check-in time; a row opens the event. */
public class MyActivityPage extends ItemListPage<UserEvent> {
	
	private final int calendarId;
	
	/**
	 * The page's unique ID is its class name, so while a MyActivityPage is the top page, pushing
	 * another one is dropped, even for a different calendarId.
	 */
	public MyActivityPage(@NonNull MainView mainView, int calendarId) {
		super(mainView, R.string.my_activity, AnalyticsContext.MY_ACTIVITY);
		this.calendarId = calendarId;
	}
	
	@Override
	protected void loadItems(@NonNull String query, @NonNull ResultCallback<List<UserEvent>> callback) {
		controller.getServerRequestController().fetchAttendedUserEventsForCalendar(calendarId, listCallback(callback));
	}
	
	@Override
	protected int getEmptyTextResId() {
		return R.string.my_activity_empty;
	}
	
	@NonNull
	@Override
	protected String getItemTitle(@NonNull UserEvent event) {
		return event.title;
	}
	
	@Override
	protected String getItemDescription(@NonNull UserEvent event) {
		// The check-in time is read as epoch seconds and formatted with the main activity as
		// context.
		return RETimeFormatter.dateTimeToString(controller.getMainActivity(), RETimeFormatter.TimeFormat.fromEpochSeconds(event.check_in_time_epoch), false);
	}
	
	@Override
	protected void openItem(@NonNull UserEvent event) {
		openPage(new EventDetailsPage(mainView, event));
	}
}
