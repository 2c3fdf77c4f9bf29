package com.jalladex.view.page.school.courses.coursework;

import androidx.annotation.NonNull;

import com.oohlala.neumann.R;
import com.jalladex.controller.service.analytics.AnalyticsContext;
import com.jalladex.studentlifemobileapi.resource.UserEvent;
import com.jalladex.view.MainView;

/** A course's quizzes. */
public class CourseQuizzesPage extends CourseworkPage {
	
	public CourseQuizzesPage(@NonNull MainView mainView, int courseId) {
		super(mainView, courseId);
	}
	
	@Override
	protected int getEventType() {
		return UserEvent.UserEventType.QUIZ_TODO;
	}
	
	@Override
	protected int getEmptyTextResId() {
		return R.string.course_quizzes_empty;
	}
	
	@Override
	protected int getTitleStringResId() {
		return R.string.quizzes;
	}
	
	@NonNull
	@Override
	public AnalyticsContext getAnalyticsCurrentContext() {
		return AnalyticsContext.COURSE_QUIZZES;
	}
}
