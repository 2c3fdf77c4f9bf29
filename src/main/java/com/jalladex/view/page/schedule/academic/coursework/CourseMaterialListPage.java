/*
 * Lists the materials of the current user's courses in two chained fetches. The first fetch gets
 * the user's courses and collects their codes. The second fetches the materials for those codes
 * and hands them to the page. The query is not used, so every load asks for the same set.
 */
package com.jalladex.view.page.schedule.academic.coursework;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oohlala.neumann.R;
import com.jalladex.controller.service.analytics.AnalyticsContext;
import com.jalladex.studentlifemobileapi.resource.SchoolCourse;
import com.jalladex.studentlifemobileapi.resource.SchoolCourseMaterial;
import com.jalladex.utils.ResultCallback;
import com.jalladex.view.MainView;
import com.jalladex.view.page.ItemListPage;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** The materials (books and the like) of the user's courses. */
public class CourseMaterialListPage extends ItemListPage<SchoolCourseMaterial> {
	
	public CourseMaterialListPage(@NonNull MainView mainView) {
		super(mainView, R.string.course_materials, AnalyticsContext.COURSE_MATERIALS);
	}
	
	@Override
	protected void loadItems(@NonNull String query, @NonNull final ResultCallback<List<SchoolCourseMaterial>> callback) {
		controller.getServerRequestController().fetchCurrentUserSchoolCourses(listCallback(new ResultCallback<List<SchoolCourse>>() {
			@Override
			public void result(@Nullable List<SchoolCourse> courses) {
				// A null course list is passed on as a null result, and the materials fetch is
				// skipped.
				if (courses == null) {
					callback.result(null);
					return;
				}
				// A set, so a code shared by several courses is sent only once.
				final Set<String> courseCodes = new HashSet<>();
				for (SchoolCourse course : courses) {
					courseCodes.add(course.course_code);
				}
				controller.getServerRequestController().fetchSchoolCourseMaterials(courseCodes, listCallback(callback));
			}
		}));
	}
	
	@NonNull
	@Override
	protected String getItemTitle(@NonNull SchoolCourseMaterial material) {
		return material.title;
	}
	
	@Nullable
	@Override
	protected String getItemDescription(@NonNull SchoolCourseMaterial material) {
		// The description puts the material's course code on one line and its own description on
		// the next.
		return lines(material.course_code, material.description);
	}
}
