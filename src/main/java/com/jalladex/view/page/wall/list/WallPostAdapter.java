/*
 * Binds wall posts, or comments when isCommentList is true, into recycled rows of a paginated
 * pull-to-refresh list. Subclasses supply each field and each action through abstract hooks: edit,
 * delete, flag, like, and fetching the users who liked a post. getRowView hands each item to
 * createPostView. That method inflates one of four layouts chosen by getPostViewType and
 * getLayoutResource, caches a ViewHolder in the row's tag and fills it through bindPostView. The
 * highlighted post id is shared state: onItemsLoaded uses it through findPostPosition to scroll to
 * that post, and consumeHighlight clears it the first time the post's row is bound, so its colour
 * fade runs once.
 */
package com.jalladex.view.page.wall.list;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oohlala.neumann.R;
import com.jalladex.androidutils.ImageLoader;
import com.jalladex.androidutils.ViewUtils;
import com.jalladex.androidutils.accessibility.AccessibilityHelper;
import com.jalladex.androidutils.app.AppColors;
import com.jalladex.androidutils.view.listeners.ActionClickListener;
import com.jalladex.androidutils.view.listeners.ClickEvent;
import com.jalladex.androidutils.view.uicomponents.RETextView;
import com.jalladex.androidutils.view.uicomponents.ViewWithFlatScaledBackground;
import com.jalladex.androidutils.view.uicomponents.listview.PaginatedListViewAdapter;
import com.jalladex.androidutils.view.uicomponents.listview.PullToRefreshListViewContainer;
import com.jalladex.androidutils.view.uicomponents.webimageview.AbstractWebImageView;
import com.jalladex.androidutils.view.uicomponents.webimageview.WebImageView;
import com.jalladex.androidutils.view.uicomponents.webimageview.WebRoundImageView;
import com.jalladex.controller.AppController;
import com.jalladex.controller.mainactivity.MainActivity;
import com.jalladex.controller.service.analytics.AnalyticsAction;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.SimpleUser;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.WallPost;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.subresource.MetadataInformation;
import com.jalladex.utils.RETimeFormatter;
import com.jalladex.utils.ResultCallback;
import com.jalladex.utils.StringUtils;
import com.jalladex.utils.analytics.core.model.types.LinkClickAnalytics;
import com.jalladex.view.MainView;
import com.jalladex.view.page.BasePage;
import com.jalladex.view.page.subpage.FullImageSubPage;
import com.jalladex.view.page.profile.UserProfilePage;
import com.jalladex.view.page.wall.WhoLikedPostListPage;
import com.jalladex.view.page.wall.actions.BaseDeleteAction;
import com.jalladex.view.page.wall.actions.BaseLikeAction;
import com.jalladex.view.uicomponents.tabview.REViewPagerWrapper;
import com.jalladex.view.uicomponents.uiblock.UIBLinkPreviewsGroup;
import com.jalladex.view.uicomponents.uiblock.UIBVLinkPreviewsGroup;

import java.util.List;

/**
 * The row view types run from 0 to 3, and getViewTypeCount returns 4 to match, so the list
 * recycles a row only into a layout of the same kind.
 */
public abstract class WallPostAdapter<T extends WallPost> extends PaginatedListViewAdapter {
	
	/**
	 * Looks up a row's child views once per inflated layout, so a recycled row is rebound without
	 * searching the view tree again. Fields marked Nullable can be missing from some of the four
	 * layouts, and the binding code checks each of them before use.
	 */
	static class ViewHolder {
		
		final View itemView;
		
		final View topSeparator;
		
		@Nullable
		final View bottomButtonsContainer;
		@Nullable
		final View commentButton;
		@Nullable
		final TextView commentsCountButton;
		final View moreButton;
		@Nullable
		final View likeButton;
		@Nullable
		final ViewWithFlatScaledBackground likeButtonIcon;
		@Nullable
		final TextView likeButtonText;
		@Nullable
		final View likeAndCommentCountContainer;
		final View likeCountButton;
		final TextView likeCountButtonText;
		
		final RETextView messageContentText;
		
		final View messageImageContainer;
		@Nullable
		final WebImageView messageImage;
		@Nullable
		final REViewPagerWrapper messageImages;
		
		@Nullable
		final UIBVLinkPreviewsGroup linksPreview;
		
		final View contentImageTextSeparator;
		
		private final TextView postDateText;
		final TextView userNameText;
		@Nullable
		final AbstractWebImageView postCategoryIcon;
		@Nullable
		final TextView categoryText;
		
