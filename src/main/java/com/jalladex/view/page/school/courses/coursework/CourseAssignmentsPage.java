/*
 * Lists a course's assignments by giving CourseworkPage the ASSIGNMENT_TODO event type and its own
 * empty text. Loading, filtering, sorting and opening all come from CourseworkPage.
 */
package com.jalladex.view.page.school.courses.coursework;

import androidx.annotation.NonNull;

import com.oohlala.neumann.R;
import com.jalladex.controller.service.analytics.AnalyticsContext;
import com.jalladex.studentlifemobileapi.resource.UserEvent;
import com.jalladex.view.MainView;

/** A course's assignments. */
public class CourseAssignmentsPage extends CourseworkPage {
	
	public CourseAssignmentsPage(@NonNull MainView mainView, int courseId) {
		super(mainView, courseId, R.string.assignments, AnalyticsContext.COURSE_ASSIGNMENTS);
	}
	
	@Override
	protected int getEventType() {
		// Only the user's events of this type whose ref_id is the course reach the list.
		return UserEvent.UserEventType.ASSIGNMENT_TODO;
	}
	
	@Override
	protected int getEmptyTextResId() {
		return R.string.course_assignments_empty;
	}
}
