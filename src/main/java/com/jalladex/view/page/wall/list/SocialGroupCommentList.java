/*
 * Adapts the generic comment list to comments on a social group thread. WallCommentList works in
 * terms of WallComment and WallPost. Each override here casts its argument to SocialGroupComment
 * and forwards to one of the protected helpers in the last section, which read the comment's
 * fields or build actions and requests using the enclosing thread. The constructor registers a
 * model listener so an updated comment is redrawn, and fetchCommentList unwraps the server's paged
 * resource into a plain list for the base class. Where both a WallComment override and a WallPost
 * override exist for the same value, both reach the same helper, so overriding that helper changes
 * both paths.
 */
package com.jalladex.view.page.wall.list;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.ImageLoader.ImageSource;
import com.jalladex.androidutils.view.uicomponents.listview.PullToRefreshListViewContainer;
import com.jalladex.controller.service.analytics.AnalyticsAction;
import com.jalladex.model.listeners.ModelListener;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.SocialGroupComment;
import com.jalladex.studentlifemobileapi.resource.SocialGroupThread;
import com.jalladex.studentlifemobileapi.resource.WallComment;
import com.jalladex.studentlifemobileapi.resource.WallPost;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.subresource.MetadataInformation;
import com.jalladex.studentlifemobileapi.resource.subresource.WallImage;
import com.jalladex.utils.ResultCallback;
import com.jalladex.view.MainView;
import com.jalladex.view.page.BasePage;
import com.jalladex.view.page.wall.compose.GroupWallCommentPage;
import com.jalladex.view.page.wall.actions.BaseDeleteAction;
import com.jalladex.view.page.wall.actions.BaseLikeAction;
import com.jalladex.view.page.wall.actions.SocialGroupCommentDeleteAction;
import com.jalladex.view.page.wall.actions.SocialGroupCommentLikeAction;

import java.util.List;

/**
 * Extends the raw WallCommentList type, so the comment and thread type parameters are unbound and
 * every access to comment fields goes through an explicit SocialGroupComment cast.
 */
public class SocialGroupCommentList extends WallCommentList {

    protected SocialGroupCommentList(MainView mainView, BasePage basePage, PullToRefreshListViewContainer listContainer,
                                     WallPostAdapter<SocialGroupThread> threadList, SocialGroupThread thread, Integer highlightedPostId) {
        super(mainView, basePage, listContainer, threadList, thread, highlightedPostId);

        // The listener is registered on the page. Each SocialGroupComment the model reports as
        // updated is handed to updatePost so its row can be refreshed.
        basePage.addModelListener(new ModelListener() {
            @Override
            public void onSocialGroupCommentUpdated(@NonNull SocialGroupComment comment) {
                updatePost(comment);
            }

        });
    }

    /**
     * Returns the comment's id field. getCommentId and getPostId both end here, so this id is what
     * the base list sees as the row's identity.
     */
    protected int getSocialGroupCommentId(SocialGroupComment comment) {
        return comment.id;
    }

    @Override
    protected void requestLikers(int resourceId, int page, int limit, GetRequestCallBack callback) {
        // Likers are requested per comment id, with the base list's paging values and callback
        // passed through unchanged.
        controller.getServerRequestController().fetchSocialGroupThreadCommentLikes(resourceId, page, limit, callback);
    }


    @Override
    protected void fetchCommentList(int page, int limit, Runnable onSuccess, Runnable onFailure, final ResultCallback callback) {
        // thread is the raw field from WallCommentList, so it is cast back to SocialGroupThread to
        // read its id. Building this list with any other thread type makes the cast throw
        // ClassCastException.
        controller.getServerRequestController().fetchSocialGroupThreadComments(((SocialGroupThread) thread).id, page, limit, new GetRequestCallBack<ResourcesListResource<SocialGroupComment>>() {
            @Override
            protected void requestResult(ResourcesListResource<SocialGroupComment> socialGroupComments) {
                // A failed request arrives as null and is passed on as null, which leaves
                // WallCommentList's one-time parent reload pending. Otherwise only the list inside
                // the paged resource is passed on.
                if (socialGroupComments == null) {
                    callback.result(null);
                } else {
                    callback.result(socialGroupComments.resourcesList);
                }
            }
        });
    }

