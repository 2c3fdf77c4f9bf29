package com.jalladex.controller.service.reschedule.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.controller.service.reschedule.model.db.DbSchema.Table;
import com.jalladex.controller.service.reschedule.model.db.LocalStore;
import com.jalladex.studentlifemobileapi.resource.SchoolCourse;

/** The courses the user is enrolled in, with their times, as the local store keeps them. */
public class SchoolCourseStore {
	
	@NonNull
	private final LocalStore store;
	
	public SchoolCourseStore(@NonNull LocalStore store) {
		this.store = store;
	}
	
	@Nullable
	public SchoolCourse getSchoolCourse(int courseId) {
		return store.get(Table.SCHOOL_COURSE, courseId);
	}
}
