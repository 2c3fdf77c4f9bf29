/*
 * Adapts campus wall threads to the generic post list it extends, reading each displayed value
 * straight from CampusWallThread fields. Edits, likes, deletes, liker lists and single-thread
 * reloads are routed to campus wall pages and server requests. At construction it copies the
 * social post categories from the campus wall model into three parallel arrays holding icon, name
 * and id-as-text at the same index. getCategoryIcon and getCategoryText later scan those arrays
 * for the id matching a thread's post_type, so category changes made in the model after
 * construction are not seen here. It is declared abstract, so a subclass is needed to instantiate
 * it.
 */
package com.jalladex.view.page.wall.list;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.ImageLoader.ImageSource;
import com.jalladex.androidutils.view.uicomponents.listview.PullToRefreshListViewContainer;
import com.jalladex.controller.service.analytics.AnalyticsAction;
import com.jalladex.studentlifemobileapi.resource.CampusWallThread;
import com.jalladex.studentlifemobileapi.resource.SocialPostCategory;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.callback.PutRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.subresource.MetadataInformation;
import com.jalladex.studentlifemobileapi.resource.subresource.WallImage;
import com.jalladex.view.MainView;
import com.jalladex.view.page.BasePage;
import com.jalladex.view.page.wall.WallPageBase;
import com.jalladex.view.page.wall.actions.BaseDeleteAction;
import com.jalladex.view.page.wall.actions.BaseLikeAction;
import com.jalladex.view.page.wall.actions.CampusWallThreadDeleteAction;
import com.jalladex.view.page.wall.actions.CampusWallThreadLikeAction;
import com.jalladex.view.page.wall.comments.WallThreadCommentsSubPage;
import com.jalladex.view.page.wall.compose.CampusWallPostPage;

import java.util.List;

public abstract class CampusWallThreadList extends WallPostAdapter<CampusWallThread>{
	/**
	 * These are parallel arrays: index i in each describes the same category, in the order
	 * getSocialPostCategories returned them.
	 */
	private final ImageSource[] categoryBadges;
	private final String[] categoryNames;
	private final String[] categoryIds;
	
	protected CampusWallThreadList(MainView mainView, BasePage pageContext, PullToRefreshListViewContainer listContainer, Integer highlightedPostId) {
		super(mainView, pageContext, listContainer, highlightedPostId);
		
		// The categories are copied once here. An empty category list gives zero-length arrays,
		// and every category lookup then returns null.
		List<SocialPostCategory> categories = controller.getModel().getCampusWallModel().getSocialPostCategories();
		categoryBadges = new ImageSource[categories.size()];
		categoryNames = new String[categories.size()];
		categoryIds = new String[categories.size()];
		
		for (int i = 0; i < categories.size(); i++) {
			SocialPostCategory cat = categories.get(i);
			categoryBadges[i] = WallPageBase.getCategoryIcon(cat);
			categoryNames[i] = cat.name;
			// Ids are stored as strings because lookups compare them with post_type turned into
			// text. For example, id 3 is stored as "3" and matches a thread whose post_type is 3.
			categoryIds[i] = cat.id+"";
		}
	}
	
	/**
	 * Editing opens the compose page with the thread, while selecting a row opens that thread's
	 * comments sub-page.
	 */
	@Override protected void editPost(final @NonNull CampusWallThread thread) {
		pageManager.openPage(new CampusWallPostPage(pageContext, thread));
	}
	@Override protected void onRowSelected(CampusWallThread thread) {
		pageManager.openPage(new WallThreadCommentsSubPage(pageContext, thread));
	}
	
	/**
	 * Only a user_like of exactly 1 counts as liked.
	 */
	@Override protected boolean isLikedByUser(CampusWallThread thread) {
		return thread.user_like == 1;
	}
	
	@Override protected int getUserId(CampusWallThread thread) {
		return thread.user_id;
	}
	@Override protected int getPostId(CampusWallThread thread) {
		return thread.id;
	}
	
	@Override protected boolean hasUserBadge(CampusWallThread thread) {
		return thread.hasAuthorCCUserBadge();
	}
	@Override protected boolean hasImages(CampusWallThread thread) {
		return thread.has_image;
	}
	@Override protected boolean isFlagged(CampusWallThread thread) {
		return thread.is_hidden;
	}
	/**
	 * The image hooks read image_list via WallImage. getPageImageUrl and getFullImageUrls give
	 * full-size URLs, and getSingleImageUrl and getImageUrls give thumbnails.
	 */
	@Override protected boolean hasMultipleImages(CampusWallThread item) {
		return WallImage.hasMultiImages(item.image_list);
	}
	@Override protected String getPageImageUrl(CampusWallThread item) {
		return WallImage.getImageUrl(item.image_list);
	}
	@Override protected String getSingleImageUrl(CampusWallThread item) {
		return WallImage.getImageThumbUrl(item.image_list);
	}
	