    @Override
    protected boolean isCommentLikedByUser(WallComment object) {
        // This and the following WallComment overrides are reached through WallCommentList's
        // WallPost overrides. Each one only casts and forwards, so a row that is not a
        // SocialGroupComment throws ClassCastException here.
        return isSocialGroupCommentLiked((SocialGroupComment) object);
    }

    @Override
    protected BaseDeleteAction createCommentDeleteAction(@NonNull WallComment comment) {
        return createSocialGroupCommentDeleteAction((SocialGroupComment) comment);
    }

    @Override
    protected String getCommentAvatarThumbUrl(WallComment comment) {
        return getSocialGroupCommentAvatarThumb((SocialGroupComment) comment);
    }

    @NonNull
    @Override
    protected BaseLikeAction createCommentLikeAction(@NonNull WallComment comment) {
        return createSocialGroupCommentLikeAction((SocialGroupComment) comment);
    }

    @Override
    protected CharSequence getCommentDisplayName(WallComment comment) {
        return getSocialGroupCommentDisplayName((SocialGroupComment) comment);
    }

    @Override
    protected int getCommentUserId(WallComment comment) {
        return getSocialGroupCommentUserId((SocialGroupComment) comment);
    }

    @Override
    protected String getCommentImageUrl(WallComment comment) {
        return getSocialGroupCommentImageUrl((SocialGroupComment) comment);
    }

    @Override
    protected boolean commentHasMultiImages(WallComment comment) {
        return socialGroupCommentHasMultiImages((SocialGroupComment) comment);
    }

    @Override
    protected boolean commentHasImage(WallComment comment) {
        return socialGroupCommentHasImage((SocialGroupComment) comment);
    }

    @Override
    protected String getCommentBody(WallComment comment) {
        return getSocialGroupCommentText((SocialGroupComment) comment);
    }

    @Override
    protected int getCommentLikeCount(WallComment comment) {
        return getSocialGroupCommentLikes((SocialGroupComment) comment);
    }

    @Override
    protected boolean isCommentPinned(WallComment comment) {
        return isSocialGroupCommentPinned((SocialGroupComment) comment);
    }

    @Override
    protected int getCommentSortIndex(WallComment comment) {
        return getSocialGroupCommentSortIndex((SocialGroupComment) comment);
    }

    @Override
    protected int getCommentId(WallComment comment) {
        return getSocialGroupCommentId((SocialGroupComment) comment);
    }


    ///////////// Overrides for different types of WallComment interfaces ///////////////////////

    @Override
    protected BaseDeleteAction getDeleteAction(@NonNull WallPost wallPost) {
        // These WallPost overrides take the place of WallCommentList's versions but call the same
        // helpers. The result is identical whichever layer the base adapter calls through.
        return createSocialGroupCommentDeleteAction((SocialGroupComment) wallPost);
    }

    @Override
    protected String getAvatarUrl(WallPost wallPost) {
        return getSocialGroupCommentAvatarThumb((SocialGroupComment) wallPost);
    }

    @Override
    protected void editPost(@NonNull WallPost wallPost) {
        // Editing opens a new compose page for the comment, scoped to the group id taken from the
        // parent thread.
        openSocialGroupCommentPage((SocialGroupComment) wallPost);
    }

    @Override
    protected void removeCommentLike(WallComment comment) {
        unlikeSocialGroupComment((SocialGroupComment) comment);
    }

    @Override
    protected boolean hasUserBadge(WallPost wallPost) {
        return socialGroupCommentHasAuthorBadge((SocialGroupComment) wallPost);
    }

    @NonNull
    @Override
    protected BaseLikeAction getLikeAction(@NonNull WallPost wallPost) {
        return createSocialGroupCommentLikeAction((SocialGroupComment) wallPost);
    }

    @Override
    protected boolean isLikedByUser(WallPost wallPost) {
        return isSocialGroupCommentLiked((SocialGroupComment) wallPost);
    }

    @Override
    protected List<MetadataInformation> getLinkMetadata(WallPost post) {
        return getSocialGroupCommentMetadata((SocialGroupComment) post);
    }

    @Override
    protected List<String> getFullImageUrls(WallPost post) {
        return getSocialGroupCommentImagesUrl((SocialGroupComment) post);
    }

