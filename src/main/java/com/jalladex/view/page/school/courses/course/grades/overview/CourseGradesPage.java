/*
 * Lists the user's grades in one course. The grades are fetched for a single course id, and each
 * one is titled by the graded item's event taken from the local reschedule store. The grade text
 * is the row's description.
 */
package com.jalladex.view.page.school.courses.course.grades.overview;

import androidx.annotation.NonNull;

import com.oohlala.neumann.R;
import com.jalladex.controller.service.analytics.AnalyticsContext;
import com.jalladex.controller.service.reschedule.model.db.DbSchema.Table;
import com.jalladex.studentlifemobileapi.resource.Grade;
import com.jalladex.studentlifemobileapi.resource.UserEvent;
import com.jalladex.utils.ResultCallback;
import com.jalladex.view.MainView;
import com.jalladex.view.page.ItemListPage;

import java.util.Collections;
import java.util.List;

/** The user's grades in a course: each graded item (the user's event, when the schedule has it) with its grade. */
public class CourseGradesPage extends ItemListPage<Grade> {
	
	private final int courseId;
	
	public CourseGradesPage(@NonNull MainView mainView, int courseId) {
		super(mainView, R.string.grades, AnalyticsContext.COURSE_GRADES);
		this.courseId = courseId;
	}
	
	@Override
	protected void loadItems(@NonNull String query, @NonNull ResultCallback<List<Grade>> callback) {
		// The fetch takes a collection of course ids, so this page sends a one-element set.
		controller.getServerRequestController().fetchAllGrades(Collections.singleton(courseId), listCallback(callback));
	}
	
	@Override
	protected int getEmptyTextResId() {
		return R.string.course_grades_empty;
	}
	
	@NonNull
	@Override
	protected String getItemTitle(@NonNull Grade grade) {
		// The lookup reads only the local store, with no server request. If the user_event_id row
		// is not stored locally, the row falls back to a generic "graded item" label.
		UserEvent gradedItem = controller.getRescheduleManager().localStore().get(Table.USER_EVENT, grade.user_event_id);
		return gradedItem == null ? controller.getMainActivity().getString(R.string.course_graded_item) : gradedItem.title;
	}
	
	@Override
	protected String getItemDescription(@NonNull Grade grade) {
		// The grade is shown exactly as the server's string, without formatting.
		return grade.grade;
	}
}
