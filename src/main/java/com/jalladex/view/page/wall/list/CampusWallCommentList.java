package com.jalladex.view.page.wall.list;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.ImageLoader.ImageSource;
import com.jalladex.androidutils.view.uicomponents.listview.PullToRefreshListViewContainer;
import com.jalladex.controller.service.analytics.AnalyticsAction;
import com.jalladex.model.listeners.ModelListener;
import com.jalladex.studentlifemobileapi.resource.CampusWallComment;
import com.jalladex.studentlifemobileapi.resource.CampusWallThread;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.subresource.MetadataInformation;
import com.jalladex.studentlifemobileapi.resource.subresource.WallImage;
import com.jalladex.utils.ResultCallback;
import com.jalladex.view.MainView;
import com.jalladex.view.page.BasePage;
import com.jalladex.view.page.wall.actions.BaseDeleteAction;
import com.jalladex.view.page.wall.actions.BaseLikeAction;
import com.jalladex.view.page.wall.actions.CampusWallCommentDeleteAction;
import com.jalladex.view.page.wall.actions.CampusWallCommentLikeAction;
import com.jalladex.view.page.wall.compose.CampusWallCommentPage;

import java.util.List;

public class CampusWallCommentList extends WallCommentList<CampusWallThread, CampusWallComment> {
	public CampusWallCommentList(MainView mainView, BasePage pageContext, PullToRefreshListViewContainer listContainer, WallPostAdapter<CampusWallThread> listViewController, CampusWallThread thread, Integer listColor) {
		super(mainView, pageContext, listContainer, listViewController, thread, listColor);

		pageContext.addModelListener(new ModelListener() {
			@Override public void campusWallCommentUpdated(@NonNull CampusWallComment comment) {
				editPost(comment);
			}
		});
	}
	
	@Override protected void openThreadPage(@NonNull CampusWallComment comment) {
		pageManager.openPage(new CampusWallCommentPage(controller.getMainView(), comment));
	}
	
	@Override protected boolean isLikedByUser(CampusWallComment post) {
		return post.user_like == 1;
	}
	@Override protected int getUserId(CampusWallComment post) {
		return post.user_id;
	}
	@Override protected int getThreadId(CampusWallComment post) {
		return post.id;
	}
	
	@Override protected boolean hasAuthorBadge(CampusWallComment post) {
		return post.hasAuthorCCUserBadge();
	}
	@Override protected boolean hasImage(CampusWallComment post) {
		return post.has_image;
	}
	@Override protected boolean isHidden(CampusWallComment post) {
		return post.is_hidden;
	}
	@Override protected boolean hasMultipleImages(CampusWallComment item) {
		return WallImage.hasMultiImages(item.image_list);
	}
	@Override protected String getImageUrl(CampusWallComment item) {
		return WallImage.getImageUrl(item.image_list);
	}
	@Override protected String getImageThumbUrl(CampusWallComment item) {
		return WallImage.getImageThumbUrl(item.image_list);
	}
	
	@Override protected List<String> getImageUrls(CampusWallComment item) {
		return WallImage.getImagesUrl(item.image_list);
	}
	@Override protected List<String> getImageThumbUrls(CampusWallComment item) {
		return WallImage.getImagesThumbUrl(item.image_list);
	}
	
	@Override protected boolean canComment(CampusWallComment post) {
		return false;
	}
	@Override protected int getCommentCount(CampusWallComment post) {
		return 0;
	}
	@Override protected int getLikes(CampusWallComment post) {
		return post.likes;
	}
	@Override protected String getAvatarThumb(CampusWallComment post) {
		return post.avatar_thumb;
	}
	
	@Override protected CharSequence getDisplayName(CampusWallComment post) {
		return post.display_name;
	}
	@Override protected String getMessage(CampusWallComment post) {
		return post.comment;
	}
	@Override protected long getAddedTime(@NonNull CampusWallComment post) {
		return post.added_time;
	}
	@Override protected List<MetadataInformation> getMetadata(CampusWallComment post) {
		return post.metadata;
	}
	
	@Nullable @Override protected ImageSource getCategoryBadge(CampusWallComment thread) {
		return null;
	}
	@Override protected CharSequence getCategoryName(CampusWallComment thread) {
		return null;
	}
	
	@Override protected BaseDeleteAction createAction(@NonNull CampusWallComment comment) {
		return new CampusWallCommentDeleteAction(controller, comment, thread.id);
	}
	@NonNull @Override protected BaseLikeAction createMediaAction(@NonNull CampusWallComment comment) {
		return new CampusWallCommentLikeAction(controller, comment);
	}
	@Override protected void requestLikers(int postId, int startIndex, int size, GetRequestCallBack callback) {
		controller.getWebserviceAPI().getCampusWallCommentLikers(postId, startIndex, size, callback);
	}
	
	@Override protected void unlikeThread(CampusWallComment comment) {
		if (comment.user_like > -1)
			controller.getWebserviceAPI().putCampusWallCommentLike(comment.id, false);
	}
	@Override protected void fetchCommentList(int first, int max, final Runnable startLoadingRunnable, final Runnable endLoadingRunnable, final ResultCallback callback) {
		controller.getWebserviceAPI().getCampusWallComments(thread.id, first, max, new GetRequestCallBack<ResourcesListResource<CampusWallComment>>() {
			@Override protected void requestResult(ResourcesListResource<CampusWallComment> commentsList) {
				if (commentsList == null)
					callback.result(null);
				else
					callback.result(commentsList.resourcesList);
			}
		});
	}

	@Override protected AnalyticsAction getAnalyticsAction() {
		return AnalyticsAction.LINK_CLICK_CAMPUS_WALL_COMMENT;
	}
}