    @Override
    protected List<String> getImageUrls(WallPost post) {
        return getSocialGroupCommentImagesThumbUrl((SocialGroupComment) post);
    }

    @Override
    protected String getPageImageUrl(WallPost post) {
        return getSocialGroupCommentImageUrl((SocialGroupComment) post);
    }

    @Override
    protected CharSequence getUserName(WallPost post) {
        return getSocialGroupCommentDisplayName((SocialGroupComment) post);
    }

    @Override
    protected boolean hasMultipleImages(WallPost post) {
        return socialGroupCommentHasMultiImages((SocialGroupComment) post);
    }

    @Override
    protected boolean isFlagged(WallPost post) {
        // A comment counts as flagged when its is_hidden field is set.
        return isSocialGroupCommentHidden((SocialGroupComment) post);
    }

    @Override
    protected long getPostTime(@NonNull WallPost post) {
        return getSocialGroupCommentAddedTime((SocialGroupComment) post);
    }

    @Override
    protected boolean hasImages(WallPost post) {
        return socialGroupCommentHasImage((SocialGroupComment) post);
    }

    @Override
    protected CharSequence getCategoryText(WallPost post) {
        return getSocialGroupCommentSubtitle((SocialGroupComment) post);
    }

    @Override
    @Nullable
    protected ImageSource getCategoryIcon(WallPost post) {
        // getSocialGroupCommentActionInfo always returns null, so no category icon is supplied
        // unless a subclass overrides that helper.
        return getSocialGroupCommentActionInfo((SocialGroupComment) post);
    }

    @Override
    protected String getMessageText(WallPost post) {
        return getSocialGroupCommentText((SocialGroupComment) post);
    }

    @Override
    protected String getSingleImageUrl(WallPost post) {
        return getSocialGroupCommentImageThumbUrl((SocialGroupComment) post);
    }

    @Override
    protected int getLikeCount(WallPost post) {
        return getSocialGroupCommentLikes((SocialGroupComment) post);
    }

    @Override
    protected boolean canShowComments(WallPost post) {
        // Routed through isSocialGroupCommentPinned, which returns false. As a result, this
        // returns false for every comment unless a subclass changes the helper.
        return isSocialGroupCommentPinned((SocialGroupComment) post);
    }

    @Override
    protected void flagPost(WallPost post) {
        unlikeSocialGroupComment((SocialGroupComment) post);
    }

    @Override
    protected int getUserId(WallPost post) {
        return getSocialGroupCommentUserId((SocialGroupComment) post);
    }

    @Override
    protected int getCommentCount(WallPost post) {
        // Routed through the sort-index helper, which always returns 0.
        return getSocialGroupCommentSortIndex((SocialGroupComment) post);
    }

    @Override
    protected int getPostId(WallPost post) {
        return getSocialGroupCommentId((SocialGroupComment) post);
    }

    @Override
    protected AnalyticsAction getAnalyticsAction() {
        // Analytics action recorded when a link inside one of these comments is clicked.
        return AnalyticsAction.LINK_CLICK_SOCIAL_GROUP_COMMENT;
    }

    ////////////////// Actual implementations ////////////////////

    protected List<MetadataInformation> getSocialGroupCommentMetadata(SocialGroupComment socialGroupComment) {
        // The field itself is returned, so a comment without metadata yields whatever the field
        // holds, possibly null.
        return socialGroupComment.metadata;
    }

    protected BaseDeleteAction createSocialGroupCommentDeleteAction(@NonNull SocialGroupComment socialGroupComment) {
        // The delete action gets the parent thread's id along with the comment, read through the
        // same SocialGroupThread cast as fetchCommentList.
        return new SocialGroupCommentDeleteAction(controller, socialGroupComment, ((SocialGroupThread) thread).id);
    }

    protected String getSocialGroupCommentAvatarThumb(SocialGroupComment socialGroupComment) {
        return socialGroupComment.avatar_thumb;
    }

    protected void openSocialGroupCommentPage(@NonNull SocialGroupComment socialGroupComment) {
        // pageManager opens the edit page. The group id comes from the thread, not the comment, so
        // all comments in this list share it.
        pageManager.openPage(new GroupWallCommentPage(controller.getMainView(), ((SocialGroupThread) thread).group_id, socialGroupComment));
    }

