/*
 * Shows a full-screen page that edits an existing group wall comment, prefilled with the comment's
 * text and images. Sending always issues a PUT for that comment id with the composer's current
 * text and image URLs; nothing here creates a new comment. The length limit comes from the group's
 * post limit.
 */
package com.jalladex.view.page.wall.compose;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oohlala.neumann.R;
import com.jalladex.androidutils.ViewUtils;
import com.jalladex.controller.service.analytics.AnalyticsContext;
import com.jalladex.studentlifemobileapi.resource.SocialGroupComment;
import com.jalladex.studentlifemobileapi.resource.request.callback.AbstractRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.callback.PutRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.subresource.WallImage;
import com.jalladex.view.MainView;
import com.jalladex.view.page.wall.WallPageBase;

import java.util.List;

public final class GroupWallCommentPage extends ComposePage {

    /**
     * Used only to look up the character limit; the request itself is keyed by the comment id.
     */
    private final int groupId;
    @NonNull
    private final SocialGroupComment comment;


    public GroupWallCommentPage(MainView mainView, int groupID, @NonNull SocialGroupComment comment) {
        super(mainView);

        this.groupId = groupID;
        this.comment = comment;
    }

    @NonNull
    private AbstractRequestCallBack<?> createEditCommentRequest(int commentID, final String text, List<String> imageUrls) {
        final PutRequestCallBack callback = new PutRequestCallBack<>();
        controller.getServerRequestController().putSocialGroupThreadComment(commentID, text,imageUrls, callback);

        return callback;
    }

    @Override
    @Nullable
    protected Integer getMaxLength() {
        return WallPageBase.getPostCharLimit(controller, groupId);
    }

    @Override
    @NonNull
    protected AbstractRequestCallBack<?> createRequestCallBack() {
        String text = getComposer().getText();
        return createEditCommentRequest(comment.id, text, getComposer().getImagesUrls());
    }

    @Override
    @NonNull
    public AnalyticsContext getAnalyticsCurrentContext() {
        return AnalyticsContext.WALL_COMMENT_EDIT;
    }

    @Override
    public void initComponents(View contentView) {
        // Must come first so the composer exists before getComposer is used below.
        super.initComponents(contentView);

        //editing wall comment
        setTitleComponentText(R.string.edit_comment_action);

        //set initial state
        ViewUtils.setEditTextContent(getComposer().textField, comment.comment);
        // Images are loaded after the text, both taken from the comment being edited.
        getComposer().setImageUrls(WallImage.getImagesUrl(comment.image_list));
    }
}
