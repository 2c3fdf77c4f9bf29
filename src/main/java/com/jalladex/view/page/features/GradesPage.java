/*
 * Shows one row per grade, titled by its course. Loading is two chained requests: the user's
 * courses come first and are kept in the courses map by id, then all grades for those course ids.
 * Titles read that map, and the chaining fills it before any grade arrives. A tap opens the grade
 * page of the grade's course.
 */
package com.jalladex.view.page.features;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oohlala.neumann.R;
import com.jalladex.controller.service.analytics.AnalyticsContext;
import com.jalladex.studentlifemobileapi.resource.Grade;
import com.jalladex.studentlifemobileapi.resource.SchoolCourse;
import com.jalladex.utils.ResultCallback;
import com.jalladex.view.MainView;
import com.jalladex.view.page.ItemListPage;
import com.jalladex.view.page.school.courses.course.grades.overview.CourseGradesPage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The user's grades in their courses, a row per grade under its course; a tap opens the course's grades. */
public class GradesPage extends ItemListPage<Grade> {
	
	/** The user's courses, by id, as last loaded. */
	@NonNull
	private volatile Map<Integer, SchoolCourse> courses = new HashMap<>();
	
	public GradesPage(@NonNull MainView mainView) {
		super(mainView, R.string.grades, AnalyticsContext.GRADES);
	}
	
	@Override
	protected void loadItems(@NonNull String query, @NonNull final ResultCallback<List<Grade>> callback) {
		controller.getServerRequestController().fetchCurrentUserSchoolCourses(listCallback(new ResultCallback<List<SchoolCourse>>() {
			@Override
			public void result(@Nullable List<SchoolCourse> loaded) {
				if (loaded == null) {
					callback.result(null);
					return;
				}
				final Map<Integer, SchoolCourse> byId = new HashMap<>();
				for (SchoolCourse course : loaded) {
					byId.put(course.id, course);
				}
				// The map is replaced whole, never changed in place, and the field is volatile. A
				// title lookup on another thread therefore sees either the old map or the complete
				// new one.
				courses = byId;
				// The grade request covers only the course ids just loaded.
				controller.getServerRequestController().fetchAllGrades(byId.keySet(), listCallback(callback));
			}
		}));
	}
	
	@NonNull
	@Override
	protected String getItemTitle(@NonNull Grade grade) {
		final SchoolCourse course = courses.get(grade.course_id);
		// A grade whose course is missing from the last loaded map gets a generic title instead.
		return course == null ? controller.getMainActivity().getString(R.string.course_graded_item) : course.course_code + " – " + course.course_name;
	}
	
	@Nullable
	@Override
	protected String getItemDescription(@NonNull Grade grade) {
		return grade.grade;
	}
	
	@Override
	protected void openItem(@NonNull Grade grade) {
		openPage(new CourseGradesPage(mainView, grade.course_id));
	}
}