		final WebRoundImageView userProfileImage;
		final View userProfileImageBadge;
		final View userProfilePictureContainer;
		
		ViewHolder(View rowLayout) {
			// itemView and rowLayout are the same view, so lookups through either one search the
			// same row.
			this.itemView = rowLayout;
			
			topSeparator = itemView.findViewById(R.id.component_wallpost_top_separator);
			
			bottomButtonsContainer = itemView.findViewById(R.id.component_wallpost_bottom_buttons_container);
			commentButton = rowLayout.findViewById(R.id.component_wallpost_comment_button);
			commentsCountButton = (TextView) rowLayout.findViewById(R.id.component_wallpost_comments_count_button);
			moreButton = rowLayout.findViewById(R.id.component_wallpost_more_button);
			likeButton = rowLayout.findViewById(R.id.component_wallpost_like_button);
			likeButtonIcon = (ViewWithFlatScaledBackground) rowLayout.findViewById(R.id.component_wallpost_like_button_icon);
			likeButtonText = (TextView) rowLayout.findViewById(R.id.component_wallpost_like_button_text);
			likeAndCommentCountContainer = itemView.findViewById(R.id.component_wallpost_like_and_comment_count_container);
			likeCountButton = rowLayout.findViewById(R.id.component_wallpost_like_count_button);
			likeCountButtonText = (TextView) rowLayout.findViewById(R.id.component_wallpost_like_count_button_text);
			
			messageContentText = (RETextView) rowLayout.findViewById(R.id.component_wallpost_message_content_text);
			messageImageContainer = rowLayout.findViewById(R.id.component_wallpost_message_image_container);
			messageImage = (WebImageView) rowLayout.findViewById(R.id.component_wallpost_message_image);
			messageImages = (REViewPagerWrapper) rowLayout.findViewById(R.id.component_wallpost_message_images);
			
			linksPreview = (UIBVLinkPreviewsGroup) rowLayout.findViewById(R.id.component_wallpost_links_preview);
			contentImageTextSeparator = rowLayout.findViewById(R.id.component_wallpost_message_content_image_text_separator);
			
			postDateText = (TextView) rowLayout.findViewById(R.id.component_wallpost_post_date_text);
			userNameText = (TextView) rowLayout.findViewById(R.id.component_wallpost_user_name_text);
			
			postCategoryIcon = (AbstractWebImageView) rowLayout.findViewById(R.id.component_wallpost_post_category_icon);
			categoryText = (TextView) rowLayout.findViewById(R.id.component_wallpost_category_text);
			
			userProfileImage = (WebRoundImageView) rowLayout.findViewById(R.id.component_wallpost_user_profile_image);
			userProfileImageBadge = rowLayout.findViewById(R.id.component_wallpost_user_profile_image_badge);
			
			userProfilePictureContainer = rowLayout.findViewById(R.id.component_wallpost_user_profile_picture_and_text_container);
			
			// With no controller, the accessibility descriptions and the image container height
			// below are not set, and the container keeps its layout-defined height.
			AppController controller = AppController.getInstance(rowLayout.getContext());
			if (controller != null) {
				MainActivity activity = controller.getMainActivity();
				
				AccessibilityHelper.setContentDescriptionResource(likeButton, R.string.like);
				AccessibilityHelper.setContentDescriptionResource(commentButton, R.string.comment);
				AccessibilityHelper.setContentDescriptionResource(userProfilePictureContainer, R.string.accessibility_go_to_the_user_profile);
				
				// Makes the image area as tall as the screen is wide.
				messageImageContainer.getLayoutParams().height = ViewUtils.getScreenWidth(activity);
			}
		}
		
		void setPostDate(@NonNull Context context, long postTime) {
			// postTime is read as epoch seconds and turned into a relative past-time label.
			postDateText.setText(RETimeFormatter.pastMessageTimeToString(context, RETimeFormatter.TimeFormat.fromEpochSeconds(postTime)));
		}
	}
	
	final MainView pageContext;
	protected final AppController controller;
	final BasePage pageManager;
	
	/**
	 * Milliseconds since the epoch at construction; the highlight fade is held back until 300 ms
	 * after this moment.
	 */
	private final long creationTime;
	
	/**
	 * Null when there is nothing to highlight; consumeHighlight sets it back to null once the post
	 * has been shown.
	 */
	private Integer highlightedPostId;
	
