package com.jalladex.controller.service.reschedule.sync.task.request;

import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.SchoolCourse;
import com.jalladex.studentlifemobileapi.resource.subresource.SchoolCourseTime;

import java.util.Collection;

/**
 * A change of which of a course's times are in the user's calendars: the times to add (each to its calendar_id) and the
 * ids of those to take out. The callback gets the course as it then is (null when it is gone or on failure).
 */
public class CourseTimesRequest extends CallbackRequest<CourseTimesRequest, SchoolCourse> {
	
	public final int courseId;
	@Nullable
	public final Collection<SchoolCourseTime> addedTimes;
	@Nullable
	public final Collection<Integer> removedTimeIds;
	
	public CourseTimesRequest(int courseId, @Nullable Collection<SchoolCourseTime> addedTimes, @Nullable Collection<Integer> removedTimeIds) {
		this.courseId = courseId;
		this.addedTimes = addedTimes;
		this.removedTimeIds = removedTimeIds;
	}
}
