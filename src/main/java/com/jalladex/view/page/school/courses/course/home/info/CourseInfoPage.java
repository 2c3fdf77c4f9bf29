/*
 * Shows one course's details through ItemDetailsPage, which fetches the course by id and passes it
 * to showItem. The page title becomes the course code, and the blocks show the course name and
 * description. When the course has times, a section follows with one row per weekly time, each
 * made of the day and hours and located by its room.
 */
package com.jalladex.view.page.school.courses.course.home.info;


import androidx.annotation.NonNull;

import com.oohlala.neumann.R;
import com.jalladex.controller.service.analytics.AnalyticsContext;
import com.jalladex.studentlifemobileapi.resource.SchoolCourse;
import com.jalladex.studentlifemobileapi.resource.UserEvent;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.subresource.SchoolCourseTime;
import com.jalladex.view.MainView;
import com.jalladex.view.page.ItemDetailsPage;
import com.jalladex.view.uicomponents.uiblock.UIBBaseRowItem;
import com.jalladex.view.uicomponents.uiblock.UIBListSectionTitle;

import java.text.DateFormatSymbols;

/** A course's information: its name, description and weekly times. */
public class CourseInfoPage extends ItemDetailsPage<SchoolCourse> {
	
	private final int courseId;
	
	public CourseInfoPage(@NonNull MainView mainView, int courseId) {
		super(mainView, R.string.course_info, AnalyticsContext.COURSE_INFO, null);
		this.courseId = courseId;
	}
	
	@Override
	protected void loadItem(@NonNull GetRequestCallBack<SchoolCourse> callback) {
		controller.getServerRequestController().fetchSchoolCourseById(courseId, callback);
	}
	
	@Override
	protected void showItem(@NonNull SchoolCourse course) {
		// The course code replaces the page's default title once the course is loaded.
		setTitleComponentText(course.course_code);
		blocks.addUIBlockItem(controller.getMainActivity(), new UIBListSectionTitle.Params(controller.getMainActivity()).setTitleText(course.course_name).setTitleMaxLines(null));
		addText(course.course_description);
		// A course with no times gets no times section at all.
		if (course.time_info.isEmpty()) {
			return;
		}
		blocks.addUIBlockItem(controller.getMainActivity(), new UIBListSectionTitle.Params(controller.getMainActivity()).setTitleTextResId(R.string.course_times));
		// getWeekdays is indexed by Calendar day constants (SUNDAY = 1 to SATURDAY = 7), so the
		// course's day code is converted to that numbering first.
		String[] weekdays = new DateFormatSymbols().getWeekdays();
		for (SchoolCourseTime time : course.time_info) {
			// A day_of_week of -1 means no day, which leaves day empty.
			String day = time.day_of_week == -1 ? "" : weekdays[UserEvent.getGregorianCodeFromDayCode(time.day_of_week)];
			// Day "Monday", start "10:00" and end "11:30" give "Monday 10:00 - 11:30". With no
			// day, " 10:00" is trimmed to "10:00". With no start time, only the day remains.
			String hours = time.start_time == null ? "" : " " + time.start_time + (time.end_time == null ? "" : " - " + time.end_time);
			blocks.addUIBlockItem(controller.getMainActivity(), new UIBBaseRowItem.Params(controller.getMainActivity())
					.setTitle((day + hours).trim()).setDescription(time.location));
		}
	}
}
