/*
 * Lists the school's courses in an ItemListPage that can be searched with the typed query. Each
 * row shows the course code and name, with the course description beneath. Tapping a row opens
 * that course's home page by its id.
 */
package com.jalladex.view.page.schedule.academic.courses.search;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oohlala.neumann.R;
import com.jalladex.controller.service.analytics.AnalyticsContext;
import com.jalladex.studentlifemobileapi.resource.SchoolCourse;
import com.jalladex.utils.ResultCallback;
import com.jalladex.view.MainView;
import com.jalladex.view.page.ItemListPage;
import com.jalladex.view.page.course.CourseHomePage;

import java.util.List;

/** The school's courses, searched by name or code; a tap opens the course. */
public class CourseSearchPage extends ItemListPage<SchoolCourse> {
	
	public CourseSearchPage(@NonNull MainView mainView) {
		super(mainView, R.string.courses, AnalyticsContext.COURSE_SEARCH);
	}
	
	@Override
	protected boolean isSearchable() {
		return true;
	}
	
	@Override
	protected void loadItems(@NonNull String query, @NonNull ResultCallback<List<SchoolCourse>> callback) {
		// An empty query (nothing typed) is passed to the fetch as null, not as an empty string.
		// Any other query is passed unchanged.
		controller.getServerRequestController().fetchSchoolCoursesByName(query.isEmpty() ? null : query, listCallback(callback));
	}
	
	@NonNull
	@Override
	protected String getItemTitle(@NonNull SchoolCourse course) {
		// For code MATH101 and name Calculus, the row reads "MATH101 – Calculus".
		return course.course_code + " – " + course.course_name;
	}
	
	@Nullable
	@Override
	protected String getItemDescription(@NonNull SchoolCourse course) {
		return course.course_description;
	}
	
	@Override
	protected void openItem(@NonNull SchoolCourse course) {
		openPage(new CourseHomePage(mainView, course.id));
	}
}
