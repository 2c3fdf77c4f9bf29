/*
 * Adapts social group threads to the generic post list it extends, reading display values from
 * SocialGroupThread fields. Edits, likes, deletes, liker lists and single-thread reloads are
 * routed to group wall pages and server requests. It keeps no fields of its own and shows no
 * category. Whether comments show depends on the current user's membership in the thread's group,
 * looked up in the user content model on every call. It is declared abstract, so a subclass is
 * needed to instantiate it.
 */
package com.jalladex.view.page.wall.list;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.ImageLoader.ImageSource;
import com.jalladex.androidutils.view.uicomponents.listview.PullToRefreshListViewContainer;
import com.jalladex.controller.service.analytics.AnalyticsAction;
import com.jalladex.studentlifemobileapi.resource.SocialGroup;
import com.jalladex.studentlifemobileapi.resource.SocialGroupThread;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.subresource.MetadataInformation;
import com.jalladex.studentlifemobileapi.resource.subresource.WallImage;
import com.jalladex.view.MainView;
import com.jalladex.view.page.BasePage;
import com.jalladex.view.page.wall.actions.BaseDeleteAction;
import com.jalladex.view.page.wall.actions.BaseLikeAction;
import com.jalladex.view.page.wall.actions.SocialGroupThreadDeleteAction;
import com.jalladex.view.page.wall.actions.SocialGroupThreadLikeAction;
import com.jalladex.view.page.wall.comments.SocialGroupThreadCommentsSubPage;
import com.jalladex.view.page.wall.compose.GroupWallPostPage;

import java.util.List;

public abstract class SocialGroupThreadList extends WallPostAdapter<SocialGroupThread>{
	protected SocialGroupThreadList(MainView mainView, BasePage pageContext, PullToRefreshListViewContainer listContainer, Integer highlightedPostId) {
		super(mainView, pageContext, listContainer, highlightedPostId);
	}
	
	/**
	 * Editing opens the group compose page, while selecting a row opens the thread's comments
	 * sub-page.
	 */
	@Override protected void editPost(final @NonNull SocialGroupThread thread) {
		pageManager.openPage(new GroupWallPostPage(pageContext, thread));
	}
	@Override protected void onRowSelected(SocialGroupThread thread) {
		pageManager.openPage(new SocialGroupThreadCommentsSubPage(pageContext, thread));
	}
	
	/**
	 * Only a user_like of exactly 1 counts as liked.
	 */
	@Override protected boolean isLikedByUser(SocialGroupThread thread) {
		return thread.user_like == 1;
	}
	
	@Override protected int getUserId(SocialGroupThread thread) {
		return thread.user_id;
	}
	@Override protected int getPostId(SocialGroupThread thread) {
		return thread.id;
	}
	
	@Override protected boolean hasUserBadge(SocialGroupThread thread) {
		return thread.hasAuthorCCUserBadge();
	}
	@Override protected boolean hasImages(SocialGroupThread thread) {
		return thread.has_image;
	}
	/**
	 * A hidden thread is reported as flagged.
	 */
	@Override protected boolean isFlagged(SocialGroupThread thread) {
		return thread.is_hidden;
	}
	/**
	 * The image hooks read image_list via WallImage. getPageImageUrl and getFullImageUrls give
	 * full-size URLs, and getSingleImageUrl and getImageUrls give thumbnails.
	 */
	@Override protected boolean hasMultipleImages(SocialGroupThread item) {
		return WallImage.hasMultiImages(item.image_list);
	}
	@Override protected String getPageImageUrl(SocialGroupThread item) {
		return WallImage.getImageUrl(item.image_list);
	}
	@Override protected String getSingleImageUrl(SocialGroupThread item) {
		return WallImage.getImageThumbUrl(item.image_list);
	}
	
	@Override protected List<String> getFullImageUrls(SocialGroupThread item) {
		return WallImage.getImagesUrl(item.image_list);
	}
	@Override protected List<String> getImageUrls(SocialGroupThread item) {
		return WallImage.getImagesThumbUrl(item.image_list);
	}
	
	// Members with enough rights may comment; threads that already have comments stay open
	@Override protected boolean canShowComments(SocialGroupThread thread) {
		// If the group is not found in the user's content, comments are hidden even when the
		// thread already has some.
		final SocialGroup group = controller.getModel().getUserContent().getSocialGroup(thread.group_id);
		// When the group is found, comments show if member_type is at least
		// min_commenting_member_type or if any comments exist. For example, member_type 1 with a
		// minimum of 2 still shows comments on a thread with comment_count 3, but not on one with
		// 0.
		return group != null && (group.member_type >= group.min_commenting_member_type || thread.comment_count != 0);
	}
	@Override protected int getCommentCount(SocialGroupThread thread) {
		return thread.comment_count;
	}
	@Override protected int getLikeCount(SocialGroupThread thread) {
		return thread.likes;
	}
	@Override protected String getAvatarUrl(SocialGroupThread thread) {
		return thread.avatar_thumb;
	}
	
	@Override protected CharSequence getUserName(SocialGroupThread thread) {
		return thread.display_name;
	}
	@Override protected String getMessageText(SocialGroupThread thread) {
		return thread.message;
	}
	@Override protected long getPostTime(@NonNull SocialGroupThread thread) {
		return thread.added_time;
	}
	@Override protected List<MetadataInformation> getLinkMetadata(SocialGroupThread thread) {
		return thread.metadata;
	}
	
	/**
	 * Group threads carry no category, so both category hooks return null.
	 */
	@Nullable @Override protected ImageSource getCategoryIcon(SocialGroupThread thread) {
		return null;
	}
	@Override protected CharSequence getCategoryText(SocialGroupThread thread) {
		return null;
	}
	
	/**
	 * Actions are built fresh on each call, bound to the controller and the given thread.
	 */
	@Override protected BaseDeleteAction getDeleteAction(@NonNull SocialGroupThread thread) {
		return new SocialGroupThreadDeleteAction(controller, thread);
	}
	@NonNull @Override protected BaseLikeAction getLikeAction(@NonNull SocialGroupThread thread) {
		return new SocialGroupThreadLikeAction(controller, thread);
	}
	/**
	 * Liker pages are fetched by post id, start index and page size, with results going to the
	 * given callback.
	 */
	@Override protected void requestLikers(int postId, int startIndex, int size, GetRequestCallBack callback) {
		controller.getServerRequestController().fetchSocialGroupThreadLikes(postId, startIndex, size, callback);
	}
	
	/**
	 * Flagging sends an unlike when user_like is above -1. At -1 or lower, no request goes out.
	 */
	@Override protected void flagPost(SocialGroupThread thread) {
		if (thread.user_like > -1) {
			controller.getServerRequestController().putSocialGroupThreadLike(thread.id, false);
		}
	}
	
	/**
	 * Reloads one thread and passes the requested id, together with the server's result, to
	 * onItemLoaded.
	 */
	@Override protected void loadItem(final int threadId) {
		controller.getServerRequestController().fetchSocialGroupThread(threadId, new GetRequestCallBack<SocialGroupThread>() {
			@Override public void requestResult(SocialGroupThread newThread) {
				onItemLoaded(threadId, newThread);
			}
		});
	}
	/**
	 * Link taps in group thread rows are reported under the social group thread analytics action.
	 */
	@Override protected AnalyticsAction getAnalyticsAction() {
		return AnalyticsAction.LINK_CLICK_SOCIAL_GROUP_THREAD;
	}
	
	/**
	 * Marks this list as holding threads rather than comments.
	 */
	@Override protected boolean isCommentList() {return false;}
}
