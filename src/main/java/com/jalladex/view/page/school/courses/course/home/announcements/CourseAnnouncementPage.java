/*
 * Shows one course announcement through ItemDetailsPage, which loads it by id and hands it to
 * showItem. The page can only be opened through open, which marks the announcement read first.
 * showItem sets the course code as the page title when it is known, then adds the announcement's
 * title, its date when one is set, and its message.
 */
package com.jalladex.view.page.school.courses.course.home.announcements;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oohlala.neumann.R;
import com.jalladex.controller.service.analytics.AnalyticsContext;
import com.jalladex.studentlifemobileapi.resource.SchoolCourseAnnouncement;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.utils.RETimeFormatter;
import com.jalladex.view.MainView;
import com.jalladex.view.page.ItemDetailsPage;
import com.jalladex.view.uicomponents.uiblock.UIBListSectionTitle;

/** One announcement of a course: its title, date and message. Opening it marks it read. */
public class CourseAnnouncementPage extends ItemDetailsPage<SchoolCourseAnnouncement> {
	
	@Nullable
	private final String courseCode;
	private final int announcementId;
	
	/**
	 * The constructor is private, so every instance comes from open and is always marked read.
	 */
	private CourseAnnouncementPage(@NonNull MainView mainView, @Nullable String courseCode, int announcementId) {
		super(mainView, R.string.announcements, AnalyticsContext.COURSE_ANNOUNCEMENT, null);
		this.courseCode = courseCode;
		this.announcementId = announcementId;
	}
	
	/** Marks the announcement read and opens it (titled with the course code, when known). */
	public static void open(@NonNull MainView mainView, @Nullable String courseCode, int announcementId) {
		// The announcement is marked read before the page loads, so it counts as read even if the
		// fetch later fails.
		mainView.getController().getModel().getReadStatusModel().markAnnouncementRead(announcementId);
		mainView.openPage(new CourseAnnouncementPage(mainView, courseCode, announcementId));
	}
	
	@Override
	protected void loadItem(@NonNull GetRequestCallBack<SchoolCourseAnnouncement> callback) {
		controller.getServerRequestController().fetchCourseAnnouncement(announcementId, callback);
	}
	
	@Override
	protected void showItem(@NonNull SchoolCourseAnnouncement announcement) {
		// With no course code, the page keeps its default announcements title.
		if (courseCode != null) {
			setTitleComponentText(courseCode);
		}
		blocks.addUIBlockItem(controller.getMainActivity(), new UIBListSectionTitle.Params(controller.getMainActivity())
				.setTitleText(announcement.title).setTitleMaxLines(null));
		// A negative added_time means no date line is added.
		if (announcement.added_time >= 0) {
			// added_time is in epoch seconds and is shown as a date only, with false as the
			// formatter's last argument.
			addText(RETimeFormatter.dateToString(controller.getMainActivity(), RETimeFormatter.TimeFormat.fromEpochSeconds(announcement.added_time), false));
		}
		addText(announcement.message);
	}
}
