package com.jalladex.view.page.school.courses.course.home.announcements;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oohlala.neumann.R;
import com.jalladex.controller.service.analytics.AnalyticsContext;
import com.jalladex.studentlifemobileapi.resource.SchoolCourseAnnouncement;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.utils.RETimeFormatter;
import com.jalladex.view.MainView;
import com.jalladex.view.page.SubPage;
import com.jalladex.view.uicomponents.uiblock.UIBDescription;
import com.jalladex.view.uicomponents.uiblock.UIBListSectionTitle;
import com.jalladex.view.uicomponents.uiblock.UIBlocksContainer;

/** One announcement of a course: its title, date and message. Opening it marks it read. */
public class CourseAnnouncementPage extends SubPage {
	
	@Nullable
	private final String courseCode;
	private final int announcementId;
	private UIBlocksContainer blocks;
	
	private CourseAnnouncementPage(@NonNull MainView mainView, @Nullable String courseCode, int announcementId) {
		super(mainView);
		this.courseCode = courseCode;
		this.announcementId = announcementId;
	}
	
	/** Marks the announcement read and opens it (titled with the course code, when known). */
	public static void open(@NonNull MainView mainView, @Nullable String courseCode, int announcementId) {
		mainView.getController().getModel().getReadStatusModel().markAnnouncementRead(announcementId);
		mainView.openPage(new CourseAnnouncementPage(mainView, courseCode, announcementId));
	}
	
	@Override
	protected int getLayoutID() {
		return R.layout.subpage_ui_blocks;
	}
	
	@Override
	protected void initComponents(View view) {
		blocks = view.findViewById(R.id.subpage_ui_blocks_container);
		if (courseCode != null) {
			setTitleComponentText(courseCode);
		}
	}
	
	@Override
	protected void refreshUIImpl(@NonNull final Runnable onDone) {
		setWaitViewVisible(true);
		controller.getServerRequestController().fetchCourseAnnouncement(announcementId, new GetRequestCallBack<SchoolCourseAnnouncement>() {
			@Override
			protected void requestResult(@Nullable final SchoolCourseAnnouncement announcement, int errorCode, String errorMessage) {
				if (announcement == null) {
					closeSubPageWithHttpErrorCode(errorCode);
					onDone.run();
					return;
				}
				controller.getMainActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						blocks.clearContent();
						blocks.addUIBlockItem(controller.getMainActivity(), new UIBListSectionTitle.Params(controller.getMainActivity())
								.setTitleText(announcement.title).setTitleMaxLines(null));
						if (announcement.added_time >= 0) {
							blocks.addUIBlockItem(controller.getMainActivity(), new UIBDescription.Params(controller.getMainActivity())
									.setText(RETimeFormatter.dateToString(controller.getMainActivity(), RETimeFormatter.TimeFormat.fromEpochSeconds(announcement.added_time), false)));
						}
						blocks.addUIBlockItem(controller.getMainActivity(), new UIBDescription.Params(controller.getMainActivity()).setText(announcement.message));
						setWaitViewVisible(false);
						onDone.run();
					}
				});
			}
		});
	}
	
	@Override
	public void viewAdded() {
		super.viewAdded();
		refreshUI();
	}
	
	@Override
	protected int getTitleStringResId() {
		return R.string.announcements;
	}
	
	@NonNull
	@Override
	public AnalyticsContext getAnalyticsCurrentContext() {
		return AnalyticsContext.COURSE_ANNOUNCEMENT;
	}
}
