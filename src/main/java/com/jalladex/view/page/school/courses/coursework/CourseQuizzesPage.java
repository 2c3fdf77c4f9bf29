/*
 * Lists a course's quizzes by giving CourseworkPage the QUIZ_TODO event type and its own empty
 * text. Loading, filtering, sorting and opening come from CourseworkPage.
 */
package com.jalladex.view.page.school.courses.coursework;

import androidx.annotation.NonNull;

import com.oohlala.neumann.R;
import com.jalladex.controller.service.analytics.AnalyticsContext;
import com.jalladex.studentlifemobileapi.resource.UserEvent;
import com.jalladex.view.MainView;

/** A course's quizzes. */
public class CourseQuizzesPage extends CourseworkPage {
	
	public CourseQuizzesPage(@NonNull MainView mainView, int courseId) {
		super(mainView, courseId, R.string.quizzes, AnalyticsContext.COURSE_QUIZZES);
	}
	
	@Override
	protected int getEventType() {
		// Only the user's events of this type whose ref_id is the course are shown.
		return UserEvent.UserEventType.QUIZ_TODO;
	}
	
	@Override
	protected int getEmptyTextResId() {
		return R.string.course_quizzes_empty;
	}
}
