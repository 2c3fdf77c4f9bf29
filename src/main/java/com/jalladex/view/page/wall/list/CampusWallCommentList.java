/*
 * Adapts campus wall comments to the generic comment list it extends. Each hook either reads a
 * field of a CampusWallComment or forwards to the server request controller, scoped to the thread
 * passed to the constructor. The constructor registers a model listener, so a campus wall comment
 * updated elsewhere is handed to updatePost for this list. Comments are fetched page by page
 * through fetchCommentList, which unwraps the server result to its bare resource list before the
 * base class's callback sees it. Like, delete and edit actions are built here per comment, while
 * pinning and sorting indexes are fixed values.
 */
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
import com.jalladex.studentlifemobileapi.resource.WallPost;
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

public class CampusWallCommentList extends WallCommentList<CampusWallComment, CampusWallThread> {
	public CampusWallCommentList(MainView mainView, BasePage pageContext, PullToRefreshListViewContainer listContainer, WallPostAdapter<CampusWallThread> listViewController, CampusWallThread thread, Integer highlightedPostId) {
		super(mainView, pageContext, listContainer, listViewController, thread, highlightedPostId);

		// The listener is registered on pageContext rather than held here, and each campus wall
		// comment update it receives goes to the inherited updatePost.
		pageContext.addModelListener(new ModelListener() {
			@Override public void onCampusWallCommentUpdated(@NonNull CampusWallComment comment) {
				updatePost(comment);
			}
		});
	}
	
	/**
	 * The cast assumes the WallPost passed in is a CampusWallComment, and any other subtype throws
	 * ClassCastException. The same cast is made in isFlagged, the image URL getters, getPostTime
	 * and getLinkMetadata.
	 */
	@Override protected void editPost(@NonNull WallPost comment) {
		pageManager.openPage(new CampusWallCommentPage(controller.getMainView(), (CampusWallComment) comment));
	}
	
	/**
	 * Only a user_like of exactly 1 counts as liked, so 0, -1 or any other value reads as not
	 * liked.
	 */
	@Override protected boolean isCommentLikedByUser(CampusWallComment post) {
		return post.user_like == 1;
	}
	@Override protected int getCommentUserId(CampusWallComment post) {
		return post.user_id;
	}
	@Override protected int getCommentId(CampusWallComment post) {
		return post.id;
	}
	
	@Override protected boolean hasUserBadge(WallPost post) {
		return post.hasAuthorCCUserBadge();
	}
	@Override protected boolean commentHasImage(CampusWallComment post) {
		return post.has_image;
	}
	/**
	 * A hidden comment is reported as flagged.
	 */
	@Override protected boolean isFlagged(WallPost post) {
		return ((CampusWallComment) post).is_hidden;
	}
	/**
	 * The image hooks all read image_list through WallImage. getCommentImageUrl and
	 * getFullImageUrls give full-size URLs, while getSingleImageUrl and getImageUrls give
	 * thumbnails.
	 */
	@Override protected boolean commentHasMultiImages(CampusWallComment item) {
		return WallImage.hasMultiImages(item.image_list);
	}
	@Override protected String getCommentImageUrl(CampusWallComment item) {
		return WallImage.getImageUrl(item.image_list);
	}
	@Override protected String getSingleImageUrl(WallPost item) {
		return WallImage.getImageThumbUrl(((CampusWallComment) item).image_list);
	}
	
	@Override protected List<String> getFullImageUrls(WallPost item) {
		return WallImage.getImagesUrl(((CampusWallComment) item).image_list);
	}
	@Override protected List<String> getImageUrls(WallPost item) {
		return WallImage.getImagesThumbUrl(((CampusWallComment) item).image_list);
	}
	
	/**
	 * Comments are never pinned and all share sort index 0, so these two hooks give no comment
	 * priority over another.
	 */
	@Override protected boolean isCommentPinned(CampusWallComment post) {
		return false;
	}
	@Override protected int getCommentSortIndex(CampusWallComment post) {
		return 0;
	}
	@Override protected int getCommentLikeCount(CampusWallComment post) {
		return post.likes;
	}
	@Override protected String getCommentAvatarThumbUrl(CampusWallComment post) {
		return post.avatar_thumb;
	}
	
	@Override protected CharSequence getCommentDisplayName(CampusWallComment post) {
		return post.display_name;
	}
	@Override protected String getCommentBody(CampusWallComment post) {
		return post.comment;
	}
	@Override protected long getPostTime(@NonNull WallPost post) {
		return ((CampusWallComment) post).added_time;
	}
	@Override protected List<MetadataInformation> getLinkMetadata(WallPost post) {
		return ((CampusWallComment) post).metadata;
	}
	
	/**
	 * Comments carry no category, so both category hooks return null and their callers must accept
	 * null.
	 */
	@Nullable @Override protected ImageSource getCategoryIcon(WallPost thread) {
		return null;
	}
	@Override protected CharSequence getCategoryText(WallPost thread) {
		return null;
	}
	
	/**
	 * Besides the comment, the delete action also receives thread.id, the parent thread supplied
	 * to the constructor.
	 */
	@Override protected BaseDeleteAction createCommentDeleteAction(@NonNull CampusWallComment comment) {
		return new CampusWallCommentDeleteAction(controller, comment, thread.id);
	}
	@NonNull @Override protected BaseLikeAction createCommentLikeAction(@NonNull CampusWallComment comment) {
		return new CampusWallCommentLikeAction(controller, comment);
	}
	@Override protected void requestLikers(int postId, int startIndex, int size, GetRequestCallBack callback) {
		controller.getServerRequestController().fetchCampusWallCommentLikes(postId, startIndex, size, callback);
	}
	
	/**
	 * An unlike, with false as the new like state, is sent only when user_like is above -1. A
	 * value of -1 or lower skips the request entirely.
	 */
	@Override protected void removeCommentLike(CampusWallComment comment) {
		if (comment.user_like > -1)
			controller.getServerRequestController().putCampusWallThreadCommentLike(comment.id, false);
	}
	/**
	 * Requests comments of the constructor's thread starting at offset first, up to max items. For
	 * example, first=20 and max=20 asks for up to twenty comments from offset 20.
	 */
	@Override protected void fetchCommentList(int first, int max, final Runnable startLoadingRunnable, final Runnable endLoadingRunnable, final ResultCallback callback) {
		controller.getServerRequestController().fetchCampusWallComments(thread.id, first, max, new GetRequestCallBack<ResourcesListResource<CampusWallComment>>() {
			@Override protected void requestResult(ResourcesListResource<CampusWallComment> commentsList) {
				// A null server response is passed on as callback.result(null). Otherwise only the
				// list inside the wrapper resource reaches the callback.
				if (commentsList == null)
					callback.result(null);
				else
					callback.result(commentsList.resourcesList);
			}
		});
	}

	/**
	 * Link taps inside comments are reported under the campus wall comment analytics action.
	 */
	@Override protected AnalyticsAction getAnalyticsAction() {
		return AnalyticsAction.LINK_CLICK_CAMPUS_WALL_COMMENT;
	}
}