	WallPostAdapter(MainView pageContext, BasePage pageManager, PullToRefreshListViewContainer listViewContainer, Integer highlightedPostId) {
		// The main activity serves as the list's context, so the controller must already have one
		// when the adapter is built.
		super(pageContext.getController().getMainActivity(), listViewContainer);
		this.pageContext = pageContext;
		this.controller = pageContext.getController();
		this.pageManager = pageManager;
		this.highlightedPostId = highlightedPostId;
		
		this.creationTime = System.currentTimeMillis();
		
		listViewContainer.setBackgroundColor(ViewUtils.getColor(controller.getMainActivity(), R.color.very_light_gray));
	}
	
	
	//
	//	Abstract Methods
	//
	protected abstract AnalyticsAction getAnalyticsAction();
	
	protected abstract void editPost(@NonNull T post);
	protected abstract BaseDeleteAction getDeleteAction(@NonNull T post);
	protected abstract void flagPost(T postData);
	protected abstract @NonNull BaseLikeAction getLikeAction(@NonNull T post);
	
	protected abstract CharSequence getUserName(T post);
	protected abstract String getAvatarUrl(T post);
	
	protected abstract long getPostTime(@NonNull T post);
	protected abstract boolean hasUserBadge(T post);
	
	protected abstract List<String> getImageUrls(T postData);
	protected abstract List<String> getFullImageUrls(T postData);
	protected abstract String getSingleImageUrl(T postData);
	protected abstract String getPageImageUrl(T postData);
	protected abstract boolean hasMultipleImages(T postData);
	protected abstract boolean hasImages(T post);
	protected abstract @Nullable ImageLoader.ImageSource getCategoryIcon(T post);
	protected abstract CharSequence getCategoryText(T postData);
	protected abstract String getMessageText(T postData);
	protected abstract int getLikeCount(T postData);
	protected abstract int getCommentCount(T postData);
	
	protected abstract int getPostId(T postData);
	protected abstract int getUserId(T postData);
	
	protected abstract boolean isLikedByUser(T postData);
	protected abstract boolean isFlagged(T postData);
	protected abstract boolean canShowComments(T postData);
	protected abstract boolean isCommentList();
	
	protected abstract List<MetadataInformation> getLinkMetadata(T post);
	protected abstract void onRowSelected(T post);
	protected abstract void requestLikers(int postId, int offset, int resultCount, GetRequestCallBack<ResourcesListResource<SimpleUser>> callback);
	
	//
	//	Public Methods
	//
	
	public void onPostsChanged() {
		//open to override by sub class
	}
	
	@Override
	public int getItemViewType(int position) {
		// Null items get IGNORE_ITEM_VIEW_TYPE so the list never recycles their rows into post
		// layouts; every other item maps to a type from 0 to 3.
		return getItem(position) == null ? IGNORE_ITEM_VIEW_TYPE : this.getPostViewType((T) getItem(position));
	}
	
	@Override
	public int getViewTypeCount() {
		// Must cover every value getPostViewType can return (0 to 3); a new layout kind needs this
		// count raised.
		return 4;
	}
	
	//
	//	Private Methods
	//
	private LinkClickAnalytics createAnalyticsParams(@NonNull T post) {
		// Pairs the subclass's analytics action with the id from getItemId, which is the post id
		// unless a subclass overrides it.
		return new LinkClickAnalytics(getAnalyticsAction(), getItemId(post));
	}
	
	private boolean isOwnPost(T post) {
		// With no session user this returns false, so edit and delete are hidden and flag is
		// offered.
		User user = controller.getSessionManager().getUser();
		return user != null && user.id == getUserId(post);
	}
	
	private boolean canEditPost(T post) {
		return isOwnPost(post);
	}
	
	private boolean canDeletePost(T post) {
		return isOwnPost(post);
	}
	
	private boolean canFlagPost(T post) {
		return !isOwnPost(post);
	}
	
	private void toggleLike(@NonNull T post) {
		// The adapter itself is handed to the like action.
		getLikeAction(post).like(this);
	}
	
