/*
 * Lists the current user's courses, each titled by its code and name. The description has one line
 * per weekly time slot, with the day, the start and end times and the room. The list loads through
 * the server request controller, and a tap opens the course's home page by its id.
 */
package com.jalladex.view.page.schedule;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oohlala.neumann.R;
import com.jalladex.controller.service.analytics.AnalyticsContext;
import com.jalladex.studentlifemobileapi.resource.SchoolCourse;
import com.jalladex.studentlifemobileapi.resource.subresource.SchoolCourseTime;
import com.jalladex.utils.ResultCallback;
import com.jalladex.view.MainView;
import com.jalladex.view.page.ItemListPage;
import com.jalladex.view.page.course.CourseHomePage;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.List;

/** The user's class timetable: each of their courses with its weekly times and rooms; a tap opens the course. */
public class TimetablePage extends ItemListPage<SchoolCourse> {
	
	public TimetablePage(@NonNull MainView mainView) {
		super(mainView, R.string.timetable, AnalyticsContext.TIMETABLE);
	}
	
	@Override
	protected void loadItems(@NonNull String query, @NonNull ResultCallback<List<SchoolCourse>> callback) {
		controller.getServerRequestController().fetchCurrentUserSchoolCourses(listCallback(callback));
	}
	
	@NonNull
	@Override
	protected String getItemTitle(@NonNull SchoolCourse course) {
		return course.course_code + " – " + course.course_name;
	}
	
	@Nullable
	@Override
	protected String getItemDescription(@NonNull SchoolCourse course) {
		final String[] weekdays = DateFormatSymbols.getInstance().getWeekdays();
		final List<String> times = new ArrayList<>();
		// A null time_info counts as no slots, which gives an empty set of lines.
		for (SchoolCourseTime time : course.time_info == null ? new ArrayList<SchoolCourseTime>() : course.time_info) {
			// day_of_week: 1 (Monday) to 7 (Sunday); the symbols go from Sunday (1) to Saturday (7)
			final String day = time.day_of_week < 1 ? "" : weekdays[time.day_of_week % 7 + 1] + " ";
			// For day 1, start "9:00", end "10:30" and location "B12", the line reads "Monday
			// 9:00–10:30, B12"; a null location drops the part after the comma.
			times.add(day + time.start_time + "–" + time.end_time + (time.location == null ? "" : ", " + time.location));
		}
		return lines(times.toArray(new String[0]));
	}
	
	@Override
	protected void openItem(@NonNull SchoolCourse course) {
		openPage(new CourseHomePage(mainView, course.id));
	}
}
