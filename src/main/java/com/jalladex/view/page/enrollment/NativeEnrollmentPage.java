/*
 * Fetches the current user's courses once, when the components are created, and shows one image
 * row per course, with the course code as the title and the course name as the description. The
 * list lives in a RecyclerListSubPage. Nothing here reloads it later, so it stays as it was first
 * loaded while the page is open.
 */
package com.jalladex.view.page.enrollment;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oohlala.neumann.R;
import com.jalladex.androidutils.view.uicomponents.recyclerview.HeaderFooterRecyclerAdapter;
import com.jalladex.controller.service.analytics.AnalyticsContext;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.SchoolCourse;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.view.MainView;
import com.jalladex.view.page.subpage.RecyclerListSubPage;
import com.jalladex.view.uicomponents.UIBRecyclerAdapter;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBParams;
import com.jalladex.view.uicomponents.uiblock.UIBImageRowItem;

import java.util.ArrayList;
import java.util.List;

/** Native enrolment (integration extra data type 1, campus link INT_NATIVE_ENROLLMENT): the courses the user is enrolled in. */
@SuppressWarnings("rawtypes")
public class NativeEnrollmentPage extends RecyclerListSubPage<AbstractUIBParams> {
	
	public NativeEnrollmentPage(@NonNull MainView mainView) {
		super(mainView);
	}
	
	@NonNull
	@Override
	public AnalyticsContext getAnalyticsCurrentContext() {
		return AnalyticsContext.CAMPUS_LINK_OPEN;
	}
	
	@Override
	protected int getTitleStringResId() {
		return R.string.my_courses;
	}
	
	@NonNull
	@Override
	protected HeaderFooterRecyclerAdapter<AbstractUIBParams> createAdapter() {
		// The adapter is given only the image row type, the one kind of row this page adds.
		return new UIBRecyclerAdapter(controller.getMainActivity(), UIBImageRowItem.Params.class);
	}
	
	@Override
	protected void initComponents(View contentView) {
		super.initComponents(contentView);
		controller.getServerRequestController().fetchCurrentUserSchoolCourses(new GetRequestCallBack<ResourcesListResource<SchoolCourse>>() {
			@Override
			protected void requestResult(@Nullable ResourcesListResource<SchoolCourse> courses) {
				// On a failed request nothing is set: the list stays empty and no message is
				// shown.
				if (courses == null) {
					return;
				}
				final List<AbstractUIBParams> rows = new ArrayList<>();
				// An empty course list gives setItems an empty row list, and no empty-state row is
				// added.
				for (SchoolCourse course : courses.resourcesList) {
					rows.add(new UIBImageRowItem.Params(controller.getMainActivity()).setTitle(course.course_code).setDescription(course.course_name));
				}
				setItems(rows);
			}
		});
	}
}
