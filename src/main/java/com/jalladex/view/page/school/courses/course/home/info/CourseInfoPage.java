package com.jalladex.view.page.school.courses.course.home.info;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oohlala.neumann.R;
import com.jalladex.controller.service.analytics.AnalyticsContext;
import com.jalladex.studentlifemobileapi.resource.SchoolCourse;
import com.jalladex.studentlifemobileapi.resource.UserEvent;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.subresource.SchoolCourseTime;
import com.jalladex.utils.StringUtils;
import com.jalladex.view.MainView;
import com.jalladex.view.page.SubPage;
import com.jalladex.view.uicomponents.uiblock.UIBBaseRowItem;
import com.jalladex.view.uicomponents.uiblock.UIBDescription;
import com.jalladex.view.uicomponents.uiblock.UIBListSectionTitle;
import com.jalladex.view.uicomponents.uiblock.UIBlocksContainer;

import java.text.DateFormatSymbols;

/** A course's information: its name, description and weekly times. */
public class CourseInfoPage extends SubPage {
	
	private final int courseId;
	private UIBlocksContainer blocks;
	
	public CourseInfoPage(@NonNull MainView mainView, int courseId) {
		super(mainView);
		this.courseId = courseId;
	}
	
	@Override
	protected int getLayoutID() {
		return R.layout.subpage_ui_blocks;
	}
	
	@Override
	protected void initComponents(View view) {
		blocks = view.findViewById(R.id.subpage_ui_blocks_container);
	}
	
	@Override
	protected void refreshUIImpl(@NonNull final Runnable onDone) {
		setWaitViewVisible(true);
		controller.getServerRequestController().fetchSchoolCourseById(courseId, new GetRequestCallBack<SchoolCourse>() {
			@Override
			protected void requestResult(@Nullable final SchoolCourse course, int errorCode, String errorMessage) {
				if (course == null) {
					closeSubPageWithHttpErrorCode(errorCode);
					onDone.run();
					return;
				}
				controller.getMainActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showCourse(course);
						setWaitViewVisible(false);
						onDone.run();
					}
				});
			}
		});
	}
	
	private void showCourse(@NonNull SchoolCourse course) {
		setTitleComponentText(course.course_code);
		blocks.clearContent();
		blocks.addUIBlockItem(controller.getMainActivity(), new UIBListSectionTitle.Params(controller.getMainActivity()).setTitleText(course.course_name).setTitleMaxLines(null));
		if (!StringUtils.isNullOrEmpty(course.course_description)) {
			blocks.addUIBlockItem(controller.getMainActivity(), new UIBDescription.Params(controller.getMainActivity()).setText(course.course_description));
		}
		if (course.time_info.isEmpty()) {
			return;
		}
		blocks.addUIBlockItem(controller.getMainActivity(), new UIBListSectionTitle.Params(controller.getMainActivity()).setTitleTextResId(R.string.course_times));
		String[] weekdays = new DateFormatSymbols().getWeekdays();
		for (SchoolCourseTime time : course.time_info) {
			String day = time.day_of_week == -1 ? "" : weekdays[UserEvent.getGregorianCodeFromDayCode(time.day_of_week)];
			String hours = time.start_time == null ? "" : " " + time.start_time + (time.end_time == null ? "" : " - " + time.end_time);
			blocks.addUIBlockItem(controller.getMainActivity(), new UIBBaseRowItem.Params(controller.getMainActivity())
					.setTitle((day + hours).trim()).setDescription(time.location));
		}
	}
	
	@Override
	public void viewAdded() {
		super.viewAdded();
		refreshUI();
	}
	
	@Override
	protected int getTitleStringResId() {
		return R.string.course_info;
	}
	
	@NonNull
	@Override
	public AnalyticsContext getAnalyticsCurrentContext() {
		return AnalyticsContext.COURSE_INFO;
	}
}