	/**
	 * A post the user owns gets edit and delete options, and any other post gets only flag,
	 * because all three checks come from isOwnPost.
	 */
	private void showPostOptions(T post) {
		ViewUtils.MultiChoiceDialogBuilder options = new ViewUtils.MultiChoiceDialogBuilder(controller.getMainActivity(), ViewUtils.MultiChoiceDialogStyle.MULTI_CHOICE_DIALOG_STYLE_OVERFLOW_BOTTOM);
		
		if (canEditPost(post)) {
			// The label reads as a comment edit in comment lists and as a post edit elsewhere.
			options.addOption(AnalyticsAction.DIALOG_OPTION_EDIT_POST).setText(isCommentList() ? R.string.edit_comment_action : R.string.edit_post).setAction(new Runnable() {
				@Override
				public void run() {
					editPost(post);
				}
			});
		}
		
		if (canDeletePost(post)) {
			options.addOption(AnalyticsAction.DIALOG_OPTION_DELETE_POST).setText(R.string.delete).setStyle(ViewUtils.ButtonStyle.LIGHT_RED_ROUNDED).setAction(new Runnable() {
				@Override
				public void run() {
					// Deletion runs only from the positive button of the confirmation dialog;
					// choosing no leaves the post untouched.
					Runnable deleteResultCallback = new Runnable() {
						@Override
						public void run() {
							deletePost(post);
						}
					};
					ViewUtils.showDialog(new ViewUtils.DialogBuilder(controller.getMainActivity()).setTitle(R.string.question_confirm_delete_title).setMessage(R.string.question_confirm_delete_message)
							.setPositiveButton(R.string.yes).setNegativeButton(R.string.no).setPositiveAction(deleteResultCallback));
				}
			});
		}
		
		if (canFlagPost(post)) {
			options.addOption(AnalyticsAction.DIALOG_OPTION_FLAG_POST).setText(R.string.flag_post).setStyle(ViewUtils.ButtonStyle.LIGHT_RED_ROUNDED).setAction(new Runnable() {
				@Override
				public void run() {
					// Flagging, like deletion, waits for the user to confirm in a second dialog.
					Runnable flagLaterCallback = new Runnable() {
						@Override
						public void run() {
							flagPost(post);
						}
					};
					ViewUtils.showDialog(new ViewUtils.DialogBuilder(controller.getMainActivity()).setTitle(R.string.question_confirm_flag_post_title).setMessage(R.string.question_confirm_flag_post_message)
							.setPositiveButton(R.string.yes).setNegativeButton(R.string.no).setPositiveAction(flagLaterCallback));
				}
			});
		}
		
		ViewUtils.showMultiChoiceDialog(options);
	}
	
	private void deletePost(@NonNull T post) {
		// The delete action is built per post by the subclass and given this adapter.
		getDeleteAction(post).delete(this);
	}
	
	private boolean consumeHighlight(T postData) {
		// Returns true only once for the highlighted post. Clearing the id means that later binds
		// of the same post, such as after scrolling back, leave the row white and play no fade.
		if (highlightedPostId != null && highlightedPostId.equals(getPostId(postData))) {
			highlightedPostId = null;
			return true;
		}
		
		return false;
	}
	
	private void loadLikers(int postId, User user) {
		// user is non-null only when the current user liked the post, and in that case they are
		// shown as the first entry of the likers list.
		pageManager.openPage(new WhoLikedPostListPage(pageContext) {
			
			@Override
			protected void loadUsers(int offset, int resultCount, ResultCallback<List<SimpleUser>> callback) {
				
				//	The current user is inserted at the top of the first page, so the requested
				//	offset and count are shifted by one.
				
				int offsetTmp = offset;
				int resultCountTmp = resultCount;
				
				// Traced with a requested count of 20 and a user present: offset 1 becomes a
				// request for offset 1 with count 19, and the user is added at the front to give
				// 20. A later offset of 21 becomes offset 20 with count 19. Without a user the
				// offset and count pass through unchanged.
				if (user != null) {
					if (offset != 1) {
						offsetTmp--;
						resultCountTmp--;
					}
					else {
						resultCountTmp--;
					}
				}
				
				requestLikers(postId, offsetTmp, resultCountTmp, new GetRequestCallBack<ResourcesListResource<SimpleUser>>() {
					@Override
					protected void requestResult(ResourcesListResource<SimpleUser> resource) {
						// A null resource is passed on as a null result.
						if (resource == null) {
							callback.result(null);
						}
						else {
							// The user is added only on the first page, so they appear at most
							// once from this insertion.
							if (user != null && offset == 1) {
								resource.resourcesList.add(0, new SimpleUser(user.id, user.username, user.avatar_thumb_url, user.related_cc_admin_data));
							}
							
							callback.result(resource.resourcesList);
						}
					}
				});
			}
			
		});
	}
	
	private void bindPost(T post, ViewHolder holder) {
		bindPostView(post, holder, false);
	}
	
