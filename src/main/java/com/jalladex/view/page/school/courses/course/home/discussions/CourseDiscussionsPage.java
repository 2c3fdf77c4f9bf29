/*
 * Lists the posts of a course's discussion in two chained fetches. The first finds the social
 * groups linked to the course id. The second reads up to MAX_POSTS threads from the first group's
 * wall. Each row shows the post's message with its author's display name beneath.
 */
package com.jalladex.view.page.school.courses.course.home.discussions;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oohlala.neumann.R;
import com.jalladex.controller.service.analytics.AnalyticsContext;
import com.jalladex.studentlifemobileapi.resource.SocialGroup;
import com.jalladex.studentlifemobileapi.resource.SocialGroupThread;
import com.jalladex.utils.ResultCallback;
import com.jalladex.view.MainView;
import com.jalladex.view.page.ItemListPage;

import java.util.ArrayList;
import java.util.List;

/** A course's discussions: the posts on the wall of the course's group, newest first. */
public class CourseDiscussionsPage extends ItemListPage<SocialGroupThread> {
	
	/** How many posts the page shows. */
	private static final int MAX_POSTS = 50;
	
	/**
	 * The school course id the groups are looked up by.
	 */
	private final int courseId;
	
	public CourseDiscussionsPage(@NonNull MainView mainView, int courseId) {
		super(mainView, R.string.discussions, AnalyticsContext.COURSE_DISCUSSIONS);
		this.courseId = courseId;
	}
	
	@Override
	protected void loadItems(@NonNull String query, @NonNull final ResultCallback<List<SocialGroupThread>> callback) {
		controller.getServerRequestController().fetchSocialGroupsBySchoolCourseId(courseId, listCallback(new ResultCallback<List<SocialGroup>>() {
			@Override
			public void result(@Nullable List<SocialGroup> groups) {
				if (groups == null || groups.isEmpty()) {
					// A null group list passes on as null. An empty one becomes an empty list of
					// posts, so a course with no group reaches the page as empty and the threads
					// fetch is skipped.
					callback.result(groups == null ? null : new ArrayList<SocialGroupThread>());
				} else {
					// Only the first group is read, even if the course has several. The fetch asks
					// for page 1 with up to MAX_POSTS posts.
					controller.getServerRequestController().fetchSocialGroupThreads(groups.get(0).id, 1, MAX_POSTS, null, listCallback(callback));
				}
			}
		}));
	}
	
	@Override
	protected int getEmptyTextResId() {
		return R.string.course_discussions_empty;
	}
	
	@NonNull
	@Override
	protected String getItemTitle(@NonNull SocialGroupThread thread) {
		// The post's message is the row title and the poster's display name is its description.
		return thread.message;
	}
	
	@Override
	protected String getItemDescription(@NonNull SocialGroupThread thread) {
		return thread.display_name;
	}
}
