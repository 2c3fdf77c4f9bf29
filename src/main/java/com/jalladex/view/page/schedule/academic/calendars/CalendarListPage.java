/*
 * Lists calendars of one type in one of two modes. In user mode the server request already selects
 * by type. In any other mode the school's calendars are fetched and filtered by type on the device
 * before they reach the list. A tap opens the calendar's details page by its id.
 */
package com.jalladex.view.page.schedule.academic.calendars;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oohlala.neumann.R;
import com.jalladex.controller.service.analytics.AnalyticsContext;
import com.jalladex.studentlifemobileapi.resource.School;
import com.jalladex.studentlifemobileapi.resource.UserCalendar;
import com.jalladex.utils.ResultCallback;
import com.jalladex.view.MainView;
import com.jalladex.view.page.ItemListPage;
import com.jalladex.view.page.calendar.detail.CalendarDetailsPage;

import java.util.ArrayList;
import java.util.List;

/**
 * Calendars of one type (UserCalendar.CALENDAR_TYPE_*: academic, orientation): the school's (list mode 1) or the
 * user's own (list mode 2); a tap opens the calendar.
 */
public class CalendarListPage extends ItemListPage<UserCalendar> {
	
	private static final int LIST_MODE_USER = 2;
	
	private final int calendarType;
	private final int listMode;
	
	public CalendarListPage(@NonNull MainView mainView, int calendarType, int listMode) {
		// Orientation-track calendars get the orientation title; every other type gets the
		// academic one.
		super(mainView, calendarType == UserCalendar.CALENDAR_TYPE_ORIENTATION_TRACK ? R.string.orientation : R.string.academic_calendars, AnalyticsContext.CALENDAR_LIST);
		this.calendarType = calendarType;
		this.listMode = listMode;
	}
	
	@Override
	protected void loadItems(@NonNull String query, @NonNull final ResultCallback<List<UserCalendar>> callback) {
		// Only mode 2 is checked, so any other value, not only 1, goes to the school list.
		if (listMode == LIST_MODE_USER) {
			controller.getServerRequestController().fetchUserCalendarsByType(calendarType, listCallback(callback));
			return;
		}
		// Without a school in the config, id 0 is sent.
		final School school = controller.getModel().getConfig().getSchool();
		// Fetches page 1 with up to 100 calendars; any beyond that are neither filtered nor shown.
		controller.getServerRequestController().fetchSchoolCalendars(school == null ? 0 : school.id, 1, 100, listCallback(new ResultCallback<List<UserCalendar>>() {
			@Override
			public void result(@Nullable List<UserCalendar> calendars) {
				// A null result stays null, so the list sees the failure; otherwise the list gets
				// the filtered calendars, which may be none.
				List<UserCalendar> ofType = calendars == null ? null : new ArrayList<UserCalendar>();
				for (UserCalendar calendar : calendars == null ? new ArrayList<UserCalendar>() : calendars) {
					if (calendar.type == calendarType) {
						ofType.add(calendar);
					}
				}
				callback.result(ofType);
			}
		}));
	}
	
	@NonNull
	@Override
	protected String getItemTitle(@NonNull UserCalendar calendar) {
		return calendar.name;
	}
	
	@Nullable
	@Override
	protected String getItemDescription(@NonNull UserCalendar calendar) {
		return calendar.description;
	}
	
	@Override
	protected void openItem(@NonNull UserCalendar calendar) {
		openPage(new CalendarDetailsPage(mainView, calendar.id));
	}
}