	/**
	 * Set forcePostShow to true to show a flagged post's text and images; otherwise a flagged post
	 * shows a gray hint and no images.
	 */
	void bindPostView(@NonNull T post, ViewHolder holder, boolean forcePostShow) {
		// The comment count and comment button share this listener, so either one behaves like
		// selecting the row and records the post id.
		ActionClickListener rowClickListener = new ActionClickListener(AnalyticsAction.ROW_SELECTION) {
			@Override
			public void onClickImpl(View v, @NonNull ClickEvent e) {
				onRowSelected(post);
				
				e.completeWithId(getPostId(post));
			}
		};
		
		
		final int likeCount = getLikeCount(post);
		final int commentCount = getCommentCount(post);
		
		final boolean isFlagged = forcePostShow == false && isFlagged(post);
		// hasImages is false for a flagged post even when it has images, so the images, the
		// separator and the like-section height all treat it as imageless.
		final boolean hasImages = hasImages(post) && isFlagged == false;
		
		//
		///////////////// Listeners and Count ////////////////
		//
		
		if (holder.commentsCountButton != null) {
			holder.commentsCountButton.setOnClickListener(rowClickListener);
			
			// Zero or negative counts hide the label, and 1 or more uses the plural resource with
			// the count filled in.
			if (commentCount < 1) {
				holder.commentsCountButton.setVisibility(View.GONE);
			}
			else {
				holder.commentsCountButton.setVisibility(View.VISIBLE);
				holder.commentsCountButton.setText(controller.getMainActivity().getResources().getQuantityString(R.plurals.x_comments, commentCount, commentCount));
			}
		}
		
		if (holder.commentButton != null) {
			holder.commentButton.setOnClickListener(rowClickListener);
			// The comment button is hidden when the subclass says comments can't be shown.
			holder.commentButton.setVisibility(canShowComments(post) ? View.VISIBLE : View.GONE);
		}
		
		// The like section is passed the flag-adjusted hasImages, which changes the height of the
		// count row.
		updateLikeSection(post, isLikedByUser(post), hasImages, likeCount, commentCount, holder);
		
		String messageText = getMessageText(post);
		boolean hasTextMessage = !StringUtils.isNullOrEmpty(messageText);
		
		//
		///////////////// Text Message ////////////////
		//
		if (isFlagged) {
			holder.messageContentText.setVisibility(View.VISIBLE);
			
			// Each branch sets the text colour, because a recycled row may still have the other
			// branch's colour.
			holder.messageContentText.setTextColor(ViewUtils.getColor(controller.getMainActivity(), R.color.gray));
			holder.messageContentText.setText(R.string.social_wall_message_flagged_hint_text);
		}
		else if (hasTextMessage) {
			holder.messageContentText.setVisibility(View.VISIBLE);
			holder.messageContentText.setTextColor(ViewUtils.getColor(controller.getMainActivity(), R.color.dark_gray3));
			holder.messageContentText.setText(messageText);
			// Link taps in the message text are reported with this post's analytics action and id.
			holder.messageContentText.setLinkClickAnalyticsActionParams(createAnalyticsParams(post));
		}
		else {
			holder.messageContentText.setVisibility(View.GONE);
		}
		
		//
		///////////////// Image Content ////////////////
		//
		if (hasImages) {
			holder.messageImageContainer.setVisibility(View.VISIBLE);
			
			// The pager is emptied and rebuilt with one cropped image view per URL each time the
			// row is bound, so a recycled row never keeps pages from an earlier post.
			if (hasMultipleImages(post)) {
				if (holder.messageImages != null) {
					holder.messageImages.clearPages();
					for (String imageUrl : getImageUrls(post)) {
						WebImageView imageView = new WebImageView(controller.getMainActivity());
						imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
						imageView.setBitmapUrl(imageUrl);
						
						imageView.setOnClickListener(new ActionClickListener(AnalyticsAction.FEED_IMAGE) {
							@Override
							public void onClickImpl(View v, @NonNull ClickEvent e) {
								// The tapped page is found from the pager's current index into
								// getFullImageUrls. That list must therefore line up, index for
								// index, with getImageUrls.
								String fullImageUrl = getFullImageUrls(post).get(holder.messageImages.getCurrentPageByIndex());
								pageManager.openPage(new FullImageSubPage(pageContext, fullImageUrl));
								
								e.completeWithId(getPostId(post));
							}
						});
						
						holder.messageImages.addPage(imageView);
					}
				}
			}
			else {
				if (holder.messageImage != null) {
					// In the single-image layout, tapping anywhere in the container opens the full
					// image URL given by getPageImageUrl.
					holder.messageImage.setBitmapUrl(getSingleImageUrl(post));
				}
				
				holder.messageImageContainer.setOnClickListener(new ActionClickListener(AnalyticsAction.FEED_IMAGE) {
					@Override
					public void onClickImpl(View v, @NonNull ClickEvent e) {
						pageManager.openPage(new FullImageSubPage(pageContext, getPageImageUrl(post)));
						
						e.completeWithId(getPostId(post));
					}
				});
			}
		}
		else {
			// Clears both image views so a recycled row never shows an earlier post's images while
			// its container is hidden.
			holder.messageImageContainer.setVisibility(View.GONE);
			
			if (holder.messageImage != null) {
				holder.messageImage.setBitmapUrl(null);
			}
			
			if (holder.messageImages != null) {
				holder.messageImages.clearPages();
			}
		}
		
		if (holder.linksPreview != null) {
			// Link previews are reset on each bind from the post's metadata list.
			holder.linksPreview.setParams(new UIBLinkPreviewsGroup.Params(getContext())
					.setLinksMetadataList(getLinkMetadata(post))
					.setLinkClickAnalyticsActionParams(createAnalyticsParams(post)));
		}
		
		// The separator appears only when text and images (after the flag check) are both shown.
		holder.contentImageTextSeparator.setVisibility(hasTextMessage && hasImages ? View.VISIBLE : View.GONE);
		
		//
		///////////////// Date and User Name ////////////////
		//
		
		holder.setPostDate(controller.getMainActivity(), getPostTime(post));
		holder.userNameText.setText(getUserName(post));
		
		//
		///////////////// Category ////////////////
		//
		if (holder.postCategoryIcon != null) {
			// A null icon or null category text hides its view. The two checks are separate, so
			// one can show without the other.
			ImageLoader.ImageSource icon = getCategoryIcon(post);
			if (icon == null) {
				holder.postCategoryIcon.setVisibility(View.GONE);
			}
			else {
				holder.postCategoryIcon.setVisibility(View.VISIBLE);
				holder.postCategoryIcon.setImage(icon);
			}
		}
		if (holder.categoryText != null) {
			CharSequence categoryText = getCategoryText(post);
			if (categoryText == null) {
				holder.categoryText.setVisibility(View.GONE);
			}
			else {
				holder.categoryText.setVisibility(View.VISIBLE);
				holder.categoryText.setText(categoryText);
			}
		}
		
		//
		///////////////// User Avatar ////////////////
		//
		holder.userProfileImage.setBitmapUrl(null);
		holder.userProfileImage.setBitmapUrl(getAvatarUrl(post));
		
		holder.userProfileImageBadge.setVisibility(hasUserBadge(post) ? View.VISIBLE : View.GONE);
		
		final int userId = getUserId(post);
		// Only a positive user id makes the avatar area tappable to open that profile. Otherwise
		// it is disabled, its listener is removed, and its accessibility mode changes to match.
		if (userId > 0) {
			holder.userProfilePictureContainer.setEnabled(true);
			holder.userProfilePictureContainer.setOnClickListener(new ActionClickListener(AnalyticsAction.FEED_USER) {
				@Override
				public void onClickImpl(View view, @NonNull ClickEvent e) {
					UserProfilePage.openProfile(pageContext, userId);
					e.complete();
				}
			});
			
			AccessibilityHelper.setAccessibilityMode(holder.userProfilePictureContainer, AccessibilityHelper.AccessibilityMode.AUTO);
		}
		else {
			holder.userProfilePictureContainer.setEnabled(false);
			holder.userProfilePictureContainer.setOnClickListener(null);
			
			AccessibilityHelper.setAccessibilityMode(holder.userProfilePictureContainer, AccessibilityHelper.AccessibilityMode.NO_HIDE_DESCENDANTS);
		}
		
		///////////////// Like Button ////////////////
		//
		if (holder.likeButton != null) {
			// The background is removed only once, since later binds find it already null.
			if (isCommentList() && holder.likeButton.getBackground() != null) {
				//	In comment lists the like button is shown without a background
				ViewUtils.setBackground(holder.likeButton, null);
			}
			
			// Each tap toggles the like through the subclass's like action.
			holder.likeButton.setOnClickListener(new ActionClickListener(AnalyticsAction.THREAD_COMMENT_LIKE) {
				@Override
				public void onClickImpl(View v, @NonNull ClickEvent e) {
					toggleLike(post);
					e.complete();
				}
			});
		}
		
		///////////////// More Button ////////////////
		//
		holder.moreButton.setOnClickListener(new ActionClickListener(AnalyticsAction.MORE_BUTTON) {
			@Override
			public void onClickImpl(View v, @NonNull ClickEvent e) {
				showPostOptions(post);
				e.complete();
			}
		});
	}
	
