/*
 * Shows one group wall post with its comments and a footer for writing a new comment. Built with
 * the post itself, initComponents sets the lists up at once; built from an id, it first fetches
 * the post and then does the same setup on the UI thread, or closes the page with the HTTP error
 * code when the fetch gives no post. setupComments makes a comment list the adapter of the
 * pull-to-refresh container and reloads it. It binds the footer only when getPostCharLimit gives a
 * limit for the post's group, and each posted comment is added to that same comment list on the UI
 * thread.
 */
package com.jalladex.view.page.wall.comments;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oohlala.neumann.R;
import com.jalladex.androidutils.ListAdapterWrapper;
import com.jalladex.androidutils.view.uicomponents.listview.PullToRefreshListViewContainer;
import com.jalladex.controller.service.analytics.AnalyticsContext;
import com.jalladex.studentlifemobileapi.resource.SocialGroupComment;
import com.jalladex.studentlifemobileapi.resource.SocialGroupThread;
import com.jalladex.studentlifemobileapi.resource.request.callback.AbstractRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.callback.PostRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.view.MainView;
import com.jalladex.view.page.wall.WallPageBase;
import com.jalladex.view.page.wall.list.SocialGroupCommentList;
import com.jalladex.view.page.wall.list.SocialGroupThreadList;

import java.util.List;

/**
 * A group wall post and its comments, with a footer to write a new comment (the group's twin of
 * {@link WallThreadCommentsSubPage}). Opened with the post, or with its id (and a comment to show) from a search.
 */
public final class SocialGroupThreadCommentsSubPage extends WallPageBase {
	
	/**
	 * The post's id: when the post is given it equals thread.id, and it is the id the fetch uses
	 * when thread is null.
	 */
	private final int threadId;
	@Nullable
	private final SocialGroupThread thread;
	/** The comment to show (highlighted) once the comments are loaded. */
	@Nullable
	private final Integer commentId;
	/**
	 * Set in setupComments, so it stays null until the post is there, either right away or once
	 * the fetch returns.
	 */
	@Nullable
	private SocialGroupCommentList commentsList;
	
	public SocialGroupThreadCommentsSubPage(@NonNull MainView mainView, @NonNull SocialGroupThread thread) {
		this(mainView, thread.id, thread, null);
	}
	
	public SocialGroupThreadCommentsSubPage(@NonNull MainView mainView, int threadId) {
		this(mainView, threadId, null, null);
	}
	
	public SocialGroupThreadCommentsSubPage(@NonNull MainView mainView, int threadId, int commentId) {
		this(mainView, threadId, null, commentId);
	}
	
	private SocialGroupThreadCommentsSubPage(@NonNull MainView mainView, int threadId, @Nullable SocialGroupThread thread, @Nullable Integer commentId) {
		// The group id is known only when the post is given; a page built from an id passes null
		// to the base.
		super(mainView, thread == null ? null : thread.group_id);
		this.threadId = threadId;
		this.thread = thread;
		this.commentId = commentId;
	}
	
	@NonNull
	@Override
	public AnalyticsContext getAnalyticsCurrentContext() {
		return AnalyticsContext.SOCIAL_GROUP_FEED_COMMENT;
	}
	
	@Override
	public int getLayoutID() {
		return R.layout.subpage_campus_thread_comments;
	}
	
	@Override
	protected int getTitleStringResId() {
		return R.string.comments;
	}
	
	@Override
	public void initComponents(final View view) {
		if (thread != null) {
			setupComments(view, thread);
			return;
		}
		// The post was not given, so it is fetched by id, and the views are set up only once the
		// result has been handed to the UI thread.
		controller.getServerRequestController().fetchSocialGroupThread(threadId, new GetRequestCallBack<SocialGroupThread>() {
			@Override
			protected void requestResult(@Nullable final SocialGroupThread loadedThread, int httpErrorCode, String httpErrorMessage) {
				// No post came back, so the page closes with the HTTP error code instead of
				// showing an empty thread.
				if (loadedThread == null) {
					closeSubPageWithHttpErrorCode(httpErrorCode);
					return;
				}
				controller.getMainActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						setupComments(view, loadedThread);
					}
				});
			}
		});
	}
	
	private void setupComments(@NonNull View view, @NonNull final SocialGroupThread groupThread) {
		PullToRefreshListViewContainer listViewContainer = view.findViewById(R.id.campus_feed_thread_comments_list);
		// the thread row is drawn by a list of the group's threads that loads nothing
		SocialGroupThreadList threadList = new SocialGroupThreadList(mainView, this, new PullToRefreshListViewContainer(controller.getMainActivity()), null) {
			@Override
			protected void loadPosts(int since, int until, Runnable onSuccess, Runnable onFailure) {
			}
		};
		// The comment list gets the thread list, the post and commentId, and the footer's callback
		// below adds each new comment to this same object.
		final SocialGroupCommentList comments = new SocialGroupCommentList(mainView, this, listViewContainer, threadList, groupThread, commentId) {
		};
		commentsList = comments;
		listViewContainer.setAdapter(new ListAdapterWrapper(comments));
		// Both the divider and its height are cleared, so rows sit with no line between them.
		listViewContainer.getListView().setDivider(null);
		listViewContainer.getListView().setDividerHeight(0);
		
		// Reloads with no callback, and the wait view is hidden right after, without waiting for
		// the comments to arrive.
		comments.reload(null);
		setWaitViewVisible(false);
		
		WriteNewCommentFooterView footer = view.findViewById(R.id.campus_feed_thread_comments_write_new_comment_footer_view);
		// a user who may not post in the group (not a member) reads the thread without the footer
		if (getPostCharLimit(controller, groupThread.group_id) == null) {
			footer.setVisibility(View.GONE);
			return;
		}
		// The submitter reads the limit again on each call instead of keeping the value checked
		// above.
		footer.bind(controller, this, view, new WriteNewCommentFooterView.CommentSubmitter() {
			@Nullable
			@Override
			protected Integer getMaxLength() {
				return getPostCharLimit(controller, groupThread.group_id);
			}
			
			@NonNull
			@Override
			protected AbstractRequestCallBack<?> buildRequest(String text, List<String> imagesLinks) {
				// A null comment (the post failed) leaves the list unchanged; a posted one is
				// appended on the UI thread.
				PostRequestCallBack<SocialGroupComment> callBack = new PostRequestCallBack<SocialGroupComment>() {
					@Override
					protected void requestResult(@Nullable final SocialGroupComment comment) {
						if (comment == null) {
							return;
						}
						controller.getMainActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								comments.addPost(comment);
							}
						});
					}
				};
				// The request starts here and its callback is returned, so the footer holds the
				// very callback the server's answer reaches.
				controller.getServerRequestController().postSocialGroupThreadComment(groupThread.group_id, groupThread.id, text, imagesLinks, callBack);
				return callBack;
			}
		});
	}
}
