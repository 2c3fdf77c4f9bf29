package com.jalladex.view.page.school.courses.course.grades.overview;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oohlala.neumann.R;
import com.jalladex.androidutils.view.uicomponents.recyclerview.HeaderFooterRecyclerAdapter;
import com.jalladex.controller.service.analytics.AnalyticsContext;
import com.jalladex.controller.service.reschedule.model.db.DbSchema.Table;
import com.jalladex.studentlifemobileapi.resource.Grade;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.UserEvent;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.view.MainView;
import com.jalladex.view.page.subpage.RecyclerListSubPage;
import com.jalladex.view.uicomponents.UIBRecyclerAdapter;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBParams;
import com.jalladex.view.uicomponents.uiblock.UIBBaseRowItem;
import com.jalladex.view.uicomponents.uiblock.UIBEmptyStateListFooter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The user's grades in a course: each graded item (the user's event, when the schedule has it) with its grade. */
@SuppressWarnings("rawtypes")
public class CourseGradesPage extends RecyclerListSubPage<AbstractUIBParams> {
	
	private final int courseId;
	
	public CourseGradesPage(@NonNull MainView mainView, int courseId) {
		super(mainView);
		this.courseId = courseId;
	}
	
	@NonNull
	@Override
	protected HeaderFooterRecyclerAdapter<AbstractUIBParams> createAdapter() {
		return new UIBRecyclerAdapter(controller.getMainActivity(), UIBBaseRowItem.Params.class, UIBEmptyStateListFooter.Params.class);
	}
	
	@Override
	protected boolean usesSelectionMode() {
		return false;
	}
	
	@Override
	protected void refreshUIImpl(@NonNull final Runnable onDone) {
		controller.getServerRequestController().fetchAllGrades(Collections.singleton(courseId), new GetRequestCallBack<ResourcesListResource<Grade>>() {
			@Override
			protected void requestResult(@Nullable ResourcesListResource<Grade> grades, int errorCode, String errorMessage) {
				if (grades == null) {
					closeSubPageWithHttpErrorCode(errorCode);
					onDone.run();
					return;
				}
				List<AbstractUIBParams> rows = new ArrayList<>();
				for (Grade grade : grades.resourcesList) {
					UserEvent gradedItem = controller.getRescheduleManager().localStore().get(Table.USER_EVENT, grade.user_event_id);
					rows.add(new UIBBaseRowItem.Params(controller.getMainActivity())
							.setTitle(gradedItem == null ? controller.getMainActivity().getString(R.string.course_graded_item) : gradedItem.title)
							.setDescription(grade.grade));
				}
				if (rows.isEmpty()) {
					rows.add(new UIBEmptyStateListFooter.Params(controller.getMainActivity()).setHintTitleText(R.string.course_grades_empty));
				}
				setItems(rows);
				onDone.run();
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
		return R.string.grades;
	}
	
	@NonNull
	@Override
	public AnalyticsContext getAnalyticsCurrentContext() {
		return AnalyticsContext.COURSE_GRADES;
	}
}