	/**
	 * Chooses the like icon from two things: whether the user liked the post, and whether this is
	 * a comment list. Comment lists use the small thumbs-up icons. A liked post uses the app's
	 * primary colour for both icon and text; an unliked one uses dark gray.
	 */
	private void updateLikeSection(T post, final boolean isLikedByUser, final boolean hasImages, final int likeCount, final int commentCount, ViewHolder holder) {
		int resIconId = 0;
		int iconColor = 0;
		if (isLikedByUser) {
			resIconId = isCommentList() ? R.drawable.ic_thumbsupsmallfilled : R.drawable.ic_thumbsupfilled;
			iconColor = AppColors.getPrimaryColor(controller.getMainActivity());
		}
		else {
			resIconId = isCommentList() ? R.drawable.ic_thumbsupsmall : R.drawable.ic_thumbsup;
			iconColor = ViewUtils.getColor(controller.getMainActivity(), R.color.dark_gray3);
		}
		
		if (holder.likeButtonIcon != null) {
			ImageLoader.loadResource(controller.getMainActivity(), holder.likeButtonIcon, resIconId);
			holder.likeButtonIcon.setPaintColor(iconColor);
		}
		if (holder.likeButtonText != null) {
			holder.likeButtonText.setTextColor(iconColor);
		}
		
		// The like count label doubles as a button that opens the likers list. Its spoken
		// description matches the shown text, for example the plural form for 3 likes.
		if (likeCount > 0) {
			holder.likeCountButton.setVisibility(View.VISIBLE);
			String likeCountString = controller.getMainActivity().getResources().getQuantityString(R.plurals.x_likes, likeCount, likeCount);
			AccessibilityHelper.setContentDescription(holder.likeCountButton, likeCountString);
			holder.likeCountButtonText.setText(likeCountString);
			
			holder.likeCountButton.setOnClickListener(new ActionClickListener(AnalyticsAction.FEED_LIKE_DETAILS_BUTTON) {
				@Override
				public void onClickImpl(View v, @NonNull ClickEvent e) {
					// Uses getItemId, so a subclass that overrides it changes which id the likers
					// request and analytics see.
					int postId = getItemId(post);
					// The current user is passed only if they liked the post, which makes
					// loadLikers put them at the top.
					loadLikers(postId, isLikedByUser(post) ? controller.getSessionManager().getUser() : null);
					
					e.completeWithId(postId);
				}
			});
		}
		else {
			holder.likeCountButton.setVisibility(View.GONE);
		}
		
		if (holder.likeAndCommentCountContainer != null) {
			//	Height in dp: 38 when any count is shown, otherwise 0 with images and 8 without
			
			ViewGroup.LayoutParams layoutParams = holder.likeAndCommentCountContainer.getLayoutParams();
			// If the container has no layout params yet, its height is left as is.
			if (layoutParams != null) {
				int heightDp = (likeCount == 0 && commentCount == 0) ? (hasImages ? 0 : 8) : 38;
				// The height is converted from dp to pixels for this activity's screen density.
				layoutParams.height = (int) ViewUtils.dpToPx(controller.getMainActivity(), heightDp);
				holder.likeAndCommentCountContainer.setLayoutParams(layoutParams);
			}
		}
	}
	
