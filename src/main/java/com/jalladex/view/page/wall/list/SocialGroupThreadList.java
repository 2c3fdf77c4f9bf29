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
	protected SocialGroupThreadList(MainView mainView, BasePage pageContext, PullToRefreshListViewContainer listContainer, Integer listColor) {
		super(mainView, pageContext, listContainer, listColor);
	}
	
	@Override protected void openThreadPage(final @NonNull SocialGroupThread thread) {
		pageManager.openPage(new GroupWallPostPage(pageContext, thread));
	}
	@Override protected void openCommentsPage(SocialGroupThread thread) {
		pageManager.openPage(new SocialGroupThreadCommentsSubPage(pageContext, thread));
	}
	
	@Override protected boolean isLikedByUser(SocialGroupThread thread) {
		return thread.user_like == 1;
	}
	
	@Override protected int getUserId(SocialGroupThread thread) {
		return thread.user_id;
	}
	@Override protected int getThreadId(SocialGroupThread thread) {
		return thread.id;
	}
	
	@Override protected boolean hasAuthorBadge(SocialGroupThread thread) {
		return thread.hasAuthorCCUserBadge();
	}
	@Override protected boolean hasImage(SocialGroupThread thread) {
		return thread.has_image;
	}
	@Override protected boolean isHidden(SocialGroupThread thread) {
		return thread.is_hidden;
	}
	@Override protected boolean hasMultipleImages(SocialGroupThread item) {
		return WallImage.hasMultiImages(item.image_list);
	}
	@Override protected String getImageUrl(SocialGroupThread item) {
		return WallImage.getImageUrl(item.image_list);
	}
	@Override protected String getImageThumbUrl(SocialGroupThread item) {
		return WallImage.getImageThumbUrl(item.image_list);
	}
	
	@Override protected List<String> getImageUrls(SocialGroupThread item) {
		return WallImage.getImagesUrl(item.image_list);
	}
	@Override protected List<String> getImageThumbUrls(SocialGroupThread item) {
		return WallImage.getImagesThumbUrl(item.image_list);
	}
	
	// Members with enough rights may comment; threads that already have comments stay open
	@Override protected boolean canComment(SocialGroupThread thread) {
		final SocialGroup group = controller.getModel().getSocialGroups().getSocialGroup(thread.group_id);
		return group != null && (group.member_type >= group.min_commenting_member_type || thread.comment_count != 0);
	}
	@Override protected int getCommentCount(SocialGroupThread thread) {
		return thread.comment_count;
	}
	@Override protected int getLikes(SocialGroupThread thread) {
		return thread.likes;
	}
	@Override protected String getAvatarThumb(SocialGroupThread thread) {
		return thread.avatar_thumb;
	}
	
	@Override protected CharSequence getDisplayName(SocialGroupThread thread) {
		return thread.display_name;
	}
	@Override protected String getMessage(SocialGroupThread thread) {
		return thread.message;
	}
	@Override protected long getAddedTime(@NonNull SocialGroupThread thread) {
		return thread.added_time;
	}
	@Override protected List<MetadataInformation> getMetadata(SocialGroupThread thread) {
		return thread.metadata;
	}
	
	@Nullable @Override protected ImageSource getCategoryBadge(SocialGroupThread thread) {
		return null;
	}
	@Override protected CharSequence getCategoryName(SocialGroupThread thread) {
		return null;
	}
	
	@Override protected BaseDeleteAction createAction(@NonNull SocialGroupThread thread) {
		return new SocialGroupThreadDeleteAction(controller, thread);
	}
	@NonNull @Override protected BaseLikeAction createMediaAction(@NonNull SocialGroupThread thread) {
		return new SocialGroupThreadLikeAction(controller, thread);
	}
	@Override protected void requestLikers(int postId, int startIndex, int size, GetRequestCallBack callback) {
		controller.getWebserviceAPI().getSocialGroupThreadLikers(postId, startIndex, size, callback);
	}
	
	@Override protected void unlikeThread(SocialGroupThread thread) {
		if (thread.user_like > -1) {
			controller.getWebserviceAPI().putSocialGroupThreadLike(thread.id, false);
		}
	}
	
	@Override protected void loadThread(final int threadId) {
		controller.getWebserviceAPI().getSocialGroupThread(threadId, new GetRequestCallBack<SocialGroupThread>() {
			@Override public void requestResult(SocialGroupThread newThread) {
				updatePost(threadId, newThread);
			}
		});
	}
	@Override protected AnalyticsAction getAnalyticsAction() {
		return AnalyticsAction.LINK_CLICK_SOCIAL_GROUP_THREAD;
	}
	
	@Override protected boolean isCommentList() {return false;}
}
