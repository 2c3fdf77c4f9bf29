package com.jalladex.view.page.school.courses.course.home.discussions;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oohlala.neumann.R;
import com.jalladex.androidutils.view.uicomponents.recyclerview.HeaderFooterRecyclerAdapter;
import com.jalladex.controller.service.analytics.AnalyticsContext;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.SocialGroup;
import com.jalladex.studentlifemobileapi.resource.SocialGroupThread;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.view.MainView;
import com.jalladex.view.page.subpage.RecyclerListSubPage;
import com.jalladex.view.uicomponents.UIBRecyclerAdapter;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBParams;
import com.jalladex.view.uicomponents.uiblock.UIBBaseRowItem;
import com.jalladex.view.uicomponents.uiblock.UIBEmptyStateListFooter;

import java.util.ArrayList;
import java.util.List;

/** A course's discussions: the posts on the wall of the course's group, newest first. */
@SuppressWarnings("rawtypes")
public class CourseDiscussionsPage extends RecyclerListSubPage<AbstractUIBParams> {
	
	/** How many posts the page shows. */
	private static final int MAX_POSTS = 50;
	
	private final int courseId;
	
	public CourseDiscussionsPage(@NonNull MainView mainView, int courseId) {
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
		controller.getServerRequestController().fetchSocialGroupsBySchoolCourseId(courseId, new GetRequestCallBack<ResourcesListResource<SocialGroup>>() {
			@Override
			protected void requestResult(@Nullable ResourcesListResource<SocialGroup> groups, int errorCode, String errorMessage) {
				if (groups == null) {
					closeSubPageWithHttpErrorCode(errorCode);
					onDone.run();
				}
				else if (groups.resourcesList.isEmpty()) {
					showThreads(new ArrayList<SocialGroupThread>());
					onDone.run();
				}
				else {
					loadThreads(groups.resourcesList.get(0).id, onDone);
				}
			}
		});
	}
	
	private void loadThreads(int groupId, @NonNull final Runnable onDone) {
		controller.getServerRequestController().fetchSocialGroupThreads(groupId, 1, MAX_POSTS, null, new GetRequestCallBack<ResourcesListResource<SocialGroupThread>>() {
			@Override
			protected void requestResult(@Nullable ResourcesListResource<SocialGroupThread> threads, int errorCode, String errorMessage) {
				if (threads == null) {
					closeSubPageWithHttpErrorCode(errorCode);
				}
				else {
					showThreads(threads.resourcesList);
				}
				onDone.run();
			}
		});
	}
	
	private void showThreads(@NonNull List<SocialGroupThread> threads) {
		List<AbstractUIBParams> rows = new ArrayList<>();
		for (SocialGroupThread thread : threads) {
			rows.add(new UIBBaseRowItem.Params(controller.getMainActivity()).setTitle(thread.message).setDescription(thread.display_name));
		}
		if (rows.isEmpty()) {
			rows.add(new UIBEmptyStateListFooter.Params(controller.getMainActivity()).setHintTitleText(R.string.course_discussions_empty));
		}
		setItems(rows);
	}
	
	@Override
	public void viewAdded() {
		super.viewAdded();
		refreshUI();
	}
	
	@Override
	protected int getTitleStringResId() {
		return R.string.discussions;
	}
	
	@NonNull
	@Override
	public AnalyticsContext getAnalyticsCurrentContext() {
		return AnalyticsContext.COURSE_DISCUSSIONS;
	}
}