	/**
	 * Defaults to the post id; it is also the unique item id reported to the paginated base
	 * adapter.
	 */
	protected int getItemId(T postData) {
		return getPostId(postData);
	}
	
	protected View createPostView(int position, T post, ViewGroup parent, View rowLayout) {
		
		// The holder is created once per inflated row and kept in its tag, so the cast below
		// relies on every post row built here carrying a ViewHolder.
		if (rowLayout == null || rowLayout instanceof ProgressBar) {
			//just replace if the view was a progress bar
			rowLayout = controller.getMainActivity().getLayoutInflater().inflate(getLayoutResource(position), parent, false);
			rowLayout.setTag(new ViewHolder(rowLayout));
		}
		
		//fill in (potentially) recycled view
		final ViewHolder holder = (ViewHolder) rowLayout.getTag();
		bindPost(post, holder);
		
		// Only the row of the highlighted post fades from the primary colour to white. Every other
		// row is set straight to white with any running animation cleared.
		if (consumeHighlight(post)) {
			holder.itemView.setBackgroundColor(Color.WHITE);
			
			final int primaryColor = AppColors.getPrimaryColor(controller.getMainActivity());
			final int red = Color.red(primaryColor);
			final int green = Color.green(primaryColor);
			final int blue = Color.blue(primaryColor);
			// The alpha values are never applied, because applyTransformation is replaced and does
			// not call the parent. The animation only supplies timing. Each channel moves linearly
			// toward 255; for example a red of 0 at interpolatedTime 0.5 gives (int)(0 + 255 ×
			// 0.5) = 127.
			Animation blinkAnimation = new AlphaAnimation(0.0f, 0.0f) {
				
				@Override
				protected void applyTransformation(float interpolatedTime, Transformation transformation) {
					int currentRed = (int) (red + (255 - red) * interpolatedTime);
					int currentGreen = (int) (green + (255 - green) * interpolatedTime);
					int currentBlue = (int) (blue + (255 - blue) * interpolatedTime);
					
					holder.itemView.setBackgroundColor(Color.argb(255, currentRed, currentGreen, currentBlue));
				}
			};
			
			long curTime = System.currentTimeMillis();
			// A row bound within 300 ms of adapter creation has its start delayed until that mark.
			// For example, created at 1000 and bound at 1100 gives a 200 ms offset; a row bound
			// after the mark starts at once.
			if (curTime < creationTime + 300) {
				long startOffset = creationTime + 300 - curTime;
				if (startOffset > 0) {
					blinkAnimation.setStartOffset(startOffset);
				}
			}
			// The fade lasts 1200 ms after any start offset.
			blinkAnimation.setDuration(1200);
			blinkAnimation.setFillAfter(false);
			
			holder.itemView.startAnimation(blinkAnimation);
		}
		else {
			// Stops any fade still running on a recycled row that now shows a different post.
			holder.itemView.clearAnimation();
			holder.itemView.setBackgroundColor(Color.WHITE);
		}
		
		return rowLayout;
	}
	