    protected boolean socialGroupCommentHasAuthorBadge(SocialGroupComment socialGroupComment) {
        return socialGroupComment.hasAuthorCCUserBadge();
    }

    @NonNull
    protected BaseLikeAction createSocialGroupCommentLikeAction(@NonNull SocialGroupComment socialGroupComment) {
        // The like action is built from the controller and the comment alone, without the thread
        // id.
        return new SocialGroupCommentLikeAction(controller, socialGroupComment);
    }

    protected void unlikeSocialGroupComment(SocialGroupComment socialGroupComment) {
        // Sends an unlike request whenever user_like is above -1. For example, 0 or 1 send it and
        // -1 does not. No local state is changed here.
        if (socialGroupComment.user_like > -1) {
            controller.getServerRequestController().putSocialGroupThreadCommentLike(socialGroupComment.id, false);
        }
    }

    protected List<String> getSocialGroupCommentImagesUrl(SocialGroupComment socialGroupComment) {
        // The four image helpers below all pass the comment's image_list to WallImage, covering
        // full-size and thumbnail URLs for single and multiple images.
        return WallImage.getImagesUrl(socialGroupComment.image_list);
    }

    protected List<String> getSocialGroupCommentImagesThumbUrl(SocialGroupComment socialGroupComment) {
        return WallImage.getImagesThumbUrl(socialGroupComment.image_list);
    }

    protected String getSocialGroupCommentImageUrl(SocialGroupComment socialGroupComment) {
        return WallImage.getImageUrl(socialGroupComment.image_list);
    }

    protected String getSocialGroupCommentImageThumbUrl(SocialGroupComment socialGroupComment) {
        return WallImage.getImageThumbUrl(socialGroupComment.image_list);
    }

    protected CharSequence getSocialGroupCommentDisplayName(SocialGroupComment socialGroupComment) {
        return socialGroupComment.display_name;
    }

    protected boolean socialGroupCommentHasMultiImages(SocialGroupComment socialGroupComment) {
        return WallImage.hasMultiImages(socialGroupComment.image_list);
    }

    protected boolean socialGroupCommentHasImage(SocialGroupComment socialGroupComment) {
        // Uses the server's has_image flag rather than inspecting image_list.
        return socialGroupComment.has_image;
    }

    protected boolean isSocialGroupCommentHidden(SocialGroupComment socialGroupComment) {
        return socialGroupComment.is_hidden;
    }

    protected boolean isSocialGroupCommentPinned(SocialGroupComment socialGroupComment) {
        // Always false, so no comment is reported as pinned, and canShowComments and
        // isCommentPinned are false for every comment.
        return false;
    }

    protected long getSocialGroupCommentAddedTime(@NonNull SocialGroupComment socialGroupComment) {
        return socialGroupComment.added_time;
    }

    protected String getSocialGroupCommentText(SocialGroupComment socialGroupComment) {
        return (socialGroupComment.comment);
    }

    protected int getSocialGroupCommentLikes(SocialGroupComment socialGroupComment) {
        return socialGroupComment.likes;
    }

    protected int getSocialGroupCommentUserId(SocialGroupComment socialGroupComment) {
        return socialGroupComment.user_id;
    }

    protected boolean isSocialGroupCommentLiked(SocialGroupComment socialGroupComment) {
        // Only a user_like of exactly 1 counts as liked; 0 or -1 give false.
        if (socialGroupComment.user_like == 1) {
            return true;
        }
        return false;
    }

    protected int getSocialGroupCommentSortIndex(SocialGroupComment socialGroupComment) {
        // Always 0. getCommentSortIndex and getCommentCount both return this value for every
        // comment.
        return 0;
    }

    @Nullable
    protected ImageSource getSocialGroupCommentActionInfo(SocialGroupComment socialGroupComment) {
        // Returns null for every comment; a subclass can override this to supply a category icon.
        return null;
    }

    protected CharSequence getSocialGroupCommentSubtitle(SocialGroupComment socialGroupComment) {
        // Returns null for every comment; a subclass can override this to supply category text.
        return null;
    }
}