	@Override protected List<String> getFullImageUrls(CampusWallThread item) {
		return WallImage.getImagesUrl(item.image_list);
	}
	@Override protected List<String> getImageUrls(CampusWallThread item) {
		return WallImage.getImagesThumbUrl(item.image_list);
	}
	
	/**
	 * Campus wall threads always show the comments area, whereas group threads check the user's
	 * membership first.
	 */
	@Override protected boolean canShowComments(CampusWallThread thread) {
		return true;
	}
	@Override protected int getCommentCount(CampusWallThread thread) {
		return thread.comment_count;
	}
	@Override protected int getLikeCount(CampusWallThread thread) {
		return thread.likes;
	}
	@Override protected String getAvatarUrl(CampusWallThread thread) {
		return thread.avatar_thumb;
	}
	
	@Override protected CharSequence getUserName(CampusWallThread thread) {
		return thread.display_name;
	}
	@Override protected String getMessageText(CampusWallThread thread) {
		return thread.message;
	}
	@Override protected long getPostTime(@NonNull CampusWallThread thread) {
		return thread.added_time;
	}
	@Override protected List<MetadataInformation> getLinkMetadata(CampusWallThread thread) {
		return thread.metadata;
	}
	
	// Looks up the category whose id matches the thread's post type
	@Nullable @Override protected ImageSource getCategoryIcon(CampusWallThread thread) {
		// This is a linear scan over categoryIds. The first match wins, so with duplicate ids the
		// earliest category is used, and no match returns null.
		for (int i = 0; i < categoryIds.length; i++) {
			if (categoryIds[i].equals(thread.post_type+"")) {
				return categoryBadges[i];
			}
		}
		return null;
	}
	@Override protected CharSequence getCategoryText(CampusWallThread thread) {
		// Same scan as getCategoryIcon, but it returns the name at the matching index instead of
		// the badge.
		for (int i = 0; i < categoryIds.length; i++) {
			if (categoryIds[i].equals(thread.post_type+"")) {
				return categoryNames[i];
			}
		}
		return null;
	}
	
	/**
	 * Delete and like actions are built fresh on each call, each bound to the controller and the
	 * given thread.
	 */
	@Override protected BaseDeleteAction getDeleteAction(@NonNull CampusWallThread thread) {
		return new CampusWallThreadDeleteAction(controller, thread);
	}
	@NonNull @Override protected BaseLikeAction getLikeAction(@NonNull CampusWallThread thread) {
		return new CampusWallThreadLikeAction(controller, thread);
	}
	/**
	 * Liker pages are requested by post id, start index and page size, with results delivered to
	 * the given callback.
	 */
	@Override protected void requestLikers(int postId, int startIndex, int size, GetRequestCallBack callback) {
		controller.getServerRequestController().fetchCampusWallThreadLikes(postId, startIndex, size, callback);
	}
	
	/**
	 * Flagging sends an unlike for the thread with an empty callback array when user_like is above
	 * -1. At -1 or lower, nothing is sent.
	 */
	@Override protected void flagPost(CampusWallThread thread) {
		if (thread.user_like > -1) {
			controller.getServerRequestController().putCampusWallThreadLike(thread.id, false, new PutRequestCallBack[0]);
		}
	}
	
	/**
	 * Reloads one thread by id. The id captured here, not any id inside the response, is passed to
	 * onItemLoaded together with the fetched thread.
	 */
	@Override protected void loadItem(final int threadId) {
		controller.getServerRequestController().fetchCampusWallThread(threadId, new GetRequestCallBack<CampusWallThread>() {
			@Override public void requestResult(CampusWallThread newThread) {
				onItemLoaded(threadId, newThread);
			}
		});
	}
	/**
	 * Link taps in thread rows are reported under the campus wall thread analytics action.
	 */
	@Override protected AnalyticsAction getAnalyticsAction() {
		return AnalyticsAction.LINK_CLICK_CAMPUS_WALL_THREAD;
	}
	
	/**
	 * Marks this list as holding threads rather than comments.
	 */
	@Override protected boolean isCommentList() {return false;}
}