	/**
	 * Types 0 and 1 are the post layouts, with one image and several images, and 2 and 3 are the
	 * matching comment layouts. Any other value falls through to the last layout.
	 */
	final int getLayoutResource(int position) {
		int viewType = getItemViewType(position);
		
		if (viewType == 0) {
			return R.layout.component_wallpost;
		}
		else if (viewType == 1) {
			return R.layout.component_wallpost_multi_images;
		}
		else if (viewType == 2) {
			return R.layout.component_post_comment;
		}
		else {
			return R.layout.component_post_comment_multi_images;
		}
		
	}
	
	/**
	 * Comment lists use types 2 and 3 and posts use 0 and 1, with the higher type of each pair
	 * chosen when hasMultipleImages is true.
	 */
	int getPostViewType(@Nullable T post) {
		if (isCommentList()) {
			if (hasMultipleImages(post)) {
				return 3;
			}
			else {
				return 2;
			}
		}
		else if (hasMultipleImages(post)) {
			return 1;
		}
		return 0;
	}
	
	@Override
	protected View getRowView(int position, Object item, ViewGroup parent, View convertView) {
		return createPostView(position, (T) item, parent, convertView);
	}
	
	@Nullable
	Integer findPostPosition() {
		// Scans the loaded items in order and returns the first index whose post id matches. If
		// the scan throws, the error is printed and null is returned, as it is when nothing
		// matches or there is no highlight.
		if (highlightedPostId != null) {
			try {
				for (int i = 0; i < getCount(); i++) {
					final T wallPost = (T) getItem(i);
					if (highlightedPostId.equals(getPostId(wallPost))) {
						return i;
					}
				}
			}
			catch (Throwable e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	@Override
	protected void onItemsLoaded(int position, int requestedOffset) {
		// Runs after each page load, so a highlighted post found in a later page still gets
		// scrolled to.
		final Integer postPosition = findPostPosition();
		if (postPosition != null) {
			// Posting to the list delays the jump until queued work on the UI thread has run.
			// Header views are added because ListView positions count headers before the adapter's
			// items.
			listView.post(new Runnable() {
				@Override
				public void run() {
					listView.setSelection(Math.max(0, postPosition + listView.getHeaderViewsCount()));
				}
			});
		}
	}
	
	@Override
	protected boolean canLoadMore(int position) {
		return true;
	}
	
	@Override
	protected int getPageSize() {
		// Each page request asks for 50 items.
		return 50;
	}
	
	@Override
	protected int getItemUniqueId(Object item) {
		// Items are identified by getItemId, which by default is the post id.
		return getItemId((T) item);
	}
	
}
